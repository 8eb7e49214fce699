package seeme.gui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import seeme.system.SeeMeContextFactory;

/**
 * Closing the main window means the exit action.
 */
public class ExitWindowAdapter extends WindowAdapter {

	@Override
	public void windowClosing(WindowEvent e) {
		SeeMeContextFactory.getContext().getSeeMeController().currentAction(SeeMeActions.ACTIONNAME_EXIT, false);
	}
}
