package seeme.model.structure.presentable;

import java.awt.geom.Point2D;

import org.apache.log4j.Logger;

import seeme.canvas.shape.Bollard;
import seeme.model.structure.AnchorPoint;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Modifier;
import seeme.model.structure.Relation;
import seeme.model.structure.RelationPoint;
import seeme.model.structure.RelationPointContainer;
import seeme.model.structure.geometric.GeometricAnchorPoint;

/**
 * Presentation of relation and element modifiers. The position is derived
 * from the parent:
 * <ul>
 * <li>a relation modifier is centred on the relation segment
 * <code>segmentIndex</code> at the distance <code>vektorSumCentre</code> from
 * the start of the segment,</li>
 * <li>an element modifier is centred on the bottom side of its parent, moved
 * by <code>vektorSumCentre</code> from the bottom centre (alignment point 6),</li>
 * <li>on a role it sits on the outline at its anchor angle.</li>
 * </ul>
 */
public class PresentationOfModifier extends Presentation {

	private static final long serialVersionUID = -6505224745413287931L;
	private static final Logger LOGGER = Logger.getLogger(PresentationOfModifier.class);

	/** angle of the place on the outline of a role */
	private double anchorAngle = 0;

	public PresentationOfModifier(Element kompositum) {
		super(kompositum);
		LOGGER.debug("created.");
	}

	public double getAnchorAngle() {
		return anchorAngle;
	}

	public void setAnchorAngle(double angle) {
		this.anchorAngle = angle;
	}

	/**
	 * @return the centre of the modifier in document coordinates, or null if it
	 *         is not placed on a parent
	 */
	private Point2D.Double getCentre() {
		Element parent = getKompositum().getParent();
		if (parent == null || !(getKompositum() instanceof Modifier)) {
			return null;
		}
		Modifier m = (Modifier) getKompositum();
		if (ElementTypes.isRelationModifier(m) && parent instanceof Relation) {
			RelationPointContainer rpc = ((Relation) parent).getRelationPointContainer();
			if (rpc == null || rpc.getNumberOfRelationPoints() < 2) {
				return null;
			}
			int index = Math.max(0, Math.min(m.getSegmentIndex(), rpc.getNumberOfRelationPoints() - 2));
			Point2D.Double p1 = position(rpc.getAt(index));
			Point2D.Double p2 = position(rpc.getAt(index + 1));
			double length = p1.distance(p2);
			if (length == 0) {
				return p1;
			}
			double lambda = Math.max(0, Math.min(m.getVektorSumCentre(), length)) / length;
			return new Point2D.Double(p1.getX() + lambda * (p2.getX() - p1.getX()), p1.getY() + lambda * (p2.getY() - p1.getY()));
		}
		if (ElementTypes.isRole(parent)) {
			Point2D.Double p = parent.getAnchorPoint(anchorAngle);
			if (p != null) {
				return new Point2D.Double(p.getX(), p.getY());
			}
		}
		Point2D.Double alp = parent.getAlignmentPointPosition(6);
		if (alp == null) {
			return null;
		}
		return new Point2D.Double(alp.getX() + m.getVektorSumCentre(), alp.getY());
	}

	private static Point2D.Double position(RelationPoint rp) {
		if (rp instanceof AnchorPoint) {
			return GeometricAnchorPoint.checkAnchorpointPosition((AnchorPoint) rp);
		}
		return new Point2D.Double(rp.getX(), rp.getY());
	}

	@Override
	public double getX() {
		Point2D.Double c = getCentre();
		if (c == null) {
			return super.getX();
		}
		return c.getX() - getWidth() / 2;
	}

	@Override
	public double getY() {
		Point2D.Double c = getCentre();
		if (c == null) {
			return super.getY();
		}
		return c.getY() - getHeight() / 2;
	}

	/**
	 * Places the modifier so that its left side is at x: a relation modifier
	 * goes to the nearest point of the relation, an element modifier is moved
	 * along the bottom side of its parent.
	 */
	@Override
	public void setX(double x) {
		place(x + getWidth() / 2, getY() + getHeight() / 2);
		super.setX(x);
	}

	/**
	 * Places the modifier so that its top is at y (only relation modifiers can
	 * leave the bottom side of their parent).
	 */
	@Override
	public void setY(double y) {
		place(getX() + getWidth() / 2, y + getHeight() / 2);
		super.setY(y);
	}

	private void place(double centreX, double centreY) {
		Element parent = getKompositum().getParent();
		if (parent == null || !(getKompositum() instanceof Modifier)) {
			return;
		}
		Modifier m = (Modifier) getKompositum();
		if (ElementTypes.isRelationModifier(m) && parent instanceof Relation) {
			Bollard b = ((Relation) parent).getRelationBollard(new Point2D.Double(centreX, centreY));
			if (b.hit) {
				m.setSegmentIndex(b.index);
				m.setVektorSumCentre(b.lambda);
			}
		} else if (ElementTypes.isRole(parent)) {
			// as in PositionableComponentOfModifier: the modifier stays on the lower half
			double angle = parent.getAnchorAngle(new Point2D.Double(centreX, centreY));
			double val = angle / Math.PI;
			if (val < 1) {
				angle = (2 - val) * Math.PI;
			}
			anchorAngle = angle;
		} else {
			Point2D.Double alp = parent.getAlignmentPointPosition(6);
			if (alp != null) {
				m.setVektorSumCentre(centreX - alp.getX());
			}
		}
	}
}
