package seeme.model.structure.snapshotable;

import java.util.List;
import java.util.Set;

import seeme.model.structure.Element;
import seeme.model.view.IView;

/**
 * The interface of the model-wide snapshot administration: named snapshots of
 * all elements of a model can be made, restored and deleted.
 */
public interface SnapshotManagement {

	/**
	 * Makes a snapshot of the whole model.
	 * 
	 * @param name the name of the snapshot
	 * @param view the view whose centre and zoom are stored with the snapshot
	 */
	void makeSnapshot(String name, IView view);

	/**
	 * Restores the snapshot with the given name.
	 * 
	 * @param name the name of the snapshot
	 */
	void restoreSnapshot(String name);

	/**
	 * Restores the snapshot with the given name.
	 * 
	 * @param name the name of the snapshot
	 * @param visible whether the restore is shown in the view
	 */
	void restoreSnapshot(String name, boolean visible);

	/**
	 * @param name the name of a snapshot
	 * @return true if a snapshot with this name exists
	 */
	boolean exists(String name);

	/**
	 * Deletes the snapshot with the given name.
	 * 
	 * @param name the name of the snapshot
	 */
	void deleteSnapshot(String name);

	/**
	 * Removes every reference to the element from all snapshots.
	 * 
	 * @param elem the element
	 */
	void removeSnapshotReferences(Element elem);

	/**
	 * @return the names of all snapshots
	 */
	Set<String> getAllSnapshots();

	/**
	 * @return the names of all snapshots in their order
	 */
	List<String> getAllSnapshotsSorted();

}
