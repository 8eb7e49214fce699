/*
 * Keeps a static registry of named Swing actions and builds toolbar buttons and menu items from
 * it. createAction wraps an Action in a SeeMeAction and stores it under its name in a map shared
 * by all instances. Before that, it copies optional resource values into the Action: label, icons,
 * mnemonic, tooltip and shortcut. The add* methods look a name up in that map and copy the stored
 * values onto a new component; they do not check for null, so a name must be registered, for
 * example by init, before a component is built for it. SeeMeControllerAction forwards events for
 * the built-in names to the controller from SeeMeContextFactory.
 */
package seeme.gui;

import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

import org.apache.commons.lang.Validate;
import org.apache.log4j.Logger;

import seeme.plugin.PlugIn;
import seeme.swing.JMultiButton;
import seeme.swing.SwingTools;
import seeme.system.NoPlugInButEditor;
import seeme.system.SeeMeContextFactory;

/**
 * Holds only static state apart from init, so every instance works on the same registry; init is
 * the one method that needs an instance.
 */
public class SeeMeActions {

    /**
     * Default Action for the built-in names: it stores only its name and, when fired, passes that
     * name to the controller's currentAction. The check uses the enabled flag of the SeeMeAction
     * registered under the name, not the flag of this Action, so a maintainer who disables the
     * plain Action alone does not block the forwarding.
     */
    public static class SeeMeControllerAction extends AbstractAction {

        private static final long serialVersionUID = 5994179234771586907L;
        /**
         * Registry key under which createAction stored the wrapping SeeMeAction; it is looked up
         * again on every event rather than kept as a reference.
         */
        private final String itsActionName;

        public SeeMeControllerAction(String anActionName) {
            itsActionName = anActionName;
        }

        public void actionPerformed(ActionEvent e) {
            if (getSeeMeAction(itsActionName).isEnabled()) {
                SeeMeContextFactory.getContext().getSeeMeController().currentAction(itsActionName, false);
            }
        }
    }

    /**
     * Used for debug traces of action creation and keystroke decoding, and for the warning on
     * duplicate registration.
     */
    private static final Logger LOGGER = Logger.getLogger(SeeMeActions.class);

    //postfix for getValue(String name)
    public static final String POSTFIX_TIP = ".Tip";
    /**
     * Each postfix serves twice: appended to an action name it forms a resource key, for example
     * "action.Open" + ".Icon" gives "action.Open.Icon", and on its own it is the key under which
     * createAction stores the loaded value in the Action.
     */
    public static final String POSTFIX_ICON = ".Icon";
    public static final String POSTFIX_ICON_LOCKED = ".IconLocked";
    public static final String POSTFIX_MENUICON = ".MenuIcon";
    public static final String POSTFIX_MNEMO = ".Mnemo";
    /**
     * Unlike the other postfixes, this one is never appended to a resource key: the label is read
     * from the bare action name, and this string is only the Action key that holds the label for
     * the menu item builders.
     */
    public static final String POSTFIX_NAME = "[.Name]"; //text used for menuitem and button
    public static final String POSTFIX_SHORTCUT = ".Shortcut";
    /**
     * Action key under which createAction stores the registry name itself, so the name can be read
     * back from the Action.
     */
    public static final String ACTIONKEY_NAME = "NAME";

