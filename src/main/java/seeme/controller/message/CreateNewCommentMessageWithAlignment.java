package seeme.controller.message;

import seeme.model.structure.CommentContainer;
import seeme.model.structure.Element;
import seeme.model.structure.TextContainer;
import seeme.model.structure.attributeable.Specifing;

/**
 * Adds a comment to an element and shows it in a new CommentContainer.
 */
public class CreateNewCommentMessageWithAlignment extends CreateFreeTextMessageWithAlignment {
	private static final long serialVersionUID = -5030842766402585318L;

	/**
	 * @param aParent the commented element
	 * @param aText the comment
	 * @param aX x of the comment
	 * @param aY y of the comment
	 * @param aAlignment 0 left, 1 centre, 2 right
	 * @param aTextFormat the text format, or null for the defaults
	 */
	public CreateNewCommentMessageWithAlignment(Element aParent, String aText, double aX, double aY, int aAlignment,
			TextFormatValue aTextFormat) {
		super(aParent, aText, aX, aY, aAlignment, aTextFormat);
	}

	/** {@inheritDoc} */
	@Override
	protected TextContainer createContainer(Element aParent, String aText, double aX, double aY) {
		// The comment is first stored as a "COMMENT" specification of the parent. The new
		// container is then built on that specification.
		Specifing spec = aParent.addSpecification("COMMENT", aText);
		return CommentContainer.createCommentContainer(aParent, aX, aY, spec);
	}
}
