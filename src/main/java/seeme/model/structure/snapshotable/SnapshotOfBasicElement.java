/*
 * Records an element's segment data as per-segment lists: horizontal and vertical distances, UUIDs
 * and ExtensibleComponents, sector indexes and in-sector positions as shrink data, and vagueness
 * flags with their types. Callers fill each list by appending one entry per segment, so entry i of
 * a list is read back as segment i. Values come back through enumerations, whole-vector getters or
 * index lookups, and the UUID and component lookups return null with a warning instead of
 * throwing. The vagueness type list is sparse, holding entries only for flagged segments.
 * readObject supplies empty lists for some fields absent from the stream.
 */
package seeme.model.structure.snapshotable;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Enumeration;
import java.util.Vector;

import org.apache.log4j.Logger;

import seeme.model.structure.extensible.ExtensibleComponent;

/**
 * Snapshot eines Elementes mit den Informationen zu seinen Segmenten und den Shrinkmanager-Daten.
 */
public class SnapshotOfBasicElement extends Snapshot {

    private static final Logger LOGGER = Logger.getLogger(SnapshotOfBasicElement.class);
    private static final long serialVersionUID = 6720276851502976747L;
    /**
     * Read back only as an Enumeration; hasSegmentDistances tests this list alone, not the UUID or
     * component lists.
     */
    private Vector<Double> segmentDistances;
    /**
     * One UUID per segment in the order added; readObject recreates it empty when the stream lacks
     * it.
     */
    private Vector<String> segmentUUIDs;
    private Vector<ExtensibleComponent> segmentExtensibleComponents;
    private Vector<Double> verticalSegmentDistances;
    private Vector<String> verticalSegmentUUIDs;
    private Vector<ExtensibleComponent> verticalSegmentExtensibleComponents;
    /* Shrinkmanager-Daten */
    private boolean shrinkdatapresent;
    /**
     * Kept in step with horizontalSegmentPositions only by callers adding one index and one
     * position per segment; the two are appended by separate methods but cleared together.
     */
    private Vector<Integer> horizontalSectorIndexes; //für jedes Segment der Kante wird der Sektorindex dort gespeichert,
    // wo es liegt
    private Vector<Double> horizontalSegmentPositions; //für jedes Segment der Kante wird die Position im Sektor gespeichert
    private Vector<Integer> verticalSectorIndexes; //für jedes Segment der Kante wird der Sektorindex dort gespeichert,
    // wo es liegt
    private Vector<Double> verticalSegmentPositions; //für jedes Segment der Kante wird die Position im Sektor gespeichert
    /**
     * A single reference, not a list; null until setLastSegmentSnapshot is called.
     */
    private SnapshotOfSegment lastSegmentSnapshot;
    /**
     * One flag per segment, whereas segmentVaguenessTypes gets an entry only for segments whose
     * flag is true.
     */
    private Vector<Boolean> segmentVaguenessPresences;
    private Vector<String> segmentVaguenessTypes;

    /**
     * Every list starts empty so the add and has methods need no null checks on a new instance;
     * lastSegmentSnapshot stays null and the shrink flag false.
     */
    public SnapshotOfBasicElement() {
        this.segmentDistances = new Vector<Double>();
        this.segmentUUIDs = new Vector<String>();
        this.segmentExtensibleComponents = new Vector<ExtensibleComponent>();
        this.verticalSegmentDistances = new Vector<Double>();
        this.verticalSegmentUUIDs = new Vector<String>();
        this.verticalSegmentExtensibleComponents = new Vector<ExtensibleComponent>();

        this.horizontalSectorIndexes = new Vector<Integer>();
        this.horizontalSegmentPositions = new Vector<Double>();
        this.verticalSectorIndexes = new Vector<Integer>();
        this.verticalSegmentPositions = new Vector<Double>();

        this.segmentVaguenessPresences = new Vector<Boolean>();
        this.segmentVaguenessTypes = new Vector<String>();
    }

    public void addSegmentDistance(double dist) {
        this.segmentDistances.add(new Double(dist));
    }

    public boolean hasSegmentDistances() {
        return !this.segmentDistances.isEmpty();
    }

    public Enumeration<Double> getAllSegmentDistances() {
        return this.segmentDistances.elements();
    }

    /**
     * Returns the stored Vector itself, so changes made by the caller alter this snapshot.
     */
    public Vector<String> getAllSegmentUUIDs() {
        return segmentUUIDs;
    }

    /**
     * Vector.get throws ArrayIndexOutOfBoundsException for a negative or too large index, which is
     * caught here: with two UUIDs stored, i = 2 logs a warning and returns null, so callers must
     * handle null.
     */
    public String getSegmentUUIDAt(int i) {
        String uuid = null;
        try {
            uuid = (String) segmentUUIDs.get(i);
        } catch (ArrayIndexOutOfBoundsException e) {
            LOGGER.warn("Es wurde keine UUID zum " + i + ". Segment des Elementes " +
                    this.getParent() + " gefunden.");
        }
        return uuid;
    }

