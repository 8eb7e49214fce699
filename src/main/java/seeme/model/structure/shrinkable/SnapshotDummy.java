package seeme.model.structure.shrinkable;

import seeme.model.structure.snapshotable.Snapshot;

/**
 * A SnapshotDummy if an abstract class that gets extended with Segment or WP dummys, in which data is stored
 * copies/duplications are identified by their snapshot
 * 
 */

// is declared package-private ...
abstract class SnapshotDummy
{
	/**
	 * reference to the snapshot
	 */
	private final Snapshot fromSnap;
	
	/**
	 * Constructor for a new dummy based on it's snapshot
	 * @param aFrom snapshot for the dummy
	 */
	SnapshotDummy(Snapshot aFrom)
	{
		// Held by reference, so the export writes the sector data back into this very snapshot.
		fromSnap = aFrom;
	}

	/**
	 * returns the stored reference
	 * @return the snapshot from which the dummy becomes stored
	 */
	Snapshot getFromSnap()
	{
		// The returned snapshot is the one the dummy was built from, not a copy.
		return fromSnap;
	}
	
}
