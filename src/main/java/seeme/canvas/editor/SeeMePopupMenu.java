/*
 * Builds and shows one shared right-click popup menu for the diagram canvas, choosing entries by
 * the type of the clicked element and by a tool code, plus a separate menu for dividers. display
 * sets the clicked element, the canvas and the click, then rebuilds the menu: doDependences first
 * computes enabled states in prepareEnabledDisabled, then refills the hide, show and snapshot
 * submenus, then adds entries per element type. Every action reads the clicked element, canvas and
 * point through one UIContext that returns the current fields, so actions created once at
 * construction work on the latest click. Plug-in services add their own entries at the end, and
 * each plug-in failure is caught and logged.
 */
package seeme.canvas.editor;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.geom.Point2D;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.apache.log4j.Logger;

import seeme.canvas.Canvas;
import seeme.canvas.event.IDocMouseEvent;
import seeme.controller.message.HideEmbeddedMessage;
import seeme.controller.message.HideSuperElementMessage;
import seeme.controller.message.IMessage;
import seeme.controller.message.UnhideNextElementMessage;
import seeme.gui.SeeMeActions;
import seeme.gui.SeeMeFrame;
import seeme.gui.SeeMeResourceGrabber;
import seeme.model.structure.CanvasConnector;
import seeme.model.structure.Divider;
import seeme.model.structure.Element;
import seeme.model.structure.ElementSet;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Model;
import seeme.model.structure.TextContainer;
import seeme.model.structure.attributeable.AttributeTypes;
import seeme.model.structure.attributeable.Specifing;
import seeme.model.structure.hideable.Hidestep;
import seeme.model.structure.hideable.HidestepList;
import seeme.system.SeeMeContextFactory;
import seeme.system.service.ServiceManager;

/**
 * Erzeugung der Popup-Menüs.
 *
 */
public class SeeMePopupMenu extends JPopupMenu {
  private static final Logger LOGGER = Logger.getLogger(SeeMePopupMenu.class);

  private static final long serialVersionUID = -4501382393275759776L;

  /**
   * Resource keys for the labels of the relation hide and unhide variants whose last constructor
   * flag is true; the two keys below serve the variants where that flag is false.
   */
  private static final String WITHAP_ALLLEVELS = "withAP_allLevels";
  private static final String WITHAP_ONELEVEL = "withAP_oneLevel";

  /**
   * Wird von doDependences verwendet, falls kein Element vorliegt
   */
  private static final String NOCLASS = "NOCLASS";

  /**
   * Resource keys for the labels of the level choice; in this class the one-level label goes with
   * a false level flag and the all-levels label with a true one.
   */
  public static final String ONELEVEL = "oneLevel";
  public static final String ALLLEVELS = "allLevels";

  /**
   * Created lazily by getInstance on the first call. All popups share this object, so every
   * display call overwrites the element, canvas and click of the one before.
   */
  private static SeeMePopupMenu singleton;

  /**
   * Returns the one shared menu, creating it on first use; the constructor is private, so this is
   * the only way to get an instance.
   */
  public static SeeMePopupMenu getInstance() {
    if (singleton == null) {
      singleton = new SeeMePopupMenu();
    }
    return singleton;
  }

  /**
   * This field must stay above all field initializers that call getUICtx(): instance fields are
   * initialized in textual order, and an action built earlier would receive null as its context.
   * Each getter reads the enclosing fields at call time, so the values follow whatever display
   * last set.
   */
  private final transient UIContext uiCtx = new UIContext() {
    @Override
    public Element getElement() {
      return element;
    }

    @Override
    public IDocMouseEvent getInvokingClick() {
      return invokingClick;
    }

    @Override
    public Point getPoint() {
      return point;
    }

    @Override
    public Canvas getCanvas() {
      return canvas;
    }

    // Delegates to the enclosing getModel, which goes through the canvas; before the first display
    // call the canvas is null and this call fails.
    @Override
    public Model getModel() {
      return SeeMePopupMenu.this.getModel();
    }

  };

  private UIContext getUICtx() {
    return uiCtx;
  }

  /**
   * Set by both display methods before the menu is built, and read by actions through the
   * UIContext.
   */
  private IDocMouseEvent invokingClick;
  private Canvas canvas;
  /**
   * Starts as the origin and is replaced by the click location in display, or by the
   * divider-relative point in displayDividerPopUpMenu.
   */
  private Point point = new Point();
  private Element element;

  // interne Informationen zu vorhandenen Objekten
  private final JMenu cardinalityMenuRelation = new JMenu(SeeMeResourceGrabber.getText("Cardinality"));
  /**
   * Filled once in the constructor with fixed cardinality actions; the relation variant above
   * holds separate start and end sections, this one a single list for entities.
   */
  private final JMenu cardinalityMenu = new JMenu(SeeMeResourceGrabber.getText("Cardinality"));
  /**
   * General alignment submenu with eight positions; the two below hold only three positions each,
   * for horizontal and vertical segment lines.
   */
  private final JMenu alignmentMenu = new JMenu(SeeMeResourceGrabber.getText("alignmentMenu"));
  private final JMenu alignmentMenuOfSegment = new JMenu(SeeMeResourceGrabber.getText("alignmentMenu"));
  private final JMenu alignmentMenuOfVerticalSegment = new JMenu(SeeMeResourceGrabber.getText("alignmentMenu"));

  // Menu-Objekte
  private final JMenu showMenu = new JMenu(SeeMeResourceGrabber.getText("show_hideShowMenu"));
  /**
   * Rebuilt on every display by createHideMenu; its enabled state is set in prepareEnabledDisabled
   * and survives removeAll because only children are removed.
   */
  private final JMenu hideMenu = new JMenu(SeeMeResourceGrabber.getText("action.Hide"));
  /**
   * Refilled by fillSnapshotList only when prepareEnabledDisabled found at least one snapshot;
   * otherwise it keeps old entries but is disabled.
   */
  private final JMenu menuSnapshotList = new JMenu(SeeMeResourceGrabber.getText("AddSnapshotToElement"));
  /**
   * Filled once in the constructor with the relation type changes and, after a separator, the
   * direction change.
   */
  private final JMenu relationTypeChangeMenu = new JMenu(SeeMeResourceGrabber.getText("changeRelationType"));

  // Hide Unterpunkte
  private final Action hide_this_withRelations = new SeeMeSwingActions.HideThisWithRelationsAction(getUICtx(),
      SeeMeResourceGrabber.getText("withRelations"));
  private final Action hide_this = new SeeMeSwingActions.HideThisAction(getUICtx(),
      SeeMeResourceGrabber.getText("hide_text"));
  private final Action hide_this_withoutRelations = new SeeMeSwingActions.HideThisWithoutRelationAction(getUICtx(),
      SeeMeResourceGrabber.getText("hide_this_withoutRelations"));
  private final Action hide_embedded_withRelations = new HideEmbeddedWithRelationsAction(getUICtx(),
      SeeMeResourceGrabber.getText("withRelations"));
  private final Action hide_embedded_withoutRelations = new HideEmbeddedWithoutRelationsAction(getUICtx(),
      SeeMeResourceGrabber.getText("hide_embedded_withoutRelations"));
  private final JMenu hide_comments = new JMenu(SeeMeResourceGrabber.getText("hide_comments"));

  /**
   * Unhides the next step of the clicked element's hidestep list, passing the state of the
   * show-with-relations checkbox. If the element has no hidestep list or the list has no last
   * step, nothing is sent and no undo step is created.
   */
  public class ShowAction extends SeeMeSwingActions.AbstractUIAction {

    private static final long serialVersionUID = -9053116572587452436L;

