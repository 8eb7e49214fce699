package seeme.system.plugin.impl;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.Validate;
import org.apache.log4j.Logger;

/**
 * Ordnet den Ids der Erweiterungen ihre ClassLoader zu: um Klassen von PlugIns aus gespeicherten Modellen zu
 * laden und um Erweiterungen zu entladen.
 */
public final class ExtensionClassLoaderRepository {

    private static final Logger LOGGER = Logger.getLogger(ExtensionClassLoaderRepository.class);

    private static final ExtensionClassLoaderRepository INSTANCE = new ExtensionClassLoaderRepository();

    /** die ClassLoader nach der Id ihrer Erweiterung, bewacht durch sich selbst */
    private final Map<String, ClassLoader> itsClassLoaders = new HashMap<>();

    private ExtensionClassLoaderRepository() {
    }

    /**
     * @return das Repository
     */
    public static ExtensionClassLoaderRepository getInstance() {
        return INSTANCE;
    }

    /**
     * @return das Repository, dasselbe wie {@link #getInstance()}
     */
    public static ExtensionClassLoaderRepository getImpl() {
        return INSTANCE;
    }

    /**
     * @param aExtensionId die Id der Erweiterung
     * @param aClassLoader ihr ClassLoader; ersetzt einen schon registrierten
     */
    public void addClassLoader(String aExtensionId, ClassLoader aClassLoader) {
        Validate.notNull(aExtensionId, "Parameter 'aExtensionId' must not be null.");
        Validate.notNull(aClassLoader, "Parameter 'aClassLoader' must not be null.");
        synchronized (itsClassLoaders) {
            itsClassLoaders.put(aExtensionId, aClassLoader);
        }
        LOGGER.debug("extension '" + aExtensionId + "' registered: " + aClassLoader);
    }

    /**
     * @param aExtensionId die Id der Erweiterung
     * @return ihr ClassLoader oder <code>null</code>, wenn die Erweiterung unbekannt ist
     */
    public ClassLoader getClassLoader(String aExtensionId) {
        synchronized (itsClassLoaders) {
            return itsClassLoaders.get(aExtensionId);
        }
    }

    /**
     * @param aExtensionId die Id der Erweiterung, die nicht mehr geladen werden soll
     */
    public void removeClassLoader(String aExtensionId) {
        synchronized (itsClassLoaders) {
            itsClassLoaders.remove(aExtensionId);
        }
        LOGGER.debug("extension '" + aExtensionId + "' removed.");
    }
}
