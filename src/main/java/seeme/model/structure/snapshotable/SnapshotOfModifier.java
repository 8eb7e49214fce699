/*
 * Keeps a modifier's vertical segment data: distances, plus sector indexes and in-sector positions
 * as shrink data, each appended one entry per segment. A flag records whether any sector index was
 * added, and callers read the lists back through an enumeration or the vector getters.
 */
package seeme.model.structure.snapshotable;

import java.util.Enumeration;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Snapshot eines Modifiers mit seinen vertikalen Segment- und Shrinkmanager-Daten.
 */
public class SnapshotOfModifier extends Snapshot {

    private static final long serialVersionUID = -8264357180903635774L;
    private static final Logger LOGGER = Logger.getLogger(SnapshotOfModifier.class);
    /* Shrinkmanager-Daten */
    private boolean shrinkdatapresent;
    private Vector<Double> verticalSegmentDistances;
    /**
     * Kept in step with verticalSegmentPositions only by callers adding one index and one position
     * per segment.
     */
    private Vector<Integer> verticalSectorIndexes;
    private Vector<Double> verticalSegmentPositions;

    public SnapshotOfModifier() {
        this.verticalSegmentDistances = new Vector<Double>();
        this.verticalSectorIndexes = new Vector<Integer>();
        this.verticalSegmentPositions = new Vector<Double>();
        LOGGER.debug("created.");
    }

    public void addVerticalSegmentDistance(double dist) {
        this.verticalSegmentDistances.add(new Double(dist));
    }

    public boolean hasVerticalSegmentDistances() {
        return !this.verticalSegmentDistances.isEmpty();
    }

    public Enumeration<Double> getAllVerticalSegmentDistances() {
        return this.verticalSegmentDistances != null ? this.verticalSegmentDistances.elements() : null;
    }

    /**
     * Fügt den vertikalen Sektorindex eines Segments ans Ende der bestehenden Liste
     * und vermerkt, dass Shrink-Daten vorliegen.
     * 
     * @param index
     */
    public void addVerticalSectorIndexOfSegment(int index) {
        // The first index added sets the flag; clearVerticalSectorInfo and the setters never reset
        // it, and adding positions alone never sets it.
        shrinkdatapresent = true;
        verticalSectorIndexes.add(Integer.valueOf(index));
    }

    public void addVerticalPositionOfSegment(Double pos) {
        verticalSegmentPositions.add(pos);
    }

    /**
     * Entfernt alle vormals gespeicherten vertikalen Sektor-informationen
     * aus diesem Snapshot.
     */
    public void clearVerticalSectorInfo() {
        // Clears indexes and positions only; distances and the shrink flag stay as they are.
        verticalSectorIndexes.clear();
        verticalSegmentPositions.clear();
    }

    public boolean containsShrinkdata() {
        return shrinkdatapresent;
    }

    public Vector<Integer> getVerticalSectorIndexes() {
        return verticalSectorIndexes;
    }

    /**
     * Stores the caller's vector without copying; null makes later add or clear calls throw
     * NullPointerException.
     */
    public void setVerticalSectorIndexes(Vector<Integer> verticalSectorIndexes) {
        this.verticalSectorIndexes = verticalSectorIndexes;
    }

    public Vector<Double> getVerticalSegmentPositions() {
        return verticalSegmentPositions;
    }

    public void setVerticalSegmentPositions(Vector<Double> verticalSegmentPositions) {
        this.verticalSegmentPositions = verticalSegmentPositions;
    }
}