    // in Resources
    public static final String ACTIONNAME_UNDO = "action.UnDo";
    public static final String ACTIONNAME_REDO = "action.ReDo";
    public static final String ACTIONNAME_COPY = "action.Copy";
    public static final String ACTIONNAME_CUT = "action.Cut";
    public static final String ACTIONNAME_PASTE = "action.Paste";
    public static final String ACTIONNAME_DUPLICATE = "action.Duplicate";
    public static final String ACTIONNAME_DELETE = "action.Delete";
    public static final String ACTIONNAME_NEXTSNAP = "action.NextSnap";
    public static final String ACTIONNAME_PREVSNAP = "action.PrevSnap";
    public static final String ACTIONNAME_SNAP = "action.Snap";
    public static final String ACTIONNAME_PREFERENCESMENU = "action.PreferencesMenu";
    public static final String ACTIONNAME_PROPERTIESMENU = "action.PropertiesMenu";
    public static final String ACTIONNAME_EXPORT = "action.Export";
    public static final String ACTIONNAME_PRINT_SETUPPAGE = "action.PrintSetupPage";
    public static final String ACTIONNAME_NEW = "action.New";
    public static final String ACTIONNAME_OPEN = "action.Open";
    public static final String ACTIONNAME_SAVE = "action.Save";
    public static final String ACTIONNAME_SAVENOW = "action.SaveNow";
    public static final String ACTIONNAME_PRINT = "action.Print";
    public static final String ACTIONNAME_SAVEALL = "action.SaveAll";
    public static final String ACTIONNAME_CLOSE = "action.Close";
    public static final String ACTIONNAME_EXIT = "action.Exit";
    public static final String ACTIONNAME_SELECT_ALL = "action.Select_all";
    public static final String ACTIONNAME_SYNCHRON_CONNECTOR = "action.SyncCon";
    public static final String ACTIONNAME_OPTIONAL_CONNECTOR = "action.OptCon";
    public static final String ACTIONNAME_EMPTY_CONNECTOR = "action.OpenCon";
    public static final String ACTIONNAME_XOR_CONNECTOR = "action.XorCon";
    public static final String ACTIONNAME_OR_CONNECTOR = "action.OrCon";
    public static final String ACTIONNAME_AND_CONNECTOR = "action.AndCon";
    public static final String ACTIONNAME_REFRESH = "action.Refresh";
    public static final String ACTIONNAME_COMMENT = "action.Comment";
    public static final String ACTIONNAME_SEGMENTATION = "action.Segmentierung";
    public static final String ACTIONNAME_SELECT = "action.Select";
    public static final String ACTIONNAME_MOUSEHOLE = "action.Mousehole";
    public static final String ACTIONNAME_MODIFIER = "action.Modifier";
    public static final String ACTIONNAME_SUPERMODIFIER = "action.Supermodifier";
    public static final String ACTIONNAME_RELATION = "action.Relation";
    public static final String ACTIONNAME_INHERITANCE_RELATION = "action.InheritanceRelation";
    public static final String ACTIONNAME_AGGREGATION_RELATION = "action.AggregationRelation";
    public static final String ACTIONNAME_DOUBLE_RELATION = "action.DoubleRelation";
    public static final String ACTIONNAME_METARELATION = "action.MetaRelation";
    public static final String ACTIONNAME_NOARROWRELATION = "action.NoArrowRelation";
    public static final String ACTIONNAME_ENTITY = "action.Entity";
    public static final String ACTIONNAME_ACTIVITY = "action.Activity";
    public static final String ACTIONNAME_ROLE = "action.Role";
    public static final String ACTIONNAME_MBE = "action.MBE";
    public static final String ACTIONNAME_SCRIBBLE_BLACK = "action.Scribble.Black";
    public static final String ACTIONNAME_SCRIBBLE_BLUE = "action.Scribble.Blue";
    public static final String ACTIONNAME_SCRIBBLE_RED = "action.Scribble.Red";
    public static final String ACTIONNAME_SCRIBBLE_GREEN = "action.Scribble.Green";
    public static final String ACTIONNAME_SCRIBBLE_ERASER = "action.Scribble.Eraser";
    public static final String ACTIONNAME_DIVIDER = "action.Divider";
    public static final String ACTIONNAME_DIVIDERAREA = "action.DividerArea";
    public static final String ACTIONNAME_DIVIDERSWIM = "action.DividerSwim";
    public static final String ACTIONNAME_RIGHT = "action.Right";
    public static final String ACTIONNAME_LEFT = "action.Left";
    public static final String ACTIONNAME_ABOUTHELP = "action.AboutHelp";
    public static final String ACTIONNAME_SHOWBUGTRACKER = "action.ShowBugTracker";
    public static final String ACTIONNAME_INFOHELP = "action.InfoHelp";
    public static final String ACTIONNAME_MAINHELP = "action.MainHelp";
    public static final String ACTIONNAME_ENTITYONRELATION = "action.EntiOnRel";
    public static final String ACTIONNAME_ASSTANDARD = "action.AsStandard";
    public static final String ACTIONNAME_ASLOWEST = "action.AsLowest";
    public static final String ACTIONNAME_ASHIGHEST = "action.AsHighest";
    public static final String ACTIONNAME_FIRSTHEIGHT = "action.FirstHeight";
    public static final String ACTIONNAME_FIRSTWIDTH = "action.FirstWidth";
    public static final String ACTIONNAME_ALIGNLEFTCENTER = "action.alignLeftCenter";
    public static final String ACTIONNAME_ALIGNCENTER = "action.alignCenter";
    public static final String ACTIONNAME_ALIGNBOTTOMCENTER = "action.alignBottomCenter";
    public static final String ACTIONNAME_ALIGNBOTTOMRIGHT = "action.alignBottomRight";
    public static final String ACTIONNAME_ALIGNBOTTOMLEFT = "action.alignBottomLeft";
    public static final String ACTIONNAME_ALIGNRIGHTCENTER = "action.alignRightCenter";
    public static final String ACTIONNAME_ALIGNTOPRIGHT = "action.alignTopRight";
    public static final String ACTIONNAME_ALIGNTOPCENTER = "action.alignTopCenter";
    public static final String ACTIONNAME_ALIGNTOPLEFT = "action.alignTopLeft";
    public static final String ACTIONNAME_ZOOMIN = "action.zoom.in";
    public static final String ACTIONNAME_ZOOMOUT = "action.zoom.out";
    public static final String ACTIONNAME_ZOOMCHANGED = "action.zoom.changed";
    public static final String ACTIONNAME_GRIDIN = "action.grid.in";
    public static final String ACTIONNAME_GRIDOUT = "action.grid.out";
    public static final String ACTIONNAME_RELCONNECT = "action.RelConnect";
    public static final String ACTIONNAME_UNSUBSTITUTE = "action.RelDisConnect";
    public static final String ACTIONNAME_HCENTERED = "action.HCentered";
    public static final String ACTIONNAME_HIDE = "action.Hide";
    public static final String ACTIONNAME_HIDESELECTED = "action.HideSelected";
    public static final String ACTIONNAME_HIDENEGATION = "action.HideNegation";
    public static final String ACTIONNAME_SELECT_ATTRIBUTE = "action.SelAttribute";
    public static final String ACTIONNAME_TEXT = "action.Text";
    public static final String ACTIONNAME_VSAMEDIFF = "action.VSameDiff";
    public static final String ACTIONNAME_HSAMEDIFF = "action.HSameDiff";
    public static final String ACTIONNAME_VCENTERED = "action.VCentered";
    public static final String ACTIONNAME_OVERVIEWWINDOW = "action.OverviewWindow";
    public static final String ACTIONNAME_NEXTMODEL = "action.NextModel";
    public static final String ACTIONNAME_PREVIOUSMODEL = "action.PreviousModel";
    public static final String ACTIONNAME_GRIDTOOLBARON = "action.GridToolBarOn";
    public static final String ACTIONNAME_FILEANDEDITTOOLBARON = "action.FileAndEditToolBarOn";
    public static final String ACTIONNAME_ZOOMTOOLBARON = "action.ZoomToolBarOn";
    public static final String ACTIONNAME_ORIENTATIONTOOLBARON = "action.OrientationToolBarOn";
    public static final String ACTIONNAME_SHRINKTOOLBARON = "action.ShrinkToolBarOn";
    public static final String ACTIONNAME_EDITTOOLBARON = "action.EditToolBarOn";
    public static final String ACTIONNAME_EDITVIEW = "action.EditView";
    public static final String ACTIONNAME_PRESENTATIONVIEW = "action.PresentationView";
    public static final String ACTIONNAME_MODELINFO = "action.ModelInfo";
    public static final String ACTIONNAME_SHRINK_INIT = "action.shrinkinit";
    public static final String ACTIONNAME_MERGE_SCRIBBLES = "action.MergeScribbles";
    public static final String ACTIONNAME_UPDATE = "action.Update";
    /**
     * Placeholder name that createAllActions registers and that both isToolChooseAction and
     * isChangeToEditTool accept.
     */
    public static final String ACTIONNAME_PLUGIN_TOOL_DUMMY = "action.PluginToolDummy";

