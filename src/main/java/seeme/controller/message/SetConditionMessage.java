package seeme.controller.message;

import org.apache.commons.lang.Validate;

import seeme.model.structure.Element;
import seeme.model.structure.IModifier;
import seeme.model.structure.Model;
import seeme.model.structure.TextContainer;
import seeme.model.structure.attributeable.Specifing;

/**
 * Sets the condition of an element (usually a modifier) and shows it in a
 * TextContainer, which is created when the element has no condition yet.
 * The element may also be the TextContainer of an existing condition.
 */
public class SetConditionMessage extends ElementCreationMessage {
	private static final long serialVersionUID = 6281305589164097334L;

	/** The key of the condition specification. */
	private static final String CONDITION = "CONDITION";

	private final Element element;
	private final String text;
	private final TextFormatValue textFormat;
	private final double x;
	private final double y;
	private final int alignment;

	/**
	 * @param aElement the element that gets the condition, or the TextContainer of its condition
	 * @param aText the condition
	 * @param aTextFormat the text format, or null for the defaults
	 * @param aX x of a new condition TextContainer
	 * @param aY y of a new condition TextContainer
	 * @param aAlignment 0 left, 1 centre, 2 right
	 */
	public SetConditionMessage(Element aElement, String aText, TextFormatValue aTextFormat, double aX, double aY,
			int aAlignment) {
		Validate.notNull(aElement, "Parameter 'aElement' must not be null.");
		Validate.notNull(aText, "Parameter 'aText' must not be null.");
		element = aElement;
		text = aText;
		textFormat = aTextFormat;
		x = aX;
		y = aY;
		alignment = aAlignment;
	}

	/** {@inheritDoc} */
	@Override
	public void execute(Model model) {
		Element owner = ownerOf(element, CONDITION);
		if (owner instanceof IModifier) {
			((IModifier) owner).setCondition(text);
		} else {
			setTextSpecification(owner, CONDITION, text, x, y);
		}
		TextContainer tc = owner.getSpecification(CONDITION).getDisplay();
		applyAlignmentAndFormat(tc, alignment, textFormat);
		setCreatedElement(tc);
	}

	/**
	 * @return the element that owns the specification with the key: the parent
	 *         if the element is the TextContainer of such a specification,
	 *         otherwise the element itself
	 */
	static Element ownerOf(Element element, String key) {
		if (element instanceof TextContainer) {
			Specifing spec = ((TextContainer) element).getSpecification();
			if (spec != null && key.equals(spec.getKey())) {
				return element.getParent();
			}
		}
		return element;
	}

	/**
	 * Sets the value of the owner's specification with the key, or adds the
	 * specification; a TextContainer at x,y is created when it has none.
	 */
	static void setTextSpecification(Element owner, String key, String value, double x, double y) {
		Specifing spec = owner.getSpecification(key);
		if (spec == null) {
			spec = owner.addSpecification(key, value);
		} else {
			spec.setValue(value);
		}
		if (spec.getDisplay() == null) {
			TextContainer.createTextContainer(owner, x, y, spec, "FontOfName");
		} else {
			spec.getDisplay().calculateStringDimension();
		}
	}
}
