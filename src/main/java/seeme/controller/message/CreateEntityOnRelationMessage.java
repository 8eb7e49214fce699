package seeme.controller.message;

import org.apache.commons.lang.Validate;

import seeme.model.structure.Element;
import seeme.model.structure.EntityOnRelation;
import seeme.model.structure.Model;
import seeme.model.structure.Relation;

/**
 * Puts an entity (ENTITY_ON_RELATION) on a relation at a point of it.
 */
public class CreateEntityOnRelationMessage extends ElementCreationMessage {
	private static final long serialVersionUID = 1585620147833905516L;

	private final Element relation;
	private final double x;
	private final double y;

	/**
	 * @param aRelation the relation
	 * @param aX x of the entity
	 * @param aY y of the entity
	 */
	public CreateEntityOnRelationMessage(Element aRelation, double aX, double aY) {
		Validate.notNull(aRelation, "Parameter 'aRelation' must not be null.");
		relation = aRelation;
		x = aX;
		y = aY;
	}

	/** {@inheritDoc} */
	@Override
	public void execute(Model model) {
		setCreatedElement(EntityOnRelation.create((Relation) relation, x, y));
	}
}
