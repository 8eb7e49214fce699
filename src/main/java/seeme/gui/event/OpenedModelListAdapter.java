package seeme.gui.event;

import seeme.gui.SeeMeModel;

/**
 * Empty implementation of {@link OpenedModelListListener}.
 */
public abstract class OpenedModelListAdapter implements OpenedModelListListener {

	protected OpenedModelListAdapter() {
		super();
	}

	public void modelOpened(SeeMeModel opened) {
		// to override
	}

	public void modelClosed(SeeMeModel closed) {
		// to override
	}
}
