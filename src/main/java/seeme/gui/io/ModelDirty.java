package seeme.gui.io;

import seeme.gui.SeeMeModel;

/**
 * occurs on closing a model that has unsaved changes.<br>
 */
public class ModelDirty extends ProjectFault {

	private static final long serialVersionUID = 5217386430163923707L;
	private final SeeMeModel itsSeeMeModel;

	public ModelDirty(SeeMeModel aSeeMeModel) {
		super("model '" + aSeeMeModel.getName() + "' has unsaved changes.");
		this.itsSeeMeModel = aSeeMeModel;
	}

	public SeeMeModel getModel() {
		return itsSeeMeModel;
	}

}
