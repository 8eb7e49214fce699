package seeme.canvas.event;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.List;

import org.apache.log4j.Logger;

import seeme.model.structure.Divider;

/**
 * Moves whole dividers while the mouse is dragged; on release the new
 * positions are recorded and the previous tracker takes over again.
 */
class DividerMoveTracker extends Tracker {

	private static final Logger LOGGER = Logger.getLogger(DividerMoveTracker.class);

	private final Tracker previousTracker;

	private final DividerMover mover;

	private final Point2D.Double startPoint;

	private final Rectangle2D startBounds;

	private boolean moved;
	private boolean finished;

	/**
	 * @param aController the controller
	 * @param aPreviousTracker the tracker to return to
	 * @param dividers the dividers to move
	 * @param e the event that started the move
	 */
	DividerMoveTracker(Controller aController, Tracker aPreviousTracker, List<Divider> dividers, IDocMouseEvent e) {
		super(aController);
		previousTracker = aPreviousTracker;
		mover = new DividerMover(e.getModel(), dividers);
		startPoint = TrackerUtils.getStartPoint(aPreviousTracker, e);
		startBounds = mover.getBounds();
		LOGGER.debug("created: " + dividers.size() + " dividers.");
	}

	@Override
	public void mouseDragged(IDocMouseEvent e) {
		if (finished) {
			return;
		}
		autoScroll(e);
		Point2D.Double p = e.getPoint();
		Point2D.Double translation = new Point2D.Double(p.x - startPoint.x, p.y - startPoint.y);
		if (startBounds != null) {
			getGridController().griddifyRectangle(startBounds.getBounds(), translation);
		}
		mover.moveBy(translation.x, translation.y, false);
		moved = true;
		e.getModel().repaint();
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
			mover.commit();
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
			mover.moveBy(0, 0, false);
			controller.getModel().repaint();
		}
	}
}
