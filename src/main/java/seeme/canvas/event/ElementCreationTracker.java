package seeme.canvas.event;

import org.apache.log4j.Logger;

import seeme.model.structure.Element;

/**
 * Template for the click-to-create tools: on release the subclass creates its
 * element; it is then selected and the undo step is taken.
 */
abstract class ElementCreationTracker extends Tracker {

	private static final Logger LOGGER = Logger.getLogger(ElementCreationTracker.class);

	ElementCreationTracker(Controller controller) {
		super(controller);
	}

	/**
	 * creates the element at the event (by sending the creation message).
	 *
	 * @param e the release event
	 * @return the new element, or null if none could be created there
	 */
	protected abstract Element createElement(IDocMouseEvent e);

	@Override
	public void mousePressed(IDocMouseEvent e) {
		// created on release
	}

	@Override
	public void mouseMoved(IDocMouseEvent e) {
		// no feedback by default
	}

	@Override
	public void mouseReleased(IDocMouseEvent e) {
		Element el = createElement(e);
		if (el == null) {
			LOGGER.debug("nothing created at " + e);
			return;
		}
		e.getModel().deselectElements();
		e.getModel().setSelectedElement(el);
		e.getModel().getMessageController().createUndoStep();
		e.getModel().repaint();
	}
}
