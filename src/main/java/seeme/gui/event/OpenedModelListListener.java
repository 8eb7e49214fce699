package seeme.gui.event;

import java.util.EventListener;

import seeme.gui.SeeMeModel;

/**
 * Listens to the list of opened models. Called on the EDT.
 */
public interface OpenedModelListListener extends EventListener {

	/**
	 * The given model has been added to the opened models.
	 * 
	 * @param opened the new model.
	 */
	void modelOpened(SeeMeModel opened);

	/**
	 * The given model has been closed.
	 * 
	 * @param closed the model that is no longer open.
	 */
	void modelClosed(SeeMeModel closed);
}
