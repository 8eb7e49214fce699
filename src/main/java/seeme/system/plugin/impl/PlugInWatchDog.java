package seeme.system.plugin.impl;

import java.awt.Component;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

import seeme.plugin.PlugIn;
import seeme.system.SeeMeContextFactory;
import seeme.system.plugin.impl.ServiceUtils.Registration;
import seeme.system.service.ServiceEvent;
import seeme.system.service.ServiceListener;

/**
 * Merkt sich, welche Komponenten der Oberfläche und welche Dienste ein PlugIn hinzufügt, während es startet.
 * Beim Beenden des PlugIns entfernt der PlugIn-Manager diese Komponenten, und Dienste, die das PlugIn nicht
 * selbst abgemeldet hat, meldet der Wachhund ab.
 * <p>
 * Die Menüs und Werkzeugleisten des Editors tragen den {@link #getContainerListener()}, der
 * {@link seeme.system.service.ServiceManager} trägt den {@link #getServiceListener()}.
 */
public final class PlugInWatchDog {

    private static final Logger LOGGER = Logger.getLogger(PlugInWatchDog.class);

    private static final PlugInWatchDog INSTANCE = new PlugInWatchDog();

    private volatile PlugIn itsCurrentlyInitializingPlugIn;

    private PlugIn itsShutdownPlugIn;

    /** die Komponenten je PlugIn, bewacht durch this */
    private final Map<PlugIn, List<Component>> itsComponents = new IdentityHashMap<>();

    /** die Dienste je PlugIn, bewacht durch this */
    private final Map<PlugIn, List<Registration>> itsServices = new IdentityHashMap<>();

    private final ContainerListener itsContainerListener = new ContainerListener() {
        @Override
        public void componentAdded(ContainerEvent aEvent) {
            PlugIn plugIn = itsCurrentlyInitializingPlugIn;
            if (plugIn != null) {
                synchronized (PlugInWatchDog.this) {
                    getOrCreate(itsComponents, plugIn).add(aEvent.getChild());
                }
                LOGGER.debug(plugIn.getClass().getName() + " added " + aEvent.getChild());
            }
        }

        @Override
        public void componentRemoved(ContainerEvent aEvent) {
            synchronized (PlugInWatchDog.this) {
                for (List<Component> components : itsComponents.values()) {
                    components.remove(aEvent.getChild());
                }
            }
        }
    };

    private final ServiceListener itsServiceListener = new ServiceListener() {
        @Override
        public void serviceChanged(ServiceEvent aEvent) {
            if (aEvent.getType() == ServiceEvent.REGISTERED) {
                PlugIn plugIn = itsCurrentlyInitializingPlugIn;
                if (plugIn != null) {
                    synchronized (PlugInWatchDog.this) {
                        getOrCreate(itsServices, plugIn).add(new Registration(aEvent.getClazz(), aEvent.getService()));
                    }
                }
            } else if (aEvent.getType() == ServiceEvent.UNREGISTERED) {
                synchronized (PlugInWatchDog.this) {
                    for (List<Registration> registrations : itsServices.values()) {
                        for (int i = registrations.size() - 1; i >= 0; i--) {
                            Registration r = registrations.get(i);
                            if (r.itsService == aEvent.getService() && r.itsServiceId.equals(aEvent.getClazz())) {
                                registrations.remove(i);
                            }
                        }
                    }
                }
            }
        }
    };

    private PlugInWatchDog() {
    }

    /**
     * @return der Wachhund
     */
    public static PlugInWatchDog getWatchDog() {
        return INSTANCE;
    }

    private static <T> List<T> getOrCreate(Map<PlugIn, List<T>> aMap, PlugIn aPlugIn) {
        List<T> list = aMap.get(aPlugIn);
        if (list == null) {
            list = new ArrayList<>();
            aMap.put(aPlugIn, list);
        }
        return list;
    }

    /**
     * @return der Listener, den jedes Menü und jede Werkzeugleiste trägt, in die PlugIns Komponenten einfügen
     */
    public ContainerListener getContainerListener() {
        return itsContainerListener;
    }

    /**
     * @return der Listener für den ServiceManager des Editors
     */
    public ServiceListener getServiceListener() {
        return itsServiceListener;
    }

    /**
     * @param aPlugIn das PlugIn, das gerade startet; <code>null</code>, wenn sein Start beendet ist
     */
    public void setCurrentlyInitializingPlugIn(PlugIn aPlugIn) {
        itsCurrentlyInitializingPlugIn = aPlugIn;
    }

    /**
     * Vor dem Beenden eines PlugIns mit diesem aufgerufen, danach mit <code>null</code>. Dann meldet der
     * Wachhund die Dienste ab, die das PlugIn beim Start angemeldet und nicht selbst abgemeldet hat, und vergisst
     * das PlugIn.
     *
     * @param aPlugIn das PlugIn, das beendet wird, oder <code>null</code>
     */
    public void setShutdownPlugIn(PlugIn aPlugIn) {
        PlugIn finished;
        List<Registration> leftOver = null;
        synchronized (this) {
            finished = itsShutdownPlugIn;
            itsShutdownPlugIn = aPlugIn;
            if (aPlugIn == null && finished != null) {
                itsComponents.remove(finished);
                leftOver = itsServices.remove(finished);
            }
        }
        if (leftOver != null && !leftOver.isEmpty()) {
            for (Registration r : leftOver) {
                LOGGER.warn(finished.getClass().getName() + " did not unregister service '" + r.itsServiceId
                        + "': " + r.itsService);
                SeeMeContextFactory.getContext().getServiceManager().unregisterService(r.itsServiceId, r.itsService);
            }
        }
    }

    /**
     * @param aPlugIn ein PlugIn
     * @return die Komponenten, die das PlugIn beim Start eingefügt hat und die noch eingefügt sind (eine Kopie);
     *         <code>null</code>, wenn es keine gibt
     */
    public synchronized Collection<Component> getComponents(PlugIn aPlugIn) {
        List<Component> components = itsComponents.get(aPlugIn);
        if (components == null || components.isEmpty()) {
            return null;
        }
        return new ArrayList<>(components);
    }
}
