/*
 * Stores an element and an all-levels flag, then on execution delegates to the model's
 * hideComments with exactly those values; recording is on unless a caller switches it off.
 */
package seeme.controller.message;

import org.apache.commons.lang.Validate;

import seeme.model.structure.Element;
import seeme.model.structure.Model;

/**
 * Hides the comments of an element (on all levels if wanted).
 */
public class HideCommentsMessage extends Message {
	private static final long serialVersionUID = -2875293200062377941L;

	private final Element element;
	private final boolean allLevels;

	public HideCommentsMessage(Element aElement, boolean aAllLevels) {
		Validate.notNull(aElement, "Parameter 'aElement' must not be null.");
		element = aElement;
		allLevels = aAllLevels;
	}

	/** {@inheritDoc} */
	@Override
	public void execute(Model model) {
		// The fields are final, so every run repeats the same call.
		model.hideComments(element, allLevels);
	}
}
