package seeme.controller.message;

import org.apache.commons.lang.Validate;

import seeme.model.structure.Element;
import seeme.model.structure.Model;
import seeme.model.structure.TextContainer;

/**
 * Changes a free text on the canvas with alignment and text format.
 */
public class ChangeFreeTextMessageWithAlignment extends Message {
	private static final long serialVersionUID = 8355090476020142915L;

	private final Element textContainer;
	private final String text;
	private final int alignment;
	private final TextFormatValue textFormat;

	/**
	 * @param aTextContainer the TextContainer showing the text
	 * @param aText the new text
	 * @param aAlignment 0 left, 1 centre, 2 right
	 * @param aTextFormat the text format, or null for the defaults
	 */
	public ChangeFreeTextMessageWithAlignment(Element aTextContainer, String aText, int aAlignment,
			TextFormatValue aTextFormat) {
		Validate.notNull(aTextContainer, "Parameter 'aTextContainer' must not be null.");
		Validate.notNull(aText, "Parameter 'aText' must not be null.");
		textContainer = aTextContainer;
		text = aText;
		alignment = aAlignment;
		textFormat = aTextFormat;
	}

	/** {@inheritDoc} */
	@Override
	public void execute(Model model) {
		TextContainer tc = (TextContainer) textContainer;
		tc.setText(text);
		applyAlignmentAndFormat(tc, alignment, textFormat);
	}
}
