package seeme.controller.message;

import org.apache.commons.lang.Validate;

import seeme.model.structure.Element;
import seeme.model.structure.Model;
import seeme.model.structure.TextContainer;
import seeme.model.structure.attributeable.Specifing;

/**
 * Adds a free text (a headline on the canvas) and shows it in a new
 * TextContainer.
 */
public class CreateFreeTextMessageWithAlignment extends ElementCreationMessage {
	private static final long serialVersionUID = 4687950723156013847L;

	private final Element parent;
	private final String text;
	private final double x;
	private final double y;
	private final int alignment;
	private final TextFormatValue textFormat;

	/**
	 * @param aParent the element that holds the text, usually the canvas connector
	 * @param aText the text
	 * @param aX x of the text
	 * @param aY y of the text
	 * @param aAlignment 0 left, 1 centre, 2 right
	 * @param aTextFormat the text format, or null for the defaults
	 */
	public CreateFreeTextMessageWithAlignment(Element aParent, String aText, double aX, double aY, int aAlignment,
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
		TextContainer tc = createContainer(parent, text, x, y);
		applyAlignmentAndFormat(tc, alignment, textFormat);
		setCreatedElement(tc);
	}

	/**
	 * Adds the text to the parent and creates the container that shows it.
	 */
	protected TextContainer createContainer(Element aParent, String aText, double aX, double aY) {
		Specifing spec = aParent.addSpecification("FREETEXT", aText);
		return TextContainer.createTextContainer(aParent, aX, aY, spec, "FontOfHeadline");
	}
}
