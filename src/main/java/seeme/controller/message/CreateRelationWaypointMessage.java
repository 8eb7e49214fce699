package seeme.controller.message;

import java.awt.geom.Point2D;

import org.apache.commons.lang.Validate;

import seeme.model.structure.Element;
import seeme.model.structure.Model;
import seeme.model.structure.Relation;

/**
 * Inserts a way point into a relation at a position; it goes into the
 * segment of the relation that passes the position.
 */
public class CreateRelationWaypointMessage extends Message {
	private static final long serialVersionUID = 8212630912405470337L;

	private final Element relation;
	private final double x;
	private final double y;

	/**
	 * @param aRelation the relation
	 * @param aX x of the new way point
	 * @param aY y of the new way point
	 */
	public CreateRelationWaypointMessage(Element aRelation, double aX, double aY) {
		Validate.notNull(aRelation, "Parameter 'aRelation' must not be null.");
		relation = aRelation;
		x = aX;
		y = aY;
	}

	/** {@inheritDoc} */
	@Override
	public void execute(Model model) {
		Relation r = (Relation) relation;
		r.insertWayPointAt(new Point2D.Double(x, y));
		model.getBacksnapManager().updateRelation(r);
	}
}
