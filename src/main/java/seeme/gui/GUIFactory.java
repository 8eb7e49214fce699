/*
 * Builds the static parts of the editor's menus and toolbars: configured empty JToolBar and JMenu
 * containers for each area, plus fill methods that add menu items, buttons, separators and grouped
 * multi-buttons looked up by action key through SeeMeActions. The create methods in this class get
 * their containers from createToolBar or createMenu, which register the plug-in watch dog's
 * container listener, so Swing reports each later addition or removal to that listener. Callers
 * create a container and then pass it to the matching fill method; each fill method appends in
 * sequence, so call order sets on-screen order. Labels, icons and mnemonics come from
 * SeeMeResourceGrabber by key, and debug-only entries depend on Starter.debugFlag at the moment a
 * fill method runs.
 */
package seeme.gui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JToolBar;

import seeme.Starter;
import seeme.swing.DecoratedIcon;
import seeme.swing.FlippableComponentGroup;
import seeme.swing.JMultiButton;
import seeme.swing.SwingTools;
import seeme.swing.ToolBarLayout;
import seeme.system.SeeMeContextFactory;
import seeme.system.plugin.impl.PlugInWatchDog;

/**
 * General GUI elements for SeeM-E's tool menu and toolbars.
 * <p/>
 * Use this class for everything which is relatively static.
 */
public class GUIFactory {


  /**
   * Creates the toolbar for <b>orientation</b> commands.
   *
   * @return JToolBar
   */
  static JToolBar createToolBar_Orientation() {
    // The same key feeds both the name and the tooltip, so the toolbar's name is the localized
    // text, unlike createMenu(String), which uses the raw key as the name.
    String key = "OrientationToolBar";
    JToolBar toolBar = createToolBar();
    // Replaces the toolbar's default layout with a BoxLayout along the line axis, so buttons sit
    // in one horizontal row for left-to-right orientation.
    toolBar.setLayout(new BoxLayout(toolBar, BoxLayout.LINE_AXIS));
    toolBar.setName(SeeMeResourceGrabber.getText(key));
    toolBar.setToolTipText(SeeMeResourceGrabber.getText(key));
    toolBar.setAutoscrolls(true);
    toolBar.setAlignmentX(Component.LEFT_ALIGNMENT);
    toolBar.setFloatable(true);
    toolBar.setVisible(true);
    // Zero insets remove the gap between the toolbar border and its buttons.
    toolBar.setMargin(new Insets(0, 0, 0, 0));
    return toolBar;
  }

  /**
   * Unlike the other toolbars, the name is a fixed literal rather than a resource lookup, so it is
   * not localized; rollover is on, and resetKeyboardActions drops any key bindings registered on
   * the toolbar itself.
   */
  static JToolBar createToolBar_PlugIns() {
    JToolBar toolBar = createToolBar();
    toolBar.setName("Plug-Ins");
    toolBar.setAlignmentX(Component.LEFT_ALIGNMENT);
    toolBar.setLayout(new BoxLayout(toolBar, BoxLayout.LINE_AXIS));
    toolBar.setFloatable(true);
    toolBar.setVisible(true);
    toolBar.setRollover(true);
    toolBar.resetKeyboardActions();
    return toolBar;
  }

  /**
   * Creates the <b>draw elements</b> toolbar.
   *
   * @return JToolBar
   */
  static JToolBar createToolBar_DrawElements() {
    JToolBar toolBar = createToolBar();
    // ToolBarLayout gets the toolbar and the line axis in the same way BoxLayout does above.
    toolBar.setLayout(new ToolBarLayout(toolBar, BoxLayout.LINE_AXIS));
    // Not floatable, so this toolbar cannot be dragged out of its dock; it also refuses focus,
    // keeping it out of keyboard focus traversal.
    toolBar.setFloatable(false);
    toolBar.setBorderPainted(true);
    toolBar.setVisible(true);
    toolBar.setMargin(new Insets(0, 0, 0, 0));
    toolBar.setFocusable(false);
    return toolBar;
  }


