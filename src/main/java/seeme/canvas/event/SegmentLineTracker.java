package seeme.canvas.event;

import org.apache.log4j.Logger;

/**
 * The segmentation tool: a click into an element creates a segment line
 * there (as the popup's segmentation action does).
 */
class SegmentLineTracker extends Tracker {

	private static final Logger LOGGER = Logger.getLogger(SegmentLineTracker.class);

	SegmentLineTracker(Controller controller) {
		super(controller);
		LOGGER.debug("created.");
	}

	@Override
	public void mousePressed(IDocMouseEvent e) {
		// created on release
	}

	@Override
	public void mouseReleased(IDocMouseEvent e) {
		TrackerUtils.createSegment(e, controller);
	}
}
