/*
 * Menu action for one entry in the list of used models: it either brings an already loaded
 * SeeMeModel to the front or opens a model from its SeeMeURL through the controller. The label is
 * the index followed by a title, and indices 1 to 9 also get the matching digit as a mnemonic.
 */
package seeme.gui;

import java.awt.AWTKeyStroke;
import java.awt.event.ActionEvent;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;

import seeme.io.RepositoryManager;
import seeme.io.SeeMeURL;
import seeme.system.SeeMeContextFactory;
import seeme.utils.Toolbox;

class OpenUsedModelAction extends AbstractAction {

	private static final long serialVersionUID = 233174309070689399L;

	private final SeeMeURL seeMeUrl;

	private final SeeMeModel seeMeModel;
	
	OpenUsedModelAction(final int index, final SeeMeURL seeMeUrl) {
		this(index, null, seeMeUrl, getName(seeMeUrl));
	}

	private static String getName(final SeeMeURL seeMeUrl) {
		try {
			// Uses the repository's shorter name for the path; if the repository lookup fails with
			// an IOException, the full absolute path becomes the title.
			return getRepositoryManager().findRepository(seeMeUrl)
			.getShorterName(seeMeUrl.getAbsolutePath());
		} catch (IOException e) {
			return seeMeUrl.getAbsolutePath();
		}
	}

	OpenUsedModelAction(final int index, final SeeMeModel seeMeModel) {
		this(index, seeMeModel, null, seeMeModel.getName());
	}
	
	private OpenUsedModelAction(final int index, final SeeMeModel seeMeModel, final SeeMeURL seeMeUrl, final String title) {
		// At least one source must be set; if both are, actionPerformed prefers the model.
		Validate.isTrue(seeMeModel != null || seeMeUrl != null, "seeMeModel or seeMeUrl must be set.");
		this.seeMeModel = seeMeModel;
		this.seeMeUrl = seeMeUrl;
		putValue(Action.NAME, Integer.toString(index)+" "+title);
		// Example: index 3 gives the label "3 title" and the key code of "3" as its mnemonic,
		// while 0 and indices from 10 up get none.
		if (0 < index && index < 10) {
			putValue(Action.MNEMONIC_KEY, AWTKeyStroke
					.getAWTKeyStroke(Integer.toString(index)).getKeyCode());
		}
		
		// The full path is shown as a tooltip only when the title is a shortened form of it.
		if (seeMeUrl != null && title != null && !StringUtils.equals(seeMeUrl.getAbsolutePath(), title)) {
			putValue(Action.SHORT_DESCRIPTION, seeMeUrl.getAbsolutePath());
		}
	}

	public void actionPerformed(final ActionEvent evt) {
		Toolbox.validateEdt();
		if (seeMeModel != null) {
			getSeeMeProjectManager().setCurrentSeeMeModel(seeMeModel);
		} else if (seeMeUrl != null) {
			getSeeMeController().openModel(seeMeUrl);
		}
	}

	private SeeMeController getSeeMeController() {
		return SeeMeContextFactory.getContext().getSeeMeController();
	}

	private static RepositoryManager getRepositoryManager() {
		return SeeMeContextFactory.getContext().getRepositoryManager();
	}
	
	private SeeMeProjectManager getSeeMeProjectManager() {
		return SeeMeContextFactory.getContext().getSeeMeProjectManager();
	}
}