    public ShowAction(UIContext aCtx, String aName) {
      super(aCtx, aName);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      HidestepList hsList = getElement().getHidestepList();
      if (hsList != null && hsList.getLast() != null) {
        IMessage message = new UnhideNextElementMessage(getElement(), show_withRelationsOption.isSelected());
        getMessageController().process(message);
        // The undo step is created after the message is processed, so the whole unhide is undone
        // at once.
        getMessageController().createUndoStep();
      }
    }
  }

  /**
   * Sends a HideSuperElementMessage for the hideable element, with the hide-with-relations
   * checkbox deciding whether relations go along, then records one undo step.
   */
  private final class HideSuperElementAction extends SeeMeSwingActions.AbstractUIAction {
    private static final long serialVersionUID = 7894392905310197465L;

    public HideSuperElementAction(UIContext ctx, String name) {
      super(ctx, name);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      IMessage message = new HideSuperElementMessage(getHideableElement(), hide_withRelationsOption.isSelected());
      getMessageController().process(message);
      getMessageController().createUndoStep();
    }
  }

  /**
   * Hides the embedded elements including their relations (second message argument true); the
   * third argument follows the hide-with-attributes checkbox, which starts checked.
   */
  public class HideEmbeddedWithRelationsAction extends SeeMeSwingActions.AbstractUIAction {

    private static final long serialVersionUID = 2536150938450472596L;

    public HideEmbeddedWithRelationsAction(UIContext ctx, String name) {
      super(ctx, name);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      IMessage message = new HideEmbeddedMessage(getHideableElement(), true, hide_withAttributesOption.isSelected());
      getMessageController().process(message);
      getMessageController().createUndoStep();
    }

  }

  /**
   * Same as the action above but with the relation flag false, so the embedded elements are hidden
   * without their relations.
   */
  public class HideEmbeddedWithoutRelationsAction extends SeeMeSwingActions.AbstractUIAction {

    private static final long serialVersionUID = -1714877137413590824L;

    public HideEmbeddedWithoutRelationsAction(UIContext ctx, String name) {
      super(ctx, name);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      IMessage message = new HideEmbeddedMessage(getHideableElement(), false, hide_withAttributesOption.isSelected());
      getMessageController().process(message);
      getMessageController().createUndoStep();
    }
  }

  /**
   * Comment submenus: in each pair of Show/Hide comment or attribute actions below, the false flag
   * goes with the one-level label and true with the all-levels label.
   */
  private final JMenu show_comments = new JMenu(SeeMeResourceGrabber.getText("show_comments"));
  private final Action show_comments_oneLevel = new SeeMeSwingActions.ShowCommentsAction(getUICtx(),
      SeeMeResourceGrabber.getText("oneLevel"), false);
  private final Action show_comments_allLevels = new SeeMeSwingActions.ShowCommentsAction(getUICtx(),
      SeeMeResourceGrabber.getText("allLevels"), true);
  /**
   * Enabled in prepareEnabledDisabled only when the element's parent is not the canvas connector.
   */
  private final Action hide_superElement = new HideSuperElementAction(getUICtx(),
      SeeMeResourceGrabber.getText("hide_superElement"));
  private final JMenu hide_Attributes = new JMenu(SeeMeResourceGrabber.getText("hide_Attributes"));
  private final Action hide_Attributes_oneLevel = new SeeMeSwingActions.HideAttribuesAction(getUICtx(),
      SeeMeResourceGrabber.getText("oneLevel"), false);
  private final Action hide_Attributes_allLevels = new SeeMeSwingActions.HideAttribuesAction(getUICtx(),
      SeeMeResourceGrabber.getText("allLevels"), true);

  private final JMenu show_Attributes = new JMenu(SeeMeResourceGrabber.getText("show_Attributes"));
  private final Action show_Attributes_oneLevel = new SeeMeSwingActions.ShowAttributesAction(getUICtx(),
      SeeMeResourceGrabber.getText("oneLevel"), false);
  private final Action show_Attributes_allLevels = new SeeMeSwingActions.ShowAttributesAction(getUICtx(),
      SeeMeResourceGrabber.getText("allLevels"), true);

  /**
   * Option checkboxes shared by the actions above; the hide-with-attributes option starts checked,
   * the two relation options start unchecked.
   */
  private final JCheckBoxMenuItem hide_withRelationsOption = new JCheckBoxMenuItem(SeeMeResourceGrabber.getText("hide_withRelationsOption"),
      false);
  private final JCheckBoxMenuItem hide_withAttributesOption = new JCheckBoxMenuItem(SeeMeResourceGrabber.getText("hide_withAttributesOption"),
      true);
  private final JCheckBoxMenuItem show_withRelationsOption = new JCheckBoxMenuItem(SeeMeResourceGrabber.getText("show_withRelationsOption"),
      false);

  private final JMenu hide_Relations = new JMenu(SeeMeResourceGrabber.getText("hide_Relations"));
  /**
   * The first boolean chooses all levels, the second the variant labeled with the WITHAP keys; the
   * four fields cover every combination of the two flags.
   */
  private final Action hide_Relations_withAP_oneLevel = new SeeMeSwingActions.HideRelationsXYAction(getUICtx(),
      SeeMeResourceGrabber.getText(WITHAP_ONELEVEL), false, true);
  private final Action hide_Relations_withAP_allLevels = new SeeMeSwingActions.HideRelationsXYAction(getUICtx(),
      SeeMeResourceGrabber.getText(WITHAP_ALLLEVELS), true, true);
  private final Action hide_Relations_withoutAP_oneLevel = new SeeMeSwingActions.HideRelationsXYAction(getUICtx(),
      SeeMeResourceGrabber.getText(ONELEVEL), false, false);
  private final Action hide_Relations_withoutAP_allLevels = new SeeMeSwingActions.HideRelationsXYAction(getUICtx(),
      SeeMeResourceGrabber.getText(ALLLEVELS), true, false);
  private final Action hide_selected = new SeeMeSwingActions.HideSelectedAction(getUICtx(),
      SeeMeResourceGrabber.getText("hide_selected"));
  private final Action hide_not_selected = new SeeMeSwingActions.HideNotSelectedAction(getUICtx(),
      SeeMeResourceGrabber.getText("hide_not_selected"));

  // Show Unterpunkte
  private final Action show_text = new SeeMeSwingActions.NullAction(getUICtx(),
      "<html><body><b><font size=\"+0\">" + SeeMeResourceGrabber.getText("show_text") + "</font></b></body></html>");
  /**
   * Show uses ShowAction above; unhideNext and unhideAll are separate actions enabled by different
   * conditions in prepareEnabledDisabled.
   */
  private final Action show = new ShowAction(getUICtx(), SeeMeResourceGrabber.getText("Show"));
  /**
   * Emptied at the start of display and refilled by fillShowElement with one entry per hidden
   * direct child of the element.
   */
  private final JMenu showElement = new JMenu(SeeMeResourceGrabber.getText("ShowElement"));
  private final Action unhideNext = new SeeMeSwingActions.UnhideNextAction(getUICtx());
  private final Action unhideAll = new SeeMeSwingActions.UnhideAllAction(getUICtx());
  private final JMenu unhide_Relations = new JMenu(SeeMeResourceGrabber.getText("unhide_Relations"));

  // Delete Unterpunkte

  private final Action deleteWithoutChilds = new SeeMeSwingActions.DeleteWithoutChildsAction(getUICtx());

