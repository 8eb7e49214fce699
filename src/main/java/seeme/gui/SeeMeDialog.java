/*
 * Base class for the application's dialogs: a JDialog with a bottom row of OK, Cancel and Help
 * buttons chosen by a bit mask, and a centre area that a subclass fills through setPanel. Both
 * constructors run init, which builds the button row and binds Ctrl+Enter, Escape and window
 * closing to the OK and cancel handlers. They then place the dialog relative to a non-null parent.
 * The OK and cancel handlers set the confirmed flag, then hide and dispose the dialog, so a caller
 * can read isConfirmed once a modal setVisible(true) returns. setVisible also hands the help
 * window over and toggles the overview frame's always-on-top state.
 */
package seeme.gui;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import org.apache.log4j.Logger;

import seeme.canvas.ViewOverview;
import seeme.help.IHelpManager;
import seeme.system.SeeMeContextFactory;

/**
 * 
 * Abstrakte Oberklasse f&uuml;r Dialoge in SeeME.
 */
public abstract class SeeMeDialog extends JDialog {

	// Felder //////////////////////////////////////////////////////////////////
	private static final long serialVersionUID = 9070316721813528688L;

   private static final Logger LOGGER = Logger.getLogger(SeeMeDialog.class);
	
	public static final Icon ICON_EXCLAMATION = SeeMeResourceGrabber.getAnyIcon("oo7_Exclamation.gif");
	public static final Icon ICON_INFO = UIManager.getIcon("OptionPane.informationIcon");
	public static final Icon ICON_WARN = UIManager.getIcon("OptionPane.warningIcon");
	public static final Icon ICON_ERROR = UIManager.getIcon("OptionPane.errorIcon");
	public static final Icon ICON_QUESTION = UIManager.getIcon("OptionPane.questionIcon");

	/**
	 * Bit flags for the deco argument, combined with |. For example, WITHOK | WITHCANCEL is 1 | 2
	 * = 3, which gives OK and Cancel, and 7 adds Help. WITHNOTHING builds the row with no buttons.
	 */
	public static final int WITHNOTHING = 0;
	public static final int WITHOK = 1;
	public static final int WITHCANCEL = 2;
	public static final int WITHHELP = 4;

	/**
	 * Each of these buttons stays null unless its flag was set in deco, so subclasses must check
	 * before using them.
	 */
	protected JButton button_OK;
	protected JButton button_Cancel;
	protected JButton button_Help;
	private JComponent mainComponent = new JPanel();
	/**
	 * Set by the OK and cancel handlers and read through isConfirmed. It stays false until OK
	 * runs.
	 */
	private boolean confirmed;
	// Konstruktoren ///////////////////////////////////////////////////////////

	protected SeeMeDialog(Dialog parent, boolean modal, Icon icon, int deco) {
		super(parent, modal);

		init(icon, deco);

		if (parent != null) {
			setLocationRelativeTo(parent);
		}
	}

	protected SeeMeDialog(Frame parent, boolean modal, Icon icon, int deco) {
		super(parent, modal);

		if (parent != null) {
			// Only the Frame constructor sets the parent's window icon; the Dialog constructor
			// leaves its parent unchanged.
			parent.setIconImage(SeeMeResourceGrabber.getAnyIcon("IconImage16.gif").getImage());
		}

		init(icon, deco);

		if (parent != null) {
			setLocationRelativeTo(parent);
		}
	}

	// Methoden ////////////////////////////////////////////////////////////////

