package seeme.controller.message;

import org.apache.commons.lang.Validate;

import seeme.model.structure.Element;
import seeme.model.structure.Model;
import seeme.model.structure.TextContainer;
import seeme.model.structure.attributeable.Specifing;

/**
 * Adds an attribute to an element and shows it in a new TextContainer.
 */
public class CreateAttributeMessage extends Message {
	private static final long serialVersionUID = 2530183940375460122L;

	private final Element parent;
	private final double x;
	private final double y;
	private final Specifing specification;
	private final String text;
	private final TextFormatValue textFormat;
	private final int alignment;

	/**
	 * @param aParent the element that gets the attribute
	 * @param aX x of the attribute's TextContainer
	 * @param aY y of the attribute's TextContainer
	 * @param aSpecification the attribute, parsed from the text by the element's attribute component
	 * @param aText the text the attribute was parsed from
	 * @param aTextFormat the text format, or null for the defaults
	 * @param aAlignment 0 left, 1 centre, 2 right
	 */
	public CreateAttributeMessage(Element aParent, double aX, double aY, Specifing aSpecification, String aText,
			TextFormatValue aTextFormat, int aAlignment) {
		Validate.notNull(aParent, "Parameter 'aParent' must not be null.");
		Validate.notNull(aSpecification, "Parameter 'aSpecification' must not be null.");
		parent = aParent;
		x = aX;
		y = aY;
		specification = aSpecification;
		text = aText;
		textFormat = aTextFormat;
		alignment = aAlignment;
	}

	/** {@inheritDoc} */
	@Override
	public void execute(Model model) {
		parent.addSpecification(specification);
		TextContainer tc = TextContainer.createTextContainer(parent, x, y, specification, "FontOfAttribute");
		applyAlignmentAndFormat(tc, alignment, textFormat);
	}
}
