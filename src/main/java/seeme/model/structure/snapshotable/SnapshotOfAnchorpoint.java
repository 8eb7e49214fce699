package seeme.model.structure.snapshotable;

import org.apache.log4j.Logger;

/**
 * Snapshot of an anchor point. Besides the data of every snapshot it records
 * whether the anchor point was specified (fixed on the outline of its parent)
 * when the snapshot was taken.
 */
public class SnapshotOfAnchorpoint extends Snapshot {

	private static final long serialVersionUID = 4923311726497917130L;
	private static final Logger LOGGER = Logger.getLogger(SnapshotOfAnchorpoint.class);

	/** was the anchor point specified when the snapshot was taken? */
	private boolean specifiedInSnapshot;

	public SnapshotOfAnchorpoint() {
		LOGGER.debug("created.");
	}

	public void setSpecifiedInSnapshot(boolean specified) {
		this.specifiedInSnapshot = specified;
	}

	public boolean isSpecifiedInSnapshot() {
		return this.specifiedInSnapshot;
	}
}
