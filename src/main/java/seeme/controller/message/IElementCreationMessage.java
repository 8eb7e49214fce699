package seeme.controller.message;

import seeme.model.structure.Element;

/**
 * A message that creates one element and exposes it after it has been
 * processed.
 */
public interface IElementCreationMessage extends IMessage {

	/**
	 * @return the element created by this message, valid after the message has
	 *         been processed
	 */
	Element getCreatedElement();
}
