package seeme.controller.message;

import org.apache.commons.lang.Validate;

import seeme.model.structure.Element;
import seeme.model.structure.Model;

/**
 * Shows the hidden comments of an element again (on all levels if wanted).
 */
public class ShowCommentsMessage extends Message {
	private static final long serialVersionUID = -651203574895259915L;

	private final Element element;
	private final boolean allLevels;

	public ShowCommentsMessage(Element aElement, boolean aAllLevels) {
		Validate.notNull(aElement, "Parameter 'aElement' must not be null.");
		element = aElement;
		allLevels = aAllLevels;
	}

	/** {@inheritDoc} */
	@Override
	public void execute(Model model) {
		model.showComments(element, allLevels);
	}
}