  /**
   * Factory method for a JToolBar watched by the plug-in watch dog.
   */
  public static JToolBar createToolBar() {
    JToolBar toolBar = new JToolBar();

    // The listener is attached before any child exists, so the watch dog receives an event for
    // every component added afterwards, including those added by the fill methods.
    toolBar.addContainerListener(PlugInWatchDog.getWatchDog().getContainerListener());

    return toolBar;
  }

   /**
    * JMenu keeps its items in its popup menu, so the listener goes on the popup menu as well as on
    * the menu; without the popup registration, items added through add or addSeparator would not
    * reach the watch dog.
    */
   public static JMenu createMenu() {
        JMenu menu = new JMenu();

        PlugInWatchDog plugInWatchDog = PlugInWatchDog.getWatchDog();
        menu.getPopupMenu().addContainerListener(plugInWatchDog.getContainerListener());
        menu.addContainerListener(plugInWatchDog.getContainerListener());

        return menu;
    }


  /**
   * Creates the <b>selection</b> toolbar.
   *
   * @return JToolBar
   */
  static JToolBar createToolBar_Selection() {
    JToolBar toolBar = createToolBar();
    toolBar.setLayout(new ToolBarLayout(toolBar, BoxLayout.LINE_AXIS));
    toolBar.setFloatable(false);
    toolBar.setVisible(true);
    toolBar.setMargin(new Insets(0, 0, 0, 0));
    toolBar.setAlignmentX(Component.LEFT_ALIGNMENT);


    return toolBar;
  }

  static JToolBar createToolBar_FileAndEdit() {
    JToolBar toolBar = createToolBar();
    toolBar.setLayout(new BoxLayout(toolBar, BoxLayout.LINE_AXIS));
    toolBar.setAlignmentX(Component.LEFT_ALIGNMENT);
    toolBar.setFloatable(false);
    toolBar.setVisible(true);
    toolBar.setMargin(new Insets(0, 0, 0, 0));
    toolBar.setFocusable(false);
    return toolBar;
  }


  /**
   * Sets the localized text, uses the raw key as the component name and takes the mnemonic from
   * the first character of the resource under key plus ".Mnemo"; for "RelationMenu" that reads
   * "RelationMenu.Mnemo".
   */
  static JMenu createMenu(String key) {
    JMenu menu = GUIFactory.createMenu();
    menu.setText(SeeMeResourceGrabber.getText(key));
    menu.setName(key);
    menu.setMnemonic(SeeMeResourceGrabber.getFirstCharacter(key + ".Mnemo"));
    return menu;
  }


  /**
   * Items appear in call order; separators split the menu into document, print/export, bulk
   * save/exit and properties groups.
   */
  static void fillFileMenu(JMenu menu) {
    SeeMeActions.addMenuItem(menu, "action.New");
    SeeMeActions.addMenuItem(menu, "action.Open");
    SeeMeActions.addMenuItem(menu, "action.Save");
    SeeMeActions.addMenuItem(menu, "action.SaveNow");
    SeeMeActions.addMenuItem(menu, "action.Close");
    menu.addSeparator();
    SeeMeActions.addMenuItem(menu, "action.Print");
    SeeMeActions.addMenuItem(menu, "action.PrintSetupPage");
    SeeMeActions.addMenuItem(menu, "action.Export");
    menu.addSeparator();
    SeeMeActions.addMenuItem(menu, "action.SaveAll");
    SeeMeActions.addMenuItem(menu, "action.Exit");

    menu.addSeparator();
    SeeMeActions.addMenuItem(menu, "action.PropertiesMenu");
    // The trailing separator stays at the end, so anything later appended to this menu, such as
    // plug-in entries, is set apart from the built-in items.
    menu.addSeparator();
  }


  static void fillEditMenu(JMenu menu) {
    SeeMeActions.addMenuItem(menu, "action.UnDo");
    SeeMeActions.addMenuItem(menu, "action.ReDo");
    menu.addSeparator();

    SeeMeActions.addMenuItem(menu, "action.Cut");
    SeeMeActions.addMenuItem(menu, "action.Copy");
    SeeMeActions.addMenuItem(menu, "action.Paste");
    SeeMeActions.addMenuItem(menu, "action.Duplicate");
    SeeMeActions.addMenuItem(menu, "action.Delete");
    menu.addSeparator();
    SeeMeActions.addMenuItem(menu, "action.Select_all");
    SeeMeActions.addMenuItem(menu, "action.SelAttribute");
  }


