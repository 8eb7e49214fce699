package seeme.controller.message;

import org.apache.commons.lang.Validate;

import seeme.model.structure.Element;
import seeme.model.structure.IModifier;
import seeme.model.structure.Model;
import seeme.model.structure.TextContainer;

/**
 * Sets the uncertainty of an element (usually a modifier) and shows it in a
 * TextContainer, which is created when the element has no uncertainty yet.
 * The element may also be the TextContainer of an existing uncertainty.
 */
public class SetUncertaintyMessage extends ElementCreationMessage {
	private static final long serialVersionUID = -3792184602914756025L;

	/** The key of the uncertainty specification. */
	private static final String UNCERTAINTY = "UNCERTAINTY";

	private final Element element;
	private final String text;
	private final TextFormatValue textFormat;
	private final double x;
	private final double y;
	private final boolean resizeParent;
	private final int alignment;

	/**
	 * @param aElement the element that gets the uncertainty, or the TextContainer of its uncertainty
	 * @param aText the uncertainty
	 * @param aTextFormat the text format, or null for the defaults
	 * @param aX x of a new uncertainty TextContainer
	 * @param aY y of a new uncertainty TextContainer
	 * @param aResizeParent whether the text resizes its element
	 * @param aAlignment 0 left, 1 centre, 2 right
	 */
	public SetUncertaintyMessage(Element aElement, String aText, TextFormatValue aTextFormat, double aX, double aY,
			boolean aResizeParent, int aAlignment) {
		Validate.notNull(aElement, "Parameter 'aElement' must not be null.");
		Validate.notNull(aText, "Parameter 'aText' must not be null.");
		element = aElement;
		text = aText;
		textFormat = aTextFormat;
		x = aX;
		y = aY;
		resizeParent = aResizeParent;
		alignment = aAlignment;
	}

	/** {@inheritDoc} */
	@Override
	public void execute(Model model) {
		Element owner = SetConditionMessage.ownerOf(element, UNCERTAINTY);
		if (owner instanceof IModifier) {
			((IModifier) owner).setUncertainty(text);
		} else {
			SetConditionMessage.setTextSpecification(owner, UNCERTAINTY, text, x, y);
		}
		TextContainer tc = owner.getSpecification(UNCERTAINTY).getDisplay();
		tc.setResizeParent(resizeParent);
		applyAlignmentAndFormat(tc, alignment, textFormat);
		setCreatedElement(tc);
	}
}
