package seeme.model.structure.shrinkable;

import seeme.model.structure.snapshotable.Snapshot;

/**
 * A SegmentSnapshotDummy is a part of the shrinkdata of a shrinkable element (a basic element or
 * a segment) and stands for a horizontal segment of a snapshot in a sector
 * @see SnapshotDummy
 * @see VerticalSegmentSnapshotDummy
 * 
 */
// is declared package-private ...
class SegmentSnapshotDummy extends SnapshotDummy
{
	/**
	 * the constructor calls the superclass constructor 
	 * @param from to become the storage in the dummy
	 */
	SegmentSnapshotDummy(Snapshot from)
	{
		super(from);
	}
}