    /**
     * Has to run before any add* call for a built-in name. A second call registers nothing new:
     * createAction logs a warning for every name and keeps the existing entries.
     */
    public void init() {
        createAllActions();
    }

    // registered actions by name
    private static Map<String, SeeMeAction> seeMeActions = new HashMap<String, SeeMeAction>();

    /**
     * Names that choose a drawing or view tool; a TreeSet gives contains in log time.
     */
    private static final Collection<String> TOOLCHOOSEACTIONS;
    static {
        Set<String> m = new TreeSet<String>();
        m.add(ACTIONNAME_SYNCHRON_CONNECTOR);
        m.add(ACTIONNAME_OPTIONAL_CONNECTOR);
        m.add(ACTIONNAME_EMPTY_CONNECTOR);
        m.add(ACTIONNAME_AND_CONNECTOR);
        m.add(ACTIONNAME_OR_CONNECTOR);
        m.add(ACTIONNAME_XOR_CONNECTOR);
        m.add(ACTIONNAME_SEGMENTATION);
        m.add(ACTIONNAME_MOUSEHOLE);
        m.add(ACTIONNAME_MODIFIER);
        m.add(ACTIONNAME_RELATION);
        m.add(ACTIONNAME_INHERITANCE_RELATION);
        m.add(ACTIONNAME_AGGREGATION_RELATION);
        m.add(ACTIONNAME_DOUBLE_RELATION);
        m.add(ACTIONNAME_METARELATION);
        m.add(ACTIONNAME_NOARROWRELATION);
        m.add(ACTIONNAME_ENTITY);
        m.add(ACTIONNAME_ACTIVITY);
        m.add(ACTIONNAME_ROLE);
        m.add(ACTIONNAME_MBE);
        m.add(ACTIONNAME_SCRIBBLE_BLACK);
        m.add(ACTIONNAME_SCRIBBLE_BLUE);
        m.add(ACTIONNAME_SCRIBBLE_RED);
        m.add(ACTIONNAME_SCRIBBLE_GREEN);
        m.add(ACTIONNAME_SCRIBBLE_ERASER);
        m.add(ACTIONNAME_DIVIDER);
        m.add(ACTIONNAME_DIVIDERAREA);
        m.add(ACTIONNAME_DIVIDERSWIM);
        m.add(ACTIONNAME_ENTITYONRELATION);
        m.add(ACTIONNAME_HIDE);
        m.add(ACTIONNAME_SELECT);
        m.add(ACTIONNAME_PRESENTATIONVIEW);
        m.add(ACTIONNAME_PLUGIN_TOOL_DUMMY);
        // Only the read-only view is kept, so the set cannot change after class loading.
        TOOLCHOOSEACTIONS = Collections.unmodifiableSet(m);
    }

