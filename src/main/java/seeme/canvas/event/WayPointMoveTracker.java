package seeme.canvas.event;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;

import seeme.canvas.tools.SnapPoints;
import seeme.controller.message.IMessage;
import seeme.controller.message.SetPositionsMessage;
import seeme.gui.snap.SnapComponent;
import seeme.model.structure.Element;
import seeme.model.structure.Model;
import seeme.model.structure.RelationPoint;
import seeme.model.structure.WayPoint;

/**
 * Moves a way point of a relation. It snaps to the rays of its neighbours
 * (straight, 45 and 90 degrees) and to their crossings, else to the grid.
 * The point follows the mouse; on release its position is recorded.
 */
class WayPointMoveTracker extends Tracker {

	private static final Logger LOGGER = Logger.getLogger(WayPointMoveTracker.class);

	private final Tracker previousTracker;

	private final WayPoint wayPoint;

	private final Point2D.Double startPosition;

	/** the snap components, strongest attraction first */
	private final List<SnapComponent> snapComponents;

	/** the points made transparent while snapping */
	private final SnapPoints.OrderedRelationPoints relatedPoints;

	private boolean moved;
	private boolean finished;

	/**
	 * @param aController the controller
	 * @param aPreviousTracker the tracker to return to
	 * @param wp the way point
	 * @param e the event that started the move
	 */
	WayPointMoveTracker(Controller aController, Tracker aPreviousTracker, WayPoint wp, IDocMouseEvent e) {
		super(aController);
		previousTracker = aPreviousTracker;
		wayPoint = wp;
		startPosition = new Point2D.Double(wp.getX(), wp.getY());
		relatedPoints = new SnapPoints.OrderedRelationPoints(wp);
		snapComponents = new ArrayList<SnapComponent>(SnapPoints.getSnapComponents(wp));
		Collections.sort(snapComponents, SnapComponent.ATTRACTION_COMPARATOR);
		LOGGER.debug("created: " + snapComponents.size() + " snap components.");
	}

	@Override
	public void mouseDragged(IDocMouseEvent e) {
		if (finished) {
			return;
		}
		autoScroll(e);
		Point2D.Double p = e.getPoint();
		Point2D.Double target = null;
		for (SnapComponent sc : snapComponents) {
			if (sc.snap(p)) {
				target = sc.getPoint(p);
				break;
			}
		}
		if (target == null) {
			target = getGridController().griddifyPoint(p);
		}
		moveTo(e.getModel(), target, false);
		moved = true;
		e.getModel().repaint();
	}

	private void moveTo(Model model, Point2D.Double p, boolean record) {
		List<Element> elements = new ArrayList<Element>();
		elements.add(wayPoint);
		List<Number> xs = new ArrayList<Number>();
		xs.add(p.x);
		List<Number> ys = new ArrayList<Number>();
		ys.add(p.y);
		IMessage message = new SetPositionsMessage(elements, xs, ys, false);
		message.setShallBeRecorded(record);
		model.getMessageController().process(message);
	}

	private void resetTransparency() {
		RelationPoint[] points = { relatedPoints.getPoint(), relatedPoints.getLeft(), relatedPoints.getRight() };
		for (RelationPoint rp : points) {
			rp.setTransparent(false);
		}
	}

	@Override
	public void mouseReleased(IDocMouseEvent e) {
		if (finished) {
			return;
		}
		finished = true;
		resetTransparency();
		if (moved) {
			moveTo(e.getModel(), new Point2D.Double(wayPoint.getX(), wayPoint.getY()), true);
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
		resetTransparency();
		if (moved) {
			moveTo(controller.getModel(), startPosition, false);
			controller.getModel().repaint();
		}
	}
}
