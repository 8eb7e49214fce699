package seeme.gui;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.UIManager;

import org.apache.commons.lang.Validate;

import seeme.swing.JMultiButton;

/**
 * Holds a controller {@link Action} and all the buttons and menu items that
 * trigger it, and keeps their state (enabled, selected, focus, icon) in step.
 */
public class SeeMeAction {

	/** background of the buttons of the chosen tool */
	public static final Color FOCUS_COLOR = new Color(255, 200, 0);

	private final Action itsAction;

	private final List<AbstractButton> itsButtons = new ArrayList<AbstractButton>();

	private final List<JMultiButton> itsMultiButtons = new ArrayList<JMultiButton>();

	public SeeMeAction(Action aAction) {
		Validate.notNull(aAction, "Parameter 'aAction' must not be null.");
		itsAction = aAction;
	}

	public Action getAction() {
		return itsAction;
	}

	public boolean isEnabled() {
		return itsAction.isEnabled();
	}

	public void setEnabled(boolean aEnabled) {
		itsAction.setEnabled(aEnabled);
		for (AbstractButton button : itsButtons) {
			button.setEnabled(aEnabled);
		}
	}

	/**
	 * Registers a button or menu item that triggers this action.
	 */
	public void addButton(AbstractButton aButton) {
		Validate.notNull(aButton, "Parameter 'aButton' must not be null.");
		if (!itsButtons.contains(aButton)) {
			itsButtons.add(aButton);
		}
	}

	public void removeButton(AbstractButton aButton) {
		itsButtons.remove(aButton);
	}

	/**
	 * Registers a multibutton whose menu offers this action.
	 */
	public void addMultiButton(JMultiButton aMultiButton) {
		Validate.notNull(aMultiButton, "Parameter 'aMultiButton' must not be null.");
		if (!itsMultiButtons.contains(aMultiButton)) {
			itsMultiButtons.add(aMultiButton);
		}
	}

	/**
	 * Highlights the tool buttons of this action (true) or resets them.
	 */
	public void setFocus(boolean aFocus) {
		Color color = aFocus ? FOCUS_COLOR : UIManager.getColor("Button.background");
		for (AbstractButton button : itsButtons) {
			if (button instanceof JButton) {
				button.setBackground(color);
			}
		}
	}

	/**
	 * Like {@link #setFocus(boolean)}; on focus the multibuttons offering this
	 * action show it on their main button.
	 * 
	 * @param aFocus true to highlight.
	 * @param aMultibuttonLocked true if the tool is locked (the locked icon is
	 *            kept).
	 */
	public void setFocusWithMultibuttonLock(boolean aFocus, boolean aMultibuttonLocked) {
		String name = (String) itsAction.getValue(SeeMeActions.ACTIONKEY_NAME);
		Color color = aFocus ? FOCUS_COLOR : UIManager.getColor("Button.background");
		for (JMultiButton multiButton : itsMultiButtons) {
			if (aFocus) {
				multiButton.setSelected(name, aMultibuttonLocked);
			}
			multiButton.setBackground(color);
		}
		setFocus(aFocus);
	}

	/**
	 * Selects the menu items of this action (radio and check box items).
	 */
	public void setSelected(boolean aSelected) {
		for (AbstractButton button : itsButtons) {
			button.setSelected(aSelected);
		}
	}

	/**
	 * Shows the icon on the tool buttons (not on the menu items).
	 * 
	 * @param aIcon may be null.
	 */
	public void applyIconToButtons(Icon aIcon) {
		for (AbstractButton button : itsButtons) {
			if (button instanceof JButton) {
				button.setIcon(aIcon);
			}
		}
	}
}
