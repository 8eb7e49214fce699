package seeme.canvas.event;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import seeme.controller.message.IMessage;
import seeme.controller.message.SetDividerSegmentsPositionMessage;
import seeme.model.structure.Divider;
import seeme.model.structure.DividerSegment;
import seeme.model.structure.Model;

/**
 * Moves dividers (or single divider segments) for the move trackers. The
 * dividers follow the mouse with unrecorded messages; commit() records their
 * final point lists.
 */
class DividerMover {

	private final Model model;

	private final List<Divider> dividers = new ArrayList<Divider>();

	/** the point list (start of each segment plus the end of the last) */
	private final List<List<Point2D.Double>> startPoints = new ArrayList<List<Point2D.Double>>();

	private boolean moved;

	/**
	 * @param aModel the model of the dividers
	 * @param someDividers the dividers to move (may be empty)
	 */
	DividerMover(Model aModel, List<Divider> someDividers) {
		model = aModel;
		if (someDividers != null) {
			for (Divider div : someDividers) {
				dividers.add(div);
				startPoints.add(getPoints(div));
			}
		}
	}

	/**
	 * @return the polyline of a divider: the start of each segment and the
	 *         end of the last one
	 */
	static List<Point2D.Double> getPoints(Divider div) {
		List<Point2D.Double> points = new ArrayList<Point2D.Double>();
		List<DividerSegment> segments = div.getDividerSegments();
		for (DividerSegment seg : segments) {
			points.add(new Point2D.Double(seg.getX1(), seg.getY1()));
		}
		if (!segments.isEmpty()) {
			DividerSegment last = segments.get(segments.size() - 1);
			points.add(new Point2D.Double(last.getX2(), last.getY2()));
		}
		return points;
	}

	/**
	 * @return the bounds of all dividers at the start, or null if there are
	 *         none
	 */
	Rectangle2D getBounds() {
		Rectangle2D.Double bounds = null;
		for (List<Point2D.Double> points : startPoints) {
			for (Point2D.Double p : points) {
				if (bounds == null) {
					bounds = new Rectangle2D.Double(p.x, p.y, 0, 0);
				} else {
					bounds.add(p);
				}
			}
		}
		return bounds;
	}

	/**
	 * moves all dividers to their start position plus (dx,dy).
	 */
	void moveBy(double dx, double dy, boolean record) {
		for (int i = 0; i < dividers.size(); i++) {
			List<Point2D.Double> moved = new ArrayList<Point2D.Double>();
			for (Point2D.Double p : startPoints.get(i)) {
				moved.add(new Point2D.Double(p.x + dx, p.y + dy));
			}
			send(dividers.get(i), moved, record);
		}
		this.moved = this.moved || !dividers.isEmpty();
	}

	/**
	 * sends the point list of one divider.
	 */
	void send(Divider div, List<Point2D.Double> points, boolean record) {
		List<Double> flat = new ArrayList<Double>();
		for (Point2D.Double p : points) {
			flat.add(p.x);
			flat.add(p.y);
		}
		IMessage message = new SetDividerSegmentsPositionMessage(model.getDividerList().indexOf(div), flat);
		message.setShallBeRecorded(record);
		model.getMessageController().process(message);
	}

	/**
	 * records the current point lists of the moved dividers.
	 */
	void commit() {
		if (!moved) {
			return;
		}
		for (Divider div : dividers) {
			send(div, getPoints(div), true);
		}
	}
}
