package seeme.canvas.event;

import java.awt.geom.Point2D;

import org.apache.log4j.Logger;

/**
 * The hand tool: dragging moves the view. No messages.
 */
class PanningTracker extends Tracker {

	private static final Logger LOGGER = Logger.getLogger(PanningTracker.class);

	/** stays the current tracker after a release */
	private final boolean stayActive;

	private Point2D.Double lastPoint;

	/**
	 * @param controller the controller
	 * @param aStayActive true: the tool stays active after each drag
	 */
	PanningTracker(Controller controller, boolean aStayActive) {
		super(controller);
		stayActive = aStayActive;
		LOGGER.debug("created.");
	}

	@Override
	public void mousePressed(IDocMouseEvent e) {
		lastPoint = e.getPoint();
	}

	@Override
	public void mouseDragged(IDocMouseEvent e) {
		if (lastPoint == null) {
			lastPoint = e.getPoint();
			return;
		}
		e.getModel().deselectAllDividers();
		Point2D.Double newPoint = e.getPoint();
		// the document point under the mouse stays under the mouse
		Point2D.Double moveVector = new Point2D.Double(lastPoint.x - newPoint.x, lastPoint.y - newPoint.y);
		e.getCanvas().moveViewCenter(moveVector);
	}

	@Override
	public void mouseReleased(IDocMouseEvent e) {
		lastPoint = null;
		e.getModel().repaint();
	}

	@Override
	public boolean isHardLocked() {
		return stayActive;
	}
}