  // Shrinker Unterpunkte
  private final Action shrinkManualYes = new SeeMeSwingActions.Shrink_AddToManualAction(getUICtx());
  /**
   * Shrinker manual toggles: doDependences adds only one of yes or no, the opposite of the
   * element's current manual state.
   */
  private final Action shrinkManualNo = new SeeMeSwingActions.Shrink_RemoveFromManualAction(getUICtx());
  /**
   * Keep-center toggles: true keeps the center, false uses right-to-left; doDependences adds only
   * the one opposite to the shrink manager's current setting.
   */
  private final Action shrink_keepCenterYes = new SeeMeSwingActions.Shrink_KeepCenterAction(getUICtx(),
      SeeMeResourceGrabber.getText("shrinkerContextKeepCenter"), true);
  private final Action shrink_keepCenterNo = new SeeMeSwingActions.Shrink_KeepCenterAction(getUICtx(),
      SeeMeResourceGrabber.getText("shrinkerContextRightToLeft"), false);
  /**
   * Switches into manual editing of a shrunk element. It first backs up the element's hidesteps
   * together with the current view center, then centers the view on the element's middle; for an
   * element at x=100, y=50 with width 40 and height 20 the new center is (120, 60).
   */
  private final Action editShrinkedElement = new SeeMeSwingActions.AbstractUIAction(getUICtx(),
      SeeMeResourceGrabber.getText("shrinkerContextEditElement")) {
    private static final long serialVersionUID = -8891643535078290231L;

    @Override
    public void actionPerformed(ActionEvent e) {
      Model model = getModel();

      // The backup must happen before the center changes, or the stored center would be the
      // element's middle instead of the previous view.
      model.getShrinkManager().backupElementHideSteps(false, getElement(), SeeMePopupMenu.this.getView().getViewCenter());

      SeeMePopupMenu.this.getView().setViewCenter(
          new Point2D.Double(getElement().getX() + getElement().getWidth() / 2.0, getElement().getY()
              + getElement().getHeight() / 2.0));
      // Presentation mode is left before manual editing, and the shrink manager records that it
      // was active.
      if (SeeMeFrame.isPresentationModeActive()) {
        model.getShrinkManager().wasInPresentationMode = true;
        SeeMeContextFactory.getContext().getSeeMeFrame().setPresentationMode(false);
      }
      SeeMeContextFactory.getContext().getSeeMeFrame().setManualElementEdit();
    }
  };

  // Divider Actions
  private final Action addNewDividerSegment = new SeeMeSwingActions.AddNewDividerSegmentAction(getUICtx());

  /**
   * Divider actions; their enabled states are set on every displayDividerPopUpMenu from the
   * divider and the current selection.
   */
  private final Action div_connectSelectedDividerAndElements = new SeeMeSwingActions.DividerConnectSelectionAction(getUICtx());
  private final Action div_selectConnectedElements = new SeeMeSwingActions.DividerSelectConnectedAction(getUICtx());
  private final Action div_clearConnectedElements = new SeeMeSwingActions.DividerClearConnectedAction(getUICtx());
  private final Action div_drawOnTop = new SeeMeSwingActions.DividerDrawOnTopAction(getUICtx(),
      SeeMeResourceGrabber.getText("dividerContextToFront"), true);
  private final Action div_notDrawOnTop = new SeeMeSwingActions.DividerDrawOnTopAction(getUICtx(),
      SeeMeResourceGrabber.getText("dividerContextToBack"), false);

  /**
   * Builds only the submenus whose content never changes; the hide, show, snapshot and
   * show-element menus are rebuilt in each display call instead.
   */
  private SeeMePopupMenu() {
    // ******************************************************************************************
    // CardinalityMenu für Relation
    // ******************************************************************************************

    JMenuItem startHead = add(new SeeMeSwingActions.NullAction(getUICtx(),
        "<html><body><b><font size=\"+0\">" + SeeMeResourceGrabber.getText("start_text") + "</font></b>"
            + "</body></html>"));
    // The header is first added to the popup itself and then to the cardinality submenu; a Swing
    // component has one parent, so the second add moves it there. It is disabled and darkened so
    // it reads as a label.
    startHead.setBackground(startHead.getBackground().darker());
    startHead.setEnabled(false);

    cardinalityMenuRelation.add(startHead);
    cardinalityMenuRelation.addSeparator();

    // Start-side cardinality choices: two fixed values and one action for entering another.
    cardinalityMenuRelation.add(new SeeMeSwingActions.CardinalityChangedStartAction(getUICtx(), "1"));
    cardinalityMenuRelation.add(new SeeMeSwingActions.CardinalityChangedStartAction(getUICtx(), "1..n"));
    cardinalityMenuRelation.add(new SeeMeSwingActions.CardinalityPopupAction(getUICtx()));

    JMenuItem endHead = add(new SeeMeSwingActions.NullAction(getUICtx(),
        "<html><body><b><font size=\"+0\">" + SeeMeResourceGrabber.getText("end_text") + "</font></b></body></html>"));
    endHead.setBackground(endHead.getBackground().darker());
    endHead.setEnabled(false);

    cardinalityMenuRelation.add(endHead);
    cardinalityMenuRelation.addSeparator();

    // End-side choices mirror the start side, with the same two fixed values and a free-entry
    // action.
    cardinalityMenuRelation.add(new SeeMeSwingActions.CardinalityChangedEndAction(getUICtx(), "1"));
    cardinalityMenuRelation.add(new SeeMeSwingActions.CardinalityChangedEndAction(getUICtx(), "1..n"));
    cardinalityMenuRelation.add(new SeeMeSwingActions.CardinalityPopupAction(getUICtx()));

    // ******************************************************************************************
    // CardinalityMenu für Entities
    // ******************************************************************************************

    cardinalityMenu.add(new SeeMeSwingActions.CardinalityChangeAction(getUICtx(), "1"));
    // Entity cardinality uses a single list since an entity has no start or end side.
    cardinalityMenu.add(new SeeMeSwingActions.CardinalityChangeAction(getUICtx(), "1..n"));
    cardinalityMenu.add(new SeeMeSwingActions.CardinalityPopupAction(getUICtx()));

    // ******************************************************************************************
    // alignmentMenu für Aligns an den Rand einer anderen Entity
    // ******************************************************************************************

    SeeMeActions.addMenuItem(alignmentMenu, "action.alignTopLeft");
    // The eight general positions run clockwise starting at top-left.
    SeeMeActions.addMenuItem(alignmentMenu, "action.alignTopCenter");
    SeeMeActions.addMenuItem(alignmentMenu, "action.alignTopRight");
    SeeMeActions.addMenuItem(alignmentMenu, "action.alignRightCenter");
    SeeMeActions.addMenuItem(alignmentMenu, "action.alignBottomRight");
    SeeMeActions.addMenuItem(alignmentMenu, "action.alignBottomCenter");
    SeeMeActions.addMenuItem(alignmentMenu, "action.alignBottomLeft");
    SeeMeActions.addMenuItem(alignmentMenu, "action.alignLeftCenter");

    // ******************************************************************************************
    // alignmentMenu für Aligns an den Rand einer anderen Entity
    // für eine Segmentlinie
    // ******************************************************************************************

    SeeMeActions.addMenuItem(alignmentMenuOfSegment, "action.alignTopCenter");
    // Horizontal segment lines get only the top, center and bottom positions.
    SeeMeActions.addMenuItem(alignmentMenuOfSegment, "action.alignCenter");
    SeeMeActions.addMenuItem(alignmentMenuOfSegment, "action.alignBottomCenter");

    // ******************************************************************************************
    // alignmentMenu für Aligns an den Rand einer anderen Entity
    // für eine vertikale segmentlinie
    // (eigenes Menü, da nur einige Aktionen sinnvoll sind)
    // ******************************************************************************************

    SeeMeActions.addMenuItem(alignmentMenuOfVerticalSegment, "action.alignLeftCenter");
    // Vertical segment lines get only the left, center and right positions.
    SeeMeActions.addMenuItem(alignmentMenuOfVerticalSegment, "action.alignCenter");
    SeeMeActions.addMenuItem(alignmentMenuOfVerticalSegment, "action.alignRightCenter");

    // ******************************************************************************************
    // Ändern des Relationstyps
    // ******************************************************************************************

    relationTypeChangeMenu.add(new SeeMeSwingActions.ChangeRelationTypeToStandardAction(getUICtx()));
    // Each relation type has its own action; the separator sets the direction change apart from
    // them.
    relationTypeChangeMenu.add(new SeeMeSwingActions.ChangeRelationTypeToDoubleAction(getUICtx()));
    relationTypeChangeMenu.add(new SeeMeSwingActions.ChangeRelationTypeToUnspecifiedAction(getUICtx()));
    relationTypeChangeMenu.add(new SeeMeSwingActions.ChangeRelationTypeToMetaAction(getUICtx()));
    relationTypeChangeMenu.add(new SeeMeSwingActions.ChangeRelationTypeToAggregationAction(getUICtx()));
    relationTypeChangeMenu.add(new SeeMeSwingActions.ChangeRelationTypeToInheritanceAction(getUICtx()));
    relationTypeChangeMenu.addSeparator();
    relationTypeChangeMenu.add(new SeeMeSwingActions.ChangeRelationDirectionAction(getUICtx()));

  }

