package seeme.model.structure.positionable;

import java.awt.geom.Point2D;
import java.util.Set;

import org.apache.log4j.Logger;

import seeme.model.structure.AnchorPoint;
import seeme.model.structure.Element;
import seeme.model.structure.Relation;
import seeme.model.structure.RelationPoint;

/**
 * Moving of the points of a relation (anchor points and way points). They
 * are points: they can be moved but not resized. A way point may enter or
 * leave elements; a specified anchor point stays on the outline of its parent.
 */
public class PositionableComponentOfRelationPoint extends PositionableComponentOfFixedSize {

	private static final long serialVersionUID = 1189745460233389702L;
	private static final Logger LOGGER = Logger.getLogger(PositionableComponentOfRelationPoint.class);

	public PositionableComponentOfRelationPoint(Element kompositum) {
		super(kompositum);
		LOGGER.debug("created.");
	}

	/**
	 * Moves the point by (x, y) and embeds a way point into the element it now
	 * lies in.
	 */
	@Override
	public void move(double x, double y) {
		moveTo(this.kompositum.getX() + x, this.kompositum.getY() + y);
		if (!(this.kompositum instanceof AnchorPoint)) {
			this.kompositum.embedIfPossible();
		}
		reembedRelation();
	}

	/**
	 * Moves the point by (x, y) without searching a new parent.
	 */
	@Override
	public void moveFast(double x, double y, Set<Element> aSubSet, Set<Element> aNeighborhood) {
		moveTo(this.kompositum.getX() + x, this.kompositum.getY() + y);
		reembedRelation();
	}

	private void moveTo(double x, double y) {
		this.kompositum.setPosition(x, y);
		if (this.kompositum instanceof AnchorPoint) {
			AnchorPoint ap = (AnchorPoint) this.kompositum;
			if (ap.hasParent()) {
				if (ap.isSpecified()) {
					// a specified anchor point stays on the outline of its parent
					Point2D.Double onOutline = ap.getParent().getAnchorPoint(ap.getPosition());
					if (onOutline != null) {
						ap.setPosition(onOutline.getX(), onOutline.getY());
					}
				}
				ap.calcRealRelativeXOnParentCoordinate();
				ap.calcRealRelativeYOnParentCoordinate();
			}
		}
	}

	private void reembedRelation() {
		Relation r = ((RelationPoint) this.kompositum).getRelation();
		if (r != null) {
			r.embed();
		}
	}
}
