package seeme.model.structure.presentable;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

import seeme.model.structure.AnchorPoint;
import seeme.model.structure.Element;
import seeme.model.structure.Relation;
import seeme.model.structure.RelationPoint;
import seeme.model.structure.RelationPointContainer;
import seeme.model.structure.WayPoint;
import seeme.model.structure.geometric.GeometricAnchorPoint;

/**
 * Presentation of a relation. Its bounds are the bounding box of its relation
 * points. It can remember the absolute positions of the way points and write
 * them back later, e.g. after a migration of an old model.
 */
public class PresentationOfRelation extends Presentation {

	private static final long serialVersionUID = -1030958930120390264L;
	private static final Logger LOGGER = Logger.getLogger(PresentationOfRelation.class);

	/** absolute positions of the way points, null if nothing has been saved */
	private Vector<Point2D.Double> waypointPositions;

	public PresentationOfRelation(Element kompositum) {
		super(kompositum);
		LOGGER.debug("created.");
	}

	/**
	 * Remembers the absolute positions of the way points.
	 */
	public void saveWaypointPositions() {
		List<WayPoint> wps = getRelation().getWayPoints();
		waypointPositions = new Vector<Point2D.Double>();
		for (WayPoint wp : wps) {
			waypointPositions.add(new Point2D.Double(wp.getX(), wp.getY()));
		}
	}

	/**
	 * Writes the saved positions back to the way points and updates the
	 * positions of the anchor points relative to their parents. Does nothing if
	 * nothing has been saved.
	 */
	public void restoreWaypointPositions() {
		if (waypointPositions == null) {
			return;
		}
		Relation r = getRelation();
		List<WayPoint> wps = r.getWayPoints();
		if (wps.size() != waypointPositions.size()) {
			LOGGER.warn("restoreWaypointPositions(): " + wps.size() + " way points, " + waypointPositions.size()
					+ " saved positions; nothing restored.");
			return;
		}
		for (int i = 0; i < wps.size(); i++) {
			wps.get(i).setPosition(waypointPositions.get(i));
		}
		updateAnchorPoint(r.getAnchorPoint1());
		updateAnchorPoint(r.getAnchorPoint2());
	}

	private static void updateAnchorPoint(AnchorPoint ap) {
		if (ap != null && ap.hasParent()) {
			ap.calcRealRelativeXOnParentCoordinate();
			ap.calcRealRelativeYOnParentCoordinate();
		}
	}

	/**
	 * @return the bounding box of the relation points, or null while the relation
	 *         has no points yet
	 */
	private Rectangle2D.Double getPointBounds() {
		RelationPointContainer rpc = getRelation().getRelationPointContainer();
		if (rpc == null || rpc.getNumberOfRelationPoints() == 0) {
			return null;
		}
		Rectangle2D.Double r = null;
		for (RelationPoint rp : rpc.getAll()) {
			Point2D.Double p;
			if (rp instanceof AnchorPoint) {
				p = GeometricAnchorPoint.checkAnchorpointPosition((AnchorPoint) rp);
			} else {
				p = new Point2D.Double(rp.getX(), rp.getY());
			}
			if (r == null) {
				r = new Rectangle2D.Double(p.getX(), p.getY(), 0, 0);
			} else {
				r.add(p);
			}
		}
		return r;
	}

	@Override
	public double getX() {
		Rectangle2D.Double r = getPointBounds();
		return r == null ? super.getX() : r.getX();
	}

	@Override
	public double getY() {
		Rectangle2D.Double r = getPointBounds();
		return r == null ? super.getY() : r.getY();
	}

	@Override
	public double getWidth() {
		Rectangle2D.Double r = getPointBounds();
		return r == null ? super.getWidth() : r.getWidth();
	}

	@Override
	public double getHeight() {
		Rectangle2D.Double r = getPointBounds();
		return r == null ? super.getHeight() : r.getHeight();
	}

	@Override
	public Rectangle2D.Double getBounds() {
		Rectangle2D.Double r = getPointBounds();
		return r == null ? super.getBounds() : r;
	}

	private Relation getRelation() {
		return (Relation) getKompositum();
	}
}
