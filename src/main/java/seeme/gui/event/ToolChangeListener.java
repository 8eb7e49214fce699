package seeme.gui.event;

import java.util.EventListener;

/**
 * Is told when the user chooses another tool.
 */
public interface ToolChangeListener extends EventListener {

	/**
	 * @param actionName the action of the chosen tool, e.g. "action.Select" or
	 *            "action.Hide".
	 */
	void onToolChange(String actionName);
}