  /**
   * Reads the model from the current canvas, so setView must have run first in each display
   * method.
   */
  private Model getModel() {
    return getView().getModel();
  }

  /**
   * Order matters: the click, element and canvas are set before getModel is used, since getModel
   * reads the canvas. The popup is then cleared, rebuilt by doDependences, extended by plug-ins
   * and shown at the mouse position relative to the canvas.
   */
  public void display(IDocMouseEvent me, Element el, short tool) {
    setInvokingClick(me);
    setElement(el);
    setView(me.getCanvas());

    // without an element the menu refers to the canvas connector
    if (getElement() == null) {
      // With no element the menu falls back to the canvas connector, so the rest of the build
      // never sees a null element; this leads doDependences into its canvas connector branch.
      setElement(getModel().getCanvasConnector());
    }

    // The singleton is reused, so old entries must be removed before building.
    removeAll();
    // fillShowElement only appends, so the submenu is emptied here to avoid entries from the
    // previous click.
    showElement.removeAll();
    doDependences(getElement(), tool);
    // Plug-ins fill a fresh submenu, which is attached after a separator only when at least one
    // entry was added.
    JMenu plugIns = new JMenu("Plug-Ins");
    buildCanvasPopupMenu(getElement(), tool, plugIns);

    if (plugIns.getMenuComponentCount() > 0) {
      addSeparator();
      add(plugIns);
    }
    // The click point is stored so actions reading getPoint use this click; the popup is placed at
    // the same coordinates.
    point = me.getMouseEvent().getPoint();
    show(getView(), (int) point.getX(), (int) point.getY());
    setVisible(true);
  }

  /**
   * Tool code 10 selects the full per-type element menu in doDependences.
   */
  public void display(IDocMouseEvent me, Element el) {
    display(me, el, (short) 10);
  }

  /**
   * Builds a fixed divider menu, enabling actions by the divider's state and the selection; the
   * menu element is set to the canvas connector because a divider is no element.
   */
  public void displayDividerPopUpMenu(IDocMouseEvent me, Point p, Divider div, Collection<Element> selectedElements) {
    boolean connectEnabled = false;
    boolean clearEnabled = false;
    boolean addSegmentEnabled = false;

    // A null or empty selection leaves connecting disabled.
    if (selectedElements != null && !selectedElements.isEmpty()) {
      connectEnabled = true;
    }

    // One flag enables both clearing and selecting the connected elements: with none connected
    // there is nothing to clear or select.
    if (div.getConnectedElements() != null && !div.getConnectedElements().isEmpty()) {
      clearEnabled = true;
    }

    // New segments can be added only when the divider is neither a rectangle nor a swimlane.
    if (!div.isRect() && !div.isSwimlane()) {
      addSegmentEnabled = true;
    }

    // Clearing happens before setView, and setView before the getModel call below.
    removeAll();
    setInvokingClick(me);
    setView(me.getCanvas());
    // a divider is no element: the plug-ins get the canvas connector, as for a click on the canvas
    setElement(getModel().getCanvasConnector());
    /*
     * Show the Popupmenu. The Popupmenu is shown relative to the point where the click event occurs into the JDivider component, not
     * relative to the JFrame.
     */
    point = p;

    // configure actions
    div_connectSelectedDividerAndElements.setEnabled(connectEnabled);

    // Selecting connected elements shares the clear flag, since both need at least one connected
    // element.
    div_clearConnectedElements.setEnabled(clearEnabled);

    div_selectConnectedElements.setEnabled(clearEnabled);

    // Disabled for rectangle and swimlane dividers, following addSegmentEnabled above.
    addNewDividerSegment.setEnabled(addSegmentEnabled);

    // create menu
    add(new SeeMeSwingActions.DividerPropertiesAction(getUICtx()));

    addSeparator();
    add(div_connectSelectedDividerAndElements);
    add(div_selectConnectedElements);
    add(div_clearConnectedElements);

    addSeparator();
    // Only the action that flips the current draw-on-top state is offered.
    if (div.isDrawOnTop()) {
      add(div_notDrawOnTop);
    } else {
      add(div_drawOnTop);
    }

    add(addNewDividerSegment);

    addSeparator();
    add(new SeeMeSwingActions.DeleteAction(getUICtx()));

    JMenu plugIns = new JMenu("Plug-Ins");
    // Plug-ins receive tool code 0 here and the canvas connector as element.
    buildCanvasPopupMenu(getElement(), (short) 0, plugIns);
    if (plugIns.getMenuComponentCount() > 0) {
      addSeparator();
      add(plugIns);
    }

    // show Menu
    show(getView(), (int) p.getX(), (int) p.getY());
    // Shown at the divider-relative point p, which point already holds for the actions.
    setVisible(true);
  }

  /**
   * Baut Menü 'Verbergen'
   */
  private void createHideMenu() {
    // Called on every display, so each submenu is emptied first; without this the entries would
    // pile up over repeated clicks.
    hideMenu.removeAll();
    hide_Relations.removeAll();
    hide_Attributes.removeAll();
    hide_comments.removeAll();

    // Variants without the WITHAP flag come first, one level before all levels.
    hide_Relations.add(hide_Relations_withoutAP_oneLevel);
    hide_Relations.add(hide_Relations_withoutAP_allLevels);
    hide_Relations.add(hide_Relations_withAP_oneLevel);
    hide_Relations.add(hide_Relations_withAP_allLevels);

    hide_Attributes.add(hide_Attributes_oneLevel);
    hide_Attributes.add(hide_Attributes_allLevels);

    // The comment hide actions are created anew on each call, unlike the relation and attribute
    // actions, which are reused fields.
    hide_comments.add(new SeeMeSwingActions.HideCommentsAction(getUICtx(), SeeMeResourceGrabber.getText(ONELEVEL), false));
    hide_comments.add(new SeeMeSwingActions.HideCommentsAction(getUICtx(), SeeMeResourceGrabber.getText(ALLLEVELS), true));

    // The element's own hide actions come first, then the selection-based and embedded ones.
    hideMenu.add(hide_this_withoutRelations);
    hideMenu.add(hide_this_withRelations);
    hideMenu.add(hide_superElement);
    hideMenu.add(hide_selected);
    hideMenu.add(hide_not_selected);
    hideMenu.add(hide_embedded_withoutRelations);
    hideMenu.add(hide_embedded_withRelations);
    hideMenu.addSeparator();
    hideMenu.add(hide_Relations);
    hideMenu.add(hide_comments);
    hideMenu.add(hide_Attributes);
    hideMenu.addSeparator();
    // A new Options submenu is created each time and the shared checkbox is moved into it, since a
    // menu item has only one parent.
    JMenu hideOptions = new JMenu(SeeMeResourceGrabber.getText("Options"));
    hideMenu.add(hideOptions);
    hideOptions.add(hide_withAttributesOption);
  }

