/*
 * Base for a preference panel: a subclass builds its controls and loads values in init(), then
 * writes them back in saveSettings(), reporting the outcome through an Exitcode. Settings must be
 * handed in with setSeeMeSettings before init() runs.
 */
package seeme.gui.prefs;

import javax.swing.Icon;
import javax.swing.JPanel;

import org.apache.commons.lang.ClassUtils;
import org.apache.log4j.Logger;

import seeme.gui.SeeMeSettings;
import seeme.model.structure.Model;
import seeme.system.SeeMeContextFactory;

public abstract class AbstractPrefPanel extends JPanel {
	protected enum Exitcode {
		OK,
		SKIP,
		RESTART_REQUIRED
	}

	private static final long serialVersionUID = 5385165689507179431L;
	private static final Logger LOGGER = Logger.getLogger(AbstractPrefPanel.class);

	protected SeeMeSettings seeMeSettings;

	protected String helpID;

	protected Icon icon;

	/**
	 * Defaults to the simple class name, e.g. DividerPrefPanel, until a subclass overwrites it in
	 * init().
	 */
	protected String title = ClassUtils.getShortClassName(getClass());

	protected String description;

	protected AbstractPrefPanel() {
		LOGGER.debug("created.");
	}

	protected abstract Exitcode saveSettings() throws InvalidInputException;

	protected final String getHelpID() {
		return helpID;
	}

	protected final Icon getIcon() {
		return icon;
	}

	protected final String getTitle() {
		return title;
	}

	/**
	 * unique identifier of this panel.
	 * 
	 * @return
	 */
	public abstract String getID();

	/**
	 * sets the settings this panel reads and writes.<br>
	 * 
	 * @param aSeeMeSettings
	 */
	void setSeeMeSettings(final SeeMeSettings aSeeMeSettings) {
		this.seeMeSettings = aSeeMeSettings;
	}

	protected Model getModel() {
		// Looks up the current project's model through the global context on every call instead of
		// caching it.
		return SeeMeContextFactory.getContext().getSeeMeProjectManager().getCurrentModel().getModel();
	}

	protected abstract void init();

	protected String getDescription() {
		return description;
	}

	protected void disposePanel() {
		// to override
	}

}
