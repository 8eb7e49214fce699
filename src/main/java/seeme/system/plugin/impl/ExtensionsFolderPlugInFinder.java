package seeme.system.plugin.impl;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;
import org.apache.log4j.Logger;

import seeme.system.plugin.IPlugInDescriptor;

/**
 * Findet die PlugIns im Erweiterungsordner. Jedes Jar und jeder Unterordner dort ist eine Erweiterung: sie
 * erhält einen eigenen {@link ExtensionClassLoader}, der im {@link ExtensionClassLoaderRepository} unter ihrer
 * Id (dem Dateinamen ohne ".jar") registriert wird. PlugIns sind die PlugIn-Klassen, die direkt in einem der
 * Packages liegen.
 */
public class ExtensionsFolderPlugInFinder implements IPlugInFinder {

    private static final Logger LOGGER = Logger.getLogger(ExtensionsFolderPlugInFinder.class);

    private static final String JAR_SUFFIX = ".jar";

    private final ClassLoader itsParent;

    private final File itsFolder;

    private final String itsPackageNames;

    /**
     * @param aParent der ClassLoader des Editors, Eltern aller Erweiterungen
     * @param aFolder der Erweiterungsordner; er muss nicht existieren
     * @param aPackageNames die durch ':' getrennten Packages, in denen PlugIn-Klassen liegen
     */
    public ExtensionsFolderPlugInFinder(ClassLoader aParent, File aFolder, String aPackageNames) {
        Validate.notNull(aParent, "Parameter 'aParent' must not be null.");
        Validate.notNull(aFolder, "Parameter 'aFolder' must not be null.");
        Validate.notNull(aPackageNames, "Parameter 'aPackageNames' must not be null.");
        itsParent = aParent;
        itsFolder = aFolder;
        itsPackageNames = aPackageNames;
    }

    /** {@inheritDoc} */
    @Override
    public Collection<IPlugInDescriptor> findPlugIns() {
        List<IPlugInDescriptor> ret = new ArrayList<>();
        File[] extensions = itsFolder.listFiles();
        if (extensions == null) {
            LOGGER.debug("No extensions folder: " + itsFolder);
            return ret;
        }
        Arrays.sort(extensions);
        for (File extension : extensions) {
            if (extension.isDirectory() || (extension.isFile() && extension.getName().endsWith(JAR_SUFFIX))) {
                ret.addAll(findPlugIns(extension));
            }
        }
        return ret;
    }

    private List<IPlugInDescriptor> findPlugIns(File aExtension) {
        List<IPlugInDescriptor> ret = new ArrayList<>();
        String extensionId = StringUtils.removeEnd(aExtension.getName(), JAR_SUFFIX);
        ExtensionClassLoaderRepository repository = ExtensionClassLoaderRepository.getImpl();
        ClassLoader loader = repository.getClassLoader(extensionId);
        if (loader == null) {
            URL url;
            try {
                url = aExtension.toURI().toURL();
            } catch (MalformedURLException e) {
                LOGGER.warn("Extension '" + aExtension + "' skipped: " + e, e);
                return ret;
            }
            loader = new ExtensionClassLoader(extensionId, new URL[]{url}, itsParent);
            repository.addClassLoader(extensionId, loader);
        }
        for (String packageName : StringUtils.split(itsPackageNames, PlugInManagerImpl.PACKAGE_SEPARATOR_CHAR)) {
            for (String className : PlugInUtils.findClassNames(aExtension, packageName)) {
                if (PlugInUtils.isPlugInClass(className, loader)) {
                    ret.add(new PlugInDescriptor(className, loader, extensionId));
                }
            }
        }
        LOGGER.debug("found in extension '" + extensionId + "': " + ret);
        return ret;
    }
}
