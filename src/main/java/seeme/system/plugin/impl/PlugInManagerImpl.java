/*
 * Finds, orders, starts and stops plug-ins for the editor. Discovery runs once, on the first call
 * that needs the available plug-ins: a fixed list of finders returns descriptors, which are merged
 * by id, cached, and then given dependencies, a description, an icon and service descriptors.
 * startPlugIns sorts the cached descriptors by the dependency graph and starts those the startup
 * decider picks. Each start loads the class, registers its resources, creates a host, sets up a
 * bean context, injects beans, registers services and calls init under the descriptor's class
 * loader. The started, host and crashed maps are shared state that starting, shutting down and
 * removing keep in step, and afterEditorStarted is meant to follow startPlugIns.
 */
package seeme.system.plugin.impl;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.annotation.Resource;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;
import org.apache.log4j.Logger;

import seeme.Starter;
import seeme.gui.SeeMeResourceGrabber;
import seeme.gui.SeeMeSettings;
import seeme.io.IOUtils;
import seeme.plugin.PlugIn;
import seeme.plugin.PlugInConfigurationError;
import seeme.plugin.PlugInContext;
import seeme.plugin.PlugInDetail;
import seeme.plugin.PlugInException;
import seeme.plugin.PlugInHost;
import seeme.plugin.PlugInProxy;
import seeme.plugin.ServicePlugIn;
import seeme.plugin.ServicePlugInDetail;
import seeme.plugin.SimplePlugInImpl;
import seeme.plugin.StartupDecider;
import seeme.system.ContextSource;
import seeme.system.IEditorStartAware;
import seeme.system.SeeMeContextFactory;
import seeme.system.ctx.GenericContext;
import seeme.system.plugin.IPlugInDescriptor;
import seeme.system.plugin.IPlugInManager;
import seeme.system.plugin.IPlugInStartEvaluator;
import seeme.system.service.ServiceManager;
import seeme.utils.Loggers;
import seeme.utils.Toolbox;
import seeme.utils.Topologic;

public class PlugInManagerImpl implements IPlugInManager, IEditorStartAware {

    private static final Logger LOGGER = Logger.getLogger(PlugInManagerImpl.class);

    public static final String PLUGIN_USER_FOLDER_NAME = "plugins-userdata";

    /**
     * Records failed plug-ins, sorted by key. The value is either the thrown exception or a
     * message string. getCrashedPlugInIds hands out this live map itself, not a copy.
     */
    private final Map<String, Object> itsCrashedPlugIns = new TreeMap<>();

    @Resource
    private SeeMeSettings itsSeeMeSettings;

    @Resource
    private ServiceManager itsServiceManager;

    @Resource
    private IPlugInStartEvaluator itsPlugInStartEvaluator;

    /**
     * Keyed by plug-in class. An entry is added during start, before init runs, and removed on a
     * successful shutdown; getPlugInHost reads it.
     */
    private Map<Class<? extends PlugIn>, PlugInHost> itsHosts = new HashMap<>();

    private static final String DEFAULT_EXTENSIONS_FOLDERNAME = "Erweiterungen";
    /**
     * Separates the package names in itsPlugInPackageNames, so a value passed to
     * setPlugInPackageNames must use ':' too.
     */
    static final char PACKAGE_SEPARATOR_CHAR = ':';
    static final String PACKAGE_SEPARATOR = Character.toString(PACKAGE_SEPARATOR_CHAR);

    /**
     * Splits into two packages, "plugins" and "plugins.library", and getPlugInFinders creates one
     * classpath finder for each.
     */
    private static final String DEFAULT_PLUGIN_PACKAGES = "plugins" + PACKAGE_SEPARATOR + "plugins.library";
    private String itsPlugInPackageNames = DEFAULT_PLUGIN_PACKAGES;

    /**
     * Null until getExtensionsFolders fills in the default or setExtensionsFolder sets a folder.
     */
    private File[] itsExtensionsFolders;

    @Resource
    private StartupDecider itsStartupDecider;

    /**
     * Null means discovery has not run yet. Once findAvailablePlugIns assigns it,
     * getAvailablePlugIns returns this same map and never searches again.
     */
    private Map<String, IPlugInDescriptor> itsCachedAvailablePlugIns;

    /**
     * Contains a map of started PlugIns.<p>
     * Maps PlugIn-Id to PlugIn-instance.
     */
    private final Map<String, PlugIn> itsStartedPlugIns = new TreeMap<>();

    /**
     * Defaults to an empty list, so obtainDescription tries no finder and leaves descriptions
     * unchanged until setDescriptionFinders is called.
     */
    private List<IDescriptionFinder> itsDescriptionFinders = Collections.emptyList();