    /**
     * For example "action.Entity" gives true and "action.Open" gives false. A null argument throws
     * NullPointerException, because a TreeSet with natural ordering compares the argument during
     * contains.
     */
    public static boolean isToolChooseAction(String actionType) {
        return TOOLCHOOSEACTIONS.contains(actionType);
    }

    /** Defines every Action whose functionality must be controlled within the
     * Controller. */
    private void createAllActions() {

        //Actions aus Menues (Topleiste):
        createAction(ACTIONNAME_NEW);
        createAction(ACTIONNAME_OPEN);
        createAction(ACTIONNAME_SAVE);
        createAction(ACTIONNAME_SAVENOW);
        createAction(ACTIONNAME_CLOSE);
        createAction(ACTIONNAME_SAVEALL);
        createAction(ACTIONNAME_PRINT);
        createAction(ACTIONNAME_PRINT_SETUPPAGE);
        createAction(ACTIONNAME_EXPORT);
        createAction(ACTIONNAME_EXIT);

        // The returned SeeMeAction is switched off at once, so menu items and buttons built later
        // for undo, redo, cut, copy and paste start disabled. Duplicate is set enabled explicitly.
        createAction(ACTIONNAME_UNDO).setEnabled(false);
        createAction(ACTIONNAME_REDO).setEnabled(false);
        createAction(ACTIONNAME_CUT).setEnabled(false);
        createAction(ACTIONNAME_COPY).setEnabled(false);
        createAction(ACTIONNAME_PASTE).setEnabled(false);
        createAction(ACTIONNAME_DUPLICATE).setEnabled(true);
        createAction(ACTIONNAME_DELETE);
        createAction(ACTIONNAME_SELECT_ALL);
        createAction(ACTIONNAME_SELECT_ATTRIBUTE);
        createAction(ACTIONNAME_DIVIDER);
        createAction(ACTIONNAME_DIVIDERAREA);
        createAction(ACTIONNAME_DIVIDERSWIM);

        createAction(ACTIONNAME_PRESENTATIONVIEW);
        createAction(ACTIONNAME_EDITVIEW);

        createAction(ACTIONNAME_ORIENTATIONTOOLBARON);
        createAction(ACTIONNAME_SHRINKTOOLBARON);
        createAction(ACTIONNAME_EDITTOOLBARON);
        createAction(ACTIONNAME_FILEANDEDITTOOLBARON);
        createAction(ACTIONNAME_ZOOMTOOLBARON);
        createAction(ACTIONNAME_GRIDTOOLBARON);

        createAction(ACTIONNAME_OVERVIEWWINDOW);
        createAction(ACTIONNAME_NEXTMODEL);
        createAction(ACTIONNAME_PREVIOUSMODEL);

        //Actions ohne Menues:
        createAction(ACTIONNAME_MBE);
        createAction(ACTIONNAME_ROLE);
        createAction(ACTIONNAME_ACTIVITY);
        createAction(ACTIONNAME_ENTITY);
        createAction(ACTIONNAME_RELATION);
        createAction(ACTIONNAME_METARELATION);

        createAction(ACTIONNAME_MODIFIER);
        createAction(ACTIONNAME_SUPERMODIFIER);

        createAction(ACTIONNAME_AND_CONNECTOR);
        createAction(ACTIONNAME_OR_CONNECTOR);
        createAction(ACTIONNAME_XOR_CONNECTOR);
        createAction(ACTIONNAME_MOUSEHOLE);

        createAction(ACTIONNAME_COMMENT);
        createAction(ACTIONNAME_TEXT);
        createAction(ACTIONNAME_SELECT);
        createAction(ACTIONNAME_SCRIBBLE_BLACK);
        createAction(ACTIONNAME_SCRIBBLE_BLUE);
        createAction(ACTIONNAME_SCRIBBLE_RED);
        createAction(ACTIONNAME_SCRIBBLE_GREEN);
        createAction(ACTIONNAME_SCRIBBLE_ERASER);
        createAction(ACTIONNAME_MERGE_SCRIBBLES);

        createAction(ACTIONNAME_HIDE);
        createAction(ACTIONNAME_HIDENEGATION);

        createAction(ACTIONNAME_RELCONNECT);
        createAction(ACTIONNAME_UNSUBSTITUTE);
        createAction(ACTIONNAME_SEGMENTATION);
        createAction(ACTIONNAME_REFRESH);
        createAction(ACTIONNAME_MODELINFO);

        createAction(ACTIONNAME_SHRINK_INIT);

        createAction(ACTIONNAME_NOARROWRELATION);
        createAction(ACTIONNAME_DOUBLE_RELATION);
        createAction(ACTIONNAME_ENTITYONRELATION);
        createAction(ACTIONNAME_AGGREGATION_RELATION);
        createAction(ACTIONNAME_INHERITANCE_RELATION);

        createAction(ACTIONNAME_EMPTY_CONNECTOR);
        createAction(ACTIONNAME_OPTIONAL_CONNECTOR);
        createAction(ACTIONNAME_SYNCHRON_CONNECTOR);
        createAction(ACTIONNAME_HIDESELECTED);

        createAction(ACTIONNAME_PREFERENCESMENU);
        createAction(ACTIONNAME_PROPERTIESMENU);

        createAction(ACTIONNAME_SNAP);

        createAction(ACTIONNAME_ALIGNTOPLEFT);
        createAction(ACTIONNAME_ALIGNTOPCENTER);
        createAction(ACTIONNAME_ALIGNTOPRIGHT);
        createAction(ACTIONNAME_ALIGNRIGHTCENTER);
        createAction(ACTIONNAME_ALIGNBOTTOMRIGHT);
        createAction(ACTIONNAME_ALIGNBOTTOMCENTER);
        createAction(ACTIONNAME_ALIGNBOTTOMLEFT);
        createAction(ACTIONNAME_ALIGNLEFTCENTER);
        createAction(ACTIONNAME_ALIGNCENTER);

        createAction(ACTIONNAME_MAINHELP);
        createAction(ACTIONNAME_INFOHELP);
        createAction(ACTIONNAME_SHOWBUGTRACKER);
        createAction(ACTIONNAME_ABOUTHELP);

        createAction(ACTIONNAME_LEFT);
        createAction(ACTIONNAME_RIGHT);
        createAction(ACTIONNAME_ASHIGHEST);
        createAction(ACTIONNAME_ASLOWEST);

        createAction(ACTIONNAME_HCENTERED);
        createAction(ACTIONNAME_VCENTERED);

        createAction(ACTIONNAME_HSAMEDIFF);
        createAction(ACTIONNAME_VSAMEDIFF);

        createAction(ACTIONNAME_FIRSTHEIGHT);
        createAction(ACTIONNAME_FIRSTWIDTH);
        createAction(ACTIONNAME_ASSTANDARD);

        createAction(ACTIONNAME_NEXTSNAP);
        createAction(ACTIONNAME_PREVSNAP);


        createAction(ACTIONNAME_UPDATE);

        createAction(ACTIONNAME_PLUGIN_TOOL_DUMMY);

    }

