package seeme.model.structure.shrinkable;

import seeme.model.structure.snapshotable.Snapshot;

/**
 * A WayPointSnapshotDummy is a part of the shrinkdata of a shrinkable element or waypoint
 * and is a copy or a duplication of a vertical or horzontal snapshot
 * @see SnapshotDummy
 * 
 */
// is declared package-private ...
class WayPointSnapshotDummy extends SnapshotDummy
{
	/**
	 * the constructor calls the superclass constructor 
	 * @param from to become the storage in the dummy
	 */
	WayPointSnapshotDummy(Snapshot from)
	{
		// One dummy is built for each sector list a waypoint is placed in. The source is always a
		// waypoint snapshot.
		super(from);
	}
	
}
