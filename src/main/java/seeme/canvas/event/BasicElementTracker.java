/*
 * Creates one basic element of the type given at construction from a press, an optional drag and a
 * release. The press stores the grid-snapped start point. A drag shows a rubber band once the
 * mouse has moved beyond the move threshold. The release passes the event to the superclass and
 * then clears the feedback and state. createElement makes the element at a rectangle's corner,
 * resizes it to a dragged rectangle, gives it an unrecorded default name and opens the in-place
 * editor on that name.
 */
package seeme.canvas.event;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.Validate;
import org.apache.log4j.Logger;

import seeme.canvas.InPlaceEditor;
import seeme.canvas.layer.feedback.SelectTrackerFeedback;
import seeme.controller.message.CreateBasicElementMessage;
import seeme.controller.message.IElementCreationMessage;
import seeme.controller.message.ResizeBasicElementsMessage;
import seeme.controller.message.SetNameMessageWithAlignment;
import seeme.model.structure.Defaults;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Model;
import seeme.model.structure.utils.builder.BuilderUtil;
import seeme.system.SeeMeContextFactory;

/**
 * Creates a basic element (entity, activity, role, meta basic element): a
 * click creates it in its default size centred on the click, a dragged
 * rectangle gives its bounds. Then its name is edited in place.
 */
class BasicElementTracker extends ElementCreationTracker {

	private static final Logger LOGGER = Logger.getLogger(BasicElementTracker.class);

	private final String itsType;

	/** press point, griddified (document) */
	private Point2D.Double startPoint;

	/** the rubber band while dragging */
	private SelectTrackerFeedback rectFeedback;

	private boolean dragged;

	/**
	 * @param aController the controller
	 * @param anArt ENTITY, ACTIVITY, ROLE or METABASICELEMENT
	 */
	BasicElementTracker(Controller aController, String anArt) {
		super(aController);
		// Any type other than a basic element throws IllegalArgumentException here, so a wrong
		// type fails at construction.
		Validate.isTrue(ElementTypes.isBasicElement(anArt), "unbekannte Art: " + anArt);
		itsType = anArt;
		LOGGER.debug("created: " + anArt);
	}

	@Override
	public void mousePressed(IDocMouseEvent e) {
		startPoint = getGridController().griddifyPoint(e.getPoint());
		dragged = false;
	}

	@Override
	public void mouseDragged(IDocMouseEvent e) {
		// Drags without a press, or after a release or abort, are ignored.
		if (startPoint == null) {
			return;
		}
		autoScroll(e);
		Point2D.Double p = getGridController().griddifyPoint(e.getPoint());
		if (rectFeedback == null) {
			int threshold = SeeMeContextFactory.getContext().getSeeMeSettings().getMoveTreshold();
			// The distance is measured in view pixels, between the start point converted to the
			// view and the raw mouse point. Jitter within the threshold therefore stays a click:
			// with a threshold of 4, a 3 px move still creates a default-size element.
			if (e.getCanvas().getTransformation().toView(startPoint).distance(e.getOriginalPoint()) <= threshold) {
				return;
			}
			rectFeedback = new SelectTrackerFeedback();
			rectFeedback.start(startPoint);
		}
		// dragged becomes true only after the threshold is passed; createElement uses it to choose
		// between the dragged bounds and the default size.
		dragged = true;
		rectFeedback.setSecondCorner(p);
		e.getModel().repaint();
	}

	@Override
	public void mouseReleased(IDocMouseEvent e) {
		// startPoint and dragged are reset only after the superclass call, so anything run during
		// that call still sees the drag state.
		super.mouseReleased(e);
		stopFeedback();
		startPoint = null;
		dragged = false;
	}

	@Override
	public void abort() {
		stopFeedback();
		startPoint = null;
	}

	private void stopFeedback() {
		if (rectFeedback != null) {
			rectFeedback.stop();
			rectFeedback = null;
		}
	}

	@Override
	protected Element createElement(IDocMouseEvent e) {
		Model model = e.getModel();
		Defaults defaults = model.getDefaults();
		double defWidth = defaults.getDouble("MinDragWidth" + itsType);
		double defHeight = defaults.getDouble("MinDragHeight" + itsType);

		Rectangle2D bounds;
		// Adding the snapped release point to a zero-size rectangle works for any drag direction.
		// For example, start (100,50) and release (40,90) give x=40, y=50, w=60, h=40.
		if (dragged && startPoint != null) {
			Rectangle2D.Double r = new Rectangle2D.Double(startPoint.x, startPoint.y, 0, 0);
			r.add(getGridController().griddifyPoint(e.getPoint()));
			bounds = r;
		} else {
			Point2D.Double p = getGridController().griddifyPoint(e.getPoint());
			// For a click, the default size is centred on the snapped point. For example, a click
			// at (100,100) with defaults 80×40 gives x=60, y=80.
			bounds = new Rectangle2D.Double(p.x - defWidth / 2, p.y - defHeight / 2, defWidth, defHeight);
		}

		// Only the corner goes into the message; the element's initial size comes from its
		// creation, not from the bounds.
		IElementCreationMessage message = new CreateBasicElementMessage(itsType, bounds.getX(), bounds.getY());
		model.getMessageController().process(message);
		Element el = message.getCreatedElement();
		// If no element was created, no naming and no in-place editor follow.
		if (el == null) {
			return null;
		}

		if (dragged) {
			// The difference between the wanted and the created size. For example, a 120-wide drag
			// on an element created 80 wide gives dw=40. Clicks skip this and keep the created
			// size.
			double dw = bounds.getWidth() - el.getWidth();
			double dh = bounds.getHeight() - el.getHeight();
			if ((dw != 0 || dh != 0) && el.isResizeable(dw, dh, 5)) {
				List<Element> elements = new ArrayList<Element>();
				elements.add(el);
				List<Double> dws = new ArrayList<Double>();
				dws.add(dw);
				List<Double> dhs = new ArrayList<Double>();
				dhs.add(dh);
				model.getMessageController().process(new ResizeBasicElementsMessage(elements, dws, dhs, 5, false));
			}
		}

		// provisional name, edited in place
		SetNameMessageWithAlignment nameMessage = new SetNameMessageWithAlignment(el, true,
				BuilderUtil.getDefaultName(el), ElementTypes.isRole(el) ? 1 : 0, null, false);
		// The provisional name is applied without being recorded.
		nameMessage.setShallBeRecorded(false);
		model.getMessageController().process(nameMessage);
		// The in-place editor starts with the name the element now displays.
		InPlaceEditor.createInPlaceEditorForNewElement(el.getName().getDisplay());
		return el;
	}
}
