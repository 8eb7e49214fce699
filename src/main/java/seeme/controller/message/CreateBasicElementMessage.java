package seeme.controller.message;

import org.apache.commons.lang.Validate;

import seeme.model.structure.BasicElement;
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
		BasicElement be;
		if (ElementTypes.ACTIVITY.equals(type)) {
			be = BasicElement.createActivity(model, x, y);
		} else if (ElementTypes.ROLE.equals(type)) {
			be = BasicElement.createRole(model, x, y);
		} else if (ElementTypes.METABASICELEMENT.equals(type)) {
			be = BasicElement.createMetaBasicElement(model, x, y);
		} else if (ElementTypes.ENTITY.equals(type)) {
			be = BasicElement.createEntity(model, x, y);
		} else {
			throw new IllegalArgumentException("Unknown basic element type: " + type);
		}
		setCreatedElement(be);
	}
}
