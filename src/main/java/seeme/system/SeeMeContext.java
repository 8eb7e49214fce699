/*
 * Builds every part of the editor and serves the parts through typed getters. start() moves work
 * onto the event dispatch thread, where it runs two phases. Each phase registers beans and then
 * calls GenericContext.refresh(), which injects @Resource fields and calls each new bean's init()
 * in registration order. A latch opens in a finally block when start() ends, whether it succeeds
 * or fails. Until then, awaitStarted blocks other threads, but lets the starting thread and the
 * event dispatch thread through. Each getter looks its part up by a name constant and casts it to
 * the requested type.
 */
package seeme.system;

import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.CountDownLatch;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

import seeme.canvas.LayerManager;
import seeme.canvas.MainView;
import seeme.canvas.ViewOverview;
import seeme.canvas.event.Controller;
import seeme.canvas.event.GridController;
import seeme.canvas.recog.PatternManager;
import seeme.controller.message.IMessageFactory;
import seeme.controller.message.MessageFactory;
import seeme.gui.GridToolBarManager;
import seeme.gui.IOController;
import seeme.gui.SeeMeActions;
import seeme.gui.SeeMeController;
import seeme.gui.SeeMeFrame;
import seeme.gui.SeeMeProjectManager;
import seeme.gui.SeeMeResourceGrabber;
import seeme.gui.SeeMeSettings;
import seeme.gui.ZoomToolBarManager;
import seeme.gui.copypaste.CopyPasteManager;
import seeme.gui.event.EventCenter;
import seeme.gui.inspector.InspectorPanel;
import seeme.gui.laf.LookAndFeelManager;
import seeme.gui.prefs.PreferencesManager;
import seeme.gui.props.PropsManager;
import seeme.gui.shrink.ShrinkGUIManager;
import seeme.gui.snapshot.SnapshotPresentManager;
import seeme.gui.undoredo.UndoRedoManager;
import seeme.help.DefaultHelpManager;
import seeme.help.IHelpManager;
import seeme.io.DefaultRepositoryManager;
import seeme.io.RepositoryManager;
import seeme.io.export.DefaultExportManager;
import seeme.io.export.DefaultImportManager;
import seeme.io.export.ExportManager;
import seeme.io.export.ImportManager;
import seeme.io.file.FileManager;
import seeme.profiles.ProfileManager;
import seeme.profiles.ProfileManagerImpl;
import seeme.system.ctx.GenericContext;
import seeme.system.plugin.IPlugInManager;
import seeme.system.plugin.impl.DefaultPlugInStartEvaluator;
import seeme.system.plugin.impl.PlugInManagerImpl;
import seeme.system.plugin.startup.SettingsBasedStartup;
import seeme.system.service.DefaultServiceManager;
import seeme.system.service.ServiceManager;
import seeme.utils.settings.impl.OSDependentSettingsStoreFactory;
import seeme.watermark.WatermarkManager;

/**
 * Der Haupt-Context des Editors: er erzeugt jeden Teil des Editors genau einmal, verbindet die Teile und gibt
 * sie über typisierte Getter heraus.
 * <p>
 * {@link #start()} erzeugt die Teile auf dem Event-Dispatch-Thread. Andere Threads, die den Context während
 * des Starts über {@link SeeMeContextFactory#getContext()} erfragen, warten, bis alle Teile initialisiert sind.
 */
public class SeeMeContext extends GenericContext {

    private static final Logger LOGGER = Logger.getLogger(SeeMeContext.class);

