/*
 * Turns clicks in presentation mode into hide and show messages. A press on a preview box is
 * handled at once: it either closes the box or hands the drag to a move tracker. The flag set then
 * makes the matching release do nothing. Any other release builds at most one message from what
 * was hit and the modifier keys. It then processes that message and takes an undo step. Mouse
 * moves set a cursor that predicts the effect of a click.
 */
package seeme.canvas.event;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

import seeme.canvas.editor.SeeMePopupMenu;
import seeme.controller.message.HideElementMessage;
import seeme.controller.message.IMessage;
import seeme.controller.message.MakeShowStepMessage;
import seeme.controller.message.UnhideNextElementMessage;
import seeme.model.structure.Divider;
import seeme.model.structure.Element;
import seeme.model.structure.ElementSet;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.InnerMouseholeOfAnchorpoint;
import seeme.model.structure.Model;
import seeme.model.structure.Mousehole;
import seeme.model.structure.PreviewContainer;
import seeme.model.structure.SubstitutionRelation;
import seeme.model.structure.TextContainer;

/**
 * The hide tool of the presentation mode (without gestures): a click hides
 * the element, a click on a mousehole shows what it holds, a click on the
 * empty canvas shows the next hidden element, a link is followed (Shift hides
 * it). Preview boxes can be moved and closed. Each change is an undo step.
 */
public class HideTracker extends Tracker {

	private static final Logger LOGGER = Logger.getLogger(HideTracker.class);

	/** cursor ids of the canvas */
	private static final int CURSOR_DEFAULT = 11;
	/**
	 * Cursor ids passed to controller.setCanvasCursor by setCursor and by the preview move.
	 */
	private static final int CURSOR_HIDE = 12;
	private static final int CURSOR_SHOW = 13;
	private static final int CURSOR_LINK = 14;
	private static final int CURSOR_PREVIEW = 16;

	/** the press hit a preview box (moved or closed there) */
	private boolean previewHandled;

	HideTracker(Controller controller) {
		super(controller);
		LOGGER.debug("created.");
	}

	private static Element getElement(IDocMouseEvent e) {
		// The hit test is restricted to this tool's element set, so other elements do not count as
		// a hit here.
		return e.getModel().getElementOnTarget(e.getX(), e.getY(), ElementSet.getElementSet_hideTrackerElements());
	}

	private static boolean isLink(Element el) {
		// A link is a text container whose specification key is "LINK". Putting the constant first
		// makes a null key give false.
		return ElementTypes.isTextContainer(el) && "LINK".equals(((TextContainer) el).getSpecification().getKey());
	}

	@Override
	public void mousePressed(IDocMouseEvent e) {
		// Reset on every press, so a flag left from an earlier preview press cannot swallow this
		// click.
		previewHandled = false;
		Element el = getElement(e);
		if (el instanceof PreviewContainer && e.isButton1_Left()) {
			previewHandled = true;
			PreviewContainer pc = (PreviewContainer) el;
			double zoom = e.getCanvas().getZoom();
			if (pc.isVisible()
					&& pc.getCloseButton().contains((int) (e.getPoint().x * zoom), (int) (e.getPoint().y * zoom))) {
				pc.setVisible(false);
				e.getModel().repaint();
			} else {
				List<Element> elements = new ArrayList<Element>();
				elements.add(pc);
				// Only the preview box moves, with no dividers. This tracker is passed as the one
				// to return to after the release.
				controller.setCurrentTracker(new MoveTracker(controller, this, elements, new ArrayList<Divider>(), e));
				controller.setCanvasCursor(CURSOR_PREVIEW);
			}
		}
	}

	@Override
	public void mouseReleased(IDocMouseEvent e) {
		// This release belongs to a press that hit a preview box, so it must not also hide or show
		// anything.
		if (previewHandled) {
			previewHandled = false;
			return;
		}
		Element el = getElement(e);
		if (e.isButton3_Right()) {
			// A right click only opens the popup, for the hit element or else the canvas
			// connector.
			SeeMePopupMenu.getInstance().display(e, el != null ? el : e.getModel().getCanvasConnector());
			return;
		}
		IMessage message = getMessage(e, el);
		// With no message there is no processing and no undo step, but the repaint and cursor
		// update still run.
		if (message != null) {
			e.getModel().getMessageController().process(message);
			e.getModel().getMessageController().createUndoStep();
		}
		e.getModel().repaint();
		// The hit test is repeated rather than reusing el, because the processed message may have
		// changed what lies under the mouse.
		setCursor(getElement(e), e);
	}

	/**
	 * @return the message for a click on el, or null if nothing is to do
	 */
	private IMessage getMessage(IDocMouseEvent e, Element el) {
		Model model = e.getModel();
		if (el == null || ElementTypes.isCanvasConnector(el)) {
			Element cc = model.getCanvasConnector();
			// An empty click shows the canvas connector's next hidden element, but only if its
			// hide-step list is not empty.
			return cc.getHidestepList().isEmpty() ? null : new UnhideNextElementMessage(cc, false);
		}
		if (isLink(el)) {
			return e.isShiftDown() ? new HideElementMessage(el) : getMessageFactory().createShowLinkMessage(el);
		}
		if (el instanceof Mousehole) {
			// Shift hides only an inner mousehole of an anchor point. Other mouseholes ignore
			// Shift.
			if (e.isShiftDown() && el instanceof InnerMouseholeOfAnchorpoint) {
				return new HideElementMessage(el);
			}
			Element parent = el.getParent();
			// A show step is made only when the parent has hidden steps; otherwise the click does
			// nothing.
			if (parent != null && !parent.getHidestepList().isEmpty()) {
				return new MakeShowStepMessage(el);
			}
			return null;
		}
		if (ElementTypes.isSubstitutionRelation(el) && e.isShiftDown()) {
			return getMessageFactory().createUnsubstituteSubstRelationMessage((SubstitutionRelation) el);
		}
		if (ElementTypes.isTextContainer(el) && "NAME".equals(((TextContainer) el).getSpecification().getKey())) {
			// Clicking a NAME text hides its parent element rather than the text itself.
			return new HideElementMessage(el.getParent());
		}
		return new HideElementMessage(el);
	}

	@Override
	public void mouseMoved(IDocMouseEvent e) {
		setCursor(getElement(e), e);
	}

	@Override
	public void mouseDragged(IDocMouseEvent e) {
		// only clicks
	}

	/**
	 * shows what a click would do.
	 */
	private void setCursor(Element el, IDocMouseEvent e) {
		int cursor;
		// Mostly mirrors getMessage, but an empty canvas always gets the default cursor, even when
		// hidden steps remain.
		if (el == null || ElementTypes.isCanvasConnector(el)) {
			cursor = CURSOR_DEFAULT;
		} else if (isLink(el)) {
			cursor = e.isShiftDown() ? CURSOR_HIDE : CURSOR_LINK;
		} else if (el instanceof Mousehole) {
			cursor = e.isShiftDown() && el instanceof InnerMouseholeOfAnchorpoint ? CURSOR_HIDE : CURSOR_SHOW;
		} else if (el instanceof PreviewContainer) {
			cursor = CURSOR_PREVIEW;
		} else if (ElementTypes.isSubstitutionRelation(el) && e.isShiftDown()) {
			cursor = CURSOR_SHOW;
		} else {
			cursor = CURSOR_HIDE;
		}
		controller.setCanvasCursor(cursor);
	}
}