  /**
   * Mirrors createHideMenu: the submenus are emptied first because this runs on every display.
   */
  private void createShowMenu() {
    showMenu.removeAll();
    unhide_Relations.removeAll();
    show_comments.removeAll();
    show_Attributes.removeAll();

    // Unhide relation actions are created per call, with the level flag first and the WITHAP flag
    // second, as in the hide variants.
    unhide_Relations.add(new SeeMeSwingActions.UnhideRelationsAction(getUICtx(), SeeMeResourceGrabber.getText(ONELEVEL), false, false));
    unhide_Relations.add(new SeeMeSwingActions.UnhideRelationsAction(getUICtx(), SeeMeResourceGrabber.getText(ALLLEVELS), true, false));
    unhide_Relations.add(new SeeMeSwingActions.UnhideRelationsAction(getUICtx(), SeeMeResourceGrabber.getText(WITHAP_ONELEVEL), false,
        true));
    unhide_Relations.add(new SeeMeSwingActions.UnhideRelationsAction(getUICtx(), SeeMeResourceGrabber.getText(WITHAP_ALLLEVELS), true,
        true));

    show_comments.add(show_comments_oneLevel);
    show_comments.add(show_comments_allLevels);

    show_Attributes.add(show_Attributes_oneLevel);
    show_Attributes.add(show_Attributes_allLevels);

    // showElement is added as a submenu; its entries come from fillShowElement, which
    // doDependences runs before this method.
    showMenu.add(show);
    showMenu.add(unhideNext);
    showMenu.add(unhideAll);
    showMenu.add(showElement);
    showMenu.addSeparator();
    showMenu.add(unhide_Relations);
    showMenu.add(show_comments);
    showMenu.add(show_Attributes);
  }

  /**
   * enables/disables the menus or menuitems
   */
  public void prepareEnabledDisabled() {
    // Computes all enabled states from the current element and model, then applies them to the
    // shared actions and submenus. It needs a non-null element and canvas; display guarantees both
    // by substituting the canvas connector for a missing element.
    boolean isCanvasConnector = ElementTypes.isCanvasConnector(getElement());
    boolean hasSuperElement = false;
    boolean hasRelations = false;
    boolean hasEmbeddedElements = false;
    boolean hasEmbeddedElementsWithRelations = false;
    boolean hasComments = false;
    boolean hasAttribute = false;
    boolean hasHidestep = false;
    boolean modelHasHidestep = false;
    boolean hasHiddenRelation = false;
    boolean hasHiddenComment = false;
    boolean hasHiddenAttribute = false;
    boolean hasSnapshot = false;
    boolean notSelected = false;

    // A parent that is the canvas connector does not count as a super element, so top-level
    // elements cannot hide or align to it.
    if (getElement().hasParent()) {
      Element parent = getElement().getParent();
      hasSuperElement = !ElementTypes.isCanvasConnector(parent);
    }

    // Rund um Elemente mit Relationen

    Vector<Element> childs = new Vector<Element>();
    // One pass over the visible children sets the relation, embedding, comment and attribute
    // flags; an anchor point among them counts as a relation.
    childs.addAll(getElement().getAllVisibleChilds());
    for (int i = 0; i <= childs.size() - 1; i++) {
      Element e = childs.get(i);
      if (ElementTypes.isAnchorPoint(e)) {
        hasRelations = true;
      }

      // Rund um Element mit eingebetteten Elementen

      if (ElementTypes.isBasicElement(e) || (ElementTypes.isConnector(e)) || (ElementTypes.isBasicModifier(e))) {
        hasEmbeddedElements = true;
        Vector<Element> e_childs = new Vector<Element>();
        e_childs.addAll(e.getAllVisibleChilds());
        for (int j = 0; j <= e_childs.size() - 1; j++) {
          Element e1 = e_childs.get(j);
          if (ElementTypes.isAnchorPoint(e1)) {
            hasEmbeddedElementsWithRelations = true;
          }
        }
      }

      // Rund um Elementkommentare
      if (ElementTypes.isComment(e)) {
        // Comments count only while the settings draw comments, so the hide comments menu stays
        // disabled when comments are not drawn.
        if (SeeMeContextFactory.getContext().getSeeMeSettings().isDrawingComments()) {
          hasComments = true;
        }
      }

      // Rund um Attribute

      if (ElementTypes.isTextContainer(e)) {
        // A text container counts as an attribute only when its specification type is a SeeMe
        // attribute type.
        if (AttributeTypes.isSeemeAttribute(((TextContainer) e).getSpecification().getType())) {
          hasAttribute = true;
        }
      }
    }

    // The canvas connector is appended to the list so hidesteps stored on the canvas itself also
    // enable the show menu.
    CanvasConnector cc = getModel().getCanvasConnector();
    List<Element> visibleChilds = cc.getAllVisibleChilds();

    // Rund um Hidesteps (auch die der Zeichenfläche selbst)

    visibleChilds.add(cc);
    for (int i = 0; i <= visibleChilds.size() - 1; i++) {
      Element e = visibleChilds.get(i);
      if (e.getHidestepList() != null) {
        if (e.getHidestepList().getHidesteps().size() > 0) {
          modelHasHidestep = true;
        }
      }
    }

    // The element's own hidesteps are scanned for hidden relations, comments and attributes, with
    // the same comment and attribute rules as above.
    if (getElement().getHidestepList() != null) {
      if (getElement().getHidestepList().getHidesteps().size() > 0) {
        hasHidestep = true;

        List<Hidestep> hs_list = getElement().getHidestepList().getHidesteps();
        for (int i = 0; i <= hs_list.size() - 1; i++) {
          Hidestep hs = hs_list.get(i);
          List<Element> e_list = hs.getCompositionsOfPresentations();
          for (int j = 0; j <= e_list.size() - 1; j++) {

            Element e = e_list.get(j);

            if (ElementTypes.isRelation(e)) {
              hasHiddenRelation = true;
            }

            if (ElementTypes.isComment(e)) {
              if (SeeMeContextFactory.getContext().getSeeMeSettings().isDrawingComments()) {
                hasHiddenComment = true;
              }
            }

            if (ElementTypes.isTextContainer(e)) {
              if (AttributeTypes.isSeemeAttribute(((TextContainer) e).getSpecification().getType())) {
                hasHiddenAttribute = true;
              }
            }
          }
        }

      }
    }

    // A single snapshot in the model is enough to enable the snapshot menu.
    Iterator<String> allSnapshotNames = getElement().getModel().getAllSnapshotsSorted().iterator();
    if (allSnapshotNames.hasNext()) {
      hasSnapshot = true;
    }

    // Despite its name, this collection holds all elements minus the selected ones.
    Collection<Element> selected = getElement().getModel().createWITHOUTSelection(
        getElement().getModel().createSelectionOfAllElements(), getModel().getAllSelectedElements());

    // gibt es ein nicht selektiertes Element, das versteckt werden könnte

    ElementSet filter = ElementSet.getElementSet_hideableElements();
    Iterator<Element> selEnum = selected.iterator();
    while (selEnum.hasNext()) {
      Element e = selEnum.next();

      if (filter.contains(e.getType())) {
        if (ElementTypes.isTextContainer(e)) {
          TextContainer t = (TextContainer) e;
          if (t.getSpecification().getType().equals("NAME")) {
            continue;
          }

        }
        if (e.isVisible()) {
          notSelected = true;
        }
      }
    }

    // Deleting without children is offered only when there are embedded elements or relations to
    // keep.
    deleteWithoutChilds.setEnabled((hasEmbeddedElements || hasRelations));
    // The canvas connector cannot hide itself, so the hide menu and the plain hide are disabled
    // for it.
    hideMenu.setEnabled(!isCanvasConnector);
    hide_this_withoutRelations.setEnabled(!isCanvasConnector);
    hide_this_withRelations.setEnabled(hasRelations);
    hide_superElement.setEnabled(hasSuperElement);
    hide_not_selected.setEnabled(notSelected);

    hide_embedded_withoutRelations.setEnabled(hasEmbeddedElements);
    hide_embedded_withRelations.setEnabled(hasEmbeddedElementsWithRelations);

    hide_Relations.setEnabled(hasRelations);
    hide_comments.setEnabled(hasComments);
    hide_Attributes.setEnabled(hasAttribute);

    // The show menu opens when either the element or anything in the model has hidesteps;
    // element-specific entries need the element's own steps, unhideAll only model-wide ones.
    showMenu.setEnabled(hasHidestep || modelHasHidestep);
    show.setEnabled(hasHidestep);
    unhideNext.setEnabled(hasHidestep);
    unhideAll.setEnabled(modelHasHidestep);
    showElement.setEnabled(hasHidestep);

    unhide_Relations.setEnabled(hasHiddenRelation);
    show_comments.setEnabled(hasHiddenComment);
    show_Attributes.setEnabled(hasHiddenAttribute);

    // Alignment needs a super element to align against.
    alignmentMenu.setEnabled(hasSuperElement);
    menuSnapshotList.setEnabled(hasSnapshot);
  }