  static void fillExtrasMenu(JMenu menu) {
    // Adds no items; instead a click on the menu itself triggers action.PreferencesMenu through
    // the controller of the current context. Only mouseClicked acts; the other four handlers are
    // empty because MouseListener requires all five.
    menu.addMouseListener(new MouseListener() {
      @Override
      public void mouseClicked(MouseEvent e) {
        // AWT delivers mouseClicked only after a press and release without movement in between, so
        // a drag across the menu does not trigger it.
        SeeMeContextFactory.getContext().getSeeMeController().currentAction("action.PreferencesMenu", false);
      }

      @Override
      public void mouseEntered(MouseEvent e) {
      }

      @Override
      public void mouseExited(MouseEvent e) {
      }

      @Override
      public void mouseReleased(MouseEvent e) {
      }

      @Override
      public void mousePressed(MouseEvent e) {
      }
    });
  }


  static void fillHelpMenu(JMenu menu) {
    SeeMeActions.addMenuItem(menu, "action.MainHelp");
    SeeMeActions.addMenuItem(menu, "action.InfoHelp");
    SeeMeActions.addMenuItem(menu, "action.ShowBugTracker");
    SeeMeActions.addMenuItem(menu, "action.Update");
    SeeMeActions.addMenuItem(menu, "action.AboutHelp");
  }


  static void fillPresentMenu(JMenu menu) {
    SeeMeActions.addMenuItem(menu, "action.Hide");
    SeeMeActions.addMenuItem(menu, "action.Select");
    // The enabled state is set on the actions looked up by key, before their items are added to
    // the submenu below, not on a particular menu item.
    SeeMeActions.getSeeMeAction("action.RelConnect").setEnabled(false);
    SeeMeActions.getSeeMeAction("action.RelDisConnect").setEnabled(false);

    // Built with the watched createMenu(), but only its text is set, so it has no component name
    // or mnemonic, unlike menus from createMenu(String).
    JMenu selectedElements = GUIFactory.createMenu();
    selectedElements.setText(SeeMeResourceGrabber.getText("SelectedElements"));
    menu.add(selectedElements);
    SeeMeActions.addMenuItem(selectedElements, "action.HideSelected");
    SeeMeActions.addMenuItem(selectedElements, "action.HideNegation");
    selectedElements.addSeparator();
    SeeMeActions.addMenuItem(selectedElements, "action.RelConnect");
    SeeMeActions.addMenuItem(selectedElements, "action.RelDisConnect");

    menu.addSeparator();
    SeeMeActions.addMenuItem(menu, "action.Snap");
    SeeMeActions.addMenuItem(menu, "action.NextSnap");
    SeeMeActions.addMenuItem(menu, "action.PrevSnap");
    menu.addSeparator();
  }


  static void fillFileAndEditToolBar(JToolBar toolBar) {
    SeeMeActions.addToolbarButton(toolBar, "action.New");
    SeeMeActions.addToolbarButton(toolBar, "action.Open");
    SeeMeActions.addToolbarButton(toolBar, "action.SaveNow");
    SeeMeActions.addToolbarButton(toolBar, "action.SaveAll");
    SeeMeActions.addToolbarButton(toolBar, "action.Close");
    toolBar.add(new JToolBar.Separator());
    SeeMeActions.addToolbarButton(toolBar, "action.Print");
    toolBar.add(new JToolBar.Separator());
    SeeMeActions.addToolbarButton(toolBar, "action.UnDo");
    SeeMeActions.addToolbarButton(toolBar, "action.ReDo");
    toolBar.add(new JToolBar.Separator());
    SeeMeActions.addToolbarButton(toolBar, "action.Cut");
    SeeMeActions.addToolbarButton(toolBar, "action.Copy");
    SeeMeActions.addToolbarButton(toolBar, "action.Paste");
    SeeMeActions.addToolbarButton(toolBar, "action.Duplicate");
    SeeMeActions.addToolbarButton(toolBar, "action.Delete");
  }


  /**
   * Reads the static flag on each call, so a menu or toolbar filled while the flag is false does
   * not gain debug entries if it changes later.
   */
  static boolean isDebug() {
    return (Starter.debugFlag);
  }


