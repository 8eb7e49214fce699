package seeme.canvas.event;

import java.awt.event.MouseWheelEvent;
import java.awt.geom.Point2D;

import org.apache.log4j.Logger;

import seeme.canvas.Canvas;
import seeme.canvas.editor.RecognizerPatternInfo;
import seeme.canvas.editor.ZoomCircleTool;
import seeme.canvas.layer.feedback.FeedbackLayerFactory;
import seeme.canvas.tools.Mathematics;

/**
 * Zooms with the circle of an "O" gesture: dragging clockwise around the
 * centre zooms in, counter-clockwise zooms out (a full turn doubles the zoom
 * twice). On release the gesture tracker takes over again. It may start in
 * the middle of a drag, so it starts on the first drag event.
 */
class ZoomingCircleToolTracker extends Tracker implements WheelAwareTracker {

	private static final Logger LOGGER = Logger.getLogger(ZoomingCircleToolTracker.class);

	private final Tracker previousTracker;

	private final ZoomCircleTool zoomCircleTool;

	private final RecognizerPatternInfo rpi;

	/** angle of the last drag point around the centre, NaN before the first */
	private double lastAngle = Double.NaN;

	private boolean finished;

	/**
	 * @param controller the controller
	 * @param prev the (gesture) tracker to return to
	 * @param zct the circle
	 * @param aRpi the gesture info, kept at the bottom left of the view
	 */
	ZoomingCircleToolTracker(Controller controller, Tracker prev, ZoomCircleTool zct, RecognizerPatternInfo aRpi) {
		super(controller);
		previousTracker = prev;
		zoomCircleTool = zct;
		rpi = aRpi;
		controller.setCanvasCursor(15);
		FeedbackLayerFactory.getFeedbackLayer().addLayerComponent(zoomCircleTool);
		controller.getModel().repaint();
		LOGGER.debug("created.");
	}

	@Override
	public void mousePressed(IDocMouseEvent e) {
		lastAngle = angleOf(e);
	}

	@Override
	public void mouseDragged(IDocMouseEvent e) {
		if (finished) {
			return;
		}
		double angle = angleOf(e);
		if (Double.isNaN(lastAngle)) {
			lastAngle = angle;
			zoomCircleTool.setHandleAngle(angle);
			e.getModel().repaint();
			return;
		}
		double delta = angle - lastAngle;
		// in (-PI, PI]
		while (delta > Math.PI) {
			delta -= 2 * Math.PI;
		}
		while (delta <= -Math.PI) {
			delta += 2 * Math.PI;
		}
		lastAngle = angle;
		zoomCircleTool.setHandleAngle(angle);
		// clockwise (negative angle) zooms in
		double factor = Math.pow(2, -delta / Math.PI);
		Canvas canvas = e.getCanvas();
		TrackerUtils.zoomAt(canvas, factor, canvas.getTransformation().toView2D(zoomCircleTool.getCenterPoint()));
		rpi.setDrawPosition(canvas.getViewBottomLeft());
		e.getModel().repaint();
	}

	/**
	 * @return the angle of the event around the circle's centre (view
	 *         pixels, so that the centre is where it is drawn)
	 */
	private double angleOf(IDocMouseEvent e) {
		Point2D.Double center = e.getCanvas().getTransformation().toView2D(zoomCircleTool.getCenterPoint());
		return Mathematics.lineAngle(center, e.getMouseEvent().getPoint());
	}

	@Override
	public void mouseWheelMoved(IDocMouseEvent e) {
		MouseWheelEvent mwe = (MouseWheelEvent) e.getMouseEvent();
		Canvas canvas = e.getCanvas();
		TrackerUtils.zoomAt(canvas, Math.pow(ZoomingTracker.ZOOM_STEP, -mwe.getWheelRotation()),
				canvas.getTransformation().toView2D(zoomCircleTool.getCenterPoint()));
		rpi.setDrawPosition(canvas.getViewBottomLeft());
	}

	@Override
	public void mouseReleased(IDocMouseEvent e) {
		if (finished) {
			return;
		}
		finished = true;
		FeedbackLayerFactory.getFeedbackLayer().removeLayerComponent(zoomCircleTool);
		rpi.setDrawPosition(e.getCanvas().getViewBottomLeft());
		TrackerUtils.returnToPreviousTracker(controller, previousTracker);
		e.getModel().repaint();
	}

	@Override
	public void abort() {
		FeedbackLayerFactory.getFeedbackLayer().removeLayerComponent(zoomCircleTool);
	}

	@Override
	public boolean isHardLocked() {
		return true;
	}
}
