package seeme.controller.message;

import org.apache.commons.lang.Validate;

import seeme.model.structure.Model;
import seeme.model.structure.snapshotable.SnapshotManager;

/**
 * Makes a snapshot of the model under a name. The view context (centre and
 * zoom) is taken from the model's main view when the message runs.
 */
public class MakeSnapshotMessage extends Message {
	private static final long serialVersionUID = -1206455297851336217L;

	private final String snapshotName;

	public MakeSnapshotMessage(String aSnapshotName) {
		Validate.notNull(aSnapshotName, "Parameter 'aSnapshotName' must not be null.");
		snapshotName = aSnapshotName;
	}

	/** {@inheritDoc} */
	@Override
	public void execute(Model model) {
		model.makeSnapshot(snapshotName, SnapshotManager.deriveViewContext(model));
		// the presentation (next/previous snapshot) counts the new snapshot and starts before the first one
		model.getSnapshotManager().initPresentationFields();
	}
}
