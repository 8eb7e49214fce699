/*
 * Keeps an element, an all-levels flag and the withAP flag, and on execution passes them unchanged
 * to the model's hideRelations; both flags are booleans, so argument order matters.
 */
package seeme.controller.message;

import org.apache.commons.lang.Validate;

import seeme.model.structure.Element;
import seeme.model.structure.Model;

/**
 * Hides the relations of an element.
 */
public class HideRelationsMessage extends Message {
	private static final long serialVersionUID = 3102228744887297882L;

	private final Element element;
	private final boolean allLevels;
	private final boolean withAP;

	public HideRelationsMessage(Element aElement, boolean aAllLevels, boolean aWithAP) {
		// A null element is rejected here, before execution.
		Validate.notNull(aElement, "Parameter 'aElement' must not be null.");
		element = aElement;
		allLevels = aAllLevels;
		withAP = aWithAP;
	}

	/** {@inheritDoc} */
	@Override
	public void execute(Model model) {
		model.hideRelations(element, allLevels, withAP);
	}
}