  /**
   * Adds nothing when debug is off, leaving the menu unchanged.
   */
  static void fillDebugMenu(JMenu menu) {
    if (isDebug()) {
      SeeMeActions.addMenuItem(menu, "action.ModelInfo");
      SeeMeActions.addMenuItem(menu, "action.Refresh");
    }
  }


  static void fillSelectionToolBar(JToolBar toolBar) {
    // A separator with an explicit Dimension of 50 by 0 gives a fixed horizontal gap of 50 pixels
    // instead of the default separator size.
    toolBar.add(new JToolBar.Separator(new Dimension(50, 0)));
    SeeMeActions.addToolbarButton(toolBar, "action.Select");
    SeeMeActions.addToolbarButton(toolBar, "action.Hide");
    toolBar.add(new JToolBar.Separator(new Dimension(50, 0)));
    SeeMeActions.addToolbarButton(toolBar, "action.RelConnect");
    SeeMeActions.addToolbarButton(toolBar, "action.RelDisConnect");

    toolBar.add(new JToolBar.Separator(new Dimension(20, 0)));
    // One multi-button bundles the three divider actions; the grid has 3 rows and 1 column, one
    // row per entry, and action.Divider, added last, is the one passed to setSelected.
    JMultiButton mb = new JMultiButton();
    mb.menu.setLayout(new GridLayout(3, 1));
    mb.addMenu("action.DividerSwim");
    mb.addMenu("action.DividerArea");
    mb.addMenu("action.Divider");
    mb.setSelected("action.Divider", false);
    SeeMeActions.addToolbarMultiButton(toolBar, mb);
    toolBar.add(new JToolBar.Separator(new Dimension(20, 0)));
    SeeMeActions.addToolbarButton(toolBar, "action.SelAttribute");
    SeeMeActions.addToolbarButton(toolBar, "action.Snap");
    toolBar.add(new JToolBar.Separator(new Dimension(50, 0)));

    SeeMeActions.addToolbarButton(toolBar, "action.PresentationView");
    
    // An empty panel with a preferred size of 80 by 20 reserves space after the presentation-view
    // button and before any debug buttons.
    JPanel spacer4 = new JPanel();
    spacer4.setPreferredSize(new Dimension(80, 20));
    toolBar.add(spacer4);

    // Debug buttons come in the order Refresh, ModelInfo, the reverse of fillDebugMenu.
    if (isDebug()) {
      SeeMeActions.addToolbarButton(toolBar, "action.Refresh");
      SeeMeActions.addToolbarButton(toolBar, "action.ModelInfo");
    }
  }


  /**
   * Takes a JComponent so it can fill a JMenu or another container; JComponent has no
   * addSeparator, so separators are added as JSeparator instances. With scribble false, the
   * scribble submenu and its preceding separator are left out.
   */
  public static void fillDrawMenu(JComponent menu, boolean scribble) {
    menu.add(createOrientationMenu());
    menu.add(createSizeMenu());
    menu.add(createAlignmentMenu());
    menu.add(new JSeparator());

    SeeMeActions.addMenuItem(menu, "action.MBE");
    SeeMeActions.addMenuItem(menu, "action.Role");
    SeeMeActions.addMenuItem(menu, "action.Activity");
    SeeMeActions.addMenuItem(menu, "action.Entity");
    if (scribble) {
      menu.add(new JSeparator());
      JMenu scribbleMenu = createScribbleMenu();
      menu.add(scribbleMenu);
    }
    menu.add(new JSeparator());

    SeeMeActions.addMenuItem(menu, "action.Modifier");
    SeeMeActions.addMenuItem(menu, "action.Supermodifier");
    menu.add(new JSeparator());
    menu.add(createRelationMenu());
    menu.add(createConnectorMenu());
    JMenu dividerMenu = createDividerMenu();
    menu.add(dividerMenu);

    // In debug mode Refresh sits between the divider submenu and the next separator.
    if (isDebug()) {
      SeeMeActions.addMenuItem(menu, "action.Refresh");
    }
    menu.add(new JSeparator());

    SeeMeActions.addMenuItem(menu, "action.Mousehole");
    SeeMeActions.addMenuItem(menu, "action.Comment");
    SeeMeActions.addMenuItem(menu, "action.Text");
    SeeMeActions.addMenuItem(menu, "action.Segmentierung");
  }