    /**
     * Shortcut for built-in names: resources come from the NoPlugInButEditor class and the Action
     * is a new SeeMeControllerAction for the same name.
     */
    public static SeeMeAction createAction(String itsName) {
        return SeeMeActions.createAction(itsName, NoPlugInButEditor.class, new SeeMeControllerAction(itsName));
    }

    /**
     * Validate.notNull throws IllegalArgumentException with the given message for any null
     * argument. The id class selects where SeeMeResourceGrabber looks the keys up, so a plug-in
     * can supply its own texts and icons for an action.
     */
    public static SeeMeAction createAction(String itsName, Class<? extends PlugIn> id, Action action) {
        Validate.notNull(itsName, "Parameter 'itsName' must not be null.");
        Validate.notNull(id, "Parameter 'id' must not be null.");
        Validate.notNull(action, "Parameter 'action' must not be null.");
        LOGGER.debug("#createAction(" + action + ")");
        // On a duplicate name the passed Action is neither configured nor stored. The warning
        // carries a new Exception only to log the caller's stack trace, and the first registration
        // is returned instead.
        if (getSeeMeAction(itsName) != null) {
            LOGGER.warn("action '" + itsName + "' already defined.", new Exception());
            return getSeeMeAction(itsName);
        }
        action.putValue(ACTIONKEY_NAME, itsName);

        // Every resource is optional and checked with hasValue first, so a missing key leaves the
        // Action value absent; the add* builders skip absent values and keep Swing's defaults.
        if (SeeMeResourceGrabber.hasValue(id, itsName)) {
            action.putValue(SeeMeActions.POSTFIX_NAME, SeeMeResourceGrabber.getText(id, itsName));
        }
        if (SeeMeResourceGrabber.hasValue(id, itsName + POSTFIX_MENUICON)) {
            action.putValue(POSTFIX_MENUICON, SeeMeResourceGrabber.getPropertyIcon(id, itsName + POSTFIX_MENUICON));
        }
        if (SeeMeResourceGrabber.hasValue(id, itsName + POSTFIX_MNEMO)) {
            // Only the first character is stored, as a Character; the menu builders cast the value
            // back to Character for setMnemonic.
            action.putValue(POSTFIX_MNEMO, SeeMeResourceGrabber.getFirstCharacter(id, itsName + POSTFIX_MNEMO));
        }
        if (SeeMeResourceGrabber.hasValue(id, itsName + POSTFIX_ICON)) {
            action.putValue(POSTFIX_ICON, SeeMeResourceGrabber.getPropertyIcon(id, itsName + POSTFIX_ICON));
        }
        if (SeeMeResourceGrabber.hasValue(id, itsName + POSTFIX_ICON_LOCKED)) {
            action.putValue(POSTFIX_ICON_LOCKED, SeeMeResourceGrabber.getPropertyIcon(id, itsName + POSTFIX_ICON_LOCKED));
        }
        if (SeeMeResourceGrabber.hasValue(id, itsName + POSTFIX_TIP)) {
            action.putValue(POSTFIX_TIP, SeeMeResourceGrabber.getText(id, itsName + POSTFIX_TIP));
        }
        if (SeeMeResourceGrabber.hasValue(id, itsName + POSTFIX_SHORTCUT)) {
            // Stored as a KeyStroke, not text. When decodeKeyStroke cannot parse the text, the
            // value is null, and the menu builders then set no accelerator.
            action.putValue(POSTFIX_SHORTCUT, decodeKeyStroke(SeeMeResourceGrabber.getText(id, itsName + POSTFIX_SHORTCUT)));
        }

        // Registered only after all values are copied, so a lookup by name never sees a
        // half-configured Action.
        SeeMeAction smeAction = new SeeMeAction(action);

        seeMeActions.put(itsName, smeAction);

        return smeAction;
    }

