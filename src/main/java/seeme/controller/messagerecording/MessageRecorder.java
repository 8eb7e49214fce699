package seeme.controller.messagerecording;

import org.apache.commons.lang.Validate;
import org.apache.log4j.Logger;

import seeme.controller.SeeMeMessageListener;
import seeme.controller.message.IMessage;
import seeme.model.structure.Model;

/**
 * Records the messages of a model on the model's tape
 * ({@link RecordedMessages}). Only messages that say so
 * ({@link IMessage#shallBeRecorded()}) are recorded. The recorder registers
 * itself at its model; the model holds it in a transient field and creates a
 * new one after loading.
 */
public class MessageRecorder implements SeeMeMessageListener {
	private static final Logger LOGGER = Logger.getLogger(MessageRecorder.class);

	/** The model whose messages are recorded. */
	private final Model model;

	/** The tape, saved with the model. */
	private final RecordedMessages tape;

	/**
	 * Creates a recorder with a new, empty tape for the model.
	 * 
	 * @param aModel the model
	 */
	public MessageRecorder(Model aModel) {
		this(aModel, null);
	}

	/**
	 * Creates a recorder that continues the given tape, e.g. the one loaded
	 * with the model. If the tape is null, a new one is created.
	 * 
	 * @param aModel the model
	 * @param aTape the tape to continue, or null
	 */
	public MessageRecorder(Model aModel, RecordedMessages aTape) {
		Validate.notNull(aModel, "Parameter 'aModel' must not be null.");
		model = aModel;
		tape = (aTape != null) ? aTape : new RecordedMessages();
		model.setTape(tape);
		model.setMessageRecorder(this);
	}

	/**
	 * @return the tape of this recorder
	 */
	public RecordedMessages getTape() {
		return tape;
	}

	/**
	 * @return the index of the last recorded message, -1 if nothing has been
	 *         recorded
	 */
	public int getCurrentIndex() {
		return tape.getLastIndex();
	}

	/**
	 * @param index the index of a recorded message
	 * @return the description of the message
	 */
	public String getDescriptionOfMessageAtIndex(int index) {
		return tape.getDescription(index);
	}

	/**
	 * @param description the new description of the message
	 * @param index the index of a recorded message
	 */
	public void setDescriptionOfMessageAtIndex(String description, int index) {
		tape.setDescription(description, index);
	}

	/**
	 * Groups the recorded messages from fromIndex to toIndex into one macro
	 * with a description, e.g. the copy and the paste of a duplicate.
	 * 
	 * @param fromIndex index of the first message
	 * @param toIndex index of the last message
	 * @param description description of the macro
	 * @param createUndoStep true if the macro is one undo step of its own
	 */
	public void createMakroWithDescription(int fromIndex, int toIndex, String description, boolean createUndoStep) {
		if (fromIndex < 0 || toIndex < fromIndex || toIndex > tape.getLastIndex()) {
			LOGGER.warn("No macro '" + description + "' for the range " + fromIndex + ".." + toIndex);
			return;
		}
		tape.addMakro(fromIndex, toIndex, description);
		if (createUndoStep && model.getMessageController() != null) {
			model.getMessageController().createUndoStep();
		}
	}

	/** {@inheritDoc} */
	@Override
	public void beforeMessage(IMessage message) {
		// nothing to do before a message
	}

	/** {@inheritDoc} */
	@Override
	public void onMessage(IMessage message) {
		if (message.shallBeRecorded()) {
			tape.add(message);
		}
	}
}
