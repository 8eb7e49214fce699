package seeme.canvas.event;

import org.apache.log4j.Logger;

import seeme.model.structure.Element;

/**
 * The manual highlight mode: the element under the mouse is highlighted. It
 * runs beside the current tracker; it changes neither the selection nor the
 * cursor.
 */
class HighlightTracker extends Tracker {

	private static final Logger LOGGER = Logger.getLogger(HighlightTracker.class);

	/** the highlighted element */
	private Element mouseOver;

	HighlightTracker(Controller controller) {
		super(controller);
		LOGGER.debug("created.");
	}

	@Override
	public void mouseMoved(IDocMouseEvent e) {
		Element el = e.getModel().getElementOnTarget(e.getX(), e.getY());
		if (el == mouseOver) {
			return;
		}
		cancelFeedback(e);
		if (el != null) {
			mouseOver = el;
			mouseOver.drawSelectFeedback(e.getCanvas().getTransformation(), e.getCanvas().getGraphics());
		}
	}

	@Override
	public void mouseReleased(IDocMouseEvent e) {
		cancelFeedback(e);
	}

	private void cancelFeedback(IDocMouseEvent e) {
		if (mouseOver != null) {
			mouseOver.cancelFeedback(e.getCanvas().getTransformation(), e.getCanvas().getGraphics());
			mouseOver = null;
		}
	}
}
