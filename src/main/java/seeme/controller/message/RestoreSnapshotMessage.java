/*
 * Names a snapshot at construction, rejecting null with IllegalArgumentException, and on execution
 * asks the model to restore the snapshot kept under that name.
 */
package seeme.controller.message;

import org.apache.commons.lang.Validate;

import seeme.model.structure.Model;

/**
 * Restores a snapshot of the model.
 */
public class RestoreSnapshotMessage extends Message {
	private static final long serialVersionUID = -533446135244924212L;

	private final String snapshotName;

	public RestoreSnapshotMessage(String aSnapshotName) {
		Validate.notNull(aSnapshotName, "Parameter 'aSnapshotName' must not be null.");
		snapshotName = aSnapshotName;
	}

	/** {@inheritDoc} */
	@Override
	public void execute(Model model) {
		// Unlike MakeSnapshotMessage, this leaves the presentation fields untouched.
		model.restoreSnapshot(snapshotName);
	}
}
