package seeme.gui;

import java.io.InputStream;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;

import org.apache.commons.collections.FastHashMap;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.Validate;
import org.apache.log4j.Logger;

import seeme.plugin.PlugIn;
import seeme.system.NoPlugInButEditor;

/**
 * Manages resource bundle loading. Implementation admits the use of resource
 * bundles and image paths registered per seeme plugin.
 */
public class SeeMeResourceGrabber {
    private final static ImageIcon IMAGE_ICON = new ImageIcon();

    private static final Logger LOGGER = Logger.getLogger(SeeMeResourceGrabber.class);

    /**
     * Maps start in slow, synchronized mode. init switches them to fast mode after the editor's
     * own entries are in. From then on, reads are unsynchronized and every write copies the map.
     */
    private static Map<Class<? extends PlugIn>, String> cachedIconPaths = new FastHashMap();
    private static Map<String, ImageIcon> cachedIcons = new FastHashMap();
    private static Map<Class<? extends PlugIn>, ResourceBundle> cachedResourceBundles = new FastHashMap();

    /**
     * Always true here, so getText throws on a missing key. When false, it logs the error and
     * returns the key wrapped in asterisks instead, e.g. "Open" becomes "*Open*".
     */
    private static boolean failOnMissingResource = Boolean.TRUE;

    public void init() {
        LOGGER.debug("init");
        try {
            ResourceBundle resources = ResourceBundle.getBundle("seeme.gui.SeeMe");
            // The editor registers under NoPlugInButEditor.class. All single-argument overloads
            // default to that id, so this must run before any of them.
            registerResources(NoPlugInButEditor.class, "/seeme/gui/gifs", resources);
            ((FastHashMap) cachedIconPaths).setFast(true);
            ((FastHashMap) cachedIcons).setFast(true);
            ((FastHashMap) cachedResourceBundles).setFast(true);
        } catch (MissingResourceException e) {
            LOGGER.error("seeme/gui/SeeMe.properties not found", e);
            // Thrown as Error so startup cannot continue without the main bundle.
            throw new Error("seeme/gui/SeeMe.properties not found");
        }

    }

    /**
     * Register a combination of basic resources for a plugin: a bundle from which
     * to read text values and a path where images of the plugin are located
     * (relative).
     *
     * @param id        plugin main class, designed as unique ID for that resource
     *                  bundle
     * @param pathToPics path where images in plugin x are (relative)
     * @param bundle    resource bundle with text properties (may be null if plugin
     *                  has no properties)
     */
    public static void registerResources(Class<? extends PlugIn> id, String pathToPics, ResourceBundle bundle) {
        Validate.notNull(id, "Parameter 'id' must not be null");

        if (pathToPics != null) {
            String path = pathToPics;
            // Make sure the path ends with a slash
            if (!path.endsWith("/")) {
                path += '/';
            }
            LOGGER.debug("registerResources: id=" + id + "; path=" + path);
            // A later registration for the same id replaces the earlier path. A null argument
            // leaves the existing entry untouched.
            cachedIconPaths.put(id, path);
        }
        if (bundle != null) {
            LOGGER.debug("registerResources: id=" + id + "; bundle=" + bundle + "; bundle-locale=" + bundle.getLocale());
            cachedResourceBundles.put(id, bundle);
        }
    }

    /**
     * Undo registering of all resources for a plugin id.
     */
    public static void unregisterResources(Class<? extends PlugIn> id) {
        Validate.notNull(id, "Parameter 'id' must not be null");

        // Icons already loaded stay in cachedIcons, because that cache is keyed by URL, not by
        // plugin.
        cachedIconPaths.remove(id);
        cachedResourceBundles.remove(id);
    }

    /**
     * Returns the first character of the named value in main resource bundle.
     *
     * @param key a name of a property in {@link java.util.ResourceBundle}.
     * @return the first character of the named value in main resource bundle
     * @throws java.util.MissingResourceException
     */
    public static char getFirstCharacter(String key) throws MissingResourceException {
        return getFirstCharacter(NoPlugInButEditor.class, key);
    }

