package seeme.gui.event;

import java.util.EventListener;

import seeme.gui.SeeMeModel;
import seeme.model.structure.Model;

/**
 * Listens to the focus of the opened models: which model is the current one
 * and when the model of the current one has been exchanged (undo/redo).
 * Called on the EDT.
 */
public interface ModelFocusListener extends EventListener {

	/**
	 * The given model became the current model.
	 * 
	 * @param next the model that has the focus now.
	 */
	void modelFocused(SeeMeModel next);

	/**
	 * The {@link Model} of the given {@link SeeMeModel} has been replaced.
	 * 
	 * @param cme the opened model whose content was replaced.
	 * @param previous the model that was held before.
	 * @param focussed true, if cme is the current model.
	 */
	void modelReplaced(SeeMeModel cme, Model previous, boolean focussed);
}
