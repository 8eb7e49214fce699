package seeme.controller.message;

import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.Validate;

import seeme.model.structure.Divider;
import seeme.model.structure.DividerSegment;
import seeme.model.structure.Model;

/**
 * Adds a point to a divider: the segment nearest to the given position is
 * split there into two segments, which can then be moved separately.
 */
public class AddDividerSegmentMessage extends Message {
	private static final long serialVersionUID = 2839504017726612745L;

	private final Divider divider;
	private final double x;
	private final double y;

	/**
	 * @param aDivider the divider
	 * @param aX x of the new point
	 * @param aY y of the new point
	 */
	public AddDividerSegmentMessage(Divider aDivider, double aX, double aY) {
		Validate.notNull(aDivider, "Parameter 'aDivider' must not be null.");
		divider = aDivider;
		x = aX;
		y = aY;
	}

	/** {@inheritDoc} */
	@Override
	public void execute(Model model) {
		List<DividerSegment> segments = divider.getDividerSegments();
		if (segments.isEmpty()) {
			return;
		}
		int nearest = 0;
		double nearestDistance = Double.MAX_VALUE;
		for (int i = 0; i < segments.size(); i++) {
			DividerSegment s = segments.get(i);
			double distance = Line2D.ptSegDist(s.getX1(), s.getY1(), s.getX2(), s.getY2(), x, y);
			if (distance < nearestDistance) {
				nearestDistance = distance;
				nearest = i;
			}
		}
		List<Point2D.Double> points = new ArrayList<Point2D.Double>();
		points.add(new Point2D.Double(segments.get(0).getX1(), segments.get(0).getY1()));
		for (int i = 0; i < segments.size(); i++) {
			DividerSegment s = segments.get(i);
			if (i == nearest) {
				// the new point lies on the (horizontal or vertical) segment
				if (s.isVertical()) {
					points.add(new Point2D.Double(s.getX1(), y));
				} else {
					points.add(new Point2D.Double(x, s.getY1()));
				}
			}
			points.add(new Point2D.Double(s.getX2(), s.getY2()));
		}
		divider.setSegmentsFromPointList(points);
	}
}
