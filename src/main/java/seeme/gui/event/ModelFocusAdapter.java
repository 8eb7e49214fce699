package seeme.gui.event;

import seeme.gui.SeeMeModel;
import seeme.model.structure.Model;

/**
 * Empty implementation of {@link ModelFocusListener}.
 */
public abstract class ModelFocusAdapter implements ModelFocusListener {

	protected ModelFocusAdapter() {
		super();
	}

	public void modelFocused(SeeMeModel next) {
		// to override
	}

	public void modelReplaced(SeeMeModel cme, Model previous, boolean focussed) {
		// to override
	}
}