  /**
   * Initializes and sets the layout, different actions and inserts them into the Popupmenu.
   * 
   * @param el
   *            the element
   * @param tool
   *            the type of the click
   */
  private void doDependences(final Element el, final short tool) {
    // Builds the popup entries for the element by tool code. Order matters: the show-element list
    // and enabled states are computed first, the snapshot list depends on those states, and the
    // hide and show submenus are rebuilt before the switch adds them.
    String type;
    if (el != null) {
      type = el.getType();
      fillShowElement(el, showElement);
    } else {
      type = NOCLASS;
      // display replaces a null element by the canvas connector, so this branch is not reached
      // through display.
      LOGGER.warn("SeeMePopupMenu.doDependences(): type == NOCLASS darf nicht vorkommen.");
    }

    // Menu vorbereiten
    prepareEnabledDisabled();

    // MenuSnapshotList (Hintergrundmenu) nur ausfüllen wenn nötig
    if (menuSnapshotList.isEnabled()) {
      fillSnapshotList(menuSnapshotList);
    }

    createHideMenu();
    createShowMenu();

    // Code 10 builds the per-type element menu, code 32 a flat hide and show menu; any other code
    // adds nothing here, leaving only plug-in entries.
    switch (tool) {
    case 10:
      //
      // Element
      //

      if (ElementTypes.isBasicElement(type)) {
        add(new SeeMeSwingActions.NamePopupAction(getUICtx()));
        add(new SeeMeSwingActions.AttributePopupAction(getUICtx()));
        add(new SeeMeSwingActions.NewLinkPopupAction(getUICtx(), SeeMeResourceGrabber.getText("newLink")));
        add(new SeeMeSwingActions.MouseholeAction(getUICtx()));
        addHideShowBlock();

        add(menuSnapshotList);
        addSeparator();

        // IPopupPlugIn2 services insert their own entries here with false; the canvas connector
        // branch calls them with true.
        for (IPopupPlugIn2 extra : SeeMeContextFactory.getContext().getServiceManager()
            .getServices(IPopupPlugIn2.class.getName(), IPopupPlugIn2.class)) {
          extra.insert(this, false, getUICtx());
        }
        add(alignmentMenu); // Menupunkt ausgrauen, wenn alignment
        add(cardinalityMenu); // noch nicht möglich!
        add(new SeeMeSwingActions.CommentAction(getUICtx()));
        addSeparator();
        addCopyPasteBlock();
        add(new SeeMeSwingActions.DuplicateAction(getUICtx()));
        add(new SeeMeSwingActions.DeleteAction(getUICtx()));
        // disable/enable delete without childs
        add(deleteWithoutChilds);
      }

      // A(M)Entity
      if (ElementTypes.isEntityOnRelation(type)) {
        add(new SeeMeSwingActions.NamePopupAction(getUICtx()));
        add(new SeeMeSwingActions.AttributePopupAction(getUICtx()));
        add(new SeeMeSwingActions.NewLinkPopupAction(getUICtx(), SeeMeResourceGrabber.getText("newLink")));
        add(new SeeMeSwingActions.MouseholeAction(getUICtx()));
        addHideShowBlock();

        add(menuSnapshotList);
        addSeparator();
        add(new SeeMeSwingActions.CommentAction(getUICtx()));
        addSeparator();
        addCopyPasteBlock();
        add(new SeeMeSwingActions.DuplicateAction(getUICtx()));
        add(new SeeMeSwingActions.DeleteAction(getUICtx()));
        // disable/enable delete without childs
        add(deleteWithoutChilds);
      }

      // Connectoren
      if (ElementTypes.isConnector(type)) {
        add(new SeeMeSwingActions.ChangeConnectorAction(getUICtx(), SeeMeResourceGrabber.getText("action.AndCon"),
            "ANDCONNECTOR"));
        add(new SeeMeSwingActions.ChangeConnectorAction(getUICtx(), SeeMeResourceGrabber.getText("action.OrCon"),
            "ORCONNECTOR"));
        add(new SeeMeSwingActions.ChangeConnectorAction(getUICtx(), SeeMeResourceGrabber.getText("action.XorCon"),
            "EXORCONNECTOR"));
        add(new SeeMeSwingActions.ChangeConnectorAction(getUICtx(), SeeMeResourceGrabber.getText("action.OptCon"),
            "OPTIONALCONNECTOR"));
        add(new SeeMeSwingActions.ChangeConnectorAction(getUICtx(), SeeMeResourceGrabber.getText("action.SyncCon"),
            "SYNCCONNECTOR"));
        add(new SeeMeSwingActions.ChangeConnectorAction(getUICtx(), SeeMeResourceGrabber.getText("action.OpenCon"),
            "EMPTYCONNECTOR"));
        addSeparator();
        addHideShowBlock();
        add(menuSnapshotList);
        add(alignmentMenu);
        add(new SeeMeSwingActions.CommentAction(getUICtx()));
        addSeparator();
        addCopyPasteBlock();
        add(new SeeMeSwingActions.DuplicateAction(getUICtx()));
        add(new SeeMeSwingActions.DeleteAction(getUICtx()));
      }

      // Modifier
      if (ElementTypes.isModifier(type)) {
        // Vagueness/ImplicitRelation/... part 1
        if (ElementTypes.isBasicModifier(type)) {
          add(new SeeMeSwingActions.NamePopupAction(getUICtx()));
        }

        add(new SeeMeSwingActions.ConditionPopupAction(getUICtx(), SeeMeResourceGrabber.getText("Condition")));
        add(new SeeMeSwingActions.UncertaintyAction(getUICtx(), SeeMeResourceGrabber.getText("Uncertainty")));
        // Vagueness/ImplicitRelation/... part 2
        if (ElementTypes.isBasicModifier(type)) {
          add(new SeeMeSwingActions.AttributePopupAction(getUICtx()));
          add(new SeeMeSwingActions.MouseholeAction(getUICtx()));
        }
        add(new SeeMeSwingActions.NewLinkPopupAction(getUICtx(), SeeMeResourceGrabber.getText("newLink")));
        addSeparator();
        if (ElementTypes.isBasicModifier(type)) {
          addHideShowBlock();
        } else {
          add(hide_this);
        }
        add(menuSnapshotList);

        if (ElementTypes.isBasicModifier(type)) {
          add(alignmentMenu);
        }

        add(new SeeMeSwingActions.CommentAction(getUICtx()));
        addSeparator();
        addCopyPasteBlock();
        add(new SeeMeSwingActions.DuplicateAction(getUICtx()));
        add(new SeeMeSwingActions.DeleteAction(getUICtx()));
        // disable/enable delete without childs

        if (ElementTypes.isBasicModifier(type)) {
          add(deleteWithoutChilds);
        }
      }

      // Relations
      if (ElementTypes.isRelation(type)) {
        add(new SeeMeSwingActions.AddWayPointAction(getUICtx()));
        addSeparator();
        addHideShowBlock();
        add(menuSnapshotList);
        addSeparator();
        add(alignmentMenu);
        add(relationTypeChangeMenu);
        add(cardinalityMenuRelation);
        add(new SeeMeSwingActions.CommentAction(getUICtx()));
        addSeparator();
        addCopyPasteBlock();
        add(new SeeMeSwingActions.DuplicateAction(getUICtx()));
        add(new SeeMeSwingActions.DeleteAction(getUICtx()));
      }

      // Vaguenessmousehole
      if (ElementTypes.isVaguenessMousehole(type)) {
        add(new SeeMeSwingActions.ChangeVaguenessAction(getUICtx(), "(empty)", ""));
        add(new SeeMeSwingActions.ChangeVaguenessAction(getUICtx(), "+"));
        add(new SeeMeSwingActions.ChangeVaguenessAction(getUICtx(), "..."));
        add(new SeeMeSwingActions.ChangeVaguenessAction(getUICtx(), "?"));
        add(new SeeMeSwingActions.ChangeVaguenessAction(getUICtx(), "???"));
        add(new SeeMeSwingActions.ChangeVaguenessAction(getUICtx(), "OK"));
        addSeparator();
        add(new SeeMeSwingActions.DeleteAction(getUICtx()));
      }

      //
      // Model (außerhalb des Elements)
      //

      if (ElementTypes.isCanvasConnector(type)) {
        add(new SeeMeSwingActions.PasteAction(getUICtx()));
        addSeparator();

        for (IPopupPlugIn2 extra : SeeMeContextFactory.getContext().getServiceManager()
            .getServices(IPopupPlugIn2.class.getName(), IPopupPlugIn2.class)) {
          extra.insert(this, true, getUICtx());
        }
        add(new SeeMeSwingActions.NewLinkPopupAction(getUICtx(), SeeMeResourceGrabber.getText("newLink")));

        addHideShowBlock();

        add(menuSnapshotList);
        add(new SeeMeSwingActions.FreeTextAction(getUICtx()));
      }

      //
      // Segmentline
      //

      if (ElementTypes.isSegmentLine(type)) {
        add(alignmentMenuOfSegment);

        add(new SeeMeSwingActions.DeleteAction(getUICtx()));
      }

      //
      // Vertikale Segmentline
      //

      if (ElementTypes.isVerticalSegmentLine(type)) {
        add(alignmentMenuOfVerticalSegment);

        add(new SeeMeSwingActions.DeleteAction(getUICtx()));
      }

      //
      // Attribute
      //

      if (ElementTypes.isTextContainer(type)) {
        Specifing spec = ((TextContainer) el).getSpecification();
        if (spec.getKey().equals("LINK")) {
          add(new SeeMeSwingActions.ShowLinkAction(getUICtx(), SeeMeResourceGrabber.getText("showLink")));
          addSeparator();
        }
        if (spec.getKey().equals("VAGUENESS")) {
          add(new SeeMeSwingActions.EditTextAction(getUICtx()));
        } else {
          add(new SeeMeSwingActions.EditTextAction(getUICtx()));
          add(new SeeMeSwingActions.DeleteAction(getUICtx()));
        }
        addSeparator();
        add(hide_this);
        add(menuSnapshotList);
        add(alignmentMenu);
      }

      //
      // reale Mouseholes
      //

      if (ElementTypes.isInnerMousehole(type)) {
        addHideShowBlock();
        add(menuSnapshotList);
      }

      // Shrinker
      addSeparator();
      if (ElementTypes.isSubstitutionRelation(el)) {
        add(new SeeMeSwingActions.UnsubstituteRelationAction(getUICtx()));
        addSeparator();
      }

      // Shrinker toggles show only when the shrinker is active; the manual entry appears only for
      // basic elements, connectors and basic modifiers, offering the opposite of the current
      // state.
      if (getModel().getShrinkManager().isShrinkerActive()) {
        if (ElementTypes.isBasicElement(el) || ElementTypes.isConnector(el) || ElementTypes.isBasicModifier(el)) {

          if (getModel().getShrinkManager().isManualFreeToShrinkElement(el)) {
            add(shrinkManualNo);
          } else {
            add(shrinkManualYes);
          }
        }
        if (getModel().getShrinkManager().isKeepCenter()) {
          add(shrink_keepCenterNo);
        } else {
          add(shrink_keepCenterYes);
        }
        // Editing a shrunk element is offered only for basic elements during presentation mode.
        if (ElementTypes.isBasicElement(el) && SeeMeFrame.isPresentationModeActive()) {
          add(editShrinkedElement);
        }
        addSeparator();
      }

      // Comments, basic elements, entities on relations and basic modifiers can edit attributes;
      // properties follow for every element.
      if (ElementTypes.isComment(el) || ElementTypes.isBasicElement(type) || ElementTypes.isEntityOnRelation(type)
          || ElementTypes.isBasicModifier(type)) {
        add(new SeeMeSwingActions.EditAttributesAction(getUICtx()));
      }
      add(new SeeMeSwingActions.PropertiesAction(getUICtx()));
      break;

    // Builds a flat hide and show menu directly in the popup. The submenus filled by
    // createHideMenu and createShowMenu above are emptied again, since their items would otherwise
    // appear twice.
    case 32:

      removeAll();
      hide_Relations.removeAll();
      hide_Attributes.removeAll();
      hide_comments.removeAll();

      // The hide header is darkened to read as a heading; unlike the cardinality headers it is not
      // disabled.
      JMenuItem hideHead = add(new SeeMeSwingActions.NullAction(getUICtx(),
          "<html><body><b><font size=\"+0\">" + SeeMeResourceGrabber.getText("hide_text") + "</font></b>" + "</body></html>"));

      hideHead.setBackground(hideHead.getBackground().darker());

      addSeparator();

      hide_Relations.add(hide_Relations_withoutAP_oneLevel);
      hide_Relations.add(hide_Relations_withoutAP_allLevels);
      hide_Relations.add(hide_Relations_withAP_oneLevel);
      hide_Relations.add(hide_Relations_withAP_allLevels);

      hide_Attributes.add(hide_Attributes_oneLevel);
      hide_Attributes.add(hide_Attributes_allLevels);

      hide_comments.add(new SeeMeSwingActions.HideCommentsAction(getUICtx(), SeeMeResourceGrabber.getText(ONELEVEL), false));
      hide_comments.add(new SeeMeSwingActions.HideCommentsAction(getUICtx(), SeeMeResourceGrabber.getText(ALLLEVELS), true));

      // Same entries as the hide menu, but embedded hiding is placed before the selection-based
      // entries.
      add(hide_this_withoutRelations);
      add(hide_this_withRelations);
      add(hide_superElement);
      add(hide_embedded_withoutRelations);
      add(hide_embedded_withRelations);
      add(hide_selected);
      add(hide_not_selected);
      addSeparator();
      add(hide_Relations);
      add(hide_comments);
      add(hide_Attributes);
      addSeparator();
      // A new Options menu takes the shared checkbox, moving it out of the one createHideMenu
      // built.
      JMenu hideOptions = new JMenu(SeeMeResourceGrabber.getText("Options"));
      add(hideOptions);
      hideOptions.add(hide_withAttributesOption);

      // Emptied again because createShowMenu already filled them during this display.
      unhide_Relations.removeAll();
      show_comments.removeAll();
      show_Attributes.removeAll();

      // show_text is a NullAction with bold HTML, used only as the show heading.
      JMenuItem showHead = add(show_text);
      showHead.setBackground(showHead.getBackground().darker());

      addSeparator();

      unhide_Relations.add(new SeeMeSwingActions.UnhideRelationsAction(getUICtx(), SeeMeResourceGrabber.getText(ONELEVEL), false,
          false));
      unhide_Relations.add(new SeeMeSwingActions.UnhideRelationsAction(getUICtx(), SeeMeResourceGrabber.getText(ALLLEVELS), true, false));
      unhide_Relations.add(new SeeMeSwingActions.UnhideRelationsAction(getUICtx(), SeeMeResourceGrabber.getText(WITHAP_ONELEVEL), false,
          true));
      unhide_Relations.add(new SeeMeSwingActions.UnhideRelationsAction(getUICtx(), SeeMeResourceGrabber.getText(WITHAP_ALLLEVELS), true,
          true));

      show_comments.add(show_comments_oneLevel);
      show_comments.add(show_comments_allLevels);

      show_Attributes.add(show_Attributes_oneLevel);
      show_Attributes.add(show_Attributes_allLevels);

      add(show);
      add(unhideNext);
      add(unhideAll);
      add(showElement);
      addSeparator();
      add(unhide_Relations);
      add(show_comments);
      add(show_Attributes);
      addSeparator();

      // A substitution relation offers undoing the substitution, as in code 10.
      if (ElementTypes.isSubstitutionRelation(el)) {
        add(new SeeMeSwingActions.UnsubstituteRelationAction(getUICtx()));
        addSeparator();
      }

      // Unlike code 10, editing a shrunk element does not require an active shrinker here.
      if (ElementTypes.isBasicElement(el) && SeeMeFrame.isPresentationModeActive()) {
        add(editShrinkedElement);
      }

      // The shrinker toggles repeat code 10, without the trailing separator and properties.
      if (getModel().getShrinkManager().isShrinkerActive()) {
        if (ElementTypes.isBasicElement(el) || ElementTypes.isConnector(el) || ElementTypes.isBasicModifier(el)) {

          if (getModel().getShrinkManager().isManualFreeToShrinkElement(el)) {
            add(shrinkManualNo);
          } else {
            add(shrinkManualYes);
          }
        }
        if (getModel().getShrinkManager().isKeepCenter()) {
          add(shrink_keepCenterNo);
        } else {
          add(shrink_keepCenterYes);
        }

      }

      break;

    // Unknown tool codes add no entries; display still shows the plug-in entries.
    default:
      break;
    }
  }

