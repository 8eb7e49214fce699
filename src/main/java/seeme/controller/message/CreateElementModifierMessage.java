package seeme.controller.message;

import org.apache.commons.lang.Validate;

import seeme.model.structure.Element;
import seeme.model.structure.Model;
import seeme.model.structure.Modifier;

/**
 * Attaches a modifier (ELEMENTMODIFIER) to a basic element.
 */
public class CreateElementModifierMessage extends ElementCreationMessage {
	private static final long serialVersionUID = 3897014465107522993L;

	private final Element basicElement;
	private final double x;
	private final double y;

	/**
	 * @param aBasicElement the element that gets the modifier
	 * @param aX x of the modifier
	 * @param aY y of the modifier
	 */
	public CreateElementModifierMessage(Element aBasicElement, double aX, double aY) {
		Validate.notNull(aBasicElement, "Parameter 'aBasicElement' must not be null.");
		basicElement = aBasicElement;
		x = aX;
		y = aY;
	}

	/** {@inheritDoc} */
	@Override
	public void execute(Model model) {
		setCreatedElement(Modifier.createElementModifier(basicElement, x, y));
	}
}
