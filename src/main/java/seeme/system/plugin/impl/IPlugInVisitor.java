package seeme.system.plugin.impl;

import seeme.system.plugin.IPlugInDescriptor;

/**
 * Ein Besucher aller verfügbaren PlugIns.
 */
public interface IPlugInVisitor {

    /**
     * @param aPlugInDescriptor ein verfügbares PlugIn
     */
    void visit(IPlugInDescriptor aPlugInDescriptor);
}