  /**
   * Only the text is set from the key, so this submenu has no name or mnemonic; its items run
   * Divider, DividerArea, DividerSwim, the reverse of the multi-button order in
   * fillSelectionToolBar.
   */
  static JMenu createDividerMenu() {
    String key = "DividerMenu";
    JMenu menu = createMenu();
    menu.setText(SeeMeResourceGrabber.getText(key));
    SeeMeActions.addMenuItem(menu, "action.Divider");
    SeeMeActions.addMenuItem(menu, "action.DividerArea");
    SeeMeActions.addMenuItem(menu, "action.DividerSwim");
    return menu;
  }


  /**
   * Holds the same three groups of alignment actions as the middle of fillOrientationToolBar, in
   * the same order.
   */
  static JMenu createOrientationMenu() {
    JMenu menu = createMenu("OrientationMenu");
    SeeMeActions.addMenuItem(menu, "action.Left");
    SeeMeActions.addMenuItem(menu, "action.HCentered");
    SeeMeActions.addMenuItem(menu, "action.Right");
    menu.addSeparator();

    SeeMeActions.addMenuItem(menu, "action.AsHighest");
    SeeMeActions.addMenuItem(menu, "action.VCentered");
    SeeMeActions.addMenuItem(menu, "action.AsLowest");
    menu.addSeparator();
    SeeMeActions.addMenuItem(menu, "action.HSameDiff");
    SeeMeActions.addMenuItem(menu, "action.VSameDiff");
    return menu;
  }


  /**
   * The same three size actions form the last group of fillOrientationToolBar.
   */
  static JMenu createSizeMenu() {
    JMenu menu = GUIFactory.createMenu("SizeMenu");
    SeeMeActions.addMenuItem(menu, "action.FirstHeight");
    SeeMeActions.addMenuItem(menu, "action.FirstWidth");
    SeeMeActions.addMenuItem(menu, "action.AsStandard");
    return menu;
  }


  static JMenu createAlignmentMenu() {
    JMenu menu = GUIFactory.createMenu("alignmentMenu");
    SeeMeActions.addMenuItem(menu, "action.alignTopLeft");
    SeeMeActions.addMenuItem(menu, "action.alignTopCenter");
    SeeMeActions.addMenuItem(menu, "action.alignTopRight");
    SeeMeActions.addMenuItem(menu, "action.alignRightCenter");
    SeeMeActions.addMenuItem(menu, "action.alignBottomRight");
    SeeMeActions.addMenuItem(menu, "action.alignBottomCenter");
    SeeMeActions.addMenuItem(menu, "action.alignBottomLeft");
    SeeMeActions.addMenuItem(menu, "action.alignLeftCenter");
    SeeMeActions.addMenuItem(menu, "action.alignCenter");
    return menu;
  }


  static JMenu createRelationMenu() {
    JMenu menu = createMenu("RelationMenu");
    SeeMeActions.addMenuItem(menu, "action.Relation");
    SeeMeActions.addMenuItem(menu, "action.MetaRelation");
    SeeMeActions.addMenuItem(menu, "action.NoArrowRelation");
    SeeMeActions.addMenuItem(menu, "action.DoubleRelation");
    SeeMeActions.addMenuItem(menu, "action.AggregationRelation");
    SeeMeActions.addMenuItem(menu, "action.InheritanceRelation");
    menu.addSeparator();

    SeeMeActions.addMenuItem(menu, "action.EntiOnRel");
    return menu;
  }


  static JMenu createConnectorMenu() {
    JMenu menu = createMenu("ConnectMenu");
    SeeMeActions.addMenuItem(menu, "action.AndCon");
    SeeMeActions.addMenuItem(menu, "action.OrCon");
    SeeMeActions.addMenuItem(menu, "action.XorCon");
    SeeMeActions.addMenuItem(menu, "action.OpenCon");
    SeeMeActions.addMenuItem(menu, "action.OptCon");
    SeeMeActions.addMenuItem(menu, "action.SyncCon");
    return menu;
  }


