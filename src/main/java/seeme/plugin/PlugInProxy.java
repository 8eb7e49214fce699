package seeme.plugin;

/**
 * Eine typisierte Fassade vor einem gestarteten PlugIn, dessen Klassen in einem anderen ClassLoader liegen.
 * Ein Proxy-Interface erweitert dieses Interface und trägt {@link PlugInDetail#plugInId()}; seine Methoden
 * werden an die gleichnamigen öffentlichen Methoden des PlugIns weitergereicht.
 */
public interface PlugInProxy {

    /**
     * @return die Klasse des PlugIns hinter dem Proxy
     */
    Class<? extends PlugIn> getPlugInClass();
}
