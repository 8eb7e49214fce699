package seeme.controller.message;

import seeme.model.structure.Model;

/**
 * Shows the next snapshot of the model in presentation order.
 */
public class ShowNextSnapshotMessage extends Message {
	private static final long serialVersionUID = 6839012275563181290L;

	/** {@inheritDoc} */
	@Override
	public void execute(Model model) {
		model.showNextSnapshot();
	}
}
