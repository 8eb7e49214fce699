package seeme.controller.message;

import org.apache.commons.lang.Validate;

import seeme.model.structure.BasicElement;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Model;

/**
 * Creates a basic element (entity, activity, role or meta basic element) at a
 * position; it is embedded in the element at that position if possible.
 */
public class CreateBasicElementMessage extends ElementCreationMessage {
	private static final long serialVersionUID = -8905218374632017741L;

	private final String type;
	private final double x;
	private final double y;

	/**
	 * @param aType ENTITY, ACTIVITY, ROLE or METABASICELEMENT
	 * @param aX x of the top left corner
	 * @param aY y of the top left corner
	 */
	public CreateBasicElementMessage(String aType, double aX, double aY) {
		Validate.notNull(aType, "Parameter 'aType' must not be null.");
		type = aType;
		x = aX;
		y = aY;
	}

	/** {@inheritDoc} */
	@Override
	public void execute(Model model) {
		setCreatedElement(create(model, type, x, y));
	}

	/**
	 * @return the new element of the type with its top left corner at aX,aY
	 */
	protected Element create(Model model, String aType, double aX, double aY) {
		if (ElementTypes.ACTIVITY.equals(aType)) {
			return BasicElement.createActivity(model, aX, aY);
		} else if (ElementTypes.ROLE.equals(aType)) {
			return BasicElement.createRole(model, aX, aY);
		} else if (ElementTypes.METABASICELEMENT.equals(aType)) {
			return BasicElement.createMetaBasicElement(model, aX, aY);
		} else if (ElementTypes.ENTITY.equals(aType)) {
			return BasicElement.createEntity(model, aX, aY);
		}
		throw new IllegalArgumentException("Unknown basic element type: " + aType);
	}
}
