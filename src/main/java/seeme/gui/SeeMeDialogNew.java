/*
 * Builds a modal message dialog that shows an icon, a word-wrapped read-only message and one of
 * seven fixed button sets, then records which choice closed it. Every button and key binding fires
 * an InputAction that is stored in the root pane's action map under a string key. That action
 * writes its button code into selectedButton and hides the dialog. Callers construct the dialog
 * and call setVisible(true), which blocks while the dialog is shown. They then read getButton()
 * and, for the yes/no/don't-ask set, isDontaskSelected().
 */
package seeme.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

/**
 * Central message dialog class.
 */
public class SeeMeDialogNew extends JDialog {

	private static final long serialVersionUID = -8374248368895570685L;
	/**
	 * String keys under which init stores the InputActions in the root pane's action map;
	 * createButton and the Enter/Escape bindings fetch actions back by these keys.
	 */
	private static final String KEY_NO_BUTTON = "NO_BUTTON";
	private static final String KEY_CANCEL = "CANCEL";
	private static final String KEY_OK = "OK";
	private static final String KEY_NO = "NO";
	private static final String KEY_YES = "YES";
	private static final String KEY_SAVE = "SAVE";
	private static final String KEY_CONTINUE = "CONTINUE";
	/**
	 * Button-set codes accepted by the constructors; init throws IllegalArgumentException for any
	 * other value, such as 0 or 8.
	 */
	public static final short BUTTONSET_OK_ONLY = 1;
	public static final short BUTTONSET_OK_CANCEL = 2;
	public static final short BUTTONSET_YES_NO = 3;
	public static final short BUTTONSET_YES_NO_CANCEL = 4;
	public static final short BUTTONSET_YES_NO_DONTASK = 5;
	public static final short BUTTONSET_SAVE_CANCEL = 6;
	public static final short BUTTONSET_CONTINUE_CANCEL = 7;
	/**
	 * Result codes reported by getButton; BUTTON_NO_BUTTON is the initial value and remains if the
	 * window is closed without any action firing.
	 */
	public static final short BUTTON_NO_BUTTON = 0;
	public static final short BUTTON_OK = 1;
	public static final short BUTTON_CANCEL = 2;
	public static final short BUTTON_YES = 3;
	public static final short BUTTON_NO = 4;
	public static final short BUTTON_SAVE = 5;
	public static final short BUTTON_CONTINUE = 6;

	/**
	 * One instance per result code, shared by a button and its key bindings; hiding the modal
	 * dialog is what returns control to the caller of setVisible(true).
	 */
	private class InputAction extends AbstractAction {

		private static final long serialVersionUID = -8046821461910380748L;
		private final short button;

		public InputAction(short button) {
			this.button = button;
		}

		@Override
		public void actionPerformed(ActionEvent evt) {
			selectedButton = button;
			setVisible(false);
		}
	};

	/**
	 * Subclasses can return false so createButton skips the resource-defined shortcuts; the Enter
	 * and Escape bindings in init are registered either way.
	 */
	protected boolean isShortcuts() {
		return true;
	}

	private JPanel userPanel = new JPanel();
	/**
	 * Written only by InputAction, so it holds the code of the last action fired.
	 */
	private short selectedButton = BUTTON_NO_BUTTON;
	private JCheckBox jcb_dontAskAgain;

	private JScrollPane messageScrollPane;

	/**
	 * Both constructors make the dialog modal to its owner and finish all construction in init
	 * before returning.
	 */
	public SeeMeDialogNew(Frame parent, Icon icon, short buttonset, String title, String message) {
		super(parent, true);
		init(icon, buttonset, title, message);
	}

	public SeeMeDialogNew(Dialog parent, Icon icon, short buttonset, String title, String message) {
		super(parent, true);
		init(icon, buttonset, title, message);
	}

