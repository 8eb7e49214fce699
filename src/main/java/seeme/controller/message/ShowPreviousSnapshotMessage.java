package seeme.controller.message;

import seeme.model.structure.Model;

/**
 * Shows the previous snapshot of the model in presentation order.
 */
public class ShowPreviousSnapshotMessage extends Message {
	private static final long serialVersionUID = -7402318856627040176L;

	/** {@inheritDoc} */
	@Override
	public void execute(Model model) {
		model.showPreviousSnapshot();
	}
}
