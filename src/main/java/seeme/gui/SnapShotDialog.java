/*
 * Lists the model's snapshots and lets the user restore, create, overwrite, delete and reorder
 * them. Restore, create and delete are sent to the model's message controller as snapshot
 * messages, each followed by createUndoStep. After each change the list is reloaded through
 * setSnapShotList, which also resets the shared default-name counter and refills the name field.
 * The name field is the input for creating a snapshot. Clicking a list row copies that row's name
 * into the field, so the add button can overwrite an existing snapshot.
 */
package seeme.gui;

import java.text.MessageFormat;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.apache.log4j.Logger;

import seeme.controller.message.DeleteSnapshotMessage;
import seeme.controller.message.IMessage;
import seeme.controller.message.MakeSnapshotMessage;
import seeme.controller.message.RestoreSnapshotMessage;
import seeme.model.structure.Model;

/**
 * User interface elements for snapshot dialog. Operations for snapshots are
 * also handled here.
 */

public class SnapShotDialog extends SeeMeDialog {

	private static final long serialVersionUID = -8574976159595646806L;

	private static final Logger LOGGER = Logger.getLogger(SnapShotDialog.class);

	/**
	 * The placeholder is formatted with at least two digits: counter 3 gives "Snapshot 03", 12
	 * gives "Snapshot 12" and 105 gives "Snapshot 105".
	 */
	private static final String DEFAULTNAME_PATTERN = "Snapshot {0,number,00}";

	/**
	 * Static, so every instance of this dialog shares it; setSnapShotList resets it to the
	 * snapshot count plus one each time the list is reloaded.
	 */
	private static int defaultNameCounter = 1;

	/**
	 * Formats the current counter without advancing it; callers increment defaultNameCounter
	 * themselves.
	 */
	private static String createNextDefaultName() {
		return MessageFormat.format(DEFAULTNAME_PATTERN, defaultNameCounter);
	}

	private javax.swing.JList snapShotList;

	private javax.swing.JTextField currentSnapShot;

	/**
	 * Source of the snapshot names and target of all snapshot operations; fixed for the dialog's
	 * lifetime.
	 */
	private final Model itsModel;

	/**
	 * constructor
	 * 
	 */
	public SnapShotDialog(java.awt.Frame father, final Model aModel) {
		super(father, true, null, 5);
		itsModel = aModel;
		helpID = "S3";
		setTitle(SeeMeResourceGrabber.getText("SnapShotDialogHeadline"));
		// initComponents must run after itsModel is assigned, because it reads the snapshot list
		// from the model.
		initComponents();
		setSize(new java.awt.Dimension(550, 450));
		LOGGER.debug("created.");
	}

