/*
 * Fault for opening a project file, holding the file's URL and a model passed in by the creator;
 * both are stored as given, with no null check, and the two getters return them unchanged.
 */
package seeme.gui.io;

import seeme.gui.SeeMeModel;
import seeme.io.SeeMeURL;

/**
 * occurs on opening a project file.<br>
 */
public class AlreadyOpened extends ProjectFault {

	private static final long serialVersionUID = -4364745173140935090L;
	private final SeeMeURL itsSeeMeUrl;
	private final SeeMeModel itsSeeMeModel;

	public AlreadyOpened(SeeMeURL aSeeMeUrl, final SeeMeModel aSeeMeModel) {
		this.itsSeeMeUrl = aSeeMeUrl;
		this.itsSeeMeModel = aSeeMeModel;
	}

	public SeeMeURL getSeeMeUrl() {
		return itsSeeMeUrl;
	}

	public SeeMeModel getModel() {
		return itsSeeMeModel;
	}

}
