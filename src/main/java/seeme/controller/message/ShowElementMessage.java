package seeme.controller.message;

import org.apache.commons.lang.Validate;

import seeme.model.structure.Element;
import seeme.model.structure.Model;

/**
 * Shows a hidden element again (the "show hidden element" menu).
 */
public class ShowElementMessage extends Message {
	private static final long serialVersionUID = 5528047716302119482L;

	private final Element element;

	/** The name under which the element was offered to the user. */
	private final String displayName;

	/**
	 * @param aElement the hidden element
	 * @param aDisplayName the name under which the element was offered
	 */
	public ShowElementMessage(Element aElement, String aDisplayName) {
		Validate.notNull(aElement, "Parameter 'aElement' must not be null.");
		element = aElement;
		displayName = aDisplayName;
	}

	/** {@inheritDoc} */
	@Override
	public void execute(Model model) {
		model.unhideElement(element);
	}
}
