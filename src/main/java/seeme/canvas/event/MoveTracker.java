package seeme.canvas.event;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

import seeme.controller.message.IMessage;
import seeme.controller.message.SetPositionsMessage;
import seeme.model.structure.Divider;
import seeme.model.structure.Element;
import seeme.model.structure.Model;

/**
 * Moves elements (and dividers) while the mouse is dragged. The elements
 * follow the mouse (unrecorded moves); on release one recorded message with
 * the final positions is sent and the undo step is taken. With Ctrl held the
 * moved elements broom overlapping elements aside.
 */
class MoveTracker extends Tracker {

	private static final Logger LOGGER = Logger.getLogger(MoveTracker.class);

	private final Tracker previousTracker;

	private final List<Element> elements;
	private final List<Point2D.Double> startPositions = new ArrayList<Point2D.Double>();
	/** positions of the model's elements when the broom started, to put broomed elements back */
	private final Map<Element, Point2D.Double> broomStartPositions = new HashMap<Element, Point2D.Double>();

	private final DividerMover dividerMover;

	/** doc point where the move started */
	private final Point2D.Double startPoint;

	/** outline of the moved elements at the start, for the grid */
	private final Rectangle2D startBounds;

	private boolean moved;
	private boolean broomed;
	private boolean finished;

	/**
	 * @param aController the controller
	 * @param aPreviousTracker the tracker to return to
	 * @param someElements the elements to move
	 * @param someDividers the dividers to move
	 * @param e the event that started the move
	 */
	MoveTracker(Controller aController, Tracker aPreviousTracker, List<Element> someElements,
			List<Divider> someDividers, IDocMouseEvent e) {
		super(aController);
		previousTracker = aPreviousTracker;
		elements = new ArrayList<Element>(someElements);
		Rectangle2D bounds = null;
		for (Element el : elements) {
			startPositions.add(new Point2D.Double(el.getX(), el.getY()));
			Rectangle2D b = el.getBounds();
			if (bounds == null) {
				bounds = new Rectangle2D.Double(b.getX(), b.getY(), b.getWidth(), b.getHeight());
			} else {
				bounds.add(b);
			}
		}
		dividerMover = new DividerMover(e.getModel(), someDividers);
		if (bounds == null) {
			bounds = dividerMover.getBounds();
		}
		startBounds = bounds;
		startPoint = TrackerUtils.getStartPoint(aPreviousTracker, e);
		LOGGER.debug("created: " + elements.size() + " elements.");
	}

	@Override
	public void mouseDragged(IDocMouseEvent e) {
		if (finished) {
			return;
		}
		autoScroll(e);
		Model model = e.getModel();
		Point2D.Double p = e.getPoint();
		Point2D.Double translation = new Point2D.Double(p.x - startPoint.x, p.y - startPoint.y);
		if (startBounds != null) {
			getGridController().griddifyRectangle(startBounds.getBounds(), translation);
		}
		moveTo(model, translation.x, translation.y, false);
		dividerMover.moveBy(translation.x, translation.y, false);

		if (e.isControlDown()) {
			if (!broomed) {
				AutoBroom.createNewList();
				for (Element el : model.getAllElements()) {
					broomStartPositions.put(el, new Point2D.Double(el.getX(), el.getY()));
				}
				broomed = true;
			}
			int step = AutoBroom.calcGridStep(getGridController());
			for (Element el : elements) {
				AutoBroom.moveOverlappingElements(model, el, getGridController(), elements, step,
						AutoBroom.getAllValidParentsRecursive(el), AutoBroom.getAllValidChildsRecursive(el));
			}
		}
		moved = true;
		model.repaint();
	}

	/**
	 * moves every movable element to its start position plus (dx,dy).
	 */
	private void moveTo(Model model, double dx, double dy, boolean record) {
		List<Element> toMove = new ArrayList<Element>();
		List<Number> xs = new ArrayList<Number>();
		List<Number> ys = new ArrayList<Number>();
		for (int i = 0; i < elements.size(); i++) {
			Element el = elements.get(i);
			Point2D.Double start = startPositions.get(i);
			double x = start.x + dx;
			double y = start.y + dy;
			if (record || el.isMoveable(x - el.getX(), y - el.getY())) {
				toMove.add(el);
				xs.add(record ? el.getX() : x);
				ys.add(record ? el.getY() : y);
			}
		}
		if (toMove.isEmpty()) {
			return;
		}
		IMessage message = new SetPositionsMessage(toMove, xs, ys, false);
		message.setShallBeRecorded(record);
		model.getMessageController().process(message);
	}

	@Override
	public void mouseReleased(IDocMouseEvent e) {
		if (finished) {
			return;
		}
		// the release point ends the move, also when no drag came after the move threshold
		if (!e.getPoint().equals(startPoint)) {
			mouseDragged(e);
		}
		finished = true;
		Model model = e.getModel();
		if (moved) {
			// the elements are in place: record their final positions
			moveTo(model, 0, 0, true);
			dividerMover.commit();
			if (broomed && !AutoBroom.getBroomedElements().isEmpty()) {
				AutoBroom.makeFinalBroomMessage(model);
			}
			model.getMessageController().createUndoStep();
		}
		broomed = false;
		TrackerUtils.returnToPreviousTracker(controller, previousTracker);
		model.repaint();
	}

	/**
	 * puts the elements, and those broomed aside, back where they were when the move is aborted.
	 */
	@Override
	public void abort() {
		if (finished) {
			return;
		}
		finished = true;
		if (moved) {
			Model model = controller.getModel();
			moveTo(model, 0, 0, false);
			dividerMover.moveBy(0, 0, false);
			if (broomed) {
				List<Element> broomedElements = new ArrayList<Element>(AutoBroom.getBroomedElements());
				List<Number> xs = new ArrayList<Number>();
				List<Number> ys = new ArrayList<Number>();
				for (Element el : broomedElements) {
					xs.add(broomStartPositions.get(el).x);
					ys.add(broomStartPositions.get(el).y);
				}
				IMessage message = new SetPositionsMessage(broomedElements, xs, ys, false);
				message.setShallBeRecorded(false);
				model.getMessageController().process(message);
			}
			model.repaint();
		}
	}

	@Override
	public boolean isHardLocked() {
		return true;
	}
}
