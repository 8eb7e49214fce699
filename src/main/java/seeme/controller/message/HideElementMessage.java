package seeme.controller.message;

import org.apache.commons.lang.Validate;

import seeme.model.structure.Element;
import seeme.model.structure.Model;

/**
 * Hides an element: a new hide step folds it into its outer mousehole.
 */
public class HideElementMessage extends Message {
	private static final long serialVersionUID = -3026239342489546536L;

	private final Element element;

	public HideElementMessage(Element aElement) {
		Validate.notNull(aElement, "Parameter 'aElement' must not be null.");
		element = aElement;
	}

	/** {@inheritDoc} */
	@Override
	public void execute(Model model) {
		model.hide(element);
	}
}
