package seeme.controller.message;

import java.io.Serializable;

import seeme.model.structure.Model;

/**
 * A message is one edit of the user on a model (a command). It carries the
 * elements and values of the edit, but no model: the
 * {@link seeme.controller.MessageController} of a model runs it on that model.
 * Messages are recorded on the model's tape, so they are Serializable.
 */
public interface IMessage extends Serializable {

	/**
	 * Runs the edit on the given model.
	 * 
	 * @param model the model the message works on
	 */
	void execute(Model model);

	/**
	 * @return true if the message is recorded on the model's tape (the
	 *         default), false for temporary steps
	 */
	boolean shallBeRecorded();

	/**
	 * @param shallBeRecorded false keeps the message off the model's tape
	 */
	void setShallBeRecorded(boolean shallBeRecorded);
}
