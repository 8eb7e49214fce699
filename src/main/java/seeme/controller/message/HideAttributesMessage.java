/*
 * Captures an element and a level flag at construction and, when executed, hands both to the
 * model's hideAttributes; the base class marks it for recording by default.
 */
package seeme.controller.message;

import org.apache.commons.lang.Validate;

import seeme.model.structure.Element;
import seeme.model.structure.Model;

/**
 * Hides the attributes of an element (on all levels if wanted).
 */
public class HideAttributesMessage extends Message {
	private static final long serialVersionUID = 2671521945691753783L;

	private final Element element;
	private final boolean allLevels;

	public HideAttributesMessage(Element aElement, boolean aAllLevels) {
		// Null is refused here with IllegalArgumentException.
		Validate.notNull(aElement, "Parameter 'aElement' must not be null.");
		element = aElement;
		allLevels = aAllLevels;
	}

	/** {@inheritDoc} */
	@Override
	public void execute(Model model) {
		model.hideAttributes(element, allLevels);
	}
}
