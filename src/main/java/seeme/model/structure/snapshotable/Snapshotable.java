package seeme.model.structure.snapshotable;

import java.util.Enumeration;
import java.util.Map;

import seeme.model.structure.Element;
import seeme.model.structure.Model;

/**
 * The interface for snapshotable <code>Element</code>.
 *
 * <p>To give an element snapshots of itself an implementation of the
 * <code>SnapshotComponent</code> is required.</p>
 *
 */

public interface Snapshotable {

    /**
     * Returns enumerated access to all complete snapshots.
     *
     * @return An <code>Enumeration</code> of all <code>Snapshot</code>s.
     */

    Enumeration<Snapshot> getSnapshots();
    
    /**
     * Returns <code>Enumeration</code> of <code>String</code> objects from all existing
     * snapshots.
     *
     * @return An <code>Enumeration</code> of all names of <code>Snapshot</code>s.
     */

    Enumeration<String> getSnapshotNames();
    
    /**
     * Returns a snapshot with the given name from this element.
     *
     * @param name The name of the <code>Snapshot</code>.
     *
     * @return Returns the <code>Snapshot</code> with the name <code>name</code>,
     * returns null if there is no snapshot with this name.
     */

    Snapshot getSnapshot(String name);
    

    /**
     * Creates a complete snapshot.
     *
     * @param name The name of this snapshot.
     * @param makeOptions Map with make options.
     */
    void makeSnapshot(String name, Map<Object, Object> makeOptions);

    /**
     * Restores the element with one of his own snapshots.
     *
     * @param name The name of the snapshot that state is restored.
     * @param restoreOptions Map with restore options.
     */
    void restoreSnapshot(String name, Map<Object, Object> restoreOptions);

    /**
     * Deletes the snapshot with the specified name.
     *
     * @param name The name of the snapshot which should be deleted.
     */

    void deleteSnapshot(String name);


    /**
     * Returns true, if the given uuid belongs to this element 
     * or one of its elements.
     * @param uuid The uuid of the element or one of its sub elements.
     * @return True, if the given uuid exists in this element or one of its sub elements.
     **/
    boolean existsForElement(String uuid);


    /**
     * Removes all final references to a given Element.
     * @param parent The parent whose references to the child should be deleted.
     **/
    void removeSnapshotReferences(Element parent);
    
    /**
     * Will be called from <code>DeleteManager</code> before element is removed from model, if it is snapshotable.
     * Needs to be implemented, if complex delete actions are required. <br>
     * Example: AcceptorEd, sets parent relations to null.
     */
    void delete();
    
    /**
     * Stores the original state of the element as snapshot.
     * <br>
     * Needs to be implemented, if the base method without model is not enough. <br>
     * Example: AcceptorEd, (use base for Edgecomponent and add the AnchorPoint (model reference) at the end).
     * @param model The model of the element.
     * @see Snapshotable#setSnapshotBase()
     */
    void setSnapshotBase(Model model);
    
    /**
     * Stores the original state of the element as snapshot.
     * @see Snapshotable#setSnapshotBase(Model)
     */
    void setSnapshotBase();

    /**
     * Compares the parents (only UUIDs) and returns true, if it equals the one in the snapshot.
     * @param uuid The UUID of the parent of the current element.
     * @return true, if parent equals uuid.
     */
    boolean hasSameParentAsInSnapshot(String uuid);
}