    /**
     * Bean names used both for registration and by the getters. registerBean rejects a name that
     * is already taken, so each constant must stay unique within this context.
     */
    private static final String SETTINGS_STORE = "settingsStore";
    private static final String SEEME_SETTINGS = "seeMeSettings";
    private static final String RESOURCE_GRABBER = "seeMeResourceGrabber";
    private static final String LAF_MANAGER = "lafManager";
    private static final String SERVICE_MANAGER = "serviceManager";
    private static final String EVENT_CENTER = "eventCenter";
    private static final String REPOSITORY_MANAGER = "repositoryManager";
    private static final String FILE_MANAGER = "fileManager";
    private static final String EXPORT_MANAGER = "exportManager";
    private static final String IMPORT_MANAGER = "importManager";
    private static final String PROFILE_MANAGER = "profileManager";
    private static final String HELP_MANAGER = "helpManager";
    private static final String PREFERENCES_MANAGER = "preferencesManager";
    private static final String PROPS_MANAGER = "propsManager";
    private static final String WATERMARK_MANAGER = "watermarkManager";
    private static final String PROJECT_MANAGER = "seeMeProjectManager";
    private static final String MESSAGE_FACTORY = "messageFactory";
    private static final String UNDO_REDO_MANAGER = "undoRedoManager";
    private static final String SNAPSHOT_PRESENT_MANAGER = "snapshotPresentManager";
    private static final String COPY_PASTE_MANAGER = "copyPasteManager";
    private static final String PATTERN_MANAGER = "patternManager";
    private static final String SEEME_ACTIONS = "seeMeActions";
    private static final String LAYER_MANAGER = "layerManager";
    private static final String MAIN_VIEW = "mainView";
    private static final String CONTROLLER = "controller";
    private static final String GRID_CONTROLLER = "gridController";
    private static final String GRID_TOOLBAR_MANAGER = "gridToolBarManager";
    private static final String ZOOM_TOOLBAR_MANAGER = "zoomToolBarManager";
    private static final String OVERVIEW = "overView";
    private static final String INSPECTOR_PANEL = "inspectorPanel";
    private static final String IO_CONTROLLER = "ioController";
    private static final String SEEME_CONTROLLER = "seeMeController";
    private static final String SHRINK_GUI_MANAGER = "shrinkGUIManager";
    /** der Name, unter dem die Teile das Hauptfenster mit <code>@Resource(name = "seeMeFrame")</code> erhalten */
    private static final String SEEME_FRAME = "seeMeFrame";
    private static final String STARTUP_DECIDER = "startupDecider";
    private static final String PLUGIN_START_EVALUATOR = "plugInStartEvaluator";
    private static final String PLUGIN_MANAGER = "plugInManager";

    /** der Thread, der den Context erzeugt hat und startet */
    private final Thread itsStartingThread = Thread.currentThread();

    /** wird geöffnet, sobald alle Teile initialisiert sind (oder der Start fehlschlug) */
    private final CountDownLatch itsStarted = new CountDownLatch(1);

    /**
     * Erzeugt, verbindet und initialisiert alle Teile des Editors in der Reihenfolge des Starts, auf dem
     * Event-Dispatch-Thread.
     */
    public void start() {
        // The latch is opened in finally, so threads waiting in awaitStarted are released even
        // when a constructor or an init() throws. Such threads then get a context in which the
        // parts after the failing one are missing, and their getters return null.
        try {
            // When start() is called off the event dispatch thread, invokeAndWait blocks the
            // caller until both phases have finished. Any exception is rethrown here, so the debug
            // line below is skipped.
            runOnEdt(new Runnable() {
                @Override
                public void run() {
                    // Both phases end with their own refresh(). The four base parts therefore run
                    // init() before any other part is even constructed.
                    createBaseParts();
                    createParts();
                }
            });
            LOGGER.debug("all parts started.");
        } finally {
            // Brings the count from 1 to 0, after which every awaitStarted call returns at once.
            itsStarted.countDown();
        }
    }

    /**
     * Wartet, bis alle Teile initialisiert sind. Der startende Thread und der Event-Dispatch-Thread, auf dem die
     * Teile entstehen, warten nicht.
     */
    void awaitStarted() {
        // The starting thread must not wait, because it alone runs start(), so it would wait
        // forever. The event dispatch thread must not wait either. Parts whose init() calls
        // SeeMeContextFactory.getContext() run on it during start(), and the latch opens only
        // after they return, so waiting there would deadlock.
        if (itsStarted.getCount() == 0 || Thread.currentThread() == itsStartingThread
                || SwingUtilities.isEventDispatchThread()) {
            return;
        }
        try {
            // Waits with no timeout until start() finishes or fails.
            itsStarted.await();
        } catch (InterruptedException e) {
            // Keeps the interrupt flag set and returns without waiting, so the caller may receive
            // a context that has not finished starting.
            Thread.currentThread().interrupt();
        }
    }

    private static void runOnEdt(Runnable aRunnable) {
        // SwingUtilities.invokeAndWait throws an Error when called from the event dispatch thread
        // itself, so the runnable runs directly in that case.
        if (SwingUtilities.isEventDispatchThread()) {
            aRunnable.run();
            return;
        }
        try {
            SwingUtilities.invokeAndWait(aRunnable);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            // start() aborts with this exception, and its finally block still opens the latch.
            throw new IllegalStateException("Start of the editor interrupted.", e);
        } catch (InvocationTargetException e) {
            // invokeAndWait wraps whatever the runnable throws. Unchecked exceptions and errors
            // are rethrown unwrapped, so the caller of start() sees the original failure. Any
            // other cause is wrapped in an IllegalStateException.
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new IllegalStateException(cause);
        }
    }

