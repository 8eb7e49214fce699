/*
 * Deletes a named snapshot of the model when executed, passing the stored name unchanged to the
 * model's deleteSnapshot.
 */
package seeme.controller.message;

import org.apache.commons.lang.Validate;

import seeme.model.structure.Model;

/**
 * Deletes a snapshot of the model.
 */
public class DeleteSnapshotMessage extends Message {
	private static final long serialVersionUID = -3696924657747961324L;

	private final String snapshotName;

	public DeleteSnapshotMessage(String aSnapshotName) {
		// Validate.notNull throws IllegalArgumentException on null here, so execute never passes a
		// null name to the model.
		Validate.notNull(aSnapshotName, "Parameter 'aSnapshotName' must not be null.");
		snapshotName = aSnapshotName;
	}

	/** {@inheritDoc} */
	@Override
	public void execute(Model model) {
		model.deleteSnapshot(snapshotName);
	}
}