  /**
   * Both submenus are added as shared objects rebuilt by createHideMenu and createShowMenu.
   */
  private void addHideShowBlock() {
    add(hideMenu);
    add(showMenu);
  }

  /**
   * Creates new cut, copy and paste actions on each call.
   */
  private void addCopyPasteBlock() {
    add(new SeeMeSwingActions.CutAction(getUICtx()));
    add(new SeeMeSwingActions.CopyAction(getUICtx()));
    add(new SeeMeSwingActions.PasteAction(getUICtx()));
  }

  /**
   * Erzeugt eine Liste aller ausgeblendeten Elemente.
   * 
   * @param el
   *            Mutterelement unter den Hidestep vorkommen
   * @param menu
   *            Menu in den die Hidesteps aufgefüllt werden sollen.
   */
  protected void fillShowElement(final Element el, final JMenu menu) {

    if ((el != null) && (el.getHidestepList() != null)) {
      Vector<Element> hiddenElements = new Vector<Element>(10);
      Element e;
      ElementSet filter = ElementSet.getElementSet_showElementsOfHidestepsFilter();
      Iterator<Hidestep> hideSteps = el.getHidestepList().getHidesteps().iterator();
      while (hideSteps.hasNext()) {
        Hidestep hs = hideSteps.next();
        Iterator<Element> elements = hs.getCompositionsOfPresentations().iterator();
        while (elements.hasNext()) {
          e = elements.next();
          // contains on the Vector removes duplicates, since the same element can appear in
          // several hidesteps.
          if (!hiddenElements.contains(e)) {
            if (filter.contains(e.getType())) {
              if (e.getParent().equals(el)) {
                if (!ElementTypes.isRelation(e)) {
                  hiddenElements.add(e);
                }
              }
            }
          }
        }
      }

      // Entries are added only after collecting, so each element yields exactly one menu item.
      Enumeration<Element> hiddenElementsEnum = hiddenElements.elements();
      while (hiddenElementsEnum.hasMoreElements()) {
        e = hiddenElementsEnum.nextElement();
        menu.add(new SeeMeSwingActions.ShowElementAction(getUICtx(), e));
      }
    }
  }

