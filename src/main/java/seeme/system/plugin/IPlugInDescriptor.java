package seeme.system.plugin;

import java.util.Collection;
import java.util.Set;

import javax.swing.Icon;

import seeme.system.service.IService;

/**
 * Die Daten eines gefundenen PlugIns: Id, ClassLoader, Erweiterung, Abhängigkeiten, Icon, Beschreibung und
 * Dienste.
 */
public interface IPlugInDescriptor {

    /**
     * Ein Dienst, den ein PlugIn anbietet.
     */
    interface IServiceDescriptor {

        /**
         * @return das Interface des Dienstes
         */
        Class<? extends IService> getServiceClass();

        /**
         * @return true, wenn das PlugIn die Schnittstelle (API) des Dienstes mitbringt
         */
        boolean isApi();

        /**
         * @return die Klasse, die den Dienst implementiert, oder <code>null</code>, wenn das PlugIn keine
         *         Implementierung anbietet
         */
        Class<? extends IService> getImplementation();
    }

    /**
     * @return die Id des PlugIns, der Name seiner Hauptklasse
     */
    String getPlugInId();

    /**
     * @return der ClassLoader, der die Klassen des PlugIns lädt
     */
    ClassLoader getLoader();

    /**
     * @return die Id der Erweiterung, aus der das PlugIn stammt; <code>null</code> für PlugIns im Klassenpfad
     */
    String getExtensionId();

    /**
     * @return die Ids der PlugIns, die dieses PlugIn direkt benötigt; <code>null</code>, solange sie nicht
     *         ermittelt wurden
     */
    Set<String> getRequiredPlugInIds();

    /**
     * @param aRequiredPlugInIds die Ids der PlugIns, die dieses PlugIn direkt benötigt
     */
    void setRequiredPlugInIds(Set<String> aRequiredPlugInIds);

    /**
     * @return das Icon des PlugIns oder <code>null</code>
     */
    Icon getIcon();

    /**
     * @param aIcon das Icon des PlugIns
     */
    void setIcon(Icon aIcon);

    /**
     * @return die Beschreibung des PlugIns oder <code>null</code>
     */
    String getDescription();

    /**
     * @param aDescription die Beschreibung des PlugIns
     */
    void setDescription(String aDescription);

    /**
     * @return die Dienste des PlugIns; <code>null</code> oder leer, wenn es keine anbietet
     */
    Collection<? extends IServiceDescriptor> getServiceDescriptors();

    /**
     * @param aServiceDescriptors die Dienste des PlugIns
     */
    void setServiceDescriptors(Collection<? extends IServiceDescriptor> aServiceDescriptors);
}
