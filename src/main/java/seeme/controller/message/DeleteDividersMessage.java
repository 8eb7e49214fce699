/*
 * Removes a fixed set of dividers from the model, with one removeDivider call per divider in the
 * order the caller gave them.
 */
package seeme.controller.message;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.Validate;

import seeme.model.structure.Divider;
import seeme.model.structure.Model;

/**
 * Removes dividers from the model.
 */
public class DeleteDividersMessage extends Message {
	private static final long serialVersionUID = -4932003181713368016L;

	private final List<Divider> dividers;

	public DeleteDividersMessage(List<Divider> aDividers) {
		Validate.notNull(aDividers, "Parameter 'aDividers' must not be null.");
		// Copied at construction so the dividers to remove stay fixed even if the caller's list
		// changes.
		dividers = new ArrayList<Divider>(aDividers);
	}

	/** {@inheritDoc} */
	@Override
	public void execute(Model model) {
		for (Divider d : dividers) {
			model.removeDivider(d);
		}
	}
}