	// Extra Initialisierung
	private void init(Icon bildname, int decoration) {
		setTitle(SeeMeResourceGrabber.getText("seeme.dialog"));
		setSize(new Dimension(400, 150));
		getContentPane().setLayout(new BorderLayout());
		JPanel panel_button = new JPanel();
		panel_button.setBorder(new EmptyBorder(new Insets(5, 5, 5, 5)));
		panel_button.setLayout(new GridBagLayout());

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.insets = new Insets(2, 2, 2, 2);
		gbc.fill = GridBagConstraints.BOTH;

		// An empty panel at column 0 with weight 1 takes all the spare width and pushes the
		// buttons to the right. weightx then drops to 0, so each button keeps its preferred width.
		panel_button.add(new JPanel(), gbc);
		gbc.weightx = 0;
		
		if ((decoration & WITHOK) != 0) {
			button_OK = new JButton();
			button_OK.setMnemonic(KeyEvent.VK_O);
			button_OK.setText(SeeMeResourceGrabber.getText("ButtonOK"));
			if(SeeMeResourceGrabber.hasValue("ButtonOK.Icon")) {
			   button_OK.setIcon(SeeMeResourceGrabber.getPropertyIcon("ButtonOK.Icon"));
			}
			// A fixed width of 80 pixels, with the height kept from the look and feel, gives every
			// button in the row the same size.
			button_OK.setPreferredSize(new Dimension(80, (int) button_OK.getPreferredSize().getHeight()));
			button_OK.setMargin(new Insets(1, 1, 1, 1));

			button_OK.setSelected(false);
			button_OK.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					okActionPerformed(evt);
				}
			});
			// gridx advances only for buttons that are created, so leaving out a button leaves no
			// gap in the row.
			gbc.gridx++;
			panel_button.add(button_OK, gbc);
		}

		if ((decoration & WITHCANCEL) != 0) {
			button_Cancel = new JButton();
			button_Cancel.setMnemonic(KeyEvent.VK_ESCAPE);
			button_Cancel.setText(SeeMeResourceGrabber.getText("ButtonCancel"));
			if(SeeMeResourceGrabber.hasValue("ButtonCancel.Icon")) {
			   button_Cancel.setIcon(SeeMeResourceGrabber.getPropertyIcon("ButtonCancel.Icon"));
			}
			button_Cancel.setPreferredSize(new Dimension(80, (int) button_Cancel.getPreferredSize().getHeight()));
			button_Cancel.setMargin(new Insets(1, 1, 1, 1));

			button_Cancel.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					cancelActionPerformed(evt);
				}
			});
			gbc.gridx++;
			panel_button.add(button_Cancel, gbc);
		}

		if ((decoration & WITHHELP) != 0) {
			button_Help = new JButton();
			button_Help.setMnemonic(KeyEvent.VK_H);
			button_Help.setText(SeeMeResourceGrabber.getText("ButtonHelp"));
			if(SeeMeResourceGrabber.hasValue("ButtonHelp.Icon")) {
			   button_Help.setIcon(SeeMeResourceGrabber.getPropertyIcon("ButtonHelp.Icon"));
			}
			button_Help.setPreferredSize(new Dimension(80, (int) button_Help.getPreferredSize().getHeight()));
			button_Help.setMargin(new Insets(1, 1, 1, 1));

			button_Help.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					helpActionPerformed(evt);
				}
			});
			gbc.gridx++;
			panel_button.add(button_Help, gbc);
		}
		
		// The icon is only tested for null here. A non-null icon adds a second weight-1 filler on
		// the right, which shares the spare width with the first filler and so centres the
		// buttons.
		if (bildname != null) {
			gbc.gridx++;
			gbc.weightx = 1;
			panel_button.add(new JPanel(), gbc);
		}

		getContentPane().add(panel_button, BorderLayout.SOUTH);

		// Shortcuts
		getRootPane().registerKeyboardAction(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				okActionPerformed(null);
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, InputEvent.CTRL_MASK, false), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

		getRootPane().registerKeyboardAction(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cancelActionPerformed(null);
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

		// Closing the window through its frame counts as a cancel, so confirmed ends up false.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent aE) {
				cancelActionPerformed(null);
			}
		});
	}

	/**
	 * Setzt das Panel des Dialogs
	 */
	protected final void setPanel(JComponent c) {
		mainComponent = c;
		// setBorder replaces any border the component already had with a 5-pixel empty margin.
		mainComponent.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		getContentPane().add(mainComponent, BorderLayout.CENTER);
	}

	/**
	 * @return true wenn ok gedr&uuml;ckt wurde, false wenn cancel
	 */
	public boolean isConfirmed() {
		return confirmed;
	}

	/**
	 * Setzt den Wert der Flag confirmed auf false
	 */
	public void resetStatus() {
		// Clears an earlier OK, so a dialog that is shown again does not report a confirmation
		// before the user acts.
		confirmed = false;
	}

	protected void cancelActionPerformed(ActionEvent evt){
	   LOGGER.debug("cancel: " + evt);
	   // The flag is set before hiding. For a modal dialog, setVisible(false) lets the caller's
	   // blocked setVisible(true) return, and the caller then reads isConfirmed. dispose frees the
	   // window's resources, but this object and its flag stay readable.
	   confirmed = false;
	   setVisible(false);
	   dispose();
	}

	protected void okActionPerformed(ActionEvent evt){
      LOGGER.debug("ok: " + evt);
		confirmed = true;
		setVisible(false);
		dispose();
	}

	protected void helpActionPerformed(ActionEvent evt) {
      LOGGER.debug("help: " + evt);
	   IHelpManager helpManager = SeeMeContextFactory.getContext().getHelpManager();
		if(helpManager != null) {
		   // Help is shown for helpID, which is empty unless a subclass assigns it. Without a help
		   // manager, the Help button does nothing.
		   helpManager.showHelp(this, helpID);
		}		
	}

	public static TitledBorder generateBorder(String text) {
		return new TitledBorder(text);
	}

	protected void beep(String message) {
	   // The message only goes to the debug log; the user just hears the system beep.
	   LOGGER.debug("beep: " + message);
		Toolkit.getDefaultToolkit().beep();
	}

	protected String helpID = "";

	/**
	 * The focus try for dialogs
	 */
	public void setVisible(boolean aVisible) {
      LOGGER.debug("#setVisible(" + aVisible + ")");
		//Wenn Help vorhanden dann an Help Fenster reichen.
		IHelpManager helpManager = SeeMeContextFactory.getContext().getHelpManager();
		if(helpManager != null) {
		   // The help manager is handed this dialog when it opens and the parent window when it
		   // closes.
		   helpManager.handover(aVisible ? this : getParent());		
		}		
		//Fenster über Hauptfenster halten
		ViewOverview ov = SeeMeContextFactory.getContext().getOverView();
		if (ov!=null){
		   // The overview frame loses always-on-top while the dialog is visible, so it cannot
		   // cover the dialog, and gets it back when the dialog is hidden.
		   ov.getFrame().setAlwaysOnTop(!aVisible);
		}
		// super.setVisible comes last because showing a modal dialog blocks until it is hidden, so
		// the handover and the always-on-top change must happen before that. The OK and cancel
		// handlers also hide through this override, which restores the overview frame.
		super.setVisible(aVisible);
	}

}
