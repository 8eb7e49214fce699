package seeme.controller.message;

import seeme.model.structure.Model;

/**
 * Connects the selected elements to each selected divider.
 */
public class DividerConnectSelectedElementsMessage extends Message {
	private static final long serialVersionUID = -169377254014655530L;

	/** {@inheritDoc} */
	@Override
	public void execute(Model model) {
		model.connectSelectedDividerAndElement();
	}
}
