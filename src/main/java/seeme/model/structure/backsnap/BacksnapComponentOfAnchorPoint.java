package seeme.model.structure.backsnap;

import java.awt.geom.Point2D;

import org.apache.log4j.Logger;

import seeme.model.structure.AnchorPoint;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.IntersectionPoint;
import seeme.model.structure.Kompositum;
import seeme.model.structure.Relation;

/**
 * Backsnap of an anchor point: when the parent of the anchor point (or one of
 * its ancestors) is hidden, the anchor point snaps back to the nearest visible
 * ancestor, its "visible parent", and the relation ends on the outline of that
 * element.
 */
public class BacksnapComponentOfAnchorPoint extends Kompositum {

	private static final long serialVersionUID = 2707417916826312036L;

	private static final Logger LOGGER = Logger.getLogger(BacksnapComponentOfAnchorPoint.class);

	/** the nearest visible ancestor, null as long as it has not been computed */
	private Element visibleParent;

	/** the point where the relation meets the outline of the visible parent */
	private Point2D.Double intersectionPoint;

	public BacksnapComponentOfAnchorPoint(AnchorPoint ap) {
		super(ap);
	}

	/**
	 * @return the element the anchor point is shown at: its parent, or the
	 *         nearest visible ancestor if the parent is hidden
	 */
	public Element getVisibleParent() {
		if (visibleParent == null) {
			return getAnchorPoint().getParent();
		}
		return visibleParent;
	}

	/**
	 * @return true if the anchor point is shown at its own parent (no backsnap)
	 */
	public boolean useParentPosition() {
		return getVisibleParent() == getAnchorPoint().getParent();
	}

	/**
	 * @return true if the visible parent of this anchor point, an element (not
	 *         the canvas, which holds everything), also contains the other end of
	 *         the relation
	 */
	public boolean isVisibleParentOnOtherSide() {
		AnchorPoint other = getAnchorPoint().getOtherAnchorPoint();
		Element vp = getVisibleParent();
		return other != null && vp != null && !vp.isCanvasConnector() && vp.hasGrandChild(other);
	}

	/**
	 * Walks up from the parent of the anchor point to the first visible element
	 * that can carry the end of a relation; the canvas connector is the last
	 * resort.
	 */
	public void computeVisibleParent() {
		Element p = getAnchorPoint().getParent();
		while (p != null && !p.isCanvasConnector() && (!p.isVisible() || ElementTypes.isRelation(p))) {
			p = p.getParent();
		}
		if (p != getVisibleParent() && getAnchorPoint().hasPresentableComponent()) {
			// its position is kept relative to the visible parent: the point stays where it is
			double x = getAnchorPoint().getX(), y = getAnchorPoint().getY();
			visibleParent = p;
			getAnchorPoint().getPresentation().setX(x);
			getAnchorPoint().getPresentation().setY(y);
		}
		visibleParent = p;
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("computeVisibleParent(): " + getAnchorPoint().print() + " -> " + (p == null ? null : p.print()));
		}
	}

	/**
	 * Computes the point where the relation ends: the first crossing of the
	 * relation with the outline of the visible parent (its own parent, or the
	 * ancestor it has snapped back to); on the canvas, which has no outline, the
	 * position of the anchor point (or where it met its hidden parent).
	 */
	public void computeIntersectionPoint() {
		AnchorPoint ap = getAnchorPoint();
		Point2D.Double point = null;
		Relation r = ap.getRelation();
		if (!useParentPosition() && getVisibleParent() != null && getVisibleParent().isCanvasConnector()) {
			// the canvas has no outline: the relation ends where it meets its hidden element
			point = new Point2D.Double(ap.getRealRelativeXOnParent(), ap.getRealRelativeYOnParent());
		} else if (getVisibleParent() != null && !getVisibleParent().isCanvasConnector() && r != null && r.getGeometricComponent() != null) {
			IntersectionPoint ip = r.getIntersection(getVisibleParent(), ap);
			if (ip != null) {
				point = new Point2D.Double(ip.getX(), ip.getY());
			}
		}
		if (point == null) {
			point = new Point2D.Double(ap.getX(), ap.getY());
		}
		intersectionPoint = point;
	}

	/**
	 * @return the end point of the relation at this anchor point (see
	 *         {@link #computeIntersectionPoint()})
	 */
	public Point2D.Double getIntersectionPoint() {
		if (intersectionPoint == null) {
			computeIntersectionPoint();
		}
		return intersectionPoint;
	}

	private AnchorPoint getAnchorPoint() {
		return (AnchorPoint) getKompositum();
	}
}
