package seeme.canvas.event;

import java.awt.Color;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;

import seeme.controller.message.CreateScribbleMessage;
import seeme.controller.message.IMessage;
import seeme.model.structure.Scribble;
import seeme.model.structure.ScribbleStroke;

/**
 * The pen: each stroke (press, drag, release) becomes a scribble on the
 * canvas. Started from a gesture, it draws one stroke and then hands back to
 * the gesture tracker.
 */
class ScribbleTracker extends Tracker {

	private static final Logger LOGGER = Logger.getLogger(ScribbleTracker.class);

	/** width of the preview line in document units (as the scribble is drawn) */
	private static final float LINE_WIDTH = 2.5f;

	private final Color color;

	/** the tracker to return to after one stroke, or null */
	private final Tracker previousTracker;

	private List<Point2D.Double> points;

	private final ShapeFeedback feedback = new ShapeFeedback();

	/**
	 * @param controller the controller
	 * @param aColor the colour of the pen
	 */
	ScribbleTracker(Controller controller, Color aColor) {
		this(controller, aColor, null);
	}

	/**
	 * @param controller the controller
	 * @param aColor the colour of the pen
	 * @param previous the tracker to return to after one stroke
	 */
	ScribbleTracker(Controller controller, Color aColor, Tracker previous) {
		super(controller);
		color = aColor;
		previousTracker = previous;
		feedback.setColor(color);
		feedback.setSolidWidth(LINE_WIDTH);
		LOGGER.debug("created.");
	}

	@Override
	public void mousePressed(IDocMouseEvent e) {
		points = new ArrayList<Point2D.Double>();
		points.add(e.getPoint());
		feedback.show();
	}

	@Override
	public void mouseDragged(IDocMouseEvent e) {
		if (points == null) {
			mousePressed(e);
			return;
		}
		Point2D.Double p = e.getPoint();
		if (!p.equals(points.get(points.size() - 1))) {
			points.add(p);
		}
		GeneralPath path = new GeneralPath();
		path.moveTo((float) points.get(0).x, (float) points.get(0).y);
		for (Point2D.Double pt : points) {
			path.lineTo((float) pt.x, (float) pt.y);
		}
		feedback.setShapes(Collections.singletonList(path));
		e.getModel().repaint();
	}

	@Override
	public void mouseReleased(IDocMouseEvent e) {
		feedback.hide();
		if (points != null && points.size() > 1) {
			Scribble scribble = new Scribble();
			scribble.addStroke(new ScribbleStroke(color, points));
			IMessage message = new CreateScribbleMessage(scribble);
			e.getModel().getMessageController().process(message);
			e.getModel().getMessageController().createUndoStep();
		}
		points = null;
		if (previousTracker != null) {
			TrackerUtils.returnToPreviousTracker(controller, previousTracker);
		}
		e.getModel().repaint();
	}

	@Override
	public void abort() {
		feedback.hide();
		points = null;
	}

	@Override
	public boolean isHardLocked() {
		return previousTracker != null;
	}
}
