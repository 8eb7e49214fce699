package seeme.controller;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.Validate;
import org.apache.log4j.Logger;

import seeme.controller.message.IMessage;
import seeme.gui.SeeMeFrame;
import seeme.gui.SeeMeModel;
import seeme.model.structure.Model;
import seeme.system.SeeMeContext;
import seeme.system.SeeMeContextFactory;

/**
 * The message controller of one model. Every edit of the model is a message
 * that is handed to {@link #process(IMessage)}: the controller tells its
 * listeners (the MessageRecorder and the ShrinkManager), runs the message on
 * its model, tells the listeners again, and lets the views repaint.
 * {@link #createUndoStep()} hands the current state of the model to the
 * UndoRedoManager, which keeps whole-model copies.
 * <p>
 * Not serializable: the model holds it in a transient field and creates a new
 * one after loading.
 */
public class MessageController {
	private static final Logger LOGGER = Logger.getLogger(MessageController.class);

	/** The model the messages are run on. */
	private final Model model;

	/** The listeners in the order they were added, without duplicates. */
	private final List<SeeMeMessageListener> listeners = new ArrayList<SeeMeMessageListener>();

	/**
	 * Creates the controller of a model.
	 * 
	 * @param aModel the model whose messages this controller runs
	 */
	public MessageController(Model aModel) {
		Validate.notNull(aModel, "Parameter 'aModel' must not be null.");
		model = aModel;
	}

	/**
	 * Adds a listener; a listener that is already registered is not added a
	 * second time.
	 * 
	 * @param listener the listener to add
	 */
	public void addListener(SeeMeMessageListener listener) {
		Validate.notNull(listener, "Parameter 'listener' must not be null.");
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	/**
	 * Removes a listener.
	 * 
	 * @param listener the listener to remove
	 */
	public void removeListener(SeeMeMessageListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Runs a message on the model: tells the listeners before, executes the
	 * message, tells the listeners after, then repaints the views and fires the
	 * model-changed event. A recorded message marks the open model dirty.
	 * Messages may process further messages while they run.
	 * 
	 * @param message the message to process
	 */
	public void process(IMessage message) {
		if (message == null) {
			LOGGER.warn("process(null) ignored.");
			return;
		}
		LOGGER.debug("process " + message.getClass().getSimpleName());

		List<SeeMeMessageListener> current = new ArrayList<SeeMeMessageListener>(listeners);
		for (SeeMeMessageListener l : current) {
			l.beforeMessage(message);
		}

		message.execute(model);

		current = new ArrayList<SeeMeMessageListener>(listeners);
		for (SeeMeMessageListener l : current) {
			l.onMessage(message);
		}

		model.repaint();
		model.fireModelChanged();

		if (message.shallBeRecorded()) {
			markDirty();
		}
	}

	/**
	 * Hands the current state of the model to the UndoRedoManager. Nothing
	 * happens for models that are not real (replay or copy models), for a model
	 * that is not open, and in presentation mode when the settings deactivate
	 * undo steps there.
	 */
	public void createUndoStep() {
		if (!model.isRealModel()) {
			return;
		}
		SeeMeContext context = SeeMeContextFactory.getContext();
		if (SeeMeFrame.isPresentationModeActive()
				&& context.getSeeMeSettings().getUndoStepsDeactivatedDuringPresentationMode()) {
			LOGGER.debug("no undo step in presentation mode.");
			return;
		}
		SeeMeModel seeMeModel = findSeeMeModel(context);
		if (seeMeModel == null) {
			LOGGER.debug("model is not open, no undo step.");
			return;
		}
		context.getUndoRedoManager().addUndoStep(seeMeModel);
	}

	/**
	 * Marks the open SeeMeModel that holds this controller's model as changed.
	 * A model edited without the editor (no context, e.g. an import or a
	 * replay) has none.
	 */
	private void markDirty() {
		if (!model.isRealModel()) {
			return;
		}
		SeeMeContext context;
		try {
			context = SeeMeContextFactory.getContext();
		} catch (IllegalStateException e) {
			LOGGER.debug("no context, model not marked dirty.");
			return;
		}
		SeeMeModel seeMeModel = findSeeMeModel(context);
		if (seeMeModel != null) {
			seeMeModel.setDirty(true);
		}
	}

	/**
	 * @return the open SeeMeModel that holds this controller's model, or null
	 */
	private SeeMeModel findSeeMeModel(SeeMeContext context) {
		for (SeeMeModel seeMeModel : context.getSeeMeProjectManager().getOpenModels()) {
			if (seeMeModel.getModel() == model) {
				return seeMeModel;
			}
		}
		return null;
	}
}
