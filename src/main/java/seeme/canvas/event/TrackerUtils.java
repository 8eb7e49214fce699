package seeme.canvas.event;

import java.awt.Point;
import java.awt.geom.Point2D;
import java.util.List;

import javax.swing.JViewport;

import org.apache.log4j.Logger;

import seeme.canvas.Canvas;

import seeme.canvas.shape.AnchorPoint2D;
import seeme.controller.message.CreateSegmentLineMessage;
import seeme.controller.message.CreateVerticalSegmentLineMessage;
import seeme.controller.message.IMessage;
import seeme.model.structure.AnchorPoint;
import seeme.model.structure.Element;
import seeme.model.structure.ElementSet;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Model;
import seeme.gui.SeeMeFrame;
import seeme.system.SeeMeContextFactory;

/**
 * Helpers shared by the trackers and the popup actions.
 */
public final class TrackerUtils {

	private static final Logger LOGGER = Logger.getLogger(TrackerUtils.class);

	/** zoom limits of the editor (as in the frame) */
	static final double MIN_ZOOM = 0.1;
	static final double MAX_ZOOM = 6.0;

	private TrackerUtils() {
	}

	/**
	 * @param previousTracker the tracker that started a move
	 * @param e the event that started it
	 * @return the point the move counts from: the press point if the select tool started the move after its move
	 *         threshold, else the point of e
	 */
	static Point2D.Double getStartPoint(Tracker previousTracker, IDocMouseEvent e) {
		if (previousTracker instanceof SelectTracker) {
			Point2D.Double p = ((SelectTracker) previousTracker).getPressPoint();
			if (p != null) {
				return p;
			}
		}
		return e.getPoint();
	}

	/**
	 * the element under p that a dragged anchor point may be anchored to.
	 *
	 * @param ap the anchor point that is dragged
	 * @param p the point (document)
	 * @return the element, or null if there is none
	 */
	public static Element getHitElement(AnchorPoint ap, Point2D.Double p) {
		List<Element> hitElements = ap.getModel().getAllElementOnTarget(p.getX(), p.getY(),
				ElementSet.getElementSet_ParentsOfAnchorPoint());
		for (Element el : hitElements) {
			if (el != ap && el != ap.getRelation()) {
				return el;
			}
		}
		return null;
	}

	/**
	 * Moves the anchor point during a drag to p (preview, nothing is
	 * recorded). On an element, the point is placed on its outline with the
	 * matching angle, side and "specified" state.
	 *
	 * @param ap the dragged anchor point
	 * @param hitElement the element under p, or null
	 * @param p the (griddified) mouse point (document)
	 * @param lastPos the position returned by the previous call, or null
	 * @return the position the anchor point has now
	 */
	public static Point2D.Double anchorPointVerankern(AnchorPoint ap, Element hitElement, Point2D.Double p,
			Point2D.Double lastPos) {
		Point2D.Double pos = new Point2D.Double(p.x, p.y);
		if (hitElement != null) {
			AnchorPoint2D onOutline = hitElement.getAnchorPoint(p);
			if (onOutline != null) {
				pos = new Point2D.Double(onOutline.getX(), onOutline.getY());
				ap.setAnchorAngle(hitElement.getAnchorAngle(p));
				ap.setSpecified(hitElement.isBorderHit(p));
				if (ap.isSpecified()) {
					ap.setAlignment(hitElement.whichAlignmentSide(pos));
				}
			}
		}
		if (lastPos == null || !lastPos.equals(pos)) {
			ap.setX(pos.x);
			ap.setY(pos.y);
		}
		return pos;
	}

	/**
	 * Creates a segment line in the element under the event: a horizontal
	 * one at the event's y in basic elements and basic modifiers, a vertical
	 * one at the event's x in element and relation modifiers.
	 *
	 * @param e the event (document point)
	 * @param c the controller (its grid is applied)
	 */
	public static void createSegment(IDocMouseEvent e, Controller c) {
		Model model = e.getModel();
		Point2D.Double p = e.getPoint();
		if (c != null && c.getGridController() != null) {
			p = c.getGridController().griddifyPoint(p);
		}
		IMessage message = null;
		for (Element el : model.getAllElementOnTarget(e.getX(), e.getY())) {
			if (ElementTypes.isBasicElement(el) || ElementTypes.isBasicModifier(el)) {
				message = new CreateSegmentLineMessage(el, p.getY() - el.getY());
				break;
			}
			if (ElementTypes.isElementModifier(el) || ElementTypes.isRelationModifier(el)) {
				message = new CreateVerticalSegmentLineMessage(el, p.getX() - el.getX());
				break;
			}
		}
		if (message == null) {
			LOGGER.debug("no element for a segment line at " + p);
			return;
		}
		model.getMessageController().process(message);
		model.getMessageController().createUndoStep();
		model.repaint();
	}

	/**
	 * Ends a helper tracker: the previous tracker becomes current again; a
	 * gesture tracker gets a fresh mouse trace and its cursor back.
	 *
	 * @param c the controller
	 * @param previous the tracker that created the helper tracker
	 */
	static void returnToPreviousTracker(Controller c, Tracker previous) {
		c.setCurrentTracker(previous);
		if (previous instanceof GestureTracker) {
			GestureTracker gt = (GestureTracker) previous;
			gt.resetRangeDetectionAndInsertNewMouseTrace();
			c.setCanvasCursor(gt.getDefaultCursor());
		}
	}

	/**
	 * Multiplies the zoom of a canvas, keeping the document point under the
	 * view point where it is on the screen, and shows the new zoom in the
	 * frame. The zoom stays within the frame's limits (0.1 to 6.0).
	 *
	 * @param canvas the canvas
	 * @param factor the zoom factor
	 * @param viewPoint the fixed point (view pixels)
	 */
	static void zoomAt(Canvas canvas, double factor, Point2D viewPoint) {
		double oldZoom = canvas.getZoom();
		double zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, oldZoom * factor));
		if (zoom == oldZoom) {
			return;
		}
		JViewport viewport = canvas.getScrollPane().getViewport();
		Point viewPos = viewport.getViewPosition();
		Point2D.Double doc = canvas.getTransformation().toDocument(
				new Point2D.Double(viewPoint.getX(), viewPoint.getY()));
		double offsetX = viewPoint.getX() - viewPos.x;
		double offsetY = viewPoint.getY() - viewPos.y;
		canvas.setZoom(zoom);
		Point2D.Double newView = canvas.getTransformation().toView2D(doc);
		viewport.setViewPosition(new Point((int) Math.max(0, newView.x - offsetX),
				(int) Math.max(0, newView.y - offsetY)));
		SeeMeFrame frame = SeeMeContextFactory.getContext().getSeeMeFrame();
		if (frame != null) {
			frame.setZoom(canvas.getZoom());
		}
		canvas.repaint();
	}
}
