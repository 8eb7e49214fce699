package seeme.system;

/**
 * Ein Teil des Editors, der vor und nach dem Start der PlugIns benachrichtigt wird.
 */
public interface IPlugInLoadingAware {

    /**
     * Wird aufgerufen, bevor die PlugIns beim Start des Editors gestartet werden.
     */
    void beforePlugInsLoaded();

    /**
     * Wird aufgerufen, nachdem die PlugIns beim Start des Editors gestartet wurden.
     */
    void afterPlugInsLoaded();
}
