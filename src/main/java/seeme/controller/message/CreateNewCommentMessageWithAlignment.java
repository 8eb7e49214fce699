package seeme.controller.message;

import org.apache.commons.lang.Validate;

import seeme.model.structure.CommentContainer;
import seeme.model.structure.Element;
import seeme.model.structure.Model;
import seeme.model.structure.attributeable.Specifing;

/**
 * Adds a comment to an element and shows it in a new CommentContainer.
 */
public class CreateNewCommentMessageWithAlignment extends ElementCreationMessage {
	private static final long serialVersionUID = -5030842766402585318L;

	private final Element parent;
	private final String text;
	private final double x;
	private final double y;
	private final int alignment;
	private final TextFormatValue textFormat;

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
		Validate.notNull(aParent, "Parameter 'aParent' must not be null.");
		Validate.notNull(aText, "Parameter 'aText' must not be null.");
		parent = aParent;
		text = aText;
		x = aX;
		y = aY;
		alignment = aAlignment;
		textFormat = aTextFormat;
	}

	/** {@inheritDoc} */
	@Override
	public void execute(Model model) {
		Specifing spec = parent.addSpecification("COMMENT", text);
		CommentContainer cc = CommentContainer.createCommentContainer(parent, x, y, spec);
		applyAlignmentAndFormat(cc, alignment, textFormat);
		setCreatedElement(cc);
	}
}
