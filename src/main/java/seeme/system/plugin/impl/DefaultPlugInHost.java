package seeme.system.plugin.impl;

import org.apache.commons.lang.Validate;

import seeme.plugin.PlugIn;
import seeme.plugin.PlugInHost;

/**
 * Der Host eines gestarteten PlugIns.
 */
public class DefaultPlugInHost implements PlugInHost {

    private final PlugIn itsPlugIn;

    /**
     * @param aPlugIn das PlugIn, dem dieser Host gehört
     */
    public DefaultPlugInHost(PlugIn aPlugIn) {
        Validate.notNull(aPlugIn, "Parameter 'aPlugIn' must not be null.");
        itsPlugIn = aPlugIn;
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return "DefaultPlugInHost[" + itsPlugIn.getClass().getName() + "]";
    }
}