  /**
   * Erzeugt eine Liste aller ausgelegbaren Snapshots eines Elements.
   * 
   * @param menu
   *            Menu, in den die Snapshots aufgefüllt werden sollen.
   */
  protected void fillSnapshotList(final JMenu menu) {
    // alle MenuItems im Menu raus
    menu.removeAll();

    // alle Snapshotnamen holen
    Iterator<String> allSnapshotNames = getElement().getModel().getAllSnapshotsSorted().iterator();
    while (allSnapshotNames.hasNext()) {
      // Für jeden Namen einen Menüeintrag
      menu.add(new SeeMeSwingActions.AddSnapshotAction(getUICtx(), allSnapshotNames.next()));
    }
  }

  /**
   * Stores the canvas used for the model lookup and as the invoker of show.
   */
  private void setView(Canvas aCanvas) {
    canvas = aCanvas;
  }

  private Canvas getView() {
    return canvas;
  }

  private void setElement(Element element) {
    this.element = element;
  }

  private Element getElement() {
    return element;
  }

  private void setInvokingClick(IDocMouseEvent invokingClick) {
    this.invokingClick = invokingClick;
  }

  /**
   * Offers the container to every IPopupPlugIn service with the element and tool code. Each
   * plug-in call is wrapped separately, so any Throwable from one plug-in is logged and the
   * remaining plug-ins still run.
   */
  public void buildCanvasPopupMenu(final Element element, final short tool, final JComponent popupMenu) {
    ServiceManager serviceManager = SeeMeContextFactory.getContext().getServiceManager();
    List<IPopupPlugIn> popupPlugIns = serviceManager.getServices(IPopupPlugIn.class.getName(), IPopupPlugIn.class);
    for (IPopupPlugIn plugIn : popupPlugIns) {
      // -- plug-ins are unknown, this must not have an impact on main application stability --
      try {
        plugIn.buildCanvasPopupMenu(element, tool, popupMenu);
      } catch (Throwable t) {
        LOGGER.warn(t, t);
      }
    }
  }

}