	private void init(Icon icon, short buttonset, String title, String message) {
		this.setTitle(title);
		// Only a starting size; pack() further down recomputes it from the components' preferred
		// sizes.
		this.setSize(new Dimension(400, 150));
		this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		this.getContentPane().setLayout(new BorderLayout());

		// All seven actions are registered whatever the button set, because createButton and the
		// Enter/Escape bindings below look them up here by key.
		getRootPane().getActionMap().put(KEY_YES, new InputAction(BUTTON_YES));
		getRootPane().getActionMap().put(KEY_NO, new InputAction(BUTTON_NO));
		getRootPane().getActionMap().put(KEY_OK, new InputAction(BUTTON_OK));
		getRootPane().getActionMap().put(KEY_CANCEL, new InputAction(BUTTON_CANCEL));
		getRootPane().getActionMap().put(KEY_NO_BUTTON, new InputAction(BUTTON_NO_BUTTON));
		getRootPane().getActionMap().put(KEY_SAVE, new InputAction(BUTTON_SAVE));
		getRootPane().getActionMap().put(KEY_CONTINUE, new InputAction(BUTTON_CONTINUE));

		// prepare content
		JPanel button_panel = new JPanel();
		button_panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		// Without an icon the buttons sit at the right edge; with one they are centred.
		if (icon == null) {
			button_panel.setLayout(new FlowLayout(FlowLayout.RIGHT));
		}
		else {
			button_panel.setLayout(new FlowLayout(FlowLayout.CENTER));
		}

		// jb keeps the first button of the set so it can take the focus at the end; enterButton
		// and escapeButton name the actions bound to Enter and Escape.
		JButton jb = null;
		String enterButton;
		String escapeButton;
		switch (buttonset) {
		case BUTTONSET_OK_ONLY:
			jb = createButton("ButtonOK", KEY_OK);
			button_panel.add(jb);
			enterButton = KEY_OK;
			// With OK alone, Escape stays unbound, so the dialog closes only through OK, Enter or
			// the window frame.
			escapeButton = null;
			break;

		case BUTTONSET_OK_CANCEL:
			jb = createButton("ButtonOK", KEY_OK);
			button_panel.add(jb);
			button_panel.add(createButton("ButtonCancel", KEY_CANCEL));
			enterButton = KEY_OK;
			escapeButton = KEY_CANCEL;
			break;

		case BUTTONSET_YES_NO:
			jb = createButton("ButtonYes", KEY_YES);
			button_panel.add(jb);
			button_panel.add(createButton("ButtonNo", KEY_NO));
			enterButton = KEY_YES;
			escapeButton = KEY_NO;
			break;

		case BUTTONSET_YES_NO_CANCEL:
			jb = createButton("ButtonYes", KEY_YES);
			button_panel.add(jb);
			button_panel.add(createButton("ButtonNo", KEY_NO));
			button_panel.add(createButton("ButtonCancel", KEY_CANCEL));
			enterButton = KEY_YES;
			escapeButton = KEY_CANCEL;
			break;

		case BUTTONSET_YES_NO_DONTASK:
			jb = createButton("ButtonYes", KEY_YES);
			button_panel.add(jb);
			button_panel.add(createButton("ButtonNo", KEY_NO));
			// Created only for this set; it is added to the message panel further down, and
			// isDontaskSelected relies on it being null for every other set.
			this.jcb_dontAskAgain = new JCheckBox(SeeMeResourceGrabber.getText("DontAsk"));
			enterButton = KEY_YES;
			escapeButton = KEY_NO;
			break;

		case BUTTONSET_SAVE_CANCEL:
			jb = createButton("ButtonSave", KEY_SAVE);
			button_panel.add(jb);
			button_panel.add(createButton("ButtonCancel", KEY_CANCEL));
			enterButton = KEY_SAVE;
			escapeButton = KEY_CANCEL;
			break;

		case BUTTONSET_CONTINUE_CANCEL:
			jb = createButton("ButtonContinue", KEY_CONTINUE);
			button_panel.add(jb);
			button_panel.add(createButton("ButtonCancel", KEY_CANCEL));
			enterButton = KEY_CONTINUE;
			escapeButton = KEY_CANCEL;
			break;

		default:
			throw new IllegalArgumentException("Set-type: " + Short.toString(buttonset));
		}
		this.getContentPane().add(button_panel, BorderLayout.SOUTH);
		// adjust message content
		final JPanel jpanel_headline = new JPanel();
		jpanel_headline.setPreferredSize(new Dimension(300, 50));
		jpanel_headline.setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 10));
		jpanel_headline.setLayout(new BorderLayout());

		JLabel jl_headline = new JLabel();
		jl_headline.setHorizontalTextPosition(SwingConstants.CENTER);
		jl_headline.setForeground(Color.black);
		jl_headline.setHorizontalAlignment(SwingConstants.CENTER);
		jpanel_headline.add(jl_headline, BorderLayout.NORTH);

		JLabel jl_image = new JLabel();
		jl_image.setIcon(icon);
		jl_image.setHorizontalTextPosition(SwingConstants.CENTER);
		jl_image.setPreferredSize(new Dimension(65, 50));
		jl_image.setMaximumSize(new Dimension(70, 60));
		jl_image.setOpaque(true);
		jl_image.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		jl_image.setDisabledIcon(null);
		jl_image.setMinimumSize(new Dimension(50, 50));
		jl_image.setIconTextGap(0);
		jl_image.setHorizontalAlignment(SwingConstants.CENTER);
		jpanel_headline.add(jl_image, BorderLayout.WEST);

		// Read-only and wrapped at word boundaries, with the button background, so the message
		// reads like a label; 30 columns fixes its preferred width.
		JTextArea jta_message = new JTextArea();
		jta_message.setLineWrap(true);
		jta_message.setColumns(30);
		jta_message.setWrapStyleWord(true);
		jta_message.setBackground(UIManager.getLookAndFeelDefaults().getColor("Button.background"));
		jta_message.setOpaque(true);
		jta_message.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		jta_message.setText(message);
		jta_message.setAlignmentX(0.0F);
		jta_message.setAlignmentY(0.5F);
		jta_message.setEditable(false);
		jta_message.setFont(new Font("SansSerif", Font.PLAIN, 12));

		JPanel jpanel_message = new JPanel();
		jpanel_message.setLayout(new BorderLayout());

		jpanel_message.add(jl_image, BorderLayout.WEST);
		// Horizontal scrolling is disabled, so long messages wrap and then scroll vertically only.
		messageScrollPane = new JScrollPane(jta_message, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		messageScrollPane.setBorder(BorderFactory.createEmptyBorder());
		jpanel_message.add(messageScrollPane, BorderLayout.CENTER);
		// The checkbox exists only for this set, so adding it under any other set would add a null
		// component.
		if (buttonset == BUTTONSET_YES_NO_DONTASK) {
			jpanel_message.add(this.jcb_dontAskAgain, BorderLayout.SOUTH);
		}
		// Puts the message panel in the centre of the content pane, above the buttons in SOUTH.
		this.setPanel(jpanel_message);
		// perform layout calculations
		this.pack();
		// Runs after pack, once the scroll pane has been laid out, so a long message opens at its
		// first line.
		this.scrollMessageToTop();
		// A null reference centres the dialog on the screen.
		this.setLocationRelativeTo(null);

		// set key shortcuts
		this.getRootPane().registerKeyboardAction((Action) getRootPane().getActionMap().get(enterButton),
				KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, false), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		// Enter always triggers the first button's action; Escape is bound to the cancelling or
		// negative choice only when the set has one.
		if (escapeButton != null) {
			this.getRootPane().registerKeyboardAction((Action) getRootPane().getActionMap().get(escapeButton),
					KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		}
		if (jb != null) {
			// Every branch that does not throw sets jb, so the first button normally receives the
			// initial focus.
			jb.grabFocus();
		}
	}

	/**
	 * Builds a button around the action stored under actionName. Its label comes from the resource
	 * key, and optional entries key + ".Icon" and key + ".Shortcut" add an icon and an extra
	 * keystroke, e.g. "ButtonOK.Shortcut" for OK.
	 */
	private JButton createButton(String key, String actionName) {
		Action action = (Action) getRootPane().getActionMap().get(actionName);
		JButton newButton = new JButton(action);
		newButton.setText(SeeMeResourceGrabber.getText(key));
		if (SeeMeResourceGrabber.hasValue(key + ".Icon")) {
			newButton.setIcon(SeeMeResourceGrabber.getPropertyIcon(key + ".Icon"));
		}
		if (isShortcuts()) {
			if (SeeMeResourceGrabber.hasValue(key + ".Shortcut")) {
				this.getRootPane().registerKeyboardAction(action,
						KeyStroke.getKeyStroke(SeeMeResourceGrabber.getText(key + ".Shortcut")),
						JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
			}
		}
		// Fixed width of 80 pixels keeps all buttons in a set the same size while keeping the
		// natural height.
		newButton.setPreferredSize(new Dimension(80, newButton.getPreferredSize().height));
		newButton.setMargin(new Insets(1, 1, 1, 1));
		newButton.setSelected(true);
		return newButton;
	}

	/**
	 * Subclasses can supply their own centre panel; any border the panel had is replaced by a
	 * 5-pixel empty border.
	 */
	protected void setPanel(final JPanel panel) {
		this.userPanel = panel;
		this.userPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		this.getContentPane().add(this.userPanel, BorderLayout.CENTER);
	}

	protected JPanel getPanel() {
		return this.userPanel;
	}

	public short getButton() {
		return this.selectedButton;
	}

	/**
	 * Always false for button sets other than yes/no/don't-ask, because only that set creates the
	 * checkbox.
	 */
	public boolean isDontaskSelected() {
		if (this.jcb_dontAskAgain == null) {
			return false;
		}
		return this.jcb_dontAskAgain.isSelected();
	}

	protected void scrollMessageToTop() {
		// Relies on messageScrollPane, which init assigns before calling this method.
		messageScrollPane.getVerticalScrollBar().setValue(0);
	}
}
