/*
 * Static keyboard edits on a model's selection. Deleting sends a delete message for the selected
 * elements, another for the selected dividers, then takes one undo step. Each arrow method moves
 * the selection by one step, the grid size or 1, through one SetPositionsMessage and an undo step.
 */
package seeme.canvas.event;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.Validate;
import org.apache.log4j.Logger;

import seeme.controller.message.DeleteDividersMessage;
import seeme.controller.message.IMessage;
import seeme.controller.message.SetPositionsMessage;
import seeme.model.structure.Divider;
import seeme.model.structure.Element;
import seeme.model.structure.Model;
import seeme.system.SeeMeContextFactory;

/**
 * The keyboard edits of the canvas: delete the selection and move it step by
 * step.
 */
public final class KeyTracker {

	private static final Logger LOGGER = Logger.getLogger(KeyTracker.class);

	private KeyTracker() {
	}

	/**
	 * deletes the selected elements and dividers.
	 *
	 * @param model the model
	 */
	public static void deleteCurrentSelection(Model model) {
		Validate.notNull(model, "Parameter 'model' must not be null.");
		// Copies are taken before deselecting, so the messages still carry the selection as it
		// was.
		List<Element> delElements = new ArrayList<Element>(model.getAllSelectedElements());
		List<Divider> delDividers = new ArrayList<Divider>(model.getSelectedDividers());
		// With nothing selected there is no message and no undo step.
		if (delElements.isEmpty() && delDividers.isEmpty()) {
			LOGGER.debug("nothing selected.");
			return;
		}
		model.deselectElements();
		if (!delElements.isEmpty()) {
			IMessage message = SeeMeContextFactory.getContext().getMessageFactory()
					.createDeleteElementsMessage(delElements);
			model.getMessageController().process(message);
		}
		if (!delDividers.isEmpty()) {
			// Dividers are deselected before they are deleted, just as the elements are above.
			model.deselectAllDividers();
			model.getMessageController().process(new DeleteDividersMessage(delDividers));
		}
		// A single undo step covers both the element and the divider deletion.
		model.getMessageController().createUndoStep();
		model.repaint();
	}

	public static void moveCurrentSelectionLeft(Model model) {
		moveCurrentSelection(model, -1, 0);
	}

	public static void moveCurrentSelectionRight(Model model) {
		moveCurrentSelection(model, 1, 0);
	}

	public static void moveCurrentSelectionUp(Model model) {
		moveCurrentSelection(model, 0, -1);
	}

	public static void moveCurrentSelectionDown(Model model) {
		moveCurrentSelection(model, 0, 1);
	}

	/**
	 * moves the selection one step (the grid when it is active, else one
	 * document unit) in the given direction.
	 */
	private static void moveCurrentSelection(Model model, int dirX, int dirY) {
		Validate.notNull(model, "Parameter 'model' must not be null.");
		double step = getStep();
		// With a grid of 10, moving left gives dx = -10 and dy = 0; with no active grid the step
		// is 1.
		double dx = dirX * step;
		double dy = dirY * step;
		List<Element> elements = new ArrayList<Element>();
		List<Number> xs = new ArrayList<Number>();
		List<Number> ys = new ArrayList<Number>();
		for (Element el : model.getAllSelectedElements()) {
			// An element that refuses the offset stays where it is, while the others still move.
			if (el.isMoveable(dx, dy)) {
				elements.add(el);
				xs.add(el.getX() + dx);
				ys.add(el.getY() + dy);
			}
		}
		// If no element can move, nothing is sent and no undo step is taken.
		if (elements.isEmpty()) {
			return;
		}
		// Sends absolute target positions for all movable elements in one message.
		IMessage message = new SetPositionsMessage(elements, xs, ys, false);
		model.getMessageController().process(message);
		model.getMessageController().createUndoStep();
		model.repaint();
	}

	private static double getStep() {
		Controller controller = SeeMeContextFactory.getContext().getController();
		// If the controller or its grid controller is null, the step falls back to 1.
		if (controller != null && controller.getGridController() != null
				&& controller.getGridController().isGridActive()) {
			return controller.getGridController().getGrid();
		}
		return 1;
	}
}
