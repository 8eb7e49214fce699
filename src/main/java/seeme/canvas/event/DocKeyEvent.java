package seeme.canvas.event;

import java.awt.event.ActionEvent;

import seeme.canvas.Canvas;
import seeme.model.structure.Model;

/**
 * A key action on a document: the keyboard counterpart of
 * {@link DocMouseEvent}.
 */
public class DocKeyEvent {

	private final ActionEvent actionEvent;
	private final Canvas canvas;
	private final Model model;

	/**
	 * @param e the action of the key binding
	 * @param aCanvas the canvas
	 * @param aModel the model shown on the canvas
	 */
	public DocKeyEvent(ActionEvent e, Canvas aCanvas, Model aModel) {
		actionEvent = e;
		canvas = aCanvas;
		model = aModel;
	}

	public Model getModel() {
		return model;
	}

	public Canvas getCanvas() {
		return canvas;
	}

	public ActionEvent getActionEvent() {
		return actionEvent;
	}

	@Override
	public String toString() {
		return "DocKeyEvent[" + (actionEvent == null ? "" : actionEvent.getActionCommand()) + "]";
	}
}