    public void addSegmentUUID(String uuid) {
        this.segmentUUIDs.add(uuid);
    }

    public Vector<ExtensibleComponent> getAllSegmentExtensibleComponents() {
        return this.segmentExtensibleComponents;
    }

    /**
     * Same lookup pattern as the UUID lookup: an out-of-range index gives a warning and null.
     */
    public ExtensibleComponent getSegmentExtensibleComponentAt(int i) {
        ExtensibleComponent ex = null;
        try {
            ex = this.segmentExtensibleComponents.get(i);
        } catch (ArrayIndexOutOfBoundsException e) {
            LOGGER.warn("Es wurde keine ExtensibleComponent zum " + i + ". Segment des Elementes " +
                    this.getParent() + " gefunden.");
        }
        return ex;
    }

    public void addSegmentExtensibleComponent(ExtensibleComponent ex) {
        this.segmentExtensibleComponents.add(ex);
    }

    /**
     * @param sos Der neue SegmentSnapshot, nach dem das Element entkoppelt wurde.
     */
    public void setLastSegmentSnapshot(SnapshotOfSegment sos) {
        lastSegmentSnapshot = sos;
    }

    /**
     * @return SnapshotOfSegment Der SegmentSnapshot, nach dem das Element entkoppelt wurde.
     */
    public SnapshotOfSegment getLastSegmentSnapshot() {
        return lastSegmentSnapshot;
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

    public Vector<String> getAllVerticalSegmentUUIDs() {
        return verticalSegmentUUIDs;
    }

    /**
     * Vertical counterpart of getSegmentUUIDAt, reading verticalSegmentUUIDs with the same
     * null-on-out-of-range rule.
     */
    public String getVerticalSegmentUUIDAt(int i) {
        String uuid = null;
        try {
            uuid = (String) verticalSegmentUUIDs.get(i);
        } catch (ArrayIndexOutOfBoundsException e) {
            LOGGER.warn("Es wurde keine UUID zum " + i + ". vertikalen Segment des Elementes " +
                    this.getParent() + " gefunden.");
        }
        return uuid;
    }

    public void addVerticalSegmentUUID(String uuid) {
        this.verticalSegmentUUIDs.add(uuid);
    }

    public Vector<ExtensibleComponent> getAllVerticalSegmentExtensibleComponents() {
        return this.verticalSegmentExtensibleComponents;
    }

    public ExtensibleComponent getVerticalSegmentExtensibleComponentAt(int i) {
        ExtensibleComponent ex = null;
        try {
            ex = this.verticalSegmentExtensibleComponents.get(i);
        } catch (ArrayIndexOutOfBoundsException e) {
            LOGGER.warn("Es wurde keine ExtensibleComponent zum " + i + ". vertikalen Segment des Elementes " +
                    this.getParent() + " gefunden.");
        }
        return ex;
    }

    public void addVerticalSegmentExtensibleComponent(ExtensibleComponent ex) {
        this.verticalSegmentExtensibleComponents.add(ex);
    }

    /**
     * Fügt den horizontalen Sektorindex eines Segments ans Ende der bestehenden Liste
     * und vermerkt, dass Shrink-Daten vorliegen.
     * 
     * @param index
     */
    public void addHorizontalSectorIndexOfSegment(int index) {
        // Horizontal and vertical indexes share one flag, so a single added index of either kind
        // marks shrink data present.
        shrinkdatapresent = true;
        horizontalSectorIndexes.add(Integer.valueOf(index));
    }

    public void addHorizontalPositionOfSegment(Double pos) {
        horizontalSegmentPositions.add(pos);
    }

    /**
     * Entfernt alle vormals gespeicherten horizontalen Sektor-informationen
     * aus diesem Snapshot.
     */
    public void clearHorizontalSectorInfo() {
        // Empties indexes and positions together but leaves the shrink flag untouched.
        horizontalSectorIndexes.clear();
        LOGGER.warn("sobe.horizontalSectorIndexes.isEmpty():" +
                horizontalSectorIndexes.isEmpty());
        horizontalSegmentPositions.clear();
    }

    /**
     * Fügt den vertikalen Sektorindex eines Segments ans Ende der bestehenden Liste
     * und vermerkt, dass Shrink-Daten vorliegen.
     * 
     * @param index
     */
    public void addVerticalSectorIndexOfSegment(int index) {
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
        verticalSectorIndexes.clear();
        verticalSegmentPositions.clear();
    }

    /**
     * True after the first call to either add…SectorIndexOfSegment method and true from then on;
     * the clear methods and the vector setters never reset it, and adding positions alone never
     * sets it.
     */
    public boolean containsShrinkdata() {
        return shrinkdatapresent;
    }

    public Vector<Integer> getHorizontalSectorIndexes() {
        return horizontalSectorIndexes;
    }

    /**
     * Stores the caller's vector reference without copying; passing null makes later add or clear
     * calls on this list throw NullPointerException.
     */
    public void setHorizontalSectorIndexes(Vector<Integer> horizontalSectorIndexes) {
        this.horizontalSectorIndexes = horizontalSectorIndexes;
    }

    public Vector<Double> getHorizontalSegmentPositions() {
        return horizontalSegmentPositions;
    }

    public void setHorizontalSegmentPositions(Vector<Double> horizontalSegmentPositions) {
        this.horizontalSegmentPositions = horizontalSegmentPositions;
    }

    public Vector<Double> getVerticalSegmentPositions() {
        return verticalSegmentPositions;
    }

    public void setVerticalSegmentPositions(Vector<Double> verticalSegmentPositions) {
        this.verticalSegmentPositions = verticalSegmentPositions;
    }

    public Vector<Integer> getVerticalSectorIndexes() {
        return verticalSectorIndexes;
    }

    public void setVerticalSectorIndexes(Vector<Integer> verticalSectorIndexes) {
        this.verticalSectorIndexes = verticalSectorIndexes;
    }

    /**
     * Expected once per segment; a type should be added through addSegmentVaguenessType only when
     * this flag is true, since the type lookup relies on that pairing.
     */
    public void addSegmentVaguenessPresence(boolean present) {
        this.segmentVaguenessPresences.add(present);
    }

    public void addSegmentVaguenessType(String vtype) {
        this.segmentVaguenessTypes.add(vtype);
    }

    /**
     * Unlike the UUID lookup, an out-of-range index is not caught and the
     * ArrayIndexOutOfBoundsException reaches the caller.
     */
    public boolean segmentVaguenessIsPresentAt(int index) {
        boolean erg = segmentVaguenessPresences.get(index).booleanValue();
        return erg;
    }

    /**
     * Maps a segment index onto the sparse type list by counting flagged segments up to it. With
     * flags [false, true, false, true] and types ["a", "b"], index 3 counts two flags and returns
     * "b", index 2 returns "a", and index 0 returns "n.A.".
     */
    public String getSegmentVaguenessTypeAt(int index) {
        String erg = "n.A.";
        // Starting at -1 makes the final count the zero-based position in segmentVaguenessTypes of
        // the last flagged segment at or before index.
        int counter = -1;
        for (int i = 0; i <= index; i++) {
            if (this.segmentVaguenessIsPresentAt(i)) {
                counter++;
            }
        }
        // Falls back to "n.A." when no segment up to index is flagged (counter still -1) or when
        // more flags than types were stored.
        if (counter >= 0 && counter <= segmentVaguenessTypes.size() - 1) {
            erg = segmentVaguenessTypes.get(counter);
        }
        return erg;
    }

    public boolean segmentVaguenessListsHaveBeenInitalized() {
        boolean erg = false;
        // readObject does not restore the vagueness lists, so after deserialization they can be
        // null; callers check here and then call initSegmentVaguenessLists.
        if (segmentVaguenessPresences != null && segmentVaguenessTypes != null) {
            erg = true;
        }
        return erg;
    }

    public void initSegmentVaguenessLists() {
        // Replaces both lists with empty ones, discarding any entries already stored.
        segmentVaguenessPresences = new Vector<Boolean>();
        segmentVaguenessTypes = new Vector<String>();
    }

    /**
     * Beim Deserialisieren können diese Listen fehlen; sie werden dann
     * leer angelegt.
     */
    private void readObject(ObjectInputStream ois) throws
            IOException, ClassNotFoundException {
        // defaultReadObject must run first, since it fills fields from the stream and leaves any
        // field not present there null; the checks below then swap those nulls for empty Vectors
        // so the add, has and getter methods do not hit NullPointerException.
        ois.defaultReadObject();
        if (this.segmentUUIDs == null) {
            this.segmentUUIDs = new Vector<String>();
        }
        if (this.verticalSegmentUUIDs == null) {
            this.verticalSegmentUUIDs = new Vector<String>();
        }
        if (this.verticalSegmentDistances == null) {
            this.verticalSegmentDistances = new Vector<Double>();
        }
        if (this.segmentExtensibleComponents == null) {
            this.segmentExtensibleComponents = new Vector<ExtensibleComponent>();
        }
        if (this.verticalSegmentExtensibleComponents == null) {
            this.verticalSegmentExtensibleComponents = new Vector<ExtensibleComponent>();
        }
    }
}
