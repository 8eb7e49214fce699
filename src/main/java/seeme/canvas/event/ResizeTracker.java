package seeme.canvas.event;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

import seeme.controller.message.IMessage;
import seeme.controller.message.ResizeBasicElementsMessage;
import seeme.model.structure.Element;

/**
 * Resizes the selected elements at one resize knob. While dragging, the new
 * outlines are shown; on release one message resizes the elements.
 * The knobs run clockwise from the top left: 1 top left, 2 top, 3 top right,
 * 4 right, 5 bottom right, 6 bottom, 7 bottom left, 8 left.
 */
class ResizeTracker extends Tracker {

	private static final Logger LOGGER = Logger.getLogger(ResizeTracker.class);

	private final Tracker previousTracker;

	private final List<Element> elements;

	private final int knob;

	private final Point2D.Double startPoint;

	/** bounds of the first element, whose moving edge follows the grid */
	private final Rectangle2D reference;

	private final ShapeFeedback feedback = new ShapeFeedback();

	private double dx;
	private double dy;

	private boolean finished;

	/**
	 * @param aController the controller
	 * @param aPreviousTracker the tracker to return to
	 * @param someElements the elements to resize (the selection)
	 * @param resizeKnobIndex the knob 1..8
	 * @param e the event that started the resize
	 */
	ResizeTracker(Controller aController, Tracker aPreviousTracker, List<Element> someElements, int resizeKnobIndex,
			IDocMouseEvent e) {
		super(aController);
		previousTracker = aPreviousTracker;
		elements = new ArrayList<Element>(someElements);
		knob = resizeKnobIndex;
		startPoint = TrackerUtils.getStartPoint(aPreviousTracker, e);
		reference = elements.isEmpty() ? null : elements.get(0).getBounds();
		LOGGER.debug("created: knob " + knob);
	}

	/** does the knob move the left edge? */
	private boolean movesLeft() {
		return knob == 1 || knob == 7 || knob == 8;
	}

	private boolean movesRight() {
		return knob == 3 || knob == 4 || knob == 5;
	}

	private boolean movesTop() {
		return knob == 1 || knob == 2 || knob == 3;
	}

	private boolean movesBottom() {
		return knob == 5 || knob == 6 || knob == 7;
	}

	@Override
	public void mouseDragged(IDocMouseEvent e) {
		if (finished || reference == null) {
			return;
		}
		autoScroll(e);
		Point2D.Double p = e.getPoint();
		double rawDx = p.x - startPoint.x;
		double rawDy = p.y - startPoint.y;
		dx = 0;
		dy = 0;
		if (movesLeft() || movesRight()) {
			double edge = movesLeft() ? reference.getMinX() : reference.getMaxX();
			dx = snap(edge + rawDx) - edge;
		}
		if (movesTop() || movesBottom()) {
			double edge = movesTop() ? reference.getMinY() : reference.getMaxY();
			dy = snap(edge + rawDy) - edge;
		}
		List<Rectangle2D> outlines = new ArrayList<Rectangle2D>();
		for (Element el : elements) {
			outlines.add(resized(el.getBounds()));
		}
		feedback.setShapes(outlines);
		feedback.show();
		e.getModel().repaint();
	}

	private double snap(double value) {
		if (!getGridController().isGridActive()) {
			return value;
		}
		return getGridController().griddifyValue((int) Math.round(value));
	}

	/**
	 * @return the bounds after the resize by (dx,dy) at the knob
	 */
	private Rectangle2D resized(Rectangle2D b) {
		double x1 = b.getMinX();
		double y1 = b.getMinY();
		double x2 = b.getMaxX();
		double y2 = b.getMaxY();
		if (movesLeft()) {
			x1 = Math.min(x1 + dx, x2);
		}
		if (movesRight()) {
			x2 = Math.max(x2 + dx, x1);
		}
		if (movesTop()) {
			y1 = Math.min(y1 + dy, y2);
		}
		if (movesBottom()) {
			y2 = Math.max(y2 + dy, y1);
		}
		return new Rectangle2D.Double(x1, y1, x2 - x1, y2 - y1);
	}

	@Override
	public void mouseReleased(IDocMouseEvent e) {
		if (finished) {
			return;
		}
		// the release point ends the move, also when no drag came after the move threshold
		mouseDragged(e);
		finished = true;
		feedback.hide();
		if (dx != 0 || dy != 0) {
			List<Element> resized = new ArrayList<Element>();
			List<Double> widths = new ArrayList<Double>();
			List<Double> heights = new ArrayList<Double>();
			for (Element el : elements) {
				if (el.isResizeable(dx, dy, knob)) {
					resized.add(el);
					widths.add(dx);
					heights.add(dy);
				}
			}
			if (!resized.isEmpty()) {
				IMessage message = new ResizeBasicElementsMessage(resized, widths, heights, knob, false);
				e.getModel().getMessageController().process(message);
				e.getModel().getMessageController().createUndoStep();
			}
		}
		TrackerUtils.returnToPreviousTracker(controller, previousTracker);
		e.getModel().repaint();
	}

	@Override
	public void abort() {
		feedback.hide();
	}
}
