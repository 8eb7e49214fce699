/*
 * Displays a list of strings, one label per entry, in a scrolling info dialog opened through
 * showInfoFrame.
 */
package seeme.swing;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.util.List;

import javax.swing.Box;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import seeme.gui.SeeMeDialog;

public class MessageListDialog extends SeeMeDialog {

	private static final long serialVersionUID = -5393537537076406042L;

	/**
	 * Construct and show the message Note: Normally use the static
	 * method showInfoFrame.
	 * <p>
	 */
	private MessageListDialog(
			Frame father,
			String title,
			List<String> message) {
		super(father, true, ICON_INFO, 1);
		setTitle("  " + title);
		Box box = Box.createVerticalBox();
		// An empty list gives an empty box; a null list throws NullPointerException.
		for (String msg : message) {
			JLabel jl_msg = new JLabel(msg);
			box.add(jl_msg);
		}

		JPanel jp_msg = new JPanel(new BorderLayout());
		jp_msg.add(new JScrollPane(box), BorderLayout.CENTER);

		final JPanel jPanelParent = new JPanel(new BorderLayout());
		// The fixed preferred size makes a long list scroll instead of growing the dialog.
		jPanelParent.setPreferredSize(new Dimension(250, 550));
		jPanelParent.add(jp_msg, BorderLayout.CENTER);
		getContentPane().add(jPanelParent, BorderLayout.CENTER);
		pack();
		// Null centers the dialog on the screen rather than on the parent frame.
		setLocationRelativeTo(null);
		// Closing disposes the dialog; each showInfoFrame call builds a new one.
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
	}

	/**
	 * Show information message
	 * 
	 * @param allMsg
	 * @param parent
	 *            parent window
	 */
	public static void showInfoFrame(
			List<String> allMsg,
			Frame parent) {
		new MessageListDialog(parent, "Info", allMsg).setVisible(true);
	}

}
