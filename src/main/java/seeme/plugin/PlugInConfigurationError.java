package seeme.plugin;

/**
 * Meldet einen Fehlgebrauch des PlugIn-Systems: das PlugIn ist nicht gestartet, hat den falschen Typ oder
 * keinen Host.
 */
public class PlugInConfigurationError extends Error {

    private static final long serialVersionUID = -2263940150744735126L;

    /**
     * @param aMessage die Beschreibung des Fehlers
     */
    public PlugInConfigurationError(String aMessage) {
        super(aMessage);
    }
}