    /**
     * Die Teile, die vor allen anderen bereit sein müssen: die Einstellungen (sie setzen die Sprache), die
     * Texte und Bilder des Editors (die Konstruktoren der Oberfläche lesen sie) und das Look and Feel (vor der
     * ersten Swing-Komponente).
     */
    private void createBaseParts() {
        // Registration order is also init order. The settings store is therefore initialised
        // before the settings, the settings before the resources, and so on.
        registerBean(SETTINGS_STORE, OSDependentSettingsStoreFactory.createStore());
        registerBean(SEEME_SETTINGS, new SeeMeSettings());
        registerBean(RESOURCE_GRABBER, new SeeMeResourceGrabber());
        registerBean(LAF_MANAGER, new LookAndFeelManager());
        // At this point the list of new beans holds only these four, so this refresh injects and
        // initialises exactly the base parts.
        refresh();
    }

    /**
     * Alle übrigen Teile. Sie werden alle erzeugt und registriert, dann über Setter und ihre
     * <code>@Resource</code>-Felder verbunden und zuletzt in dieser Reihenfolge initialisiert.
     */
    private void createParts() {
        // Comes from the first phase and is already initialised. It is passed to the overview and
        // the frame by setters below.
        final SeeMeSettings seeMeSettings = getSeeMeSettings();

        // Dienste und ihre Anbieter
        final EventCenter eventCenter = new EventCenter();
        // The order of these calls fixes the order of init() in the final refresh. Services come
        // first, then models, then the interface, then plug-ins.
        registerBean(SERVICE_MANAGER, new DefaultServiceManager());
        registerBean(EVENT_CENTER, eventCenter);
        registerBean(REPOSITORY_MANAGER, new DefaultRepositoryManager());
        registerBean(FILE_MANAGER, new FileManager());
        registerBean(EXPORT_MANAGER, new DefaultExportManager());
        registerBean(IMPORT_MANAGER, new DefaultImportManager());
        registerBean(PROFILE_MANAGER, new ProfileManagerImpl());
        registerBean(HELP_MANAGER, new DefaultHelpManager());
        registerBean(PREFERENCES_MANAGER, new PreferencesManager());
        registerBean(PROPS_MANAGER, new PropsManager());
        registerBean(WATERMARK_MANAGER, new WatermarkManager());

        // Modelle
        final SeeMeProjectManager seeMeProjectManager = new SeeMeProjectManager();
        registerBean(PROJECT_MANAGER, seeMeProjectManager);
        registerBean(MESSAGE_FACTORY, new MessageFactory());
        registerBean(UNDO_REDO_MANAGER, new UndoRedoManager());
        registerBean(SNAPSHOT_PRESENT_MANAGER, new SnapshotPresentManager());
        registerBean(COPY_PASTE_MANAGER, new CopyPasteManager());
        registerBean(PATTERN_MANAGER, new PatternManager());
        registerBean(SEEME_ACTIONS, new SeeMeActions());

        // Oberfläche
        final LayerManager layerManager = new LayerManager();
        final MainView mainView = new MainView();
        final Controller controller = new Controller();
        final GridController gridController = new GridController();
        final GridToolBarManager gridToolBarManager = new GridToolBarManager();
        final ZoomToolBarManager zoomToolBarManager = new ZoomToolBarManager();
        final ViewOverview overView = new ViewOverview();
        final InspectorPanel inspectorPanel = new InspectorPanel();
        final SeeMeController seeMeController = new SeeMeController();
        final ShrinkGUIManager shrinkGUIManager = new ShrinkGUIManager();
        final SeeMeFrame seeMeFrame = new SeeMeFrame();
        registerBean(LAYER_MANAGER, layerManager);
        registerBean(MAIN_VIEW, mainView);
        registerBean(CONTROLLER, controller);
        registerBean(GRID_CONTROLLER, gridController);
        registerBean(GRID_TOOLBAR_MANAGER, gridToolBarManager);
        registerBean(ZOOM_TOOLBAR_MANAGER, zoomToolBarManager);
        registerBean(OVERVIEW, overView);
        registerBean(INSPECTOR_PANEL, inspectorPanel);
        // IOController gets no setters here, so it relies only on its @Resource fields and init().
        registerBean(IO_CONTROLLER, new IOController());
        registerBean(SEEME_CONTROLLER, seeMeController);
        registerBean(SHRINK_GUI_MANAGER, shrinkGUIManager);
        registerBean(SEEME_FRAME, seeMeFrame);

        // PlugIns
        registerBean(STARTUP_DECIDER, new SettingsBasedStartup());
        registerBean(PLUGIN_START_EVALUATOR, new DefaultPlugInStartEvaluator());
        registerBean(PLUGIN_MANAGER, new PlugInManagerImpl());

        // Setter wiring happens after all constructors and before refresh(). Every reference
        // therefore exists before any init() runs.
        mainView.setController(controller);
        mainView.setLayerManager(layerManager);

        controller.setView(mainView);
        controller.setSeeMeController(seeMeController);
        controller.setGridController(gridController);

        // The grid controller points back at the controller that holds it. It receives the main
        // view as its canvas.
        gridController.setController(controller);
        gridController.setGridToolBarManager(gridToolBarManager);
        gridController.setCanvas(mainView);

        gridToolBarManager.setEventCenter(eventCenter);
        gridToolBarManager.setGridController(gridController);

        zoomToolBarManager.setView(mainView);

        overView.setView(mainView);
        overView.setSeeMeSettings(seeMeSettings);

        seeMeController.setView(mainView);
        seeMeController.setOverview(overView);

        // The frame receives through setters all the parts it holds. Other parts can obtain the
        // frame by injection under the name seeMeFrame.
        seeMeFrame.setEventCenter(eventCenter);
        seeMeFrame.setSeeMeController(seeMeController);
        seeMeFrame.setView(mainView);
        seeMeFrame.setSeeMeProjectManager(seeMeProjectManager);
        seeMeFrame.setSeeMeSettings(seeMeSettings);
        seeMeFrame.setController(controller);
        seeMeFrame.setZoomToolBarManager(zoomToolBarManager);
        seeMeFrame.setShrinkGUIManager(shrinkGUIManager);
        seeMeFrame.setGridToolBarManager(gridToolBarManager);
        seeMeFrame.setInspectorPanel(inspectorPanel);

        // Covers every bean registered since the first refresh. All of them are injected before
        // any init() runs, so a @Resource field may refer to a part registered later in the list.
        // If an init() throws, the later inits do not run and the exception reaches start().
        refresh();
    }

