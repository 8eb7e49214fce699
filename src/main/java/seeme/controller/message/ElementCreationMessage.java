package seeme.controller.message;

import seeme.model.structure.Element;

/**
 * Base class of the messages that create one element.
 */
public abstract class ElementCreationMessage extends Message implements IElementCreationMessage {
	private static final long serialVersionUID = -3349130786240271528L;

	/** The element created when the message ran. */
	private Element createdElement;

	/** {@inheritDoc} */
	@Override
	public Element getCreatedElement() {
		return createdElement;
	}

	/**
	 * @param aCreatedElement the element created by this message
	 */
	protected void setCreatedElement(Element aCreatedElement) {
		createdElement = aCreatedElement;
	}
}
