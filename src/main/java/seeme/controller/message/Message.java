package seeme.controller.message;

import seeme.model.structure.TextContainer;

/**
 * Base class of all messages. Holds the recording flag and the helpers the
 * text messages share.
 */
public abstract class Message implements IMessage {
	private static final long serialVersionUID = 4437829104815739231L;

	/** Whether the message is recorded on the model's tape. */
	private boolean shallBeRecorded = true;

	/** {@inheritDoc} */
	@Override
	public boolean shallBeRecorded() {
		return shallBeRecorded;
	}

	/** {@inheritDoc} */
	@Override
	public void setShallBeRecorded(boolean aShallBeRecorded) {
		shallBeRecorded = aShallBeRecorded;
	}

	/**
	 * Applies a text format to a TextContainer. null switches the container
	 * back to the default format of the model.
	 * 
	 * @param tc the container to format
	 * @param tfv the format, or null for the defaults
	 */
	protected static void applyTextFormat(TextContainer tc, TextFormatValue tfv) {
		if (tfv == null) {
			tc.setFormatIndependent(false);
		} else {
			tc.setFormatIndependent(true);
			tc.setFontName(tfv.getFontName());
			tc.setFontSize(tfv.getFontSize());
			tc.setFontStyle(tfv.getFontStyle());
			tc.setTextColor(tfv.getTextColor());
			tc.setBackgroundColor(tfv.getBackgroundColor());
			tc.setPitch(tfv.getPitch());
		}
		tc.calculateStringDimension();
	}

	/**
	 * Applies alignment and text format to a TextContainer.
	 * 
	 * @param tc the container
	 * @param alignment 0 left, 1 centre, 2 right
	 * @param tfv the format, or null for the defaults
	 */
	protected static void applyAlignmentAndFormat(TextContainer tc, int alignment, TextFormatValue tfv) {
		tc.setFontAlignment(alignment);
		applyTextFormat(tc, tfv);
	}
}
