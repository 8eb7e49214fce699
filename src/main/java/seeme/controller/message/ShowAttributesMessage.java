package seeme.controller.message;

import org.apache.commons.lang.Validate;

import seeme.model.structure.Element;
import seeme.model.structure.Model;

/**
 * Shows the hidden attributes of an element again (on all levels if wanted).
 */
public class ShowAttributesMessage extends Message {
	private static final long serialVersionUID = -3720958657989204912L;

	private final Element element;
	private final boolean allLevels;

	public ShowAttributesMessage(Element aElement, boolean aAllLevels) {
		Validate.notNull(aElement, "Parameter 'aElement' must not be null.");
		element = aElement;
		allLevels = aAllLevels;
	}

	/** {@inheritDoc} */
	@Override
	public void execute(Model model) {
		model.showAttributes(element, allLevels);
	}
}
