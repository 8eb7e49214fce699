package seeme.model.structure.snapshotable;

import org.apache.log4j.Logger;

import seeme.model.structure.BasicElement;
import seeme.model.structure.extensible.ExtensibleComponent;

/**
 * This is the concrete implementation of <code>Snapshot</code> for 
 * segments.
 * 
 * <p>To make use of the full functionality of this <code>Snapshot</code>
 * implementation you have to type cast it to <code>SnapshotOfSegment</code>.</p>
 *
 */

public class SnapshotOfSegment extends Snapshot {
    
    /**
     * Shared by every instance, so the constructor's debug entry carries this class name.
     */
    private static final Logger LOGGER = 
        Logger.getLogger(SnapshotOfSegment.class);
    
    /** Generated ID to ensure a clean deserialization. */
    private static final long serialVersionUID = -4459475889932636582L;

    /** The basic element containing the segment. */
    private BasicElement containingBE;
    
    /** The unique id of the snapshot. */
    private String uuid = null;
    
    /** The extensible component the snapshot was taken from, if it was taken from an extension. */
    private ExtensibleComponent extensibleComponent = null;

    /** The index of the vertical Sector in which the segment snapshot is. */
    private int indexOfContainingVerticalSector;
    
    /** The index of the horizontal Sector in which the segment snapshot is. */
    private int indexOfContainingHorizontalSector;

    /** True, if the snapshot contain any shrinkdata. */
    private boolean shrinkdatapresent = false;
    
    /** The position of the segment inside the containing vertical sector */
    private Double positionInVerticalSector;
    
    /** The position of the segment inside the containing horizontal sector */
    private Double positionInHorizontalSector;

    /**
     * Creates a <code>SnapshotOfSegment</code>.
     */
    public SnapshotOfSegment() {
        // Only logs; every field keeps its default until a setter runs.
        LOGGER.debug("created.");
    }

    
    /**
     *
     * Returns the basic element containing the segment.
     *
     * @return The basic element containing the segment.
     */

    public BasicElement getContainingBE() {
        // Null until setContainingBE is called.
        return this.containingBE;
    }

    /**
     * Sets the unique id (uuid) of the snapshot.
     * @param uuid the uuid to set.
     */
    public void setUUID(String uuid) {
        // The uuid is null until this is called; no format is checked.
        this.uuid = uuid;
    }
    
    /**
     * Returns the unique id (uuid) of the snapshot.
     * @return the uuid of the snapshot.
     */
    public String getUUID() {
        return this.uuid;
    }
    
    /**
     * Returns the extensible instance the snapshot was taken from, or null if it was not taken from an extensible component.
     * @return the extensible component, or null.
     */
    public ExtensibleComponent getExtensibleComponent() {
        return this.extensibleComponent;
    }
    
    /**
     * Sets the extensible component the snapshot was taken from.
     * @param extensibleComponent the extensibleComponent to set.
     */
    public void setExtensibleComponent(ExtensibleComponent extensibleComponent) {
        this.extensibleComponent = extensibleComponent;
    }
    
    /**
     *
     * Sets the containing <code>BE</code>.
     *
     * @param be the containing <code>BE</code>.
     */

    public void setContainingBE(BasicElement be) {
        this.containingBE = be;
    }

    /**
     * Returns the index of the containing vertical sector.
     *
     * @return The index of the containing vertical sector.
     */
    public int getIndexOfContainingVerticalSector() {
        // Returns 0 when the setter was never called, so check containsShrinkdata first to tell
        // that apart from a real index of 0.
        return this.indexOfContainingVerticalSector;
    }
    
    /**
     *
     * Stores the index of the containing vertical sector.
     *
     * @param index The orderNumber of the containing vertical sector.
     */

    public void setIndexOfContainingVerticalSector(int index) {
        // Calling either index setter marks shrink data as present, even with an index of 0. The
        // flag is set before the value is stored.
        this.shrinkdatapresent = true;
        this.indexOfContainingVerticalSector = index;
    }
    
    /**
     * Returns the index of the containing horizontal sector.
     *
     * @return The index of the containing horizontal sector.
     */
    public int getIndexOfContainingHorizontalSector() {
        // Also 0 when unset; the same containsShrinkdata check applies.
        return this.indexOfContainingHorizontalSector;
    }
    
    /**
     *
     * Stores the index of the containing horizontal sector.
     *
     * @param index The orderNumber of the containing horizontal sector.
     */

    public void setIndexOfContainingHorizontalSector(int index) {
        // Same rule as the vertical index setter: any call sets the shrink data flag.
        this.shrinkdatapresent = true;
        this.indexOfContainingHorizontalSector = index;
    }
    
    /**
     * Returns the position of the segment inside the containing vertical sector.
     *
     * @return The position of the segment inside the containing vertical sector.
     */
    public Double getPositionInVerticalSector() {
        // The field is a boxed Double and stays null until set, so unboxing it unchecked can
        // throw.
        return positionInVerticalSector;
    }
    /**
     *
     * Stores the position of the segment inside the containing vertical sector.
     * @param pos The position of the segment inside the containing vertical sector.
     */
    public void setPositioninVerticalSector(Double pos) {
        // Storing a position does not set the shrink data flag; only the index setters do.
        this.positionInVerticalSector = pos;
    }
    /**
     * Returns the position of the segment inside the containing horizontal sector.
     *
     * @return The position of the segment inside the containing horizontal sector.
     */
    public Double getPositionInHorizontalSector() {
        return positionInHorizontalSector;
    }
    /**
     *
     * Stores the position of the segment inside the containing horizontal sector.
     * @param pos The position of the segment inside the containing horizontal sector.
     */
    public void setPositioninHorizontalSector(Double pos) {
        this.positionInHorizontalSector = pos;
    }

    
    //------------------------------------------------------------------------
    // checks
    /**
     * Returns true, if the snapshot contain any shrinkdata.
     *
     * @return True, if the snapshot contain any shrinkdata.
     */

    public boolean containsShrinkdata() {
        // True once either index setter has run. Nothing here resets it to false, and the position
        // setters never set it.
        return this.shrinkdatapresent;
    }
    
 
}
