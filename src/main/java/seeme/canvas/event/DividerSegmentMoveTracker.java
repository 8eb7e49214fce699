package seeme.canvas.event;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

import seeme.model.structure.Divider;
import seeme.model.structure.DividerSegment;

/**
 * Moves one segment of a divider across its direction (a vertical segment
 * horizontally, a horizontal one vertically); the neighbouring segments
 * follow. On release the new position is recorded.
 */
class DividerSegmentMoveTracker extends Tracker {

	private static final Logger LOGGER = Logger.getLogger(DividerSegmentMoveTracker.class);

	private final Tracker previousTracker;

	private final Divider divider;

	private final DividerMover mover;

	/** index of the segment in its divider */
	private final int segmentIndex;

	private final boolean vertical;

	private final List<Point2D.Double> startPoints;

	private final Point2D.Double startPoint;

	private boolean moved;
	private boolean finished;

	/**
	 * @param aController the controller
	 * @param aPreviousTracker the tracker to return to
	 * @param segment the segment to move
	 * @param e the event that started the move
	 */
	DividerSegmentMoveTracker(Controller aController, Tracker aPreviousTracker, DividerSegment segment,
			IDocMouseEvent e) {
		super(aController);
		previousTracker = aPreviousTracker;
		divider = segment.getDivider();
		mover = new DividerMover(e.getModel(), null);
		segmentIndex = divider.getDividerSegments().indexOf(segment);
		vertical = segment.isVertical();
		startPoints = DividerMover.getPoints(divider);
		startPoint = TrackerUtils.getStartPoint(aPreviousTracker, e);
		LOGGER.debug("created: segment " + segmentIndex);
	}

	@Override
	public void mouseDragged(IDocMouseEvent e) {
		if (finished || segmentIndex < 0) {
			return;
		}
		autoScroll(e);
		Point2D.Double p = e.getPoint();
		double start = vertical ? startPoints.get(segmentIndex).x : startPoints.get(segmentIndex).y;
		double c = start + (vertical ? p.x - startPoint.x : p.y - startPoint.y);
		if (getGridController().isGridActive()) {
			c = getGridController().griddifyValue((int) Math.round(c));
		}
		double d = c - start;
		mover.send(divider, shifted(d), false);
		moved = true;
		e.getModel().repaint();
	}

	/**
	 * @return the start points with the segment's two points shifted across
	 *         its direction by d (the neighbours share these points)
	 */
	private List<Point2D.Double> shifted(double d) {
		List<Point2D.Double> points = new ArrayList<Point2D.Double>();
		for (Point2D.Double sp : startPoints) {
			points.add(new Point2D.Double(sp.x, sp.y));
		}
		int last = points.size() - 1;
		boolean closed = last > 0 && points.get(0).equals(points.get(last));
		List<Integer> indices = new ArrayList<Integer>();
		indices.add(segmentIndex);
		indices.add(segmentIndex + 1);
		if (closed && segmentIndex == 0) {
			indices.add(last);
		}
		if (closed && segmentIndex + 1 == last) {
			indices.add(0);
		}
		for (int i : indices) {
			Point2D.Double pt = points.get(i);
			if (vertical) {
				pt.x += d;
			} else {
				pt.y += d;
			}
		}
		return points;
	}

	@Override
	public void mouseReleased(IDocMouseEvent e) {
		if (finished) {
			return;
		}
		// the release point ends the move, also when no drag came after the move threshold
		mouseDragged(e);
		finished = true;
		if (moved) {
			mover.send(divider, DividerMover.getPoints(divider), true);
			e.getModel().getMessageController().createUndoStep();
		}
		TrackerUtils.returnToPreviousTracker(controller, previousTracker);
		e.getModel().repaint();
	}

	@Override
	public void abort() {
		if (finished) {
			return;
		}
		finished = true;
		if (moved) {
			mover.send(divider, startPoints, false);
			controller.getModel().repaint();
		}
	}
}
