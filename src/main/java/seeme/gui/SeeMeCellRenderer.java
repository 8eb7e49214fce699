/*
 * Renders each entry of the snapshot list like the default renderer and also sets the entry's text
 * as its tooltip.
 */
package seeme.gui;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Draws the snapshot names in the list of the snapshot dialog.
 */
public class SeeMeCellRenderer extends DefaultListCellRenderer {

	private static final long serialVersionUID = -2871306290218741533L;

	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
			boolean cellHasFocus) {
		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		// String.valueOf yields the text "null" for a null value instead of throwing.
		setToolTipText(String.valueOf(value));
		return this;
	}
}
