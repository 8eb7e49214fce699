package seeme.system.plugin.impl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.Validate;

import seeme.system.plugin.IPlugInDescriptor;
import seeme.system.service.IService;

/**
 * Hilfsmittel für die Dienste der PlugIns.
 */
public final class ServicePlugInUtils {

    private ServicePlugInUtils() {
    }

    /**
     * Sammelt beim Besuch aller PlugIns zu den gesuchten Diensten das PlugIn, das ihre Schnittstelle mitbringt,
     * und die PlugIns, die sie implementieren.
     */
    public static class ServicePlugInFinder implements IPlugInVisitor {

        private final Set<Class<? extends IService>> itsServices;

        private Map<Class<? extends IService>, String> itsServiceApiProviders;

        private Map<Class<? extends IService>, Collection<String>> itsServiceImplementors;

        /**
         * @param aServices die gesuchten Dienste
         */
        public ServicePlugInFinder(Set<Class<? extends IService>> aServices) {
            Validate.notNull(aServices, "Parameter 'aServices' must not be null.");
            itsServices = aServices;
        }

        /**
         * @param aServiceApiProviders wird gefüllt: je Dienst die Id des PlugIns, das seine Schnittstelle
         *            mitbringt
         */
        public void setServiceApiProviders(Map<Class<? extends IService>, String> aServiceApiProviders) {
            itsServiceApiProviders = aServiceApiProviders;
        }

        /**
         * @param aServiceImplementors wird gefüllt: je Dienst die Ids der PlugIns, die ihn implementieren
         */
        public void setServiceImplementors(Map<Class<? extends IService>, Collection<String>> aServiceImplementors) {
            itsServiceImplementors = aServiceImplementors;
        }

        /** {@inheritDoc} */
        @Override
        public void visit(IPlugInDescriptor aPlugInDescriptor) {
            Collection<? extends IPlugInDescriptor.IServiceDescriptor> descriptors = aPlugInDescriptor
                    .getServiceDescriptors();
            if (descriptors == null) {
                return;
            }
            for (IPlugInDescriptor.IServiceDescriptor descriptor : descriptors) {
                Class<? extends IService> service = descriptor.getServiceClass();
                if (!itsServices.contains(service)) {
                    continue;
                }
                if (descriptor.isApi() && itsServiceApiProviders != null) {
                    itsServiceApiProviders.put(service, aPlugInDescriptor.getPlugInId());
                }
                if (descriptor.getImplementation() != null && itsServiceImplementors != null) {
                    Collection<String> implementors = itsServiceImplementors.get(service);
                    if (implementors == null) {
                        implementors = new ArrayList<>();
                        itsServiceImplementors.put(service, implementors);
                    }
                    implementors.add(aPlugInDescriptor.getPlugInId());
                }
            }
        }
    }
}
