package seeme.gui.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.lang.Validate;
import org.apache.log4j.Logger;

import seeme.gui.SeeMeModel;
import seeme.model.structure.Model;

/**
 * Sends the focus and the open/close events of the opened models to the
 * registered listeners. The events are sent on the calling thread, which is
 * the EDT.
 */
public class EventCenter {

	private static final Logger LOGGER = Logger.getLogger(EventCenter.class);

	private final List<ModelFocusListener> itsFocusListeners = new CopyOnWriteArrayList<ModelFocusListener>();

	private final List<OpenedModelListListener> itsModelListListeners = new CopyOnWriteArrayList<OpenedModelListListener>();

	public void addModelFocusListener(ModelFocusListener aListener) {
		Validate.notNull(aListener, "Parameter 'aListener' must not be null.");
		itsFocusListeners.add(aListener);
	}

	public void removeModelFocusListener(ModelFocusListener aListener) {
		itsFocusListeners.remove(aListener);
	}

	public void addOpenedModelListListener(OpenedModelListListener aListener) {
		Validate.notNull(aListener, "Parameter 'aListener' must not be null.");
		itsModelListListeners.add(aListener);
	}

	public void removeOpenedModelListListener(OpenedModelListListener aListener) {
		itsModelListListeners.remove(aListener);
	}

	/**
	 * @param aNext the model that became the current one.
	 */
	public void fireModelFocused(SeeMeModel aNext) {
		LOGGER.debug("modelFocused: " + aNext);
		for (ModelFocusListener listener : itsFocusListeners) {
			listener.modelFocused(aNext);
		}
	}

	/**
	 * @param aSeeMeModel the opened model whose model was exchanged.
	 * @param aPrevious the model held before.
	 * @param aFocussed true, if aSeeMeModel is the current model.
	 */
	public void fireModelReplaced(SeeMeModel aSeeMeModel, Model aPrevious, boolean aFocussed) {
		LOGGER.debug("modelReplaced: " + aSeeMeModel);
		for (ModelFocusListener listener : itsFocusListeners) {
			listener.modelReplaced(aSeeMeModel, aPrevious, aFocussed);
		}
	}

	/**
	 * @param aOpened the model added to the opened models.
	 */
	public void fireModelOpened(SeeMeModel aOpened) {
		LOGGER.debug("modelOpened: " + aOpened);
		for (OpenedModelListListener listener : itsModelListListeners) {
			listener.modelOpened(aOpened);
		}
	}

	/**
	 * @param aClosed the model removed from the opened models.
	 */
	public void fireModelClosed(SeeMeModel aClosed) {
		LOGGER.debug("modelClosed: " + aClosed);
		for (OpenedModelListListener listener : itsModelListListeners) {
			listener.modelClosed(aClosed);
		}
	}
}
