/*
 * An arrow button that opens a popup of SeeMeAction entries above itself and transfers the chosen
 * action to a separate main button. addMenu fills the popup. setMainButton must be called before
 * the arrow is pressed. setSelected or a menu click moves the main button's registration from one
 * SeeMeAction to another, and the hover borders of the two buttons are linked both ways.
 */
package seeme.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import seeme.gui.SeeMeAction;
import seeme.gui.SeeMeActions;
import seeme.gui.SeeMeResourceGrabber;

/**
 * Small arrow button that opens a popup menu of actions; the chosen action is
 * put on the attached main button.
 * 
 */
public class JMultiButton extends JButton {

	private static final long serialVersionUID = 2739552313926823875L;

	private JButton mainButton;

	/**
	 * Mouse listener that paints the border of a fixed button instead of the event source, so
	 * hovering one button lights the other.
	 */
	private static class MouseOverBorderIndirect extends SwingTools.MouseOverBorder {

		private final AbstractButton itsButton;

		public MouseOverBorderIndirect(
				AbstractButton aButton) {
			super();
			this.itsButton = aButton;
		}

		@Override
		protected AbstractButton getButtonWithBorder(
				MouseEvent ignore) {
			return itsButton;
		}

	}

	public JMultiButton() {
		super(new ImageIcon(JMultiButton.class.getResource("tri_up.gif")));
		setMargin(new Insets(1, 0, 1, 0));
		setBorder(BorderFactory.createEtchedBorder());
		// The border stays hidden until a mouse-over listener turns it on.
		setBorderPainted(false);
		// The first listener shows the border on hover; the second clicks the button when the
		// mouse leaves while pressed.
		addMouseListener(new SwingTools.MouseOverBorder());
		addMouseListener(new SwingTools.MouseClickOnLeave());
		addMouseListener(new MouseAdapter() {

			public void mousePressed(
					MouseEvent ae) {
				if (mainButton.isEnabled()) {
					JPopupMenu me = menu;
					me.doLayout();
					Dimension d = me.getSize();
					// A y of 4 minus the popup height opens the popup upward over the arrow; a
					// 100-pixel-high menu is shown at y -96.
					me.show(JMultiButton.this, 4, 4 - d.height);
					me.setVisible(true);
				}
			}
		});
	}

	/**
	 * Initialised before the constructor body runs, so the press listener always finds a menu.
	 */
	public JPopupMenu menu = new JPopupMenu();

	private String selected;

	public void setSelected(
			String newActionname,
			boolean locked) {
		this.selected = newActionname;
		Component[] cs = menu.getComponents();
		for (Component c : cs) {
			if (c instanceof AbstractButton) {
				AbstractButton sourceButton = (AbstractButton) c;
				Action a = sourceButton.getAction();
				String name = (String) a.getValue("NAME");
				// For the item whose name matches, the main button is detached from that same
				// named action before it is attached again below.
				if (name != null && newActionname.equals(name)) {
					// remove from older button
					if (mainButton != null) {
						String oldActionname = (String) a.getValue("NAME");
						SeeMeAction o = SeeMeActions
								.getSeeMeAction(oldActionname);

						o.removeButton(mainButton);
					}
				}
			}
		}
		final SeeMeAction a = SeeMeActions.getSeeMeAction(newActionname);
		if (mainButton != null) {
			mainButton.setAction(a.getAction());
			// Clears the action's text so the main button shows only an icon.
			mainButton.setText(null);
			if (SeeMeResourceGrabber.hasValue(newActionname + ".Tip")) {
				mainButton.setToolTipText(SeeMeResourceGrabber
						.getText(newActionname + ".Tip"));
			}
			// When locked, the main button keeps its current icon although its action changes.
			if (SeeMeResourceGrabber.hasValue(newActionname + ".Icon")
					&& !locked) {
				mainButton
						.setIcon(SeeMeResourceGrabber
								.getPropertyIcon(newActionname + ".Icon"));
			}
			a.addButton(mainButton);
		}
	}

	public String getSelected() {
		return selected;
	}

	public void addMenu(
			final String actionname) {
		SeeMeAction mdrAction = SeeMeActions.getSeeMeAction(actionname);
		final Action action = mdrAction.getAction();

		final JMenuItem menuitem = menu.add(action);
		if (SeeMeResourceGrabber.hasValue(actionname + ".Tip")) {
			menuitem.setToolTipText(SeeMeResourceGrabber.getText(actionname
					+ ".Tip"));
		}
		if (SeeMeResourceGrabber.hasValue(actionname + ".Icon")) {
			menuitem.setIcon(SeeMeResourceGrabber.getPropertyIcon(actionname
					+ ".Icon"));
		}
		mdrAction.addButton(menuitem);
		// Registers both the new item and this arrow button with the action.
		mdrAction.addMultiButton(this);

		final SeeMeAction cmeAction = mdrAction;
		menuitem.addActionListener(new AbstractAction() {
			private static final long serialVersionUID = -2207820300761527640L;

			public void actionPerformed(
					ActionEvent ae) {

				mainButton.setIcon(menuitem.getIcon());
				Action a = mainButton.getAction();
				String oldActionname = (String) a.getValue("NAME");
				SeeMeAction o = SeeMeActions.getSeeMeAction(oldActionname);
				// Moves the main button from the action it currently holds to the clicked item's
				// action.
				o.removeButton(mainButton);
				cmeAction.addButton(mainButton);
			}
		});
	}

	public JButton getMainButton() {
		return mainButton;
	}

	public void setMainButton(
			JButton mainButton) {
		this.mainButton = mainButton;

		mainButton.addMouseListener(new MouseOverBorderIndirect(this));
		addMouseListener(new MouseOverBorderIndirect(mainButton));
		// Uses sizes at call time, which are 0 if the buttons have not been laid out yet.
		setMinimumSize(new Dimension(getWidth(),mainButton.getHeight()));
	}

	public void setBackground(
			Color color) {
		super.setBackground(color);
		// The null check covers calls made before setMainButton.
		if (mainButton != null) {
			mainButton.setBackground(color);
		}
	}

}
