package seeme.gui.inspector;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * The panel at the right side of the main window. It is empty and hidden
 * unless something is put into it.
 */
public class InspectorPanel extends JPanel {

	private static final long serialVersionUID = -3520993124458331722L;

	public InspectorPanel() {
		super(new BorderLayout());
		setVisible(false);
	}
}