  /**
   * Besides the five entries in the scribble multi-button, this menu also offers
   * action.MergeScribbles.
   */
  static JMenu createScribbleMenu() {
    String key = "ScribbleMenu";
    JMenu menu = GUIFactory.createMenu();
    menu.setText(SeeMeResourceGrabber.getText(key));
    SeeMeActions.addMenuItem(menu, "action.Scribble.Black");
    SeeMeActions.addMenuItem(menu, "action.Scribble.Blue");
    SeeMeActions.addMenuItem(menu, "action.Scribble.Red");
    SeeMeActions.addMenuItem(menu, "action.Scribble.Green");
    SeeMeActions.addMenuItem(menu, "action.Scribble.Eraser");
    SeeMeActions.addMenuItem(menu, "action.MergeScribbles");
    return menu;
  }


  /**
   * Groups are set apart by default-size separators; the scribble multi-button and its separator
   * are added only when scribble is true.
   */
  static void fillDrawElementsToolBar(JToolBar toolBar, boolean scribble) {
    // MBE-Elemente
    SeeMeActions.addToolbarButton(toolBar, "action.MBE");
    toolBar.add(new JToolBar.Separator());

    //  Objektbezogene Elemente
    SeeMeActions.addToolbarButton(toolBar, "action.Role");
    SeeMeActions.addToolbarButton(toolBar, "action.Activity");
    SeeMeActions.addToolbarButton(toolBar, "action.Entity");

    // Scribble
    if (scribble) {
      toolBar.add(new JToolBar.Separator());
      JMultiButton mb = new JMultiButton();
      // Five rows for five entries; with a nonzero row count GridLayout computes the columns from
      // the entry count, so a sixth entry would open a second column.
      mb.menu.setLayout(new GridLayout(5, 1));
      mb.addMenu("action.Scribble.Black");
      mb.addMenu("action.Scribble.Blue");
      mb.addMenu("action.Scribble.Red");
      mb.addMenu("action.Scribble.Green");
      mb.addMenu("action.Scribble.Eraser");
      // action.Scribble.Black is the entry passed to setSelected.
      mb.setSelected("action.Scribble.Black", false);
      SeeMeActions.addToolbarMultiButton(toolBar, mb);
    }

    // Relations
    toolBar.add(new JToolBar.Separator());
    // This mb is a new variable in the method scope; the scribble mb lives only inside the if
    // block. Six rows match the six relation kinds, and action.Relation, added last, is passed to
    // setSelected.
    JMultiButton mb = new JMultiButton();
    mb.menu.setLayout(new GridLayout(6, 1));
    mb.addMenu("action.InheritanceRelation");
    mb.addMenu("action.AggregationRelation");
    mb.addMenu("action.DoubleRelation");
    mb.addMenu("action.NoArrowRelation");
    mb.addMenu("action.MetaRelation");
    mb.addMenu("action.Relation");
    mb.setSelected("action.Relation", false);
    SeeMeActions.addToolbarMultiButton(toolBar, mb);
    toolBar.add(new JToolBar.Separator());

    // Konditionen
    SeeMeActions.addToolbarButton(toolBar, "action.Modifier");

    toolBar.add(new JToolBar.Separator());
    JMultiButton mb1 = new JMultiButton();
    // Six connectors in a grid of 3 rows; GridLayout derives 2 columns from 6 entries over 3 rows,
    // so entries fill left to right, row by row.
    mb1.menu.setLayout(new GridLayout(3, 2));
    mb1.addMenu("action.OrCon");
    mb1.addMenu("action.AndCon");
    mb1.addMenu("action.XorCon");
    mb1.addMenu("action.OptCon");
    mb1.addMenu("action.OpenCon");
    mb1.addMenu("action.SyncCon");
    // action.OrCon, the first connector added, is passed to setSelected.
    mb1.setSelected("action.OrCon", false);
    SeeMeActions.addToolbarMultiButton(toolBar, mb1);
    toolBar.add(new JToolBar.Separator());
    // Strukturierte Textdokumente
    SeeMeActions.addToolbarButton(toolBar, "action.Mousehole");
    SeeMeActions.addToolbarButton(toolBar, "action.Segmentierung");
    toolBar.add(new JToolBar.Separator());

    //Klasse
    SeeMeActions.addToolbarButton(toolBar, "action.EntiOnRel");

  }


