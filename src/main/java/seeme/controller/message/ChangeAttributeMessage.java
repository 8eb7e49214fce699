package seeme.controller.message;

import org.apache.commons.lang.Validate;

import seeme.model.structure.Element;
import seeme.model.structure.Model;
import seeme.model.structure.TextContainer;

/**
 * Changes an attribute shown in a TextContainer: its content ("key:value"),
 * whether the key is shown, the alignment and the text format.
 */
public class ChangeAttributeMessage extends Message {
	private static final long serialVersionUID = 7702165409928447136L;

	private final Element textContainer;
	private final String content;
	private final TextFormatValue textFormat;
	private final int alignment;
	private final boolean keyVisible;

	/**
	 * @param aTextContainer the TextContainer of the attribute
	 * @param aContent the new content of the attribute
	 * @param aTextFormat the text format, or null for the defaults
	 * @param aAlignment 0 left, 1 centre, 2 right
	 * @param aKeyVisible whether the key of the attribute is shown
	 */
	public ChangeAttributeMessage(Element aTextContainer, String aContent, TextFormatValue aTextFormat,
			int aAlignment, boolean aKeyVisible) {
		Validate.notNull(aTextContainer, "Parameter 'aTextContainer' must not be null.");
		Validate.notNull(aContent, "Parameter 'aContent' must not be null.");
		textContainer = aTextContainer;
		content = aContent;
		textFormat = aTextFormat;
		alignment = aAlignment;
		keyVisible = aKeyVisible;
	}

	/** {@inheritDoc} */
	@Override
	public void execute(Model model) {
		TextContainer tc = (TextContainer) textContainer;
		tc.setText(content);
		tc.setKeyVisible(keyVisible);
		applyAlignmentAndFormat(tc, alignment, textFormat);
	}
}
