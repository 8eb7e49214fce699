/*
 * Erases scribbles by dragging over them. Each press starts a new collection, and press, drag and
 * release each add the scribble containers under the mouse, which are shown selected. On release,
 * all collected scribbles are deleted with one message and one undo step, and the collection is
 * emptied. abort only empties the collection.
 */
package seeme.canvas.event;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

import seeme.controller.message.IMessage;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;

/**
 * The eraser: the scribbles touched while dragging are deleted on release
 * (one undo step).
 */
class ScribbleEraserTracker extends Tracker {

	private static final Logger LOGGER = Logger.getLogger(ScribbleEraserTracker.class);

	/**
	 * Holds each collected scribble once, in the order it was touched; shared by collect and
	 * mouseReleased.
	 */
	private final List<Element> erased = new ArrayList<Element>();

	ScribbleEraserTracker(Controller controller) {
		super(controller);
		LOGGER.debug("created.");
	}

	@Override
	public void mousePressed(IDocMouseEvent e) {
		erased.clear();
		collect(e);
	}

	@Override
	public void mouseDragged(IDocMouseEvent e) {
		collect(e);
	}

	/**
	 * remembers the scribbles under the mouse; they are shown selected.
	 */
	private void collect(IDocMouseEvent e) {
		boolean added = false;
		for (Element el : e.getModel().getAllElementOnTarget(e.getX(), e.getY())) {
			// The contains check stops one scribble being added again on every drag event over it.
			if (ElementTypes.isScribbleContainer(el) && !erased.contains(el)) {
				erased.add(el);
				added = true;
			}
		}
		// Selection and repaint run only when something new was added.
		if (added) {
			e.getModel().setSelectedElements(new ArrayList<Element>(erased));
			e.getModel().repaint();
		}
	}

	@Override
	public void mouseReleased(IDocMouseEvent e) {
		// The release point is collected too, so a plain click without dragging still erases the
		// scribble under it.
		collect(e);
		if (!erased.isEmpty()) {
			e.getModel().deselectElements();
			IMessage message = getMessageFactory().createDeleteElementsMessage(new ArrayList<Element>(erased));
			e.getModel().getMessageController().process(message);
			e.getModel().getMessageController().createUndoStep();
			erased.clear();
		}
		e.getModel().repaint();
	}

	@Override
	public void abort() {
		erased.clear();
	}
}
