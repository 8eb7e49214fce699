package seeme.controller;

import seeme.controller.message.IMessage;

/**
 * Observer of a {@link MessageController}. It is told about every message the
 * controller processes, once before and once after the message has been run on
 * the model.
 */
public interface SeeMeMessageListener {

	/**
	 * Called before the message is run on the model.
	 * 
	 * @param message the message that is about to be processed
	 */
	void beforeMessage(IMessage message);

	/**
	 * Called after the message has been run on the model.
	 * 
	 * @param message the message that has been processed
	 */
	void onMessage(IMessage message);
}
