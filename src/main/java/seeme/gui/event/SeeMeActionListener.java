package seeme.gui.event;

import java.util.EventListener;

/**
 * Is told before and after the SeeMeController performs an action.
 */
public interface SeeMeActionListener extends EventListener {

	/**
	 * @param actionName the action (e.g. "action.Open") about to be performed.
	 */
	void actionWillPerform(String actionName);

	/**
	 * @param actionName the action (e.g. "action.Open") that has been performed.
	 */
	void actionPerformed(String actionName);
}
