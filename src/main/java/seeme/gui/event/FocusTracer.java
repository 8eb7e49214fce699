package seeme.gui.event;

import seeme.gui.SeeMeModel;
import seeme.model.event.ModelChangeListener;
import seeme.model.structure.Model;

/**
 * Passes on the change events of whichever model has the focus: the wrapped
 * listener is always registered at the model of the current
 * {@link SeeMeModel} only.
 */
public class FocusTracer implements ModelFocusListener {

	/**
	 * A listener to the changes of the model that has the focus.
	 */
	public interface TracingModelChangeListener extends ModelChangeListener {
	}

	private final TracingModelChangeListener itsListener;

	private SeeMeModel itsTracedModel;

	private Model itsRegisteredAt;

	public FocusTracer(TracingModelChangeListener aListener) {
		itsListener = aListener;
	}

	/**
	 * @return the model that has the focus; null before the first focus.
	 */
	public SeeMeModel getTracedModel() {
		return itsTracedModel;
	}

	public void modelFocused(SeeMeModel next) {
		itsTracedModel = next;
		registerAt(next == null ? null : next.getModel());
	}

	public void modelReplaced(SeeMeModel cme, Model previous, boolean focussed) {
		if (cme == itsTracedModel || focussed) {
			itsTracedModel = cme;
			registerAt(cme.getModel());
		}
	}

	private void registerAt(Model aModel) {
		if (itsRegisteredAt == aModel) {
			return;
		}
		if (itsRegisteredAt != null) {
			itsRegisteredAt.removeChangeListener(itsListener);
		}
		itsRegisteredAt = aModel;
		if (aModel != null) {
			aModel.addChangeListener(itsListener);
		}
	}
}
