package seeme.system.plugin.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.Validate;
import org.apache.log4j.Logger;

import seeme.plugin.PlugIn;
import seeme.plugin.PlugInDetail;
import seeme.plugin.ServicePlugIn;
import seeme.plugin.ServicePlugInDetail;
import seeme.system.service.IService;
import seeme.system.service.ServiceManager;

/**
 * Meldet die Dienste an und ab, die ein {@link ServicePlugIn} in {@link PlugInDetail#services()} mit einer
 * Implementierung angibt. Jede Implementierung wird über ihren Konstruktor ohne Parameter erzeugt und unter dem
 * Namen ihres Dienst-Interfaces registriert.
 */
public final class ServiceUtils {

    private static final Logger LOGGER = Logger.getLogger(ServiceUtils.class);

    /** ein angemeldeter Dienst (auch im {@link PlugInWatchDog}) */
    static final class Registration {
        final String itsServiceId;
        final Object itsService;

        Registration(String aServiceId, Object aService) {
            itsServiceId = aServiceId;
            itsService = aService;
        }
    }

    /** die angemeldeten Dienste je PlugIn-Klasse, bewacht durch sich selbst */
    private static final Map<Class<? extends PlugIn>, List<Registration>> REGISTRATIONS = new HashMap<>();

    private ServiceUtils() {
    }

    /**
     * Meldet die Dienste eines PlugIns an. Für ein PlugIn ohne Dienste geschieht nichts.
     *
     * @param aPlugInClass die Klasse des PlugIns
     * @param aServiceManager der ServiceManager des Editors
     * @throws IllegalStateException - eine Implementierung kann nicht erzeugt werden
     */
    public static void register(Class<? extends PlugIn> aPlugInClass, ServiceManager aServiceManager) {
        Validate.notNull(aPlugInClass, "Parameter 'aPlugInClass' must not be null.");
        Validate.notNull(aServiceManager, "Parameter 'aServiceManager' must not be null.");
        if (!ServicePlugIn.class.isAssignableFrom(aPlugInClass) || !aPlugInClass.isAnnotationPresent(PlugInDetail.class)) {
            return;
        }
        List<Registration> registrations = new ArrayList<>();
        for (ServicePlugInDetail detail : aPlugInClass.getAnnotation(PlugInDetail.class).services()) {
            Class<? extends IService> implementation = detail.implementation();
            if (implementation == IService.class) {
                continue;
            }
            Object service;
            try {
                service = implementation.newInstance();
            } catch (InstantiationException | IllegalAccessException e) {
                throw new IllegalStateException("Cannot create service " + implementation.getName() + " of "
                        + aPlugInClass.getName(), e);
            }
            String serviceId = detail.service().getName();
            aServiceManager.registerService(serviceId, service, null);
            registrations.add(new Registration(serviceId, service));
            LOGGER.debug(aPlugInClass.getName() + ": service '" + serviceId + "' registered.");
        }
        synchronized (REGISTRATIONS) {
            REGISTRATIONS.put(aPlugInClass, registrations);
        }
    }

    /**
     * Meldet die Dienste ab, die {@link #register(Class, ServiceManager)} für das PlugIn angemeldet hat.
     *
     * @param aPlugInClass die Klasse des PlugIns
     * @param aServiceManager der ServiceManager des Editors
     */
    public static void unregister(Class<? extends PlugIn> aPlugInClass, ServiceManager aServiceManager) {
        Validate.notNull(aServiceManager, "Parameter 'aServiceManager' must not be null.");
        List<Registration> registrations;
        synchronized (REGISTRATIONS) {
            registrations = REGISTRATIONS.remove(aPlugInClass);
        }
        if (registrations == null) {
            return;
        }
        for (Registration registration : registrations) {
            aServiceManager.unregisterService(registration.itsServiceId, registration.itsService);
            LOGGER.debug(aPlugInClass.getName() + ": service '" + registration.itsServiceId + "' unregistered.");
        }
    }
}