  static void fillOrientationToolBar(JToolBar toolBar) {
    // align_ON carries text and a right-pointing triangle decoration; its etched border starts
    // unpainted and two SwingTools mouse listeners are attached.
    JButton align_ON = new JButton();
    align_ON.setRolloverEnabled(true);
    align_ON.setBorder(BorderFactory.createEtchedBorder());
    align_ON.setBorderPainted(false);
    align_ON.addMouseListener(new SwingTools.MouseOverBorder());
    align_ON.addMouseListener(new SwingTools.MouseClickOnLeave());
    align_ON.setToolTipText(SeeMeResourceGrabber.getText("OrientationMenu"));
    DecoratedIcon decoratedIcon = new DecoratedIcon(SeeMeResourceGrabber.getAnyIcon("HCentered.gif"));
    decoratedIcon.setDecoration(SeeMeResourceGrabber.getAnyIcon("tri_right.gif"));
    align_ON.setIcon(decoratedIcon);
    // Only align_ON shows text, with "..." appended to the localized label; align_OFF shows just
    // the icon with a left-pointing triangle.
    align_ON.setText(SeeMeResourceGrabber.getText("OrientationMenu") + "...");

    JButton align_OFF = new JButton();
    align_OFF.setRolloverEnabled(true);
    align_OFF.setBorder(BorderFactory.createEtchedBorder());
    // align_OFF paints its etched border from the start and gets neither SwingTools listener.
    align_OFF.setBorderPainted(true);
    align_OFF.setToolTipText(SeeMeResourceGrabber.getText("OrientationMenu"));
    decoratedIcon = new DecoratedIcon(SeeMeResourceGrabber.getAnyIcon("HCentered.gif"));
    decoratedIcon.setDecoration(SeeMeResourceGrabber.getAnyIcon("tri_left.gif"));
    align_OFF.setIcon(decoratedIcon);

    // h collects every component after the two switch buttons; the buttons themselves are added to
    // the toolbar but not to h.
    List<Component> h = new ArrayList<Component>();
    toolBar.add(align_ON);
    toolBar.add(align_OFF);
    // Container.add returns the component passed in, so the separator itself is what lands in h.
    h.add(toolBar.add(new JToolBar.Separator()));

    // Each addToolbarButton result is stored in h next to the separators, keeping their toolbar
    // order.
    h.add(SeeMeActions.addToolbarButton(toolBar, "action.Left"));
    h.add(SeeMeActions.addToolbarButton(toolBar, "action.HCentered"));
    h.add(SeeMeActions.addToolbarButton(toolBar, "action.Right"));
    h.add(toolBar.add(new JToolBar.Separator()));

    h.add(SeeMeActions.addToolbarButton(toolBar, "action.AsHighest"));
    h.add(SeeMeActions.addToolbarButton(toolBar, "action.VCentered"));
    h.add(SeeMeActions.addToolbarButton(toolBar, "action.AsLowest"));
    h.add(toolBar.add(new JToolBar.Separator()));

    h.add(SeeMeActions.addToolbarButton(toolBar, "action.HSameDiff"));
    h.add(SeeMeActions.addToolbarButton(toolBar, "action.VSameDiff"));
    h.add(toolBar.add(new JToolBar.Separator()));

    h.add(SeeMeActions.addToolbarButton(toolBar, "action.FirstHeight"));
    h.add(SeeMeActions.addToolbarButton(toolBar, "action.FirstWidth"));
    h.add(SeeMeActions.addToolbarButton(toolBar, "action.AsStandard"));

    // The group gets align_ON as its on component, align_OFF as its off component and the contents
    // of h as an array, all after they are on the toolbar.
    FlippableComponentGroup alignFlip = new FlippableComponentGroup();
    alignFlip.setOn(align_ON);
    alignFlip.setOff(align_OFF);
    alignFlip.setComponents(h.toArray(new Component[]{}));
    // setExpanded(false) is called last, once the on, off and component references are set.
    alignFlip.setExpanded(false);
  }


}
