package seeme.model.structure.shrinkable;

import seeme.model.structure.snapshotable.Snapshot;

/**
 * A VerticalSegmentSnapshotDummy is a part of the shrinkdata of a shrinkable element (like segment or modifier)
 * and is a copy or a duplication of a vertical snapshot
 * @see SnapshotDummy
 * 
 */
// is declared package-private ...
class VerticalSegmentSnapshotDummy extends SnapshotDummy
{
	/**
	 * the constructor calls the superclass constructor 
	 * @param from to become the storage in the dummy
	 */
	VerticalSegmentSnapshotDummy(Snapshot from)
	{
		// This type marks a vertical segment position, so the export can tell it apart from
		// horizontal segment dummies.
		super(from);
	}
	
}
