/*
 * Builds a split toolbar control: this small arrow button opens a popup menu of actions, and a
 * separate main button, supplied through setMainButton, runs the chosen action. addMenu fills the
 * menu and registers each item with its SeeMeAction. setSelected and the menu item listeners move
 * the main button's registration from the old action to the new one. Hover borders are mirrored
 * between both buttons, and the main button must be set before the arrow is pressed, since the
 * press handler reads it.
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

public class JMultiButton extends JButton {
  private static final long serialVersionUID = 2739552313926823875L;

  /**
   * Erweitert an einen externen Button Border-Ereignisse weiter.
   */
  private static class MouseOverBorderIndirect extends SwingTools.MouseOverBorder {
    /** Zu bearbeitender Button. */
    private final AbstractButton itsButton;

    /**
     * Konstruiert einen {@link MouseOverBorderIndirect} mit einem
     * externen Button als bearbeitungsgrundlage.
     * @param aButton Button, welcher bearbeitet werden soll.
     */
    public MouseOverBorderIndirect(final AbstractButton aButton) {
      super();
      itsButton = aButton;
    }

    /**
     * Liefert den Button, welcher bearbeitet werden soll.
     * 
     * @param anEvent
     *          ignoriert.
     * @return Button, welcher bearbeitet werden soll.
     */
    protected AbstractButton getButtonWithBorder(final MouseEvent anEvent) {
      return itsButton;
    }
  };

  /**
   * Null until setMainButton is called; setSelected and setBackground skip it while it is null.
   */
  private JButton mainButton;

  public JMultiButton() {
    // The icon is looked up next to this class on the classpath.
    super(new ImageIcon(JMultiButton.class.getResource("tri_up.gif")));
    setMargin(new Insets(1, 0, 1, 0));
    setBorder(BorderFactory.createEtchedBorder());
    // The etched border stays hidden until the pointer enters, which MouseOverBorder handles.
    setBorderPainted(false);

    addMouseListener(new SwingTools.MouseOverBorder());
    // Pressing on the arrow and then dragging off it fires doClick on the arrow.
    addMouseListener(new SwingTools.MouseClickOnLeave());

    addMouseListener(new MouseAdapter() {

      public void mousePressed(MouseEvent ae) {
        // A disabled main button means the whole control is inactive, so no menu appears.
        if (mainButton.isEnabled()) {
          JPopupMenu me = menu;
          me.doLayout();
          Dimension d = me.getSize();
          // A y of 4 minus the menu height opens the menu upward: a 60-pixel menu is placed at
          // -56, overlapping the arrow by 4 pixels.
          me.show(JMultiButton.this, 4, 4 - d.height);
          me.setVisible(true);
        }
      }
    });

  }

  /**
   * Field initializers run before the constructor body, so menu already exists when the press
   * listener is added.
   */
  public JPopupMenu menu = new JPopupMenu();
  private String selected;

  /**
   * Records the name even when no main button is set. When locked is true, the main button keeps
   * its current icon while still switching action and tooltip.
   */
  public void setSelected(final String newActionname, boolean locked) {
    this.selected = newActionname;

    // Finds the menu item whose action is the main button's current one and unregisters the main
    // button from it, so it is not bound to two actions at once.
    final Component[] cs = menu.getComponents();
    for (final Component c : cs) {
      if (c instanceof AbstractButton) {
        final AbstractButton sourceButton = (AbstractButton) c;
        final Action a = sourceButton.getAction();
        final String name = (String) a.getValue("NAME");
        if (name != null) {
          if (mainButton != null) {
            if (a == mainButton.getAction()) {
              final SeeMeAction o = SeeMeActions.getSeeMeAction(name);
              o.removeButton(mainButton);
            }
          }
        }

      }
    }

    final SeeMeAction a = SeeMeActions.getSeeMeAction(newActionname);
    if (mainButton != null) {
      mainButton.setAction(a.getAction());
      // Text is cleared so the main button shows only its icon.
      mainButton.setText(null);
      if (SeeMeResourceGrabber.hasValue(newActionname + ".Tip")) {
        mainButton.setToolTipText(SeeMeResourceGrabber.getText(newActionname
            + ".Tip"));
      }
      if (SeeMeResourceGrabber.hasValue(newActionname + ".Icon") && !locked) {
        mainButton.setIcon(SeeMeResourceGrabber
            .getPropertyIcon(newActionname + ".Icon"));
      }
      a.addButton(mainButton);
    }
  }

  public String getSelected() {
    return selected;
  }

  /**
   * Tooltip and icon come from resource keys built by appending ".Tip" and ".Icon" to the action
   * name; when a key is absent, the item goes without that tooltip or icon.
   */
  public void addMenu(final String actionname) {
    final SeeMeAction cmeAction = SeeMeActions.getSeeMeAction(actionname);
    final Action action = cmeAction.getAction();
    final JMenuItem menuitem = menu.add(action);
    if (SeeMeResourceGrabber.hasValue(actionname + ".Tip")) {
      menuitem.setToolTipText(SeeMeResourceGrabber.getText(actionname + ".Tip"));
    }
    if (SeeMeResourceGrabber.hasValue(actionname + ".Icon")) {
      menuitem.setIcon(SeeMeResourceGrabber.getPropertyIcon(actionname
          + ".Icon"));
    }
    cmeAction.addButton(menuitem);
    // Registers this control with the action as well as the menu item.
    cmeAction.addMultiButton(this);
    menuitem.addActionListener(new AbstractAction() {
      private static final long serialVersionUID = -2207820300761527640L;

      // When the item is chosen, the main button takes the item's icon, and its registration moves
      // from the action named by its current Action to this one. The Action object on mainButton
      // and the selected field stay as they were.
      public void actionPerformed(final ActionEvent ae) {
        mainButton.setIcon(menuitem.getIcon());
        final Action a = mainButton.getAction();
        final String oldActionname = (String) a.getValue("NAME");
        final SeeMeAction o = SeeMeActions.getSeeMeAction(oldActionname);
        o.removeButton(mainButton);
        cmeAction.addButton(mainButton);
      }
    });
  }

  public JButton getMainButton() {
    return mainButton;
  }

  /**
   * Wires hover borders in both directions: entering the main button shows this arrow's border,
   * and entering the arrow shows the main button's. The minimum height copies the main button's
   * current height, which is 0 before layout.
   */
  public void setMainButton(JButton mainButton) {
    this.mainButton = mainButton;
    mainButton.addMouseListener(new MouseOverBorderIndirect(this));
    this.addMouseListener(new MouseOverBorderIndirect(mainButton));
    setMinimumSize(new Dimension(getWidth(), (int) mainButton.getHeight()));
  }

  /**
   * mainButton may not be set yet, so the color is passed on only when it exists.
   */
  public void setBackground(Color color) {
    super.setBackground(color);
    if (this.mainButton != null) {
      this.mainButton.setBackground(color);
    }
  }
}
