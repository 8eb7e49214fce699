/*
 * Captures one divider at construction and, when executed, tells it to clear its connected
 * elements; the model argument is ignored because the divider is held directly.
 */
package seeme.controller.message;

import org.apache.commons.lang.Validate;

import seeme.model.structure.Divider;
import seeme.model.structure.Model;

/**
 * Disconnects all elements from a divider.
 */
public class DividerClearConnectedElementsMessage extends Message {
	private static final long serialVersionUID = 4466960107823402853L;

	private final Divider divider;

	public DividerClearConnectedElementsMessage(Divider aDivider) {
		Validate.notNull(aDivider, "Parameter 'aDivider' must not be null.");
		divider = aDivider;
	}

	/** {@inheritDoc} */
	@Override
	public void execute(Model model) {
		divider.clearConnectedElements();
	}
}
