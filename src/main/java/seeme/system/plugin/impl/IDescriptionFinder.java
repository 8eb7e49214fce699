package seeme.system.plugin.impl;

import seeme.system.plugin.IPlugInDescriptor;

/**
 * Liefert die Beschreibung eines PlugIns, die in den Einstellungen angezeigt wird.
 */
public interface IDescriptionFinder {

    /**
     * @param aPlugInDescriptor das PlugIn
     * @return seine Beschreibung; leer oder <code>null</code>, wenn dieser Finder keine kennt
     */
    String findDescription(IPlugInDescriptor aPlugInDescriptor);
}