    public SeeMeSettings getSeeMeSettings() {
        // Every getter returns null for a part that is not registered, for example one that comes
        // after a failing part when start() fails. A ClassCastException is thrown if a bean of
        // another type holds the name.
        return getBean(SEEME_SETTINGS, SeeMeSettings.class);
    }

    public SeeMeFrame getSeeMeFrame() {
        return getBean(SEEME_FRAME, SeeMeFrame.class);
    }

    public IMessageFactory getMessageFactory() {
        // Registered as MessageFactory but handed out only through the IMessageFactory interface.
        // The profile, plug-in, import, export, help, repository and service getters below do the
        // same with their interface types.
        return getBean(MESSAGE_FACTORY, IMessageFactory.class);
    }

    public Controller getController() {
        return getBean(CONTROLLER, Controller.class);
    }

    public ProfileManager getProfileManager() {
        return getBean(PROFILE_MANAGER, ProfileManager.class);
    }

    public SeeMeController getSeeMeController() {
        return getBean(SEEME_CONTROLLER, SeeMeController.class);
    }

    public ServiceManager getServiceManager() {
        return getBean(SERVICE_MANAGER, ServiceManager.class);
    }

    public CopyPasteManager getCopyPasteManager() {
        return getBean(COPY_PASTE_MANAGER, CopyPasteManager.class);
    }

    public SeeMeProjectManager getSeeMeProjectManager() {
        return getBean(PROJECT_MANAGER, SeeMeProjectManager.class);
    }

    public PatternManager getPatternManager() {
        return getBean(PATTERN_MANAGER, PatternManager.class);
    }

    public LayerManager getLayerManager() {
        return getBean(LAYER_MANAGER, LayerManager.class);
    }

    /**
     * @return das Übersichtsfenster; <code>null</code>, wenn es keins gibt
     */
    public ViewOverview getOverView() {
        // createParts registers the overview without any condition. It is therefore absent only if
        // createParts has not reached that registration.
        return getBean(OVERVIEW, ViewOverview.class);
    }

    public MainView getMainView() {
        return getBean(MAIN_VIEW, MainView.class);
    }

    public IPlugInManager getPlugInManager() {
        return getBean(PLUGIN_MANAGER, IPlugInManager.class);
    }

    public ImportManager getImportManager() {
        return getBean(IMPORT_MANAGER, ImportManager.class);
    }

    public IHelpManager getHelpManager() {
        return getBean(HELP_MANAGER, IHelpManager.class);
    }

    public UndoRedoManager getUndoRedoManager() {
        return getBean(UNDO_REDO_MANAGER, UndoRedoManager.class);
    }

    public RepositoryManager getRepositoryManager() {
        return getBean(REPOSITORY_MANAGER, RepositoryManager.class);
    }

    public LookAndFeelManager getLafManager() {
        // Created in the first phase. It is available even if a part of the second phase fails.
        return getBean(LAF_MANAGER, LookAndFeelManager.class);
    }

    public ExportManager getExportManager() {
        return getBean(EXPORT_MANAGER, ExportManager.class);
    }

    public PropsManager getPropsManager() {
        return getBean(PROPS_MANAGER, PropsManager.class);
    }

    public WatermarkManager getWatermarkManager() {
        // Registered among the services. Its init() runs before that of the project manager and
        // the interface parts.
        return getBean(WATERMARK_MANAGER, WatermarkManager.class);
    }
}