    @Override
    public void startPlugIns() {
        LOGGER.debug("startPlugIns()");
        // The list is already in dependency order and filtered by the startup decider, so a
        // plug-in's requirements are started before it is.
        final List<IPlugInDescriptor> plugIns = getEditorStartPlugIns();
        for (final IPlugInDescriptor plugInDescriptor : plugIns) {
            final String className = PlugInUtils.getClassNameByPlugInId(plugInDescriptor.getPlugInId());
            // A failure is recorded and logged but does not stop the loop. Any later plug-in that
            // needs the failed one then fails in checkRequirements and is recorded as well.
            try {
                Loggers.STARTUP.info("Starting " + className + "...");
                this.startPlugIn(plugInDescriptor);
            } catch (PlugInException e) {
                itsCrashedPlugIns.put(className, e);
                this.processPlugInThrowable(className, e);
            }
        }
    }

    /**
     * Overridable hook that defaults to asking the injected StartupDecider.
     */
    protected boolean isPlugInStartedOnStartup(IPlugInDescriptor aPlugInDescriptor) {
        return isStartedOnStartup(aPlugInDescriptor);
    }

    public void init() {
        // Needs itsServiceManager to be set already, so call init only after injection.
        itsServiceManager.addServiceListener(PlugInWatchDog.getWatchDog().getServiceListener());
    }

    /** Startet ein schon deklariertes PlugIn nachträglich.
     * @param aPlugInId Id des PlugIns
     * @throws PlugInException - Start schlug fehl
     */
    @Override
    public void startPlugIn(String aPlugInId) throws PlugInException {
        // Looking up the descriptor triggers discovery if it has not run yet.
        IPlugInDescriptor descriptor = this.getDescriptor(aPlugInId);
        if (descriptor == null) {
            throw new PlugInException(SeeMeResourceGrabber.getText("plugins.plugin-not-found", aPlugInId));
        }

        try {
            startPlugIn(descriptor);
        } catch (PlugInException e) {
            throw e;
        } catch (Exception e) {
            throw new PlugInException(e.getMessage(), e);
        }
    }

    private PlugIn startPlugIn(IPlugInDescriptor aPlugInDescriptor) throws PlugInException {
        String className = aPlugInDescriptor.getPlugInId();
        ClassLoader cl = aPlugInDescriptor.getLoader();

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("starting plugin: '" + className + "'; using classloader: '" + cl + "'");
        } else {
            LOGGER.info("starting plugin: '" + className + "'");
        }

        // Runs before anything changes, so a plug-in whose requirements are not started fails
        // without leaving any state behind.
        checkRequirements(aPlugInDescriptor, getStartedPlugIns());

        Class<? extends PlugIn> c;
        try {
            c = PlugInUtils.getPlugInClass(aPlugInDescriptor);
        } catch (ClassNotFoundException e) {
            throw new PlugInException(SeeMeResourceGrabber.getText("plugins.plugin-not-found", className));
        }

        // This check and the annotation check below record a message string as the crash value,
        // instead of an exception.
        if (!PlugIn.class.isAssignableFrom(c)) {
            String msg = "Does not implement " + PlugIn.class.getName() + ".";
            itsCrashedPlugIns.put(className, msg);
            LOGGER.error(msg);
            throw new PlugInException(
                    SeeMeResourceGrabber.getText("plugins.plugin-no-plugin", className));
        }

        // The PlugInDetail annotation is required because the resource bundle, image base, icon
        // and services are all read from it.
        if (!c.isAnnotationPresent(PlugInDetail.class)) {
            String msg = "Does not provide  " + PlugInDetail.class.getName() + ".";
            itsCrashedPlugIns.put(className, msg);
            LOGGER.error(msg);
            throw new PlugInException(
                    SeeMeResourceGrabber.getText("plugins.plugin-no-plugin", className));
        }