	private void initComponents() {
		// button_OK is not declared in this class; here it is relabelled as the close button.
		button_OK.setText(SeeMeResourceGrabber
				.getText("SnapShotDialogCloseButton"));
		// Content of window
		JPanel mainPanel = new JPanel();
		mainPanel.setBorder(new javax.swing.border.EtchedBorder());
		mainPanel.setLayout(new java.awt.BorderLayout());
		// Text field
		JPanel textFieldPanel = new JPanel();
		// Buttons
		JPanel buttonPanel = new JPanel();
		JPanel buttonUpDownPanel = new JPanel();

		textFieldPanel.setBorder(new javax.swing.border.EmptyBorder(new java.awt.Insets(
				10, 10, 10, 10)));
		textFieldPanel.setLayout(new java.awt.BorderLayout());
		// Must exist before setSnapShotList is called further down, since that method writes the
		// next default name into this field.
		currentSnapShot = new javax.swing.JTextField();
		textFieldPanel.add(currentSnapShot,
				java.awt.BorderLayout.CENTER);

		mainPanel.add(textFieldPanel, java.awt.BorderLayout.SOUTH);
		// Button and buttonUpDownPanel
		buttonPanel.setBorder(new javax.swing.border.EmptyBorder(new java.awt.Insets(
				10, 10, 10, 10)));
		// Three rows by two columns: the four action buttons fill the first two rows and
		// buttonUpDownPanel takes the fifth cell.
		buttonPanel.setLayout(new java.awt.GridLayout(3, 2));
		buttonPanel.setMinimumSize(new java.awt.Dimension(102, 305));
		buttonUpDownPanel.setBorder(new javax.swing.border.EmptyBorder(new java.awt.Insets(
				20, 5, 10, 10)));
		buttonUpDownPanel.setLayout(new java.awt.GridLayout(2, 1));
		buttonUpDownPanel.setMinimumSize(new java.awt.Dimension(102, 100));
		// Restores the selected snapshot and then closes the dialog; the show button below
		// restores but keeps the dialog open.
		JButton showgo = new javax.swing.JButton();
		showgo.setBorder(new javax.swing.border.SoftBevelBorder(
				javax.swing.border.BevelBorder.RAISED));
		showgo.setIcon(SeeMeResourceGrabber
				.getAnyIcon("snap_show_and_go.gif"));
		showgo.setToolTipText(SeeMeResourceGrabber
				.getText("ShowGoSnapShotToolTip"));
		showgo.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				showGoActionPerformed();
			}
		});
		buttonPanel.add(showgo);
		JButton show = new javax.swing.JButton();
		show.setBorder(new javax.swing.border.SoftBevelBorder(
				javax.swing.border.BevelBorder.RAISED));
		show.setIcon(SeeMeResourceGrabber.getAnyIcon("snap_show.gif"));
		show.setToolTipText(SeeMeResourceGrabber
				.getText("ShowSnapShotToolTip"));
		show.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				showActionPerformed();
			}
		});
		buttonPanel.add(show);
		JButton add = new javax.swing.JButton();
		add.setBorder(new javax.swing.border.SoftBevelBorder(
				javax.swing.border.BevelBorder.RAISED));
		add.setIcon(SeeMeResourceGrabber.getAnyIcon("snap_add.gif"));
		add.setToolTipText(SeeMeResourceGrabber.getText("AddSnapShotToolTip"));
		add.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				addActionPerformed();
			}
		});
		buttonPanel.add(add);
		JButton remove = new javax.swing.JButton();
		remove.setBorder(new javax.swing.border.SoftBevelBorder(
				javax.swing.border.BevelBorder.RAISED));
		remove.setIcon(SeeMeResourceGrabber.getAnyIcon("snap_remove.gif"));
		remove
				.setToolTipText(SeeMeResourceGrabber
						.getText("RemoveSnapShotToolTip"));
		remove.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				removeActionPerformed();
			}
		});
		buttonPanel.add(remove);
		JButton up = new javax.swing.JButton();
		up.setBorder(new javax.swing.border.SoftBevelBorder(
				javax.swing.border.BevelBorder.RAISED));
		up.setIcon(SeeMeResourceGrabber.getAnyIcon("oo7_bigger.gif"));
		up.setToolTipText(SeeMeResourceGrabber.getText("UpSnapShotToolTip"));
		up.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				upActionPerformed();
			}
		});
		buttonUpDownPanel.add(up);
		JButton down = new javax.swing.JButton();
		down.setBorder(new javax.swing.border.SoftBevelBorder(
				javax.swing.border.BevelBorder.RAISED));
		down.setIcon(SeeMeResourceGrabber.getAnyIcon("oo7_smaller.gif"));
		down.setToolTipText(SeeMeResourceGrabber.getText("DownSnapShotToolTip"));
		down.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				downActionPerformed();
			}
		});
		buttonUpDownPanel.add(down);
		buttonPanel.add(buttonUpDownPanel);
		mainPanel.add(buttonPanel, java.awt.BorderLayout.EAST);
		// SnapShot List
		snapShotList = new javax.swing.JList();
		snapShotList.setCellRenderer(new SeeMeCellRenderer());
		snapShotList
				.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
		snapShotList.setSelectedIndex(0);
		snapShotList.setVisibleRowCount(3);
		// Clicking a row copies its name into the text field; see SeeMeSnapShotMouseAdapter.
		snapShotList.addMouseListener(new SeeMeSnapShotMouseAdapter());
		snapShotList.setBorder(new javax.swing.border.SoftBevelBorder(
				javax.swing.border.BevelBorder.LOWERED));
		// Fills the list and, as a side effect, sets the counter and prefills the field with the
		// next default name.
		snapShotList.setListData(setSnapShotList());
		JScrollPane ScrollList = new JScrollPane();
		ScrollList.setViewportView(snapShotList);
		ScrollList.setBorder(new javax.swing.border.EmptyBorder(
				new java.awt.Insets(10, 10, 10, 10)));
		ScrollList.setMinimumSize(new java.awt.Dimension(200, 300));
		mainPanel.add(ScrollList, java.awt.BorderLayout.CENTER);
		setPanel(mainPanel);
	}

	/**
	 * Reloads the sorted snapshot names, sets defaultNameCounter to their count plus one and shows
	 * the resulting default name. For example, with two snapshots the field reads "Snapshot 03".
	 * Returns the names as an array for JList.setListData.
	 */
	private String[] setSnapShotList() {
		List<String> snapShots = itsModel.getAllSnapshotsSorted();
		defaultNameCounter = snapShots.size() + 1;
		currentSnapShot.setText(createNextDefaultName());
		return snapShots.toArray(new String[0]);
	}

	/**
	 * Case-insensitive existence check over all snapshots of the model: with "Snapshot 01" stored,
	 * "snapshot 01" counts as existing. The loop does not stop at the first match, so the result
	 * is true if any name matches.
	 */
	private boolean checkSnapShotName(String sn) {
		boolean exits = false;
		for (Iterator<String> en = itsModel.getAllSnapshots().iterator(); en
				.hasNext();) {
			String element = en.next();
			if (sn.equalsIgnoreCase(element))
				exits = true;
		}
		return exits;
	}

	/**
	 * Restores the selected snapshot and records an undo step; does nothing without a selection.
	 * The wait cursor is shown only while the message is processed.
	 */
	void showActionPerformed() {
		if (snapShotList.getSelectedValue() != null) {
			setCursor(java.awt.Cursor
					.getPredefinedCursor(java.awt.Cursor.WAIT_CURSOR));
			IMessage message = new RestoreSnapshotMessage((String) snapShotList
					.getSelectedValue());
			itsModel.getMessageController().process(message);
			itsModel.getMessageController().createUndoStep();
			setCursor(java.awt.Cursor.getDefaultCursor());
		}
	}

	/**
	 * Performs the same restore as showActionPerformed, then hides and disposes the dialog, so
	 * this instance takes no further actions.
	 */
	void showGoActionPerformed() {
		if (snapShotList.getSelectedValue() != null) {
			setCursor(java.awt.Cursor
					.getPredefinedCursor(java.awt.Cursor.WAIT_CURSOR));
			IMessage message = new RestoreSnapshotMessage((String) snapShotList
					.getSelectedValue());
			itsModel.getMessageController().process(message);
			itsModel.getMessageController().createUndoStep();
			setCursor(java.awt.Cursor.getDefaultCursor());
			setVisible(false);
			dispose();
		}
	}

	/**
	 * Creates a snapshot named by the text field. An empty name shows an info message and changes
	 * nothing. A name that already exists (compared case-insensitively by checkSnapShotName) needs
	 * confirmation. If the user agrees, the old snapshot is deleted before the new one is made; if
	 * the user refuses, nothing happens.
	 */
	void addActionPerformed() {
		boolean makeSnapshot = true;
		boolean overwriteSnapshot = false;
		String snapshotName = currentSnapShot.getText();
		if (snapshotName.length() != 0) {
			if (checkSnapShotName(snapshotName)) {
				if (SeeMeMessage.getConfirm(SeeMeResourceGrabber
						.getText("SnapShotNameOverwrite")
						+ ": " + snapshotName + "?")) {
					overwriteSnapshot = true;
				} else {
					makeSnapshot = false;
				}
			}
			if (makeSnapshot) {
				setCursor(java.awt.Cursor
						.getPredefinedCursor(java.awt.Cursor.WAIT_CURSOR));
				if (overwriteSnapshot) {
					// Deleting first frees the name for MakeSnapshotMessage; createUndoStep is
					// called only once, after both messages.
					IMessage message = new DeleteSnapshotMessage(snapshotName);
					itsModel.getMessageController().process(message);
				}
				IMessage message = new MakeSnapshotMessage(snapshotName);
				itsModel.getMessageController().process(message);
				itsModel.getMessageController().createUndoStep();
				// Reloading resets the counter to the new count plus one. Example: with two
				// snapshots, adding one gives three and counter 4; the name below becomes
				// "Snapshot 04" and the counter then moves to 5.
				snapShotList.setListData(setSnapShotList());
				// After an overwrite the typed name stays in the field, so the same snapshot can
				// be overwritten again.
				if (!overwriteSnapshot) {
					snapshotName = createNextDefaultName();
					++defaultNameCounter;
				}
				currentSnapShot.setText(snapshotName);
				setCursor(java.awt.Cursor.getDefaultCursor());
			}
		} else {
			SeeMeMessage.displayInfo(SeeMeResourceGrabber
					.getText("NoValidSnapShotName"));
		}
	}

	/**
	 * Deletes the selected snapshot after confirmation, records an undo step, reloads the list and
	 * selects its first row. The field is cleared last, replacing the default name that
	 * setSnapShotList had just written.
	 */
	void removeActionPerformed() {
		if (snapShotList.getSelectedValue() != null) {
			boolean confirm = SeeMeMessage.getConfirm(SeeMeResourceGrabber
					.getText("DelSnapShot"));
			if (confirm) {
				IMessage message = new DeleteSnapshotMessage((String) snapShotList
						.getSelectedValue());
				itsModel.getMessageController().process(message);
				itsModel.getMessageController().createUndoStep();
				snapShotList.setListData(setSnapShotList());
				snapShotList.setSelectedIndex(0);
				currentSnapShot.setText("");
			}
		}
	}

	/**
	 * Asks the model to move the selected entry one place up, then reloads the list and selects
	 * row index - 1; the first row cannot move up. The move goes straight to the model, with no
	 * message and no undo step.
	 */
	void upActionPerformed() {
		if (snapShotList.getSelectedValue() != null) {
			int index = snapShotList.getSelectedIndex();
			if (index > 0) {
				itsModel.reorderItemUp(index);
				snapShotList.setListData(setSnapShotList());
				snapShotList.setSelectedIndex(index - 1);
			}
		}
	}

	void downActionPerformed() {
		if (snapShotList.getSelectedValue() != null) {
			int index = snapShotList.getSelectedIndex();
			// The last row cannot move down: with three snapshots, index 2 fails 2 < 2 and nothing
			// happens. The count is read again from the model, not from the list.
			if (index < itsModel.getAllSnapshotsSorted().size() - 1) {
				itsModel.reorderItemDown(index);
				snapShotList.setListData(setSnapShotList());
				snapShotList.setSelectedIndex(index + 1);
			}
		}
	}

	/**
	 * Copies the snapshot name selected in the snapShotList into the text
	 * field when the list is clicked.
	 */
	class SeeMeSnapShotMouseAdapter extends java.awt.event.MouseAdapter {
		public SeeMeSnapShotMouseAdapter() {
			super();
		}

		@Override
		public void mouseClicked(java.awt.event.MouseEvent e) {
			// Reacts only when a row is selected; copying the name lets addActionPerformed
			// overwrite that snapshot.
			if (snapShotList.getSelectedValue() != null) {
				currentSnapShot.setText((String) snapShotList
						.getSelectedValue());
			}
		}
	}
}
