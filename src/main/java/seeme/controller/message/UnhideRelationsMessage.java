/*
 * Asks the model to show an element's hidden relations again, handing over the element, the
 * all-levels choice and withAP unchanged; the message holds no other state.
 */
package seeme.controller.message;

import org.apache.commons.lang.Validate;

import seeme.model.structure.Element;
import seeme.model.structure.Model;

/**
 * Shows the hidden relations of an element again.
 */
public class UnhideRelationsMessage extends Message {
	private static final long serialVersionUID = -172237242060633201L;

	private final Element element;
	private final boolean allLevels;
	private final boolean withAP;

	public UnhideRelationsMessage(Element aElement, boolean aAllLevels, boolean aWithAP) {
		// Only the element is checked, since both flags have no invalid value.
		Validate.notNull(aElement, "Parameter 'aElement' must not be null.");
		element = aElement;
		allLevels = aAllLevels;
		withAP = aWithAP;
	}

	/** {@inheritDoc} */
	@Override
	public void execute(Model model) {
		model.unhideRelations(element, allLevels, withAP);
	}
}
