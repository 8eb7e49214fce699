package seeme.controller.messagerecording;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.Validate;

import seeme.controller.message.IMessage;

/**
 * The tape of a model: the ordered list of the recorded messages, i.e. the
 * protocol of the modelling operations. It is saved with the model. Ranges of
 * messages can be grouped into macros that carry a description (e.g.
 * "duplicate" for a copy followed by a paste).
 */
public class RecordedMessages implements Serializable {
	private static final long serialVersionUID = 7301466502395620318L;

	/** The recorded messages in the order they were processed. */
	private final List<IMessage> messages = new ArrayList<IMessage>();

	/** The description of each recorded message (same index), e.g. for an undo history. */
	private final List<String> descriptions = new ArrayList<String>();

	/** The macros over ranges of the messages. */
	private final List<Makro> makros = new ArrayList<Makro>();

	/**
	 * A range of recorded messages that belong to one user action.
	 */
	public static class Makro implements Serializable {
		private static final long serialVersionUID = -5206139873541190452L;

		private final int fromIndex;
		private final int toIndex;
		private final String description;

		/**
		 * @param aFromIndex index of the first message of the macro
		 * @param aToIndex index of the last message of the macro
		 * @param aDescription description of the macro
		 */
		public Makro(int aFromIndex, int aToIndex, String aDescription) {
			fromIndex = aFromIndex;
			toIndex = aToIndex;
			description = aDescription;
		}

		public int getFromIndex() {
			return fromIndex;
		}

		public int getToIndex() {
			return toIndex;
		}

		public String getDescription() {
			return description;
		}
	}

	/**
	 * Appends a message to the tape. Its description is the simple name of its
	 * class until it is changed.
	 * 
	 * @param message the message to record
	 */
	public void add(IMessage message) {
		Validate.notNull(message, "Parameter 'message' must not be null.");
		messages.add(message);
		descriptions.add(message.getClass().getSimpleName());
	}

	/**
	 * @param index the index of a recorded message
	 * @return the description of the message
	 */
	public String getDescription(int index) {
		return descriptions.get(index);
	}

	/**
	 * @param description the new description of the message
	 * @param index the index of a recorded message
	 */
	public void setDescription(String description, int index) {
		descriptions.set(index, description);
	}

	/**
	 * @return the number of recorded messages
	 */
	public int getSize() {
		return messages.size();
	}

	/**
	 * @return the index of the last recorded message, -1 if the tape is empty
	 */
	public int getLastIndex() {
		return messages.size() - 1;
	}

	/**
	 * @param index the index of the message
	 * @return the recorded message at the index
	 */
	public IMessage getMessage(int index) {
		return messages.get(index);
	}

	/**
	 * Groups the messages from fromIndex to toIndex (both included) into a
	 * macro.
	 * 
	 * @param fromIndex index of the first message
	 * @param toIndex index of the last message
	 * @param description the description of the macro
	 */
	public void addMakro(int fromIndex, int toIndex, String description) {
		Validate.isTrue(fromIndex >= 0 && fromIndex <= toIndex && toIndex <= getLastIndex(),
				"Invalid macro range " + fromIndex + ".." + toIndex);
		makros.add(new Makro(fromIndex, toIndex, description));
	}

	/**
	 * @param index the index of a recorded message
	 * @return the macro the message belongs to, or null
	 */
	public Makro getMakro(int index) {
		for (Makro m : makros) {
			if (m.getFromIndex() <= index && index <= m.getToIndex()) {
				return m;
			}
		}
		return null;
	}
}
