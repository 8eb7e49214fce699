package seeme.canvas.event;

import java.awt.event.MouseWheelEvent;

import org.apache.log4j.Logger;

/**
 * The zoom tool: a click zooms in around the click, Shift-click or a right
 * click zooms out; the wheel zooms as well. No messages.
 */
class ZoomingTracker extends Tracker implements WheelAwareTracker {

	private static final Logger LOGGER = Logger.getLogger(ZoomingTracker.class);

	/** zoom factor of one click or wheel step */
	static final double ZOOM_STEP = 1.25;

	ZoomingTracker(Controller controller) {
		super(controller);
		LOGGER.debug("created.");
	}

	@Override
	public void mouseClicked(IDocMouseEvent e) {
		boolean out = e.isShiftDown() || e.isButton3_Right();
		TrackerUtils.zoomAt(e.getCanvas(), out ? 1 / ZOOM_STEP : ZOOM_STEP, e.getMouseEvent().getPoint());
	}

	@Override
	public void mousePressed(IDocMouseEvent e) {
		// zoomed on click
	}

	@Override
	public void mouseReleased(IDocMouseEvent e) {
		// zoomed on click
	}

	@Override
	public void mouseDragged(IDocMouseEvent e) {
		// nothing
	}

	@Override
	public void mouseMoved(IDocMouseEvent e) {
		// nothing
	}

	@Override
	public void mouseWheelMoved(IDocMouseEvent e) {
		MouseWheelEvent mwe = (MouseWheelEvent) e.getMouseEvent();
		int rotation = mwe.getWheelRotation();
		if (rotation == 0) {
			return;
		}
		double factor = Math.pow(ZOOM_STEP, -rotation);
		TrackerUtils.zoomAt(e.getCanvas(), factor, mwe.getPoint());
	}
}
