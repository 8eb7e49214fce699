package seeme;

import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;

import javax.swing.SwingUtilities;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

import seeme.gui.SeeMeController;
import seeme.gui.SeeMeFrame;
import seeme.io.FindRunningInstanceServerThread;
import seeme.system.IEditorStartAware;
import seeme.system.IPlugInLoadingAware;
import seeme.system.SeeMeContext;
import seeme.system.SeeMeContextFactory;
import seeme.utils.Loggers;

/**
 * Startet SeeMe: liest die Schalter, übergibt die Argumente einer schon laufenden Instanz oder baut den Context
 * mit allen Teilen des Editors, startet die PlugIns, zeigt das Hauptfenster und öffnet das erste Modell und die
 * Modelle der Kommandozeile.
 * <p>
 * Schalter beginnen mit '-' (die Verarbeitung der Startargumente überspringt sie): {@value #FLAG_DEBUG} schaltet
 * das Debug-Menü und die Debug-Ausgaben ein und beendet ohne Rückfrage, {@value #FLAG_DIRECT_EXIT} beendet
 * ohne Rückfrage. Alle anderen Argumente sind Modelle (Dateien, <code>url=</code>, <code>snapshot=</code>,
 * <code>som=</code>).
 */
public final class Starter {

    private static final Logger LOGGER = Logger.getLogger(Starter.class);

    /** der Schalter für den Debug-Modus */
    public static final String FLAG_DEBUG = "-debug";

    /** der Schalter für das Beenden ohne Rückfrage */
    public static final String FLAG_DIRECT_EXIT = "-directExit";

    /** Debug-Modus: Debug-Menü, Debug-Ausgaben, Beenden ohne Rückfrage, geänderte Modelle ohne Rückfrage schließen */
    public static boolean debugFlag;

    /** Beenden ohne Rückfrage */
    public static boolean directExit;

    private Starter() {
    }

    /**
     * @param args die Schalter und die zu öffnenden Modelle
     */
    public static void main(String[] args) {
        readFlags(args);
        configureLogging();
        Loggers.STARTUP.info("Starting SeeMe " + Arrays.toString(args) + "...");

        try {
            SeeMeContext ctx = SeeMeContextFactory.createMainContext();
            if (FindRunningInstanceServerThread.checkRunningInstance(args)) {
                Loggers.STARTUP.info("SeeMe is already running; the arguments were passed to it.");
                System.exit(0);
                return;
            }

            Loggers.STARTUP.info("Creating the editor...");
            ctx.start();

            Loggers.STARTUP.info("Starting the PlugIns...");
            startPlugIns(ctx);

            Loggers.STARTUP.info("Showing the editor...");
            final SeeMeFrame seeMeFrame = ctx.getSeeMeFrame();
            runOnEdt(new Runnable() {
                @Override
                public void run() {
                    seeMeFrame.setVisible(true);
                }
            });

            Loggers.STARTUP.info("Opening the models...");
            SeeMeController seeMeController = ctx.getSeeMeController();
            seeMeController.setupInitialModel();
            seeMeController.processStartArguments(args);

            editorStarted(ctx);
            Loggers.STARTUP.info("SeeMe started.");
        } catch (Throwable t) {
            LOGGER.fatal("SeeMe cannot start: " + t, t);
            System.exit(1);
        }
    }

    private static void readFlags(String[] args) {
        for (String arg : args) {
            if (FLAG_DEBUG.equals(arg)) {
                debugFlag = true;
            } else if (FLAG_DIRECT_EXIT.equals(arg)) {
                directExit = true;
            }
        }
    }

    /**
     * Ohne eine Log4j-Konfiguration im Klassenpfad schreibt SeeMe ab INFO auf die Konsole; im Debug-Modus alles.
     */
    private static void configureLogging() {
        Logger root = Logger.getRootLogger();
        if (!root.getAllAppenders().hasMoreElements()) {
            BasicConfigurator.configure();
            root.setLevel(Level.INFO);
        }
        if (debugFlag) {
            root.setLevel(Level.DEBUG);
        }
    }

    /**
     * Startet die PlugIns nach dem Hauptfenster, damit sie sich in dessen Menüs und Werkzeugleisten eintragen
     * können, und benachrichtigt vorher und nachher die Teile, die darauf warten.
     */
    private static void startPlugIns(final SeeMeContext aContext) throws InterruptedException,
            InvocationTargetException {
        runOnEdt(new Runnable() {
            @Override
            public void run() {
                for (IPlugInLoadingAware aware : aContext.getBeansOfType(IPlugInLoadingAware.class).values()) {
                    aware.beforePlugInsLoaded();
                }
                aContext.getPlugInManager().startPlugIns();
                for (IPlugInLoadingAware aware : aContext.getBeansOfType(IPlugInLoadingAware.class).values()) {
                    aware.afterPlugInsLoaded();
                }
            }
        });
    }

    private static void editorStarted(final SeeMeContext aContext) throws InterruptedException,
            InvocationTargetException {
        runOnEdt(new Runnable() {
            @Override
            public void run() {
                for (IEditorStartAware aware : aContext.getBeansOfType(IEditorStartAware.class).values()) {
                    aware.afterEditorStarted();
                }
            }
        });
    }

    private static void runOnEdt(Runnable aRunnable) throws InterruptedException, InvocationTargetException {
        if (SwingUtilities.isEventDispatchThread()) {
            aRunnable.run();
        } else {
            SwingUtilities.invokeAndWait(aRunnable);
        }
    }

    /**
     * Beendet das Programm, nachdem alle Modelle geschlossen sind.
     */
    public static void shutdownEditor() {
        Loggers.STARTUP.info("Shutting down SeeMe.");
        final SeeMeFrame seeMeFrame = SeeMeContextFactory.getContext().getSeeMeFrame();
        try {
            runOnEdt(new Runnable() {
                @Override
                public void run() {
                    seeMeFrame.dispose();
                }
            });
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (InvocationTargetException e) {
            LOGGER.warn(e.getCause(), e.getCause());
        }
        System.exit(0);
    }
}
