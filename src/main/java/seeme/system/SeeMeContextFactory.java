package seeme.system;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.Validate;
import org.apache.log4j.Logger;

import seeme.plugin.PlugIn;
import seeme.system.ctx.GenericContext;

/**
 * Hält den einen Haupt-Context des Editors und je PlugIn mit eigenem Context dessen Kind-Context.
 */
public final class SeeMeContextFactory {

    private static final Logger LOGGER = Logger.getLogger(SeeMeContextFactory.class);

    private static volatile SeeMeContext theContext;

    /** die Contexte der PlugIns nach ihrer Klasse, bewacht durch sich selbst */
    private static final Map<Class<? extends PlugIn>, GenericContext> thePlugInContexts = new HashMap<>();

    private SeeMeContextFactory() {
    }

    /**
     * Erzeugt den Haupt-Context und macht ihn bekannt. Seine Teile entstehen erst mit
     * {@link SeeMeContext#start()}, das derselbe Thread aufruft; andere Threads warten in
     * {@link #getContext()} bis dahin.
     *
     * @return der neue Haupt-Context
     */
    public static synchronized SeeMeContext createMainContext() {
        Validate.isTrue(theContext == null, "The main context has already been created.");
        theContext = new SeeMeContext();
        return theContext;
    }

    /**
     * @return der Haupt-Context des Editors; während des Starts erst, wenn alle Teile initialisiert sind (außer
     *         für den startenden Thread und den Event-Dispatch-Thread)
     * @throws IllegalStateException - es wurde noch kein Haupt-Context erzeugt
     */
    public static SeeMeContext getContext() {
        SeeMeContext ctx = theContext;
        if (ctx == null) {
            throw new IllegalStateException("The SeeMe context has not been created.");
        }
        ctx.awaitStarted();
        return ctx;
    }

    /**
     * Erzeugt den Context eines PlugIns als Kind des Haupt-Contexts, liest seine Bean-Dateien und startet
     * seine Beans.
     *
     * @param aContextType der Typ des Contexts, mit öffentlichem Konstruktor ohne Parameter
     * @param aOwner die Klasse des PlugIns, dem der Context gehört
     * @param aSources die Bean-Dateien
     * @return der gestartete Context
     */
    public static GenericContext createAndRegister(Class<? extends GenericContext> aContextType,
            Class<? extends PlugIn> aOwner, ContextSource... aSources) {
        Validate.notNull(aContextType, "Parameter 'aContextType' must not be null.");
        Validate.notNull(aOwner, "Parameter 'aOwner' must not be null.");
        GenericContext ctx;
        try {
            ctx = aContextType.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException("Cannot create context of type " + aContextType.getName(), e);
        }
        ctx.setParent(getContext());
        ctx.loadSources(aSources);
        ctx.refresh();

        GenericContext previous;
        synchronized (thePlugInContexts) {
            previous = thePlugInContexts.put(aOwner, ctx);
        }
        if (previous != null) {
            previous.close();
        }
        LOGGER.debug("context of " + aOwner.getName() + " created.");
        return ctx;
    }

    /**
     * Schließt den Context eines PlugIns, falls es einen hat.
     *
     * @param aOwner die Klasse des PlugIns
     */
    public static void shutdown(Class<? extends PlugIn> aOwner) {
        GenericContext ctx;
        synchronized (thePlugInContexts) {
            ctx = thePlugInContexts.remove(aOwner);
        }
        if (ctx != null) {
            ctx.close();
            LOGGER.debug("context of " + aOwner.getName() + " closed.");
        }
    }
}
