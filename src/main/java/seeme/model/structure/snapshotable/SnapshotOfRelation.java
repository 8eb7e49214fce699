/*
 * Holds a relation's waypoint snapshots in the order added, plus a HidestepList that is created on
 * first access.
 */
package seeme.model.structure.snapshotable;

import java.util.Enumeration;
import java.util.Vector;

import org.apache.log4j.Logger;

import seeme.model.structure.hideable.HidestepList;

/**
 * Snapshot einer Relation mit den Snapshots ihrer Wegpunkte.
 */
public class SnapshotOfRelation extends Snapshot {

    private static final Logger LOGGER = Logger.getLogger(SnapshotOfRelation.class);
    private static final long serialVersionUID = -8232407693294648029L;
    private Vector<SnapshotOfWaypoint> waypointSnapshots;
    private HidestepList commonHsl;

    public SnapshotOfRelation() {
        waypointSnapshots = new Vector<SnapshotOfWaypoint>();
        LOGGER.debug("created.");
    }

    public void addWPSnapshot(SnapshotOfWaypoint sowp) {
        waypointSnapshots.add(sowp);
    }

    public boolean hasWPSnapshots() {
        return !waypointSnapshots.isEmpty();
    }

    /**
     * After the first call every caller gets the same instance, created through setCommonHsl.
     */
    protected HidestepList getCommonHsl() {
        // lazily created on first access
        if (this.commonHsl == null) {
            this.setCommonHsl(new HidestepList());
        }
        return this.commonHsl;
    }

    /**
     * The Enumeration reads the live vector in the order the waypoint snapshots were added.
     */
    public Enumeration<SnapshotOfWaypoint> getAllWPSnapshots() {
        return waypointSnapshots.elements();
    }

    protected void setCommonHsl(HidestepList commonHsl) {
        this.commonHsl = commonHsl;
    }
}