    /**
     * Returns the first character of the named value in resource bundle for given
     * plugin.
     *
     * @param id  identifies a plugin
     * @param key a name of a property in {@link java.util.ResourceBundle}.
     * @return the first character of the named value in resource bundle for given
     * plugin
     * @throws java.util.MissingResourceException
     */
    public static char getFirstCharacter(Class<? extends PlugIn> id, String key) throws MissingResourceException {
        // An empty property value makes charAt(0) throw StringIndexOutOfBoundsException.
        return getText(id, key).charAt(0);
    }

    /**
     * Returns the text value associated with the named value in main resource
     * bundle.
     *
     * @param key a name of a property in {@link java.util.ResourceBundle}.
     * @return the text value associated with the named value in main resource
     * bundle
     * @throws java.util.MissingResourceException
     */
    public static String getText(String key) throws MissingResourceException {
        return getText(NoPlugInButEditor.class, key);
    }

    /**
     * Returns the text value associated with the named value in resource bundle
     * for given plugin.
     *
     * @param id  identifies a plugin
     * @param key a name of a property in {@link java.util.ResourceBundle}.
     * @return the text value associated with the named value in resource bundle
     * for given plugin
     * @throws java.util.MissingResourceException
     */
    public static String getText(Class<? extends PlugIn> id, String key) throws MissingResourceException {
        final ResourceBundle res = cachedResourceBundles.get(id);
        String ret;
        // An id with no registered bundle fails here with IllegalArgumentException, not
        // MissingResourceException. So the failOnMissingResource fallback does not apply to it.
        Validate.notNull(res, "Parameter 'res' must not be null.");
        try {
            ret = res.getString(key);
        } catch (MissingResourceException mre) {
            final MissingResourceException mre2;
            // The suffix tells editor keys from plugin keys in the log. The original stack trace
            // is kept so it still points at the failed lookup.
            if (id == NoPlugInButEditor.class) {
                mre2 = new MissingResourceException(mre.getMessage() + " (editor module)", mre.getClassName(), mre.getKey());
                mre2.setStackTrace(mre.getStackTrace());
            } else {
                mre2 = new MissingResourceException(mre.getMessage() + ", plugin: " + id.getName(), mre.getClassName(), mre.getKey());
                mre2.setStackTrace(mre.getStackTrace());
            }
            if (failOnMissingResource) throw mre2;
            LOGGER.error(mre2, mre2);
            return '*' + key + '*';
        }

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("#getText('" + key + "'@" + id.getName() + "): '" + ret + "'");
        }
        return ret;
    }

    /**
     * Returns text from main resource bundle after formatting.
     *
     * @param key  a name of a property in {@link java.util.ResourceBundle}.
     * @param args text format arguments
     * @return text from main resource bundle after formatting.
     * @throws java.util.MissingResourceException
     * @see java.text.MessageFormat#format(String, Object[])
     */
    public static String getText(String key, Object... args) throws MissingResourceException {
        return getText(NoPlugInButEditor.class, key, args);
    }

    /**
     * Returns text from given plugin resource bundle after formatting.
     *
     * @param id   identifies a plugin
     * @param key  a name of a property in {@link java.util.ResourceBundle}.
     * @param args text format arguments
     * @return text from given plugin resource bundle after formatting.
     * @throws java.util.MissingResourceException
     * @see java.text.MessageFormat#format(String, Object[])
     */
    public static String getText(Class<? extends PlugIn> id, String key, Object... args) throws MissingResourceException {
        // MessageFormat treats single quotes as escapes, so a literal apostrophe in the property
        // value must be written as two.
        return MessageFormat.format(getText(id, key), args);
    }

    /**
     * Load an icon image.
     *
     * @param iconName the image file name
     * @return the icon image, or a dummy one if image load fails
     * @throws java.util.MissingResourceException
     */
    public static ImageIcon getAnyIcon(String iconName) throws MissingResourceException {
        return getAnyIcon(NoPlugInButEditor.class, iconName);
    }

    /**
     * Load an icon image for given plugin.
     *
     * @param id       identifies a plugin
     * @param iconName the image file name
     * @return the icon image, or a dummy one if image load fails
     * @throws java.util.MissingResourceException
     */
    public static ImageIcon getAnyIcon(Class<? extends PlugIn> id, String iconName) throws MissingResourceException {
        LOGGER.debug("#getAnyIcon: " + iconName);
        ImageIcon image;

        String base = cachedIconPaths.get(id);
        URL url = id.getResource(base + iconName);

        if (url == null) {
            LOGGER.debug("#getAnyIcon(): failed. id='" + id.getCanonicalName() + "', iconName='" + iconName + "'");
            // A failed lookup always returns the same shared empty icon. Callers must not modify
            // it.
            return IMAGE_ICON;
        } else if (cachedIcons.containsKey(url.toExternalForm())) {
            // Cache hit
            image = cachedIcons.get(url.toExternalForm());
            return image;
        }

        InputStream openStream = null;
        try {
            // The stream is opened only to prove the resource is readable before building the
            // icon. Failures are not cached, so the next call tries again.
            openStream = url.openStream();
            image = new ImageIcon(url);
            cachedIcons.put(url.toExternalForm(), image);

            LOGGER.debug("#getAnyIcon(): ok. iconName: " + iconName + "; url=" + url);
            return image;
        } catch (Exception e) {
            LOGGER.debug("#getAnyIcon(): failed. " + e.getMessage() + "; base=" + base + "; iconName=" + iconName, e);
            return IMAGE_ICON;
        } finally {
            // Tolerates a null stream when openStream itself failed.
            IOUtils.closeQuietly(openStream);
        }
    }

    /**
     * Get a URL to any resource of any type.
     *
     * @param resourceName File to search for.
     * @return URL to resouce file.
     */
    public static URL getResource(String resourceName) {
        return getResource(NoPlugInButEditor.class, resourceName);
    }

    /**
     * Get a URL to any resource of any type.
     *
     * @param id           Plugin to search for.
     * @param resourceName File to search for.
     * @return URL to resouce file.
     */
    public static URL getResource(Class<? extends PlugIn> id, String resourceName) {
        Validate.notNull(id, "Parameter 'id' must not be null.");
        Validate.notNull(resourceName, "Parameter 'resourceName' must not be null.");

        LOGGER.debug("#getResource: " + resourceName);
        String base = cachedIconPaths.get(id);

        // Unlike getAnyIcon, this returns the raw lookup result, which may be null, and does not
        // cache it.
        return id.getResource(base + resourceName);
    }

    /**
     * Load a icon image indirectly, by searching its name in the main resource
     * bundle.
     *
     * @param key The string associated to icon name in resource bundle.
     * @return An image icon for that properties entry.
     * @throws java.util.MissingResourceException
     */
    public static ImageIcon getPropertyIcon(String key) throws MissingResourceException {
        return getPropertyIcon(NoPlugInButEditor.class, key);
    }

    /**
     * Load a icon image indirectly, by searching its name in the resource bundle
     * of given plugin.
     *
     * @param id  identifies a plugin
     * @param key The string associated to icon name in resource bundle.
     * @return An image icon for that properties entry.
     * @throws java.util.MissingResourceException
     */
    public static ImageIcon getPropertyIcon(Class<? extends PlugIn> id, String key) throws MissingResourceException {
        // The property value is an image file name, resolved against the plugin's registered icon
        // path.
        final String filename = getText(id, key);
        return getAnyIcon(id, filename);
    }

    /**
     * Check if a key <code>key</code> is defined in main resource bundle.
     *
     * @param key key to check
     * @return <code>true</code> if key exists in main resource bundle.
     */
    public static boolean hasValue(String key) {
        return hasValue(NoPlugInButEditor.class, key);
    }

    /**
     * Check if a key <code>key</code> is defined in the resource bundle of given
     * plugin.
     *
     * @param id  identifies a plugin
     * @param key key to check
     * @return <code>true</code> if key exists in the resource bundle of the plugin.
     */
    public static boolean hasValue(Class<? extends PlugIn> id, String key) {
        // A NullPointerException means no bundle is registered for id, or key is null. Both report
        // false instead of propagating, unlike getText.
        try {
            ResourceBundle res = cachedResourceBundles.get(id);
            res.getString(key);
            return true;
        } catch (MissingResourceException e) {
            return false;
        } catch (NullPointerException e) {
            return false;
        }
    }
}
