package seeme.canvas.event;

import java.awt.Point;
import java.awt.geom.Point2D;

import org.apache.log4j.Logger;

/**
 * Alt+Ctrl drags the view with any tool. The controller calls it directly;
 * it never becomes the current tracker and sends no messages.
 */
class DragTracker extends Tracker {

	private static final Logger LOGGER = Logger.getLogger(DragTracker.class);

	/** last mouse position on the screen */
	private Point lastScreenPoint;

	DragTracker(Controller controller) {
		super(controller);
		LOGGER.debug("created.");
	}

	@Override
	public void mousePressed(IDocMouseEvent e) {
		lastScreenPoint = e.getMouseEvent().getLocationOnScreen();
	}

	@Override
	public void mouseDragged(IDocMouseEvent e) {
		Point now = e.getMouseEvent().getLocationOnScreen();
		if (lastScreenPoint == null) {
			lastScreenPoint = now;
			return;
		}
		// screen points do not shift while the view scrolls
		double zoom = e.getCanvas().getZoom();
		Point2D.Double delta = new Point2D.Double((lastScreenPoint.x - now.x) / zoom,
				(lastScreenPoint.y - now.y) / zoom);
		lastScreenPoint = now;
		e.getCanvas().moveViewCenter(delta);
	}

	@Override
	public void mouseReleased(IDocMouseEvent e) {
		lastScreenPoint = null;
		e.getCanvas().repaint();
	}
}
