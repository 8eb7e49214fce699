package seeme.controller.message;

import seeme.model.structure.Element;

/**
 * Changes a free text on the canvas with alignment and text format; it does
 * what {@link ChangeCommentMessageWithAlignment} does for a comment.
 */
public class ChangeFreeTextMessageWithAlignment extends ChangeCommentMessageWithAlignment {
	private static final long serialVersionUID = 8355090476020142915L;

	public ChangeFreeTextMessageWithAlignment(Element aTextContainer, String aText, int aAlignment,
			TextFormatValue aTextFormat) {
		super(aTextContainer, aText, aAlignment, aTextFormat);
	}
}
