package seeme.gui;

import seeme.system.SeeMeContextFactory;
import seeme.utils.settings.SettingsStore;

/**
 * Message class. It does not extend the SeeMeDialog.
 */

public class SeeMeMessage {
	/**
	 * Displays an information message
	 * @param text the message to show
	 */
	public static void displayInfo(String text) {
		// Modal on the main frame; the call returns only after the dialog is hidden or closed.
		SeeMeDialogNew messageNew = new SeeMeDialogNew(SeeMeContextFactory.getContext().getSeeMeFrame().getFrame(),
				SeeMeDialog.ICON_INFO, SeeMeDialogNew.BUTTONSET_OK_ONLY,
				SeeMeResourceGrabber.getText("SeeMeMessageInfo"), text);
		messageNew.setVisible(true);
	}

	/**
	 * Displays an error message
	 * @param text the message to show
	 */
	public static void displayError(String text) {
		SeeMeDialogNew messageNew = new SeeMeDialogNew(SeeMeContextFactory.getContext().getSeeMeFrame().getFrame(),
				SeeMeDialog.ICON_ERROR, SeeMeDialogNew.BUTTONSET_OK_ONLY,
				SeeMeResourceGrabber.getText("SeeMeMessageError"), text);
		messageNew.setVisible(true);
	}

	/**
	 * Shows a confirmation message
	 * @param text the message to use
	 * @return true if "YES" was pressed
	 */
	public static boolean getConfirm(String text) {
		SeeMeDialogNew messageNew = new SeeMeDialogNew(SeeMeContextFactory.getContext().getSeeMeFrame().getFrame(),
				SeeMeDialog.ICON_QUESTION, SeeMeDialogNew.BUTTONSET_YES_NO, SeeMeResourceGrabber.getText("SeeMeMessageConfirm"),
				text);
		messageNew.setVisible(true);
		// Closing the window leaves BUTTON_NO_BUTTON, which counts as not confirmed.
		return (messageNew.getButton() == SeeMeDialogNew.BUTTON_YES);
	}

	/**
	 * Shows a confirmation message with choices Continue / Cancel
	 * @param text the message to use
	 * @return true if "CONTINUE" was pressed
	 */
	public static boolean getContinueConfirm(String text) {
		SeeMeDialogNew messageNew = new SeeMeDialogNew(SeeMeContextFactory.getContext().getSeeMeFrame().getFrame(),
				SeeMeDialog.ICON_ERROR, SeeMeDialogNew.BUTTONSET_CONTINUE_CANCEL,
				SeeMeResourceGrabber.getText("SeeMeMessageConfirm"), text);
		messageNew.setVisible(true);
		return (messageNew.getButton() == SeeMeDialogNew.BUTTON_CONTINUE);
	}

	/**
	 * Shows a confirmation message with choices Save / Cancel
	 * @param text the message to use
	 * @return true if "SAVE" was pressed
	 */
	public static boolean getSaveCancel(String text) {
		SeeMeDialogNew messageNew = new SeeMeDialogNew(SeeMeContextFactory.getContext().getSeeMeFrame().getFrame(),
				SeeMeDialog.ICON_QUESTION, SeeMeDialogNew.BUTTONSET_SAVE_CANCEL,
				SeeMeResourceGrabber.getText("SeeMeMessageConfirm"), text);
		messageNew.setVisible(true);
		return (messageNew.getButton() == SeeMeDialogNew.BUTTON_SAVE);
	}

	/**
	 * Shows a confirmation message with choices Yes / No /  do not ask again
	 * @param text the message to use
	 * @param key the key of the resource that is stored in dontask section of settings
	 * @return true if "YES" was pressed
	 */
	public static boolean getConfirmDontAsk(String text, String key) {
		// Remembered answers are kept per key as button codes in this node; -1 means nothing is
		// stored.
		SettingsStore store = SeeMeContextFactory.getContext().getSeeMeSettings().getBasePrefs().node("DontAsk");

		// Only a stored YES skips the question; any other stored value asks again.
		if (store.getInt(key, -1) == SeeMeDialogNew.BUTTON_YES) {
			return true;
		}
		else {
			SeeMeDialogNew messageNew = new SeeMeDialogNew(SeeMeContextFactory.getContext().getSeeMeFrame().getFrame(),
					SeeMeDialog.ICON_QUESTION, SeeMeDialogNew.BUTTONSET_YES_NO_DONTASK,
					SeeMeResourceGrabber.getText("SeeMeMessageConfirm"), text);
			messageNew.setVisible(true);
			if (messageNew.getButton() == SeeMeDialogNew.BUTTON_YES) {
				if (messageNew.isDontaskSelected()) {
					// Only a YES is stored here, since this branch is reached only on YES.
					store.putInt(key, messageNew.getButton());
				}
				return true;
			}
			else {
				return false;
			}
		}
	}

	/**
	 * Returns the remembered answer if one is stored for the key; otherwise shows
	 * the question, stores the answer if "do not ask again" was selected and returns true.
	 * @param text the message to use
	 * @param key the key of the resource that is stored in dontask section of settings
	 * @return true if "YES" is remembered or no answer was remembered
	 */
	public static boolean getConfirmRemember(String text, String key) {
		SettingsStore store = SeeMeContextFactory.getContext().getSeeMeSettings().getBasePrefs().node("DontAsk");
		// Any stored value is returned without asking; only a stored BUTTON_YES gives true.
		if (store.getInt(key, -1) != -1) {
			return store.getInt(key, -1) == SeeMeDialogNew.BUTTON_YES;
		}
		else {
			SeeMeDialogNew messageNew = new SeeMeDialogNew(SeeMeContextFactory.getContext().getSeeMeFrame().getFrame(),
					SeeMeDialog.ICON_QUESTION, SeeMeDialogNew.BUTTONSET_YES_NO_DONTASK,
					SeeMeResourceGrabber.getText("SeeMeMessageConfirm"), text);
			messageNew.setVisible(true);
			if (messageNew.isDontaskSelected()) {
				// Stores whatever ended the dialog, including NO, or BUTTON_NO_BUTTON from closing
				// the window. Later calls then return false without asking.
				store.putInt(key, messageNew.getButton());
			}
			// The answer given now affects only later calls; this call returns true.
			return true;
		}
	}

	/**
	 * Shows a confirmation message with choices Yes / No / Cancel
	 * @param text the message to use
	 * @return the pressed button (see SeeMeDialogNew constants)
	 */
	public static short getConfirm_cancel(String text) {
		SeeMeDialogNew messageNew = new SeeMeDialogNew(SeeMeContextFactory.getContext().getSeeMeFrame().getFrame(),
				SeeMeDialog.ICON_QUESTION, SeeMeDialogNew.BUTTONSET_YES_NO_CANCEL,
				SeeMeResourceGrabber.getText("SeeMeMessageConfirm"), text);
		messageNew.setVisible(true);
		// One of BUTTON_YES, BUTTON_NO or BUTTON_CANCEL, or BUTTON_NO_BUTTON if the window was
		// closed.
		return messageNew.getButton();
	}

}
