package seeme.controller.message;

import org.apache.commons.lang.Validate;

import seeme.model.structure.Element;
import seeme.model.structure.Model;
import seeme.model.structure.VaguenessMousehole;

/**
 * Gives an element a vagueness mousehole with a vagueness value.
 */
public class CreateVaguenessMouseholeMessage extends ElementCreationMessage {
	private static final long serialVersionUID = -8829417340385766510L;

	private final Element element;
	private final String content;

	/**
	 * @param aElement the element that gets the vagueness mousehole
	 * @param aContent the vagueness value
	 */
	public CreateVaguenessMouseholeMessage(Element aElement, String aContent) {
		Validate.notNull(aElement, "Parameter 'aElement' must not be null.");
		Validate.notNull(aContent, "Parameter 'aContent' must not be null.");
		element = aElement;
		content = aContent;
	}

	/** {@inheritDoc} */
	@Override
	public void execute(Model model) {
		setCreatedElement(VaguenessMousehole.createVaguenessMousehole(element, content));
	}
}
