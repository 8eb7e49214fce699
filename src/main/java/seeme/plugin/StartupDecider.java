package seeme.plugin;

import seeme.system.plugin.IPlugInDescriptor;

/**
 * Entscheidet, ob ein verfügbares PlugIn mit dem Editor gestartet wird.
 */
public interface StartupDecider {

    /**
     * @param aPlugInDescriptor das verfügbare PlugIn
     * @return true, wenn es beim Start des Editors gestartet wird
     */
    boolean isStartedOnStartup(IPlugInDescriptor aPlugInDescriptor);
}
