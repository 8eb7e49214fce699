/*
 * Holds two serializable flags, both false until set, that tell whether a stored position and a
 * stored zoom should be overridden. Each flag has one setter and one getter, and the getter
 * carries the flag's name without a "get" prefix.
 */
package seeme.model.structure.snapshotable;

import java.io.Serializable;

import org.apache.log4j.Logger;

public class SnapshotPresentationOptions implements Serializable {

    private static final Logger LOGGER = 
        Logger.getLogger(SnapshotPresentationOptions.class);
    
    /** Generated ID to ensure a clean deserialization. */
    private static final long serialVersionUID = -218642982888997092L;
    
    private boolean overrideStoredPosition = false;
    
    private boolean overrideStoredZoom = false;
    
    public SnapshotPresentationOptions() {
        LOGGER.debug("created.");
    }
    
    public void setOverrideStoredZoom(boolean override) {
        this.overrideStoredZoom = override;
    }
    
    public void setOverrideStoredPosition(boolean override) {
        this.overrideStoredPosition = override;
    }
    
    public boolean overrideStoredZoom() {
        return this.overrideStoredZoom;
    }
    
    public boolean overrideStoredPosition() {
        return this.overrideStoredPosition;
    }
}