    /** creates button in toolbar, enabled state of the button depends on the existence of an action within the Controller */
    public static JButton addToolbarButton(JToolBar toolBar, String actionName) {
        SeeMeAction smeAction = getSeeMeAction(actionName);
        Action action = smeAction.getAction();

        // Places the tooltip at the button's right edge, halfway down; for a 24x24 button that is
        // (24, 12).
        JButton button = new JButton(action) {
            private static final long serialVersionUID = 5784900562474571429L;

            public Point getToolTipLocation(MouseEvent event) {
                return new Point(getWidth(), getHeight() / 2);
            }
        };
        toolBar.add(button);
        // Registers the button with the SeeMeAction, and the enabled state comes from the
        // SeeMeAction rather than from the Action.
        smeAction.addButton(button);
        button.setEnabled(smeAction.isEnabled());
        // set design for button
        button.setBorderPainted(false);
        // The etched border is set but painting is switched off; the two listeners added next take
        // over mouse-over and click behaviour.
        button.setBorder(BorderFactory.createEtchedBorder());
        button.addMouseListener(new SwingTools.MouseOverBorder());
        button.addMouseListener(new SwingTools.MouseClickOnLeave());
        button.setMargin(new Insets(1, 1, 1, 1));
        // add valuecontents to button
        if (action.getValue(POSTFIX_ICON) != null) {
            button.setIcon((Icon) (action.getValue(POSTFIX_ICON)));
        }
        if (action.getValue(POSTFIX_TIP) != null) {
            button.setToolTipText((String) (action.getValue(POSTFIX_TIP)));
        }

        return button;
    }

