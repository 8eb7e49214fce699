/*
 * Shows or hides a set of components together and swaps two buttons, where 'on' expands and 'off'
 * collapses. Only the button for the opposite action stays visible. The setters move one shared
 * listener between buttons, and setComponents must be called before setExpanded.
 */
package seeme.swing;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;

/**
 * Swing component group that can be expanded and collapsed by clicking buttons
 * 
 */
public class FlippableComponentGroup {

	private Component[] components;

	private AbstractButton on;

	private AbstractButton off;

	private ActionListener actionListener = new ActionListener() {

		public void actionPerformed(
				ActionEvent e) {
			// If one button is set as both on and off, this test wins and a click collapses.
			if (e.getSource() == off) {
				setExpanded(false);
			} else if (e.getSource() == on) {
				setExpanded(true);
			}
		}
	};

	public void setOff(
			AbstractButton off) {
		// Detaching the previous button stops it toggling the group; null unsets.
		if (this.off != null) {
			this.off.removeActionListener(actionListener);
		}
		this.off = off;
		if (this.off != null) {
			this.off.addActionListener(actionListener);
		}
	}

	public void setOn(
			AbstractButton on) {
		if (this.on != null) {
			this.on.removeActionListener(actionListener);
		}
		this.on = on;
		if (this.on != null) {
			this.on.addActionListener(actionListener);
		}
	}

	public void setExpanded(
			boolean expanded) {
		// Null entries are skipped, but a null array throws NullPointerException.
		for (Component c : components) {
			if (c != null) {
				c.setVisible(expanded);
			}
		}
		if (on != null) {
			on.setVisible(!expanded);
		}
		if (off != null) {
			off.setVisible(expanded);
		}
	}

	public void setComponents(
			Component[] components) {
		this.components = components;
	}

	public Component[] getComponents() {
		return components;
	}

}
