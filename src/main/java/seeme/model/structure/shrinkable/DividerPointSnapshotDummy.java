package seeme.model.structure.shrinkable;

import seeme.model.structure.snapshotable.Snapshot;

/**
 * Snapshot copy of a divider point.
 */
class DividerPointSnapshotDummy extends SnapshotDummy {

    /**
     * Creates the copy of the given snapshot.
     *
     * @param from the original, which this object copies
     */
    DividerPointSnapshotDummy(Snapshot from) {
        // Adds no state of its own; all copying is done by SnapshotDummy.
        super(from);
    }
}