    /**
     * The shown button is built for the name the multi-button currently reports as selected.
     * Unlike addToolbarButton, this method neither calls addButton nor copies the SeeMeAction's
     * enabled state.
     */
    public static JButton addToolbarMultiButton(JToolBar toolBar, JMultiButton mb) {
        String actionName = mb.getSelected();
        SeeMeAction smeAction = getSeeMeAction(actionName);
        Action action = smeAction.getAction();

        JButton button = new JButton(action) {
            private static final long serialVersionUID = -3332692378271992164L;

            public Point getToolTipLocation(MouseEvent event) {
                return new Point(getWidth(), getHeight() / 2);
            }
        };
        // The main button is added before the multi-button itself, so the toolbar shows them side
        // by side in that order.
        toolBar.add(button);
        // Named after the selected action so the component can be identified by that name later.
        button.setName(actionName);
        mb.setMainButton(button);
        toolBar.add(mb);
        // set design for button
        button.setBorderPainted(false);
        button.setBorder(BorderFactory.createEtchedBorder());
        button.addMouseListener(new SwingTools.MouseOverBorder());
        button.addMouseListener(new SwingTools.MouseClickOnLeave());
        button.setMargin(new Insets(1, 1, 1, 1));
        // add valuecontents to button
        if (action.getValue(POSTFIX_ICON) != null) {
            button.setIcon((Icon) (action.getValue(POSTFIX_ICON)));
        }
        if (action.getValue(POSTFIX_TIP) != null) {
            button.setToolTipText((String) (action.getValue(POSTFIX_TIP)));
        }

        return button;
    }

    /**
     * creates menuitem in menu, enabled state of the button depends on the existence of an action within the Controller
     */
    public static JMenuItem addMenuItem(JComponent toMenu, String actionName) {
        SeeMeAction sme = getSeeMeAction(actionName);
        Action action = sme.getAction();

        JMenuItem menuItem = new JMenuItem(action);
        menuItem.setName(actionName);
        menuItem.setEnabled(sme.isEnabled());
        sme.addButton(menuItem);

        toMenu.add(menuItem);

        // Custom keys are copied by hand because JMenuItem(Action) reads only the standard Action
        // keys. Menu items use the menu icon, not the toolbar icon.
        if (action.getValue(POSTFIX_NAME) != null) {
            menuItem.setText((String) (action.getValue(POSTFIX_NAME)));
        }
        if (action.getValue(POSTFIX_MNEMO) != null) {
            // The cast relies on createAction having stored a Character under this key.
            menuItem.setMnemonic(((Character) action.getValue(POSTFIX_MNEMO)).charValue());
        }
        if (action.getValue(POSTFIX_MENUICON) != null) {
            menuItem.setIcon((Icon) (action.getValue(POSTFIX_MENUICON)));
        }
        if (action.getValue(POSTFIX_TIP) != null) {
            menuItem.setToolTipText((String) (action.getValue(POSTFIX_TIP)));
        }
        if (action.getValue(POSTFIX_SHORTCUT) != null) {
            menuItem.setAccelerator((KeyStroke) action.getValue(POSTFIX_SHORTCUT));
        }
        return menuItem;
    }

    /** creates checkbox in menu, enabled state of the button depends on the existence of an action within the Controller */
    public static JCheckBoxMenuItem addCheckBoxMenuItem(JMenu toMenu, String actionName) {
        SeeMeAction sme = getSeeMeAction(actionName);
        Action action = sme.getAction();

        JCheckBoxMenuItem menuItem_cb = new JCheckBoxMenuItem(action);
        menuItem_cb.setName(actionName);
        menuItem_cb.setHorizontalTextPosition(SwingConstants.RIGHT);
        menuItem_cb.setVerticalTextPosition(SwingConstants.CENTER);

        // Set from the Action first and then overwritten from the SeeMeAction after the item is
        // added, so the SeeMeAction's state is the one that holds.
        menuItem_cb.setEnabled(action.isEnabled());
        toMenu.add(menuItem_cb);
        menuItem_cb.setEnabled(sme.isEnabled());
        sme.addButton(menuItem_cb);

        // add valuecontents to checkbox
        if (action.getValue(POSTFIX_NAME) != null) {
            menuItem_cb.setText((String) (action.getValue(POSTFIX_NAME)));
        }
        if (action.getValue(POSTFIX_MNEMO) != null) {
            menuItem_cb.setMnemonic(((Character) action.getValue(POSTFIX_MNEMO)).charValue());
        }
        if (action.getValue(POSTFIX_MENUICON) != null) {
            menuItem_cb.setIcon((Icon) (action.getValue(POSTFIX_MENUICON)));
        }
        if (action.getValue(POSTFIX_TIP) != null) {
            menuItem_cb.setToolTipText((String) (action.getValue(POSTFIX_TIP)));
        }
        if (action.getValue(POSTFIX_SHORTCUT) != null) {
            menuItem_cb.setAccelerator((KeyStroke) action.getValue(POSTFIX_SHORTCUT));
        }

        return menuItem_cb;
    }

