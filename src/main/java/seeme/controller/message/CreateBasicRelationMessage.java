package seeme.controller.message;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.Validate;

import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Model;
import seeme.model.structure.Relation;
import seeme.model.structure.Specificator;

/**
 * Creates a relation between two elements. It holds the type, the parents of
 * both anchor points with the anchor positions relative to them (absolute for
 * a Specificator parent of the second anchor point) and the way points.
 * <p>
 * The relation trackers build the relation interactively and hand it over
 * with {@link #setElement(Relation)}; then the message only updates the
 * relation. Without an element the message builds the relation from its data.
 */
public class CreateBasicRelationMessage extends ElementCreationMessage {
	private static final long serialVersionUID = -2937710745160382246L;

	private final String relationType;
	private final Element ap1Parent;
	private final Element ap2Parent;
	private final double ap1RelX;
	private final double ap1RelY;
	private final double ap2RelX;
	private final double ap2RelY;

	/** Flat list x0,y0,x1,y1,... of the way points. */
	private final List<Double> waypointXY;

	/** The relation built by the tracker, or null. */
	private Relation relation;

	/** Whether the relation has been built completely. */
	private boolean finished;

	/**
	 * @param aRelationType the type of the relation, e.g. STANDARDRELATION
	 * @param aAp1Parent the parent of the first anchor point
	 * @param aAp2Parent the parent of the second anchor point
	 * @param aAp1RelX x of the first anchor point relative to its parent
	 * @param aAp1RelY y of the first anchor point relative to its parent
	 * @param aAp2RelX x of the second anchor point relative to its parent (absolute for a Specificator)
	 * @param aAp2RelY y of the second anchor point relative to its parent (absolute for a Specificator)
	 * @param aWaypointXY flat list x0,y0,x1,y1,... of the way points
	 */
	public CreateBasicRelationMessage(String aRelationType, Element aAp1Parent, Element aAp2Parent,
			double aAp1RelX, double aAp1RelY, double aAp2RelX, double aAp2RelY, List<Number> aWaypointXY) {
		Validate.notNull(aRelationType, "Parameter 'aRelationType' must not be null.");
		Validate.notNull(aAp1Parent, "Parameter 'aAp1Parent' must not be null.");
		Validate.notNull(aAp2Parent, "Parameter 'aAp2Parent' must not be null.");
		relationType = aRelationType;
		ap1Parent = aAp1Parent;
		ap2Parent = aAp2Parent;
		ap1RelX = aAp1RelX;
		ap1RelY = aAp1RelY;
		ap2RelX = aAp2RelX;
		ap2RelY = aAp2RelY;
		waypointXY = new ArrayList<Double>();
		if (aWaypointXY != null) {
			for (Number n : aWaypointXY) {
				waypointXY.add(n.doubleValue());
			}
		}
	}

	/**
	 * @param aRelation the relation the tracker has built
	 */
	public void setElement(Relation aRelation) {
		relation = aRelation;
	}

	/**
	 * @param aFinished true if the relation has been built completely
	 */
	public void setFinished(boolean aFinished) {
		finished = aFinished;
	}

	/** {@inheritDoc} */
	@Override
	public void execute(Model model) {
		if (relation == null) {
			relation = createRelation(model);
			finished = true;
		}
		setCreatedElement(relation);
		model.getBacksnapManager().updateRelation(relation);
	}

	/**
	 * Builds the relation from the data of the message.
	 */
	private Relation createRelation(Model model) {
		Relation r;
		if (ElementTypes.INHERITANCERELATION.equals(relationType)) {
			r = Relation.createInheritanceRelation(model);
		} else if (ElementTypes.AGGREGATIONRELATION.equals(relationType)) {
			r = Relation.createAggregationRelation(model);
		} else if (ElementTypes.METARELATION.equals(relationType)) {
			r = Relation.createMetaRelation(model);
		} else {
			r = Relation.createStandardRelation(model);
			r.setType(relationType);
		}
		r.getAnchorPoint1().embed(ap1Parent, ap1Parent.getX() + ap1RelX, ap1Parent.getY() + ap1RelY);
		if (ap2Parent instanceof Specificator) {
			r.getAnchorPoint2().embed(ap2Parent, ap2RelX, ap2RelY);
		} else {
			r.getAnchorPoint2().embed(ap2Parent, ap2Parent.getX() + ap2RelX, ap2Parent.getY() + ap2RelY);
		}
		for (int i = 0; i + 1 < waypointXY.size(); i += 2) {
			r.addWayPoint(new Point2D.Double(waypointXY.get(i), waypointXY.get(i + 1)));
		}
		return r;
	}
}
