package seeme.controller.message;

import org.apache.commons.lang.Validate;

import seeme.model.structure.Element;
import seeme.model.structure.Model;
import seeme.model.structure.Modifier;
import seeme.model.structure.Relation;

/**
 * Attaches a modifier (RELATIONMODIFIER) to a relation at a point of it.
 */
public class CreateRelationModifierMessage extends ElementCreationMessage {
	private static final long serialVersionUID = -6672158250361745019L;

	private final Element relation;
	private final double x;
	private final double y;

	/**
	 * @param aRelation the relation that gets the modifier
	 * @param aX x of the modifier
	 * @param aY y of the modifier
	 */
	public CreateRelationModifierMessage(Element aRelation, double aX, double aY) {
		Validate.notNull(aRelation, "Parameter 'aRelation' must not be null.");
		relation = aRelation;
		x = aX;
		y = aY;
	}

	/** {@inheritDoc} */
	@Override
	public void execute(Model model) {
		setCreatedElement(Modifier.createRelationModifier((Relation) relation, x, y));
	}
}