    /** creates radiobuttons in menu, enabled state of the button depends on the existence of an action within the Controller */
    public static JRadioButtonMenuItem addRadioMenuItem(JMenu toMenu, String actionName) {
        SeeMeAction sme = getSeeMeAction(actionName);
        Action action = sme.getAction();

        JRadioButtonMenuItem menuItem_radio = new JRadioButtonMenuItem(action);
        menuItem_radio.setHorizontalTextPosition(SwingConstants.RIGHT);
        menuItem_radio.setVerticalTextPosition(SwingConstants.CENTER);

        // As in the check box builder, the later setEnabled from the SeeMeAction overrides this
        // one.
        menuItem_radio.setEnabled(action.isEnabled());
        toMenu.add(menuItem_radio);
        menuItem_radio.setEnabled(sme.isEnabled());
        sme.addButton(menuItem_radio);

        // add valuecontents to radio button
        if (action.getValue(POSTFIX_NAME) != null) {
            menuItem_radio.setText((String) (action.getValue(POSTFIX_NAME)));
        }
        if (action.getValue(POSTFIX_MNEMO) != null) {
            menuItem_radio.setMnemonic(((Character) action.getValue(POSTFIX_MNEMO)).charValue());
        }
        if (action.getValue(POSTFIX_MENUICON) != null) {
            menuItem_radio.setIcon((Icon) (action.getValue(POSTFIX_MENUICON)));
        }
        if (action.getValue(POSTFIX_TIP) != null) {
            menuItem_radio.setToolTipText((String) (action.getValue(POSTFIX_TIP)));
        }
        if (action.getValue(POSTFIX_SHORTCUT) != null) {
            menuItem_radio.setAccelerator((KeyStroke) action.getValue(POSTFIX_SHORTCUT));
        }

        return menuItem_radio;
    }

    /** retrieves a registered MSEAction, the MSEAction holds both a Controller-Action and the components that can trigger the Controller-Action */
    public static SeeMeAction getSeeMeAction(String itsName) {
        return seeMeActions.get(itsName);
    }

    /**
     * "Escape" in any letter case becomes a press of the Escape key with no modifiers. All other
     * text goes to KeyStroke.getKeyStroke(String), which parses forms such as "control S" and
     * returns null for text it cannot parse.
     */
    private static KeyStroke decodeKeyStroke(String sc) {
        KeyStroke ks;
        // Parses the text once just for the debug output; the result used is computed again below.
        LOGGER.debug(sc + " --> " + KeyStroke.getKeyStroke(sc));
        if ("Escape".equalsIgnoreCase(sc)) {
            // Zero modifiers, and false makes it a key press rather than a release stroke.
            ks = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
        } else {
            ks = KeyStroke.getKeyStroke(sc);
        }
        LOGGER.debug(sc + " ----> " + ks);
        return ks;
    }

    /**
     * Accepts 22 names, all of which are also tool-choose names; the scribble, divider, hide and
     * presentation-view names are the tool-choose names left out. Null gives false, because each
     * test calls equals on a constant.
     */
    public static boolean isChangeToEditTool(String actionName) {
        return ACTIONNAME_MBE.equals(actionName)
                || ACTIONNAME_ROLE.equals(actionName)
                || ACTIONNAME_ACTIVITY.equals(actionName)
                || ACTIONNAME_ENTITY.equals(actionName)
                || ACTIONNAME_RELATION.equals(actionName)
                || ACTIONNAME_NOARROWRELATION.equals(actionName)
                || ACTIONNAME_DOUBLE_RELATION.equals(actionName)
                || ACTIONNAME_METARELATION.equals(actionName)
                || ACTIONNAME_AGGREGATION_RELATION.equals(actionName)
                || ACTIONNAME_INHERITANCE_RELATION.equals(actionName)
                || ACTIONNAME_MODIFIER.equals(actionName)
                || ACTIONNAME_AND_CONNECTOR.equals(actionName)
                || ACTIONNAME_OR_CONNECTOR.equals(actionName)
                || ACTIONNAME_XOR_CONNECTOR.equals(actionName)
                || ACTIONNAME_EMPTY_CONNECTOR.equals(actionName)
                || ACTIONNAME_OPTIONAL_CONNECTOR.equals(actionName)
                || ACTIONNAME_SYNCHRON_CONNECTOR.equals(actionName)
                || ACTIONNAME_MOUSEHOLE.equals(actionName)
                || ACTIONNAME_SEGMENTATION.equals(actionName)
                || ACTIONNAME_ENTITYONRELATION.equals(actionName)
                || ACTIONNAME_SELECT.equals(actionName)
                || ACTIONNAME_PLUGIN_TOOL_DUMMY.equals(actionName);
    }

    /**
     * Only the hide and presentation-view names lead to the hide tool; both are also tool-choose
     * names, and null gives false.
     */
    public static boolean isChangeToHideTool(String actionName) {
        return ACTIONNAME_HIDE.equals(actionName) || ACTIONNAME_PRESENTATIONVIEW.equals(actionName);
    }

}
