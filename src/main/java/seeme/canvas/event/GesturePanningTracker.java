/*
 * Pans the canvas view by mouse drags, then hands control back to the tracker it replaced. The
 * constructor saves the cursor and sets the panning cursor. Each drag shifts the view center and
 * moves the recognizer pattern info's draw position to the view's bottom-left. Release restores
 * the cursor and the previous tracker.
 */
package seeme.canvas.event;

import java.awt.geom.Point2D;

import org.apache.log4j.Logger;

import seeme.canvas.editor.RecognizerPatternInfo;

class GesturePanningTracker extends Tracker {
	private static final Logger LOGGER = Logger.getLogger(GesturePanningTracker.class);
	private Point2D.Double lastPoint;
	private Point2D.Double newPoint;
	private Tracker previousTracker;
	private int prevcursor;
	private RecognizerPatternInfo rpi;
	
	GesturePanningTracker(Controller controller, Tracker prev, RecognizerPatternInfo rpi) {
		super(controller);
		prevcursor = controller.getCurrentCursor();
		controller.setCanvasCursor(10);
		previousTracker = prev;
		controller.getModel().repaint();
		LOGGER.debug("created.");
		this.rpi = rpi;
	}

	public void mousePressed(IDocMouseEvent e) {
		lastPoint = e.getPoint();	
	}

	public void mouseDragged(IDocMouseEvent e) {
		e.getModel().deselectAllDividers();
		newPoint = e.getPoint();
		// Dragging from (10,10) to (14,10) gives vector (-4,0) for moveViewCenter.
		Point2D.Double moveVector = new Point2D.Double(lastPoint.x - newPoint.x, lastPoint.y - newPoint.y);
		lastPoint.setLocation(new Point2D.Double(newPoint.getX()+moveVector.getX(), newPoint.getY()+moveVector.getY()));
		e.getCanvas().moveViewCenter(moveVector);
		rpi.setDrawPosition(e.getCanvas().getViewBottomLeft());
	}

	public void mouseReleased(IDocMouseEvent e) {
		controller.setCanvasCursor(prevcursor);
		controller.setCurrentTracker(previousTracker);
		// A gesture tracker resumes with range detection reset and a new mouse trace.
		if (previousTracker instanceof GestureTracker)
			((GestureTracker)previousTracker).resetRangeDetectionAndInsertNewMouseTrace();
		e.getModel().repaint();
	}

	public boolean isHardLocked() {
		return true;
	}

}