        // Saved so the finally block can restore the caller's context class loader after init has
        // run under the plug-in's loader.
        ClassLoader previousCL = Thread.currentThread().getContextClassLoader();
        try {
            PlugInDetail detail = c.getAnnotation(PlugInDetail.class);

            // Resource Bundle
            if (StringUtils.isNotBlank(detail.resourceBundle())) {
                // The bundle is loaded through the plug-in's own class loader with the default
                // locale, so bundles packed inside an extension can be found.
                ResourceBundle bundle = ResourceBundle.getBundle(detail.resourceBundle(), Locale.getDefault(), cl);
                SeeMeResourceGrabber.registerResources(c, null, bundle);
            }

            // Image-Base
            if (StringUtils.isNotBlank(detail.imageBase())) {
                String imageBase = detail.imageBase();
                SeeMeResourceGrabber.registerResources(c, imageBase, null);
            }

            // Calls the no-argument constructor. The watch dog marks p as the plug-in being
            // initialized until the finally block clears it.
            PlugIn p = c.newInstance();
            PlugInWatchDog.getWatchDog().setCurrentlyInitializingPlugIn(p);

            // A host is created for every plug-in, but only SimplePlugInImpl instances get it
            // pushed in. Other plug-ins reach theirs through getPlugInHost, which works from here
            // on because the host is stored below.
            PlugInHost host = createPlugInHost(p);
            if (p instanceof SimplePlugInImpl) {
                SimplePlugInImpl si = (SimplePlugInImpl) p;
                si.setPlugInHost(host);
            }

            GenericContext ctx = null;
            itsHosts.put(c, host);

            // Context
            if (c.isAnnotationPresent(PlugInContext.class)) {
                PlugInContext x = c.getAnnotation(PlugInContext.class);
                List<ContextSource> contextSources = getContextSources(aPlugInDescriptor);
                if (CollectionUtils.isNotEmpty(contextSources)) {
                    ctx = SeeMeContextFactory.createAndRegister(x.contextType(), c, contextSources.toArray(new ContextSource[0]));
                }
            }
            if (ctx == null) {
                ctx = SeeMeContextFactory.getContext();
            }

            // Inject Beans
            ctx.doInjections(p);

            // The plug-in is registered as started before its services and init, so code in init
            // that checks isPlugInStarted already sees it. The catch blocks remove it again if a
            // later step fails.
            getStartedPlugIns().put(aPlugInDescriptor.getPlugInId(), p);

            // register Services
            ServiceUtils.register(c, getServiceManager());

            // Only init runs with the plug-in's loader as the context class loader; earlier steps
            // use the caller's loader.
            Thread.currentThread().setContextClassLoader(aPlugInDescriptor.getLoader());
            p.init();
            return p;
        } catch (PlugInException e) {
            // className holds the plug-in id here, so this removes exactly the entry that was put
            // in above.
            getStartedPlugIns().remove(className);
            processPlugInThrowable(className, e);
            throw e;
        } catch (Throwable t) {
            // Errors are caught too, such as a class that fails to link. They are reported as a
            // PlugInException carrying the original throwable.
            getStartedPlugIns().remove(className);
            processPlugInThrowable(className, t);
            throw new PlugInException(t.toString(), t);
        } finally {
            PlugInWatchDog.getWatchDog().setCurrentlyInitializingPlugIn(null);
            Thread.currentThread().setContextClassLoader(previousCL);
        }
    }

    private void processPlugInThrowable(String aPlugInId, Throwable aThrowable) {
        // A null throwable still produces a log entry, just without a message or stack trace.
        if (aThrowable == null) {
            LOGGER.error("PlugIn '" + aPlugInId + "' hat einen Fehler verursacht.");
        } else {
            LOGGER.error("PlugIn '" + aPlugInId + "' hat einen Fehler verursacht. "
                    + aThrowable.getMessage(), aThrowable);
        }
    }

    @Override
    public void afterEditorStarted() {
        // The map is a TreeMap, so plug-ins are notified in alphabetical order of their ids, not
        // in dependency order.
        for (PlugIn plugIn : getStartedPlugIns().values()) {
            plugIn.editorStarted();
        }
    }

    private DefaultPlugInHost createPlugInHost(PlugIn aPlugIn) {
        DefaultPlugInHost host = new DefaultPlugInHost(aPlugIn);
        return host;
    }

    @Override
    public Map<String, Object> getCrashedPlugInIds() {
        return itsCrashedPlugIns;
    }

    /**
     * Collects the ids the descriptor requires directly and removes every id that is already
     * started; anything left is missing. Example: if it requires {A, B} and {A, C} are started, B
     * remains and the exception message lists [B].
     */
    private void checkRequirements(IPlugInDescriptor aPlugInDescriptor, Map<String, PlugIn> activePlugIns) throws PlugInException {
        // Prüfe Abhängigkeiten
        Collection<String> requiredPlugInIds = PlugInUtils.obtainDirectDependentPlugIns(aPlugInDescriptor);
        Set<String> keySet = new TreeSet<>(activePlugIns.keySet());
        requiredPlugInIds.removeAll(keySet);
        if (!requiredPlugInIds.isEmpty()) {
            String msg = SeeMeResourceGrabber.getText("plugins.cannot-start",
                    aPlugInDescriptor.getPlugInId(), requiredPlugInIds.toString());
            throw new PlugInException(msg);
        }
    }

    /**
     * @param aProxyType Interface that describe the Proxy
     * @param <T> Type of Proxy
     * @return Proxy-Instance implementing the given Interface.
     */
    @Override
    public <T extends PlugInProxy> T getPlugInProxy(Class<T> aProxyType) throws PlugInException {
        // Validate.notNull throws IllegalArgumentException when the proxy interface has no
        // PlugInDetail annotation. Otherwise the annotation's plugInId chooses the target.
        PlugInDetail anno = aProxyType.getAnnotation(PlugInDetail.class);
        Validate.notNull(anno, "Proxy interface must be annotated with '" + PlugInDetail.class.getName() + "'");
        String aPlugInId = anno.plugInId();
        return getPlugInProxy(aProxyType, aPlugInId);
    }

    /**
     * Erzeugt einen Proxy zu einem PlugIn.
     * @param aProxyType Interface, das die Methoden des Proxies beinhaltet
     * @param <T> Proxy-Type
     * @param aPlugInId Id des zu nutzenden PlugIns
     * @return einen Proxy auf das PlugIn
     * @throws PlugInException - Fehler bei der Instanziierung
     */
    @Override
    public <T extends PlugInProxy> T getPlugInProxy(Class<T> aProxyType, String aPlugInId) throws PlugInException {
        // A proxy can only be made for a plug-in that is already started; a plug-in that is merely
        // discovered is reported as not found.
        PlugIn plugIn = getStartedPlugIns().get(aPlugInId);
        if (plugIn == null) {
            String message = SeeMeResourceGrabber.getText("plugins.plugin-not-found", aPlugInId);
            PlugInException plugInException = new PlugInException(message, aPlugInId);
            throw plugInException;
        }

        try {
            // A JDK dynamic proxy is created in the proxy interface's class loader, and every call
            // is routed to the handler with the live plug-in instance. A NoSuchMethodException
            // thrown while the handler is built is turned into a PlugInException that names the
            // method.
            T ret = (T) Proxy.newProxyInstance(aProxyType.getClassLoader(), new Class[]{aProxyType}, new PlugInProxyInvocationHandler(aPlugInId, aProxyType, plugIn));
            return ret;
        } catch (NoSuchMethodException e) {
            LOGGER.warn(e, e);
            String message = SeeMeResourceGrabber.getText("plugins.error.method-not-found", aPlugInId, e.getMessage());
            PlugInException plugInException = new PlugInException(message, aPlugInId);
            throw plugInException;
        }
    }

    @Override
    public <T extends PlugIn> T getPlugIn(Class<T> plugIn) throws PlugInConfigurationError {
        // The id is derived from the class. The isInstance check guards the unchecked cast on
        // return, so a plug-in of the wrong type gives a configuration error instead of a
        // ClassCastException.
        String plugInId = PlugInUtils.getPlugInId(plugIn);
        PlugIn pl = this.getStartedPlugIns().get(plugInId);
        if (pl == null) {
            throw new PlugInConfigurationError(SeeMeResourceGrabber.getText("plugins.plugin-not-found", plugInId));
        }
        if (!plugIn.isInstance(pl)) {
            throw new PlugInConfigurationError(SeeMeResourceGrabber.getText("plugins.error.wrong-type",
                    plugIn, plugIn.getName(), pl.getClass().getName()));
        }
        return (T) pl;
    }

    @Override
    public void shutdownPlugIn(String aPlugInId) throws PlugInException {
        // Works on a copy without the target and checks every other started plug-in's direct
        // dependencies. Example: shutting down A while B requires A throws a message naming A and
        // B, and nothing has been changed yet.
        TreeMap<String, PlugIn> treeMap = new TreeMap<>(getStartedPlugIns());
        treeMap.remove(aPlugInId);
        Set<Map.Entry<String, PlugIn>> entrySet = treeMap.entrySet();
        for (Iterator<Map.Entry<String, PlugIn>> iterator = entrySet.iterator(); iterator.hasNext(); ) {
            Map.Entry<String, PlugIn> entry = iterator.next();
            Set<String> dependentPlugIns = PlugInUtils.obtainDirectDependentPlugIns(entry.getKey(),
                    entry.getValue().getClass().getClassLoader());
            if (dependentPlugIns.contains(aPlugInId)) {
                String msg = SeeMeResourceGrabber.getText("plugins.cannot-shutdown.required", aPlugInId, entry.getKey());
                throw new PlugInException(msg);
            }
        }

        PlugIn plugIn = getStartedPlugIns().get(aPlugInId);
        Class<? extends PlugIn> plugInClass;
        try {
            // The class is resolved through the descriptor. A ClassNotFoundException here is
            // rethrown as an Error.
            plugInClass = PlugInUtils.getPlugInClass(this.getDescriptor(aPlugInId));
        } catch (ClassNotFoundException e) {
            throw new Error(e);
        }
        if (plugIn == null) {
            String msg = SeeMeResourceGrabber.getText("plugins.plugin-not-found", aPlugInId);
            throw new PlugInException(msg);
        }

        // The plug-in's components are fetched before shutdown, so they can be taken out of their
        // parents afterwards.
        Collection<Component> object = PlugInWatchDog.getWatchDog().getComponents(plugIn);
        PlugInWatchDog.getWatchDog().setShutdownPlugIn(plugIn);
        try {
            plugIn.shutdown();

            // Unregister Services
            ServiceUtils.unregister(plugInClass, getServiceManager());

            // Context dichtmachen
            SeeMeContextFactory.shutdown(plugInClass);

            if (object != null) {
                for (Component c : object) {
                    Container parent = c.getParent();
                    if (parent != null) {
                        parent.remove(c);
                        // Each parent is laid out and validated again, so the space left by the
                        // removed component is reclaimed.
                        parent.doLayout();
                        parent.validate();
                    }
                }
            }
            // The plug-in is removed from the started map and its host dropped only if shutdown
            // and unregistering succeed. If plugIn.shutdown throws, the plug-in stays registered
            // as started.
            getStartedPlugIns().remove(aPlugInId);
            itsHosts.remove(plugInClass);

            // Resource Bundle
            SeeMeResourceGrabber.unregisterResources(plugInClass);
        } finally {
            // Runs on success or failure, so the shutdown marker never stays set and the crash
            // record for this id is cleared either way.
            itsCrashedPlugIns.remove(aPlugInId);
            PlugInWatchDog.getWatchDog().setShutdownPlugIn(null);
        }
    }

    @Override
    public boolean isPlugInStarted(String plugInId) {
        return getStartedPlugIns().containsKey(plugInId);
    }

    @Override
    public boolean isPlugInStarted(Class<? extends PlugIn> plugIn) {
        return getStartedPlugIns().containsKey(PlugInUtils.getPlugInId(plugIn));
    }

    @Override
    public PlugInHost getPlugInHost(Class<? extends PlugIn> aPlugInClass) throws PlugInConfigurationError {
        // There is only an entry for plug-ins whose start reached host creation.
        PlugInHost plugInHost = itsHosts.get(aPlugInClass);
        if (plugInHost == null) {
            throw new PlugInConfigurationError("No plugInHost for this plugIn (" + aPlugInClass.getName()
                    + "). Possible it is not started.");
        }
        return plugInHost;
    }

    private ServiceManager getServiceManager() {
        return itsServiceManager;
    }

    SeeMeSettings getSeeMeSettings() {
        return itsSeeMeSettings;
    }

    /**
     * The order matters: obtainDescription uses the first finder that returns a non-blank text.
     */
    public void setDescriptionFinders(List<IDescriptionFinder> aDescriptionFinders) {
        itsDescriptionFinders = aDescriptionFinders;
    }

    /**
     * Sammelt die beim Start zu startenden PlugIns in Abhängigkeitsreihenfolge
     * ein und gibt diese als Liste zurück.
     */
    private List<IPlugInDescriptor> getEditorStartPlugIns() {
        // A RuntimeException during discovery or sorting is logged and yields an empty list, so
        // startPlugIns then starts nothing.
        try {
            Map<String, IPlugInDescriptor> plugInTable = getAvailablePlugIns();
            String[] availablePlugInIds = sort(plugInTable, getPlugInsGraph());

            List<IPlugInDescriptor> ret = new ArrayList<>();
            for (String x : availablePlugInIds) {
                IPlugInDescriptor plugInDescriptor = plugInTable.get(x);
                if (isStartedOnStartup(plugInDescriptor)) {
                    ret.add(plugInDescriptor);
                }
            }
            return ret;
        } catch (RuntimeException e) {
            LOGGER.error("Fehler in den PlugIns: " + e, e);
            return Collections.emptyList();
        }
    }

    private String[] sort(Map<String, IPlugInDescriptor> plugInTable, Topologic.Graph<String> graph) {
        String[] availablePlugInIds = plugInTable.keySet().toArray(new String[0]);
        LOGGER.debug("PlugIn-order before sort: " + Arrays.toString(availablePlugInIds));
        // Topologic.Comparator orders the ids over the dependency graph. startPlugIns relies on
        // this order so that requirements are already in the started map when a plug-in is
        // checked.
        Arrays.sort(availablePlugInIds, new Topologic.Comparator(graph));
        LOGGER.debug("PlugIn-order  after sort: " + Arrays.toString(availablePlugInIds));

        // Debug only. It logs each plug-in's transitive requirements from the graph, and its
        // transitive dependants from the inverted graph.
        if (LOGGER.isDebugEnabled()) {
            Topologic.Graph<String> reverse = Topologic.createInvertedGraph(graph);
            for (String availablePlugInClassName : availablePlugInIds) {
                LOGGER.debug(" plugin '" + availablePlugInClassName + "' requires "
                        + Arrays.toString(Topologic.getDeepDeps(availablePlugInClassName, graph).toArray())
                        + ".");
                LOGGER.debug(" plugin '" + availablePlugInClassName + "' is required by "
                        + Arrays.toString(Topologic.getDeepDeps(availablePlugInClassName, reverse).toArray())
                        + ".");
            }
        }
        return availablePlugInIds;
    }

    /**
     * Liefert die in der PlugInContext-Annotation des PlugIns angegebenen
     * ContextSources als Liste.
     */
    private List<ContextSource> getContextSources(IPlugInDescriptor aDescriptor) {
        // Splits the annotation's beans value at commas and trims each part. Example: "a.xml,
        // b.xml" gives two ContextSources that both use the plug-in's loader. When the text is
        // blank, the list is empty and startPlugIn falls back to the shared context.
        try {
            LOGGER.debug("getContextSources()");
            ArrayList<ContextSource> ret = new ArrayList<>();

            Loggers.STARTUP.info("Processing PlugIn Metadata...");
            String className = aDescriptor.getPlugInId();
            ClassLoader cl = aDescriptor.getLoader();
            Loggers.STARTUP.info("Processing PlugIn Metadata (" + className + ")...");
            try {
                Class<? extends PlugIn> plugInClass = PlugInUtils.getPlugInClass(aDescriptor);
                if (plugInClass.isAnnotationPresent(PlugInContext.class)) {
                    // Context
                    PlugInContext x = plugInClass.getAnnotation(PlugInContext.class);
                    if (StringUtils.isNotBlank(x.beans())) {
                        String[] ctxs = StringUtils.split(x.beans(), ",");
                        // StringUtils.split skips empty tokens, so a value like " , " can give
                        // zero entries and add nothing.
                        if (ctxs.length > 0) {
                            for (String context : ctxs) {
                                context = StringUtils.trim(context);
                                ret.add(new ContextSource(context, cl));
                            }
                        }
                    }
                }
            } catch (ClassNotFoundException e) {
                LOGGER.error("Object of class " + className + " cannot be instantiated.", e);
            }

            return ret;
        } catch (RuntimeException e) {
            LOGGER.error("Fehler in den PlugIns: " + e, e);
            return Collections.emptyList();
        }
    }

    /**
     * @param aPlugInPackageNames Liste der durch ':' getrennten Packages, in
     * denen die PlugInDescriptor des {@code PlugInFinder} gefunden werden.
     */
    public void setPlugInPackageNames(String aPlugInPackageNames) {
        itsPlugInPackageNames = aPlugInPackageNames;
    }

    /**
     * Finders are returned in this order: one classpath finder per package, then the resource bean
     * XML finder, then one per extension folder. findAvailablePlugIns keeps the last descriptor
     * seen for an id, so extension folders take precedence.
     */
    private List<IPlugInFinder> getPlugInFinders() {
        List<IPlugInFinder> finders = new ArrayList<>();
        ClassLoader parentClassLoader = Starter.class.getClassLoader();

        try {
            // PlugIns im Pfad des Programms
            String classPath = Toolbox.getSeeMeDir() + File.pathSeparator + System.getProperty("java.class.path");
            for (String packageName : StringUtils.split(itsPlugInPackageNames, PACKAGE_SEPARATOR_CHAR)) {
                PlugInFilesInPathPlugInFinder finder = new PlugInFilesInPathPlugInFinder(parentClassLoader, classPath, packageName);
                finders.add(finder);
            }
        } catch (SecurityException e) {
            LOGGER.info("Keine PlugIns aus dem Dateisystem lesbar.", e);
        }

        // PlugIns in den Ressourcen
        finders.add(new PlugInBeanXmlPlugInFinder(parentClassLoader));

        // PlugIns im PlugIn-Folder
        try {
            for (File extensionFolder : getExtensionsFolders()) {
                // PlugIn-Folder
                File plugInFolder = extensionFolder;

                finders.add(new ExtensionsFolderPlugInFinder(parentClassLoader, plugInFolder, itsPlugInPackageNames));
            }
        } catch (SecurityException e) {
            LOGGER.info("Keine PlugIns aus dem Dateisystem lesbar.", e);
        }
        return finders;
    }

    private void findAvailablePlugIns() {
        Loggers.STARTUP.info("Searching for PlugIns...");

        // Keyed by id in sorted order, so a descriptor found later for the same id replaces the
        // earlier one.
        Map<String, IPlugInDescriptor> sum = new TreeMap<>();
        for (IPlugInFinder finder : getPlugInFinders()) {
            try {
                Collection<IPlugInDescriptor> found = finder.findPlugIns();
                for (IPlugInDescriptor plugInDescriptor : found) {
                    sum.put(plugInDescriptor.getPlugInId(), plugInDescriptor);
                }
                Loggers.STARTUP.info("Searching for PlugIns... (" + sum.size() + ")");
            } catch (ParserConfigurationException e) {
                LOGGER.error(e, e);
            }
        }

        // Cached before the enrichment steps below, which then change the cached descriptors in
        // place.
        itsCachedAvailablePlugIns = sum;

        // Logging
        for (IPlugInDescriptor plugInDescriptor : sum.values()) {
            LOGGER.debug("PlugIn gefunden: " + plugInDescriptor);
        }

        // Abhängigkeiten
        for (IPlugInDescriptor plugInDescriptor : sum.values()) {
            // Runs the dependency lookup for each descriptor before the following debug log prints
            // them.
            obtainDirectDependentPlugIns(plugInDescriptor);
        }

        // Logging
        for (IPlugInDescriptor plugInDescriptor : sum.values()) {
            LOGGER.debug("PlugIn abhängigkeiten: " + plugInDescriptor);
        }

        // Ausgeben
        LOGGER.debug("PlugIns gefunden: " + sum.size());

        // Descriptions etc.
        for (IPlugInDescriptor plugInDescriptor : sum.values()) {
            // Each enrichment step leaves the descriptor unchanged when it finds nothing, so one
            // plug-in's missing data never stops discovery.
            obtainDescription(plugInDescriptor);
            obtainIcon(plugInDescriptor);
            obtainServices(plugInDescriptor);
        }

        // Logging
        for (IPlugInDescriptor plugInDescriptor : sum.values()) {
            LOGGER.debug("Eigenschaften nachgezogen: " + plugInDescriptor);
        }
    }

    private void obtainDirectDependentPlugIns(IPlugInDescriptor aPlugInDescriptor) {
        PlugInUtils.obtainDirectDependentPlugIns(aPlugInDescriptor);
    }

    private File[] getExtensionsFolders() throws SecurityException {
        // Defaults to a single folder, "Erweiterungen" under the SeeMe directory, made absolute
        // and logged once.
        if (itsExtensionsFolders == null) {
            itsExtensionsFolders = new File[]{(new File(Toolbox.getSeeMeDir(), DEFAULT_EXTENSIONS_FOLDERNAME).getAbsoluteFile())};
            LOGGER.info("Extensions Folders : " + IOUtils.toString(itsExtensionsFolders, IOUtils.fileTransformer));
        }
        return itsExtensionsFolders;
    }

    /**
     * Finders are only built during discovery, so a folder set after the first getAvailablePlugIns
     * call is not searched.
     */
    public void setExtensionsFolder(String aFolder) {
        itsExtensionsFolders = new File[]{(new File(aFolder).getAbsoluteFile())};
    }

    @Override
    public Map<String, IPlugInDescriptor> getAvailablePlugIns() {
        // Only the first call does the search; later calls return the same map, including any
        // removals done by removePlugIn.
        if (itsCachedAvailablePlugIns != null) {
            return itsCachedAvailablePlugIns;
        }
        findAvailablePlugIns();
        return itsCachedAvailablePlugIns;
    }

    private List<IDescriptionFinder> getDescriptionFinders() {
        return itsDescriptionFinders;
    }

    /**
     * Each missing piece (the class, the annotation, a blank icon path, or a resource not found by
     * the descriptor's loader) makes it return silently and leave no icon.
     */
    private void obtainIcon(IPlugInDescriptor aPlugInDescriptor) {
        Class<?> plugInClass;
        try {
            plugInClass = PlugInUtils.getPlugInClass(aPlugInDescriptor);
        } catch (ClassNotFoundException e) {
            return;
        }

        if (!plugInClass.isAnnotationPresent(PlugInDetail.class)) {
            return;
        }

        PlugInDetail annotation = plugInClass.getAnnotation(PlugInDetail.class);
        String iconPath = annotation.icon();
        if (StringUtils.isBlank(iconPath)) {
            return;
        }

        URL resource = aPlugInDescriptor.getLoader().getResource(iconPath);
        if (resource == null) {
            return;
        }
        Icon icon = new ImageIcon(resource);
        aPlugInDescriptor.setIcon(icon);
    }

    protected void obtainDescription(IPlugInDescriptor aPlugInDescriptor) {
        List<IDescriptionFinder> descriptionProviders = getDescriptionFinders();
        // Finders are tried in order. A blank result or a thrown error moves on to the next one,
        // and the first non-blank text is kept. If none gives one, the description stays as it
        // was.
        for (IDescriptionFinder descriptionProvider : descriptionProviders) {
            try {
                String desc = descriptionProvider.findDescription(aPlugInDescriptor);
                if (!StringUtils.isNotBlank(desc)) {
                    continue;
                }
                aPlugInDescriptor.setDescription(desc);
                return;
            } catch (Throwable t) {
                LOGGER.debug(t, t);
            }
        }
    }

    /**
     * @return the graph of all available plugins
     */
    @Override
    public Topologic.Graph<String> getPlugInsGraph() {
        // Maps each id to the ids it requires directly, using an empty set when that is null.
        // Example: A requires {B} and B requires nothing, giving {A=[B], B=[]}. The Validate check
        // throws if an id occurs twice.
        Collection<IPlugInDescriptor> descriptors = getAvailablePlugIns().values();
        Set<String> localPlugInIds = new TreeSet<>();
        for (IPlugInDescriptor piDesc : descriptors) {
            localPlugInIds.add(piDesc.getPlugInId());
        }
        TreeMap<String, Set<String>> map = new TreeMap<>();
        for (IPlugInDescriptor piDesc : descriptors) {
            Set<String> requiredPlugInIds = piDesc.getRequiredPlugInIds();
            if (requiredPlugInIds == null) {
                requiredPlugInIds = Collections.emptySet();
            }
            Set<String> put = map.put(piDesc.getPlugInId(), requiredPlugInIds);
            Validate.isTrue(put == null);
        }
        return new Topologic.MapGraph<>(map);
    }

    private boolean isStartedOnStartup(IPlugInDescriptor aPlugInDescriptor) {
        return itsStartupDecider.isStartedOnStartup(aPlugInDescriptor);
    }

    @Override
    public StartupDecider getStartupDecider() {
        return itsStartupDecider;
    }

    @Override
    public IPlugInDescriptor getDescriptor(String aPlugInId) {
        // Triggers discovery on the first call and returns null for an unknown id.
        return this.getAvailablePlugIns().get(aPlugInId);
    }

    @Override
    public Map<String, PlugIn> getStartedPlugIns() {
        // Returns the live map that starting and shutting down change, not a copy.
        return itsStartedPlugIns;
    }

    /**
     * Only a ServicePlugIn class with a PlugInDetail annotation that lists at least one service
     * gets service descriptors. Each one carries the service, api and implementation values from
     * the annotation.
     */
    private void obtainServices(IPlugInDescriptor plugInDescriptor) {
        Class<?> plugInClass;
        try {
            plugInClass = PlugInUtils.getPlugInClass(plugInDescriptor);
        } catch (ClassNotFoundException e) {
            return;
        }
        if (!plugInClass.isAnnotationPresent(PlugInDetail.class)) {
            return;
        }
        if (!ServicePlugIn.class.isAssignableFrom(plugInClass)) {
            return;
        }
        PlugInDetail annotation = plugInClass.getAnnotation(PlugInDetail.class);
        ServicePlugInDetail[] services = annotation.services();
        if (services == null) {
            return;
        }
        if (services.length == 0) {
            return;
        }
        HashSet<PlugInDescriptor.ServiceDescriptor> descriptors = new HashSet<>(services.length);
        for (ServicePlugInDetail spig : services) {
            descriptors.add(new PlugInDescriptor.ServiceDescriptor(spig.service(), spig.api(), spig.implementation()));
        }
        plugInDescriptor.setServiceDescriptors(descriptors);
    }

    @Override
    public void visitPlugIns(final IPlugInVisitor visitor) {
        // Visits every discovered plug-in, whether started or not, in alphabetical order of id.
        Collection<IPlugInDescriptor> availablePlugIns = getAvailablePlugIns().values();
        for (IPlugInDescriptor desc : availablePlugIns) {
            visitor.visit(desc);
        }
    }

    @Override
    public IPlugInStartEvaluator getPlugInStartEvaluator() {
        return itsPlugInStartEvaluator;
    }

    /**
     * Refuses a running plug-in. An extension class loader is taken out of the repository and
     * closed, and the id is then dropped from the cache and the crash records. Expects discovery
     * to have run already, since it changes the cached map.
     */
    public void removePlugIn(IPlugInDescriptor aPlugInDescriptor) throws PlugInException {
        Validate.notNull(aPlugInDescriptor, "Parameter 'aPlugInDescriptor' must not be null.");
        String aPlugInId = aPlugInDescriptor.getPlugInId();
        if (getStartedPlugIns().containsKey(aPlugInId)) {
            throw new PlugInException("PlugIn is running.");
        }
        ExtensionClassLoaderRepository impl = ExtensionClassLoaderRepository.getImpl();
        ClassLoader classLoader = impl.getClassLoader(aPlugInDescriptor.getExtensionId());
        if (classLoader instanceof ExtensionClassLoader) {
            impl.removeClassLoader(aPlugInDescriptor.getExtensionId());
            ExtensionClassLoader eClassLoader = (ExtensionClassLoader) classLoader;
            eClassLoader.close();
        }
        itsCachedAvailablePlugIns.remove(aPlugInId);
        itsCrashedPlugIns.remove(aPlugInId);
    }

}
