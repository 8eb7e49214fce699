package seeme.system.plugin.impl;

import java.util.Collection;
import java.util.Set;

import javax.swing.Icon;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.Validate;
import org.apache.commons.lang.builder.HashCodeBuilder;

import seeme.system.plugin.IPlugInDescriptor;
import seeme.system.service.IService;

/**
 * Die Daten eines gefundenen PlugIns. Id, ClassLoader und Erweiterung legt der Finder fest, Abhängigkeiten,
 * Icon, Beschreibung und Dienste trägt der PlugIn-Manager nach.
 */
public class PlugInDescriptor implements IPlugInDescriptor {

    /**
     * Ein Dienst eines PlugIns, wie ihn {@link seeme.plugin.ServicePlugInDetail} beschreibt.
     */
    public static class ServiceDescriptor implements IPlugInDescriptor.IServiceDescriptor {

        private final Class<? extends IService> itsServiceClass;

        private final boolean itsApi;

        private final Class<? extends IService> itsImplementation;

        /**
         * @param aServiceClass das Interface des Dienstes
         * @param aApi true, wenn das PlugIn die Schnittstelle des Dienstes mitbringt
         * @param aImplementation die Klasse, die den Dienst implementiert; {@link IService} selbst oder
         *            <code>null</code> heißt "keine"
         */
        public ServiceDescriptor(Class<? extends IService> aServiceClass, boolean aApi,
                Class<? extends IService> aImplementation) {
            Validate.notNull(aServiceClass, "Parameter 'aServiceClass' must not be null.");
            itsServiceClass = aServiceClass;
            itsApi = aApi;
            itsImplementation = aImplementation == IService.class ? null : aImplementation;
        }

        /** {@inheritDoc} */
        @Override
        public Class<? extends IService> getServiceClass() {
            return itsServiceClass;
        }

        /** {@inheritDoc} */
        @Override
        public boolean isApi() {
            return itsApi;
        }

        /** {@inheritDoc} */
        @Override
        public Class<? extends IService> getImplementation() {
            return itsImplementation;
        }

        /** {@inheritDoc} */
        @Override
        public boolean equals(Object aObject) {
            if (!(aObject instanceof ServiceDescriptor)) {
                return false;
            }
            ServiceDescriptor other = (ServiceDescriptor) aObject;
            return itsServiceClass.equals(other.itsServiceClass) && itsApi == other.itsApi
                    && ObjectUtils.equals(itsImplementation, other.itsImplementation);
        }

        /** {@inheritDoc} */
        @Override
        public int hashCode() {
            return new HashCodeBuilder().append(itsServiceClass).append(itsApi).append(itsImplementation)
                    .toHashCode();
        }

        /** {@inheritDoc} */
        @Override
        public String toString() {
            return "Service[" + itsServiceClass.getName() + (itsApi ? "; api" : "")
                    + (itsImplementation != null ? "; " + itsImplementation.getName() : "") + "]";
        }
    }

    private final String itsPlugInId;

    private final ClassLoader itsLoader;

    private final String itsExtensionId;

    private Set<String> itsRequiredPlugInIds;

    private Icon itsIcon;

    private String itsDescription;

    private Collection<? extends IServiceDescriptor> itsServiceDescriptors;

    /**
     * @param aPlugInId die Id des PlugIns, der Name seiner Hauptklasse
     * @param aLoader der ClassLoader, der das PlugIn lädt
     * @param aExtensionId die Id seiner Erweiterung oder <code>null</code> für PlugIns im Klassenpfad
     */
    public PlugInDescriptor(String aPlugInId, ClassLoader aLoader, String aExtensionId) {
        Validate.notEmpty(aPlugInId, "Parameter 'aPlugInId' must not be empty.");
        Validate.notNull(aLoader, "Parameter 'aLoader' must not be null.");
        itsPlugInId = aPlugInId;
        itsLoader = aLoader;
        itsExtensionId = aExtensionId;
    }

    /** {@inheritDoc} */
    @Override
    public String getPlugInId() {
        return itsPlugInId;
    }

    /** {@inheritDoc} */
    @Override
    public ClassLoader getLoader() {
        return itsLoader;
    }

    /** {@inheritDoc} */
    @Override
    public String getExtensionId() {
        return itsExtensionId;
    }

    /** {@inheritDoc} */
    @Override
    public Set<String> getRequiredPlugInIds() {
        return itsRequiredPlugInIds;
    }

    /** {@inheritDoc} */
    @Override
    public void setRequiredPlugInIds(Set<String> aRequiredPlugInIds) {
        itsRequiredPlugInIds = aRequiredPlugInIds;
    }

    /** {@inheritDoc} */
    @Override
    public Icon getIcon() {
        return itsIcon;
    }

    /** {@inheritDoc} */
    @Override
    public void setIcon(Icon aIcon) {
        itsIcon = aIcon;
    }

    /** {@inheritDoc} */
    @Override
    public String getDescription() {
        return itsDescription;
    }

    /** {@inheritDoc} */
    @Override
    public void setDescription(String aDescription) {
        itsDescription = aDescription;
    }

    /** {@inheritDoc} */
    @Override
    public Collection<? extends IServiceDescriptor> getServiceDescriptors() {
        return itsServiceDescriptors;
    }

    /** {@inheritDoc} */
    @Override
    public void setServiceDescriptors(Collection<? extends IServiceDescriptor> aServiceDescriptors) {
        itsServiceDescriptors = aServiceDescriptors;
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return "PlugIn[" + itsPlugInId + (itsExtensionId != null ? "; extension=" + itsExtensionId : "")
                + (itsRequiredPlugInIds != null ? "; requires=" + itsRequiredPlugInIds : "")
                + (itsServiceDescriptors != null ? "; services=" + itsServiceDescriptors : "") + "]";
    }
}
