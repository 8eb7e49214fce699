/*
 * Stores the editor's user preferences in a SettingsStore and fills it once from a binary settings
 * file. The DEFAULT_ constants, set inline or in the static block, are the fallbacks passed to
 * every typed read. Getters and setters read and write one key each, either on the base store or
 * on a child node such as Print, Frame, Canvas, Divider or Export, which is fetched through a
 * small private helper. The store is injected into a field, so it must be present before any
 * accessor or init runs. init runs the one-time import when the store is completely empty, then
 * makes the stored locale the default for the JVM and for Swing.
 */
package seeme.gui;

import java.awt.Color;
import java.awt.Frame;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.annotation.Resource;
import javax.swing.JComponent;
import javax.swing.filechooser.FileSystemView;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;

import seeme.io.file.FileSystemRepository;
import seeme.utils.Toolbox;
import seeme.utils.settings.SettingsStore;

/**
 * Each instance holds no settings values itself; every accessor reaches them through getBasePrefs,
 * so an instance without an injected store throws NullPointerException on the first call.
 */
public class SeeMeSettings {

    // =============================================================================//
    // -- Logger
    // ================================================================//
    // =============================================================================//
    private static final Logger LOGGER = Logger.getLogger(SeeMeSettings.class);

    // =============================================================================//
    // -- Constants
    // ===============================================================//
    // ============================================================================//

    public static final List<Locale> AVAILABLE_LANGUAGES;

    /**
     * Assigned in the static block from Swing's FileSystemView, so it is the platform's default
     * user directory as an absolute path, fixed when the class is loaded.
     */
    public final static String DEFAULT_workingDir;

    /**
     * Assigned in the static block to FileSystemRepository.ID, so a working repository that has
     * never been set resolves to that repository id.
     */
    public final static String DEFAULT_workingRepository;

    /**
     * Child node under the base store that holds the activated plug-in names as one array under
     * the key "PlugIn". getActivatedPlugIns uses whether this node exists to decide between the
     * stored list and the defaults.
     */
    public final static String NODE_LOADABLE_PLUGINS = "LoadablePlugins";

    /**
     * Name of the child node, under the Profiles node, where the file import writes overview
     * profile names as keys Profile0, Profile1 and so on.
     */
    public final static String NODE_OVERVIEW_PROFILES = "OverviewProfiles";

    /**
     * Name of the child node, under the Profiles node, where the file import writes print profile
     * names with keys numbered from Profile0.
     */
    public final static String NODE_PRINT_PROFILES = "PrintProfiles";

    /**
     * Name of the child node, under the Profiles node, where the file import writes export profile
     * names with keys numbered from Profile0.
     */
    public final static String NODE_EXPORT_PROFILES = "ExportProfiles";

    /**
     * Name of the child node, under the Profiles node, where the file import writes view profile
     * names with keys numbered from Profile0.
     */
    public final static String NODE_VIEW_PROFILES = "ViewProfiles";

    // ============================================================================//
    // -- Constants - globals
    // =======================================================================//
    // ============================================================================//

    /**
     * Default option for protection of illegal elements.
     */
    public final static boolean DEFAULT_optionErrorCheck = false;

    /**
     * Default option for protection of structure elements from resizing
     * operations. <true> means protec- ted, <false> means unprotected, may be
     * resized
     */
    public final static boolean DEFAULT_optionResizeCheck = true;

    /**
     * Initial upper-left position of SeeME.
     */
    public final static int DEFAULT_startX = 10;

    /**
     * Initial upper-left position of SeeME.
     */
    public final static int DEFAULT_startY = 10;

    /** if antialiasing is used or not. */
    public final static boolean DEFAULT_antialiasing = true;

    /**
     * Level of finess at which shrinking of models is done.
     */
    public final static int DEFAULT_shrinkLevel = 2;

    /**
     * Editmode determines whether editing result is supposed to be used for
     * presentation or for reading/reviewing
     * <li> 0=>nothing done
     * <li> 1=>presentation
     * <li> 2=>reading/reviewing
     */
    public final static int DEFAULT_editMode = 0;

    /**
     * Selected locale (cf. locale descriptor).
     */
    public final static Locale DEFAULT_locale;

    // Divider

    /** color of slide dividers */
    public final static Color DEFAULT_dividerColor;

    /** color of area dividers */
    public final static Color DEFAULT_dividerAreaColor;

    /** color of swim lane dividers */
    public final static Color DEFAULT_dividerSwimColor;

    /** text color of slide dividers */
    public final static Color DEFAULT_dividerTextColor;

    /** text color of area dividers */
    public final static Color DEFAULT_dividerAreaTextColor;

    /** text color of swim lane dividers */
    public final static Color DEFAULT_dividerSwimTextColor;

    /** divider thickness */
    public final static int DEFAULT_dividerThickness = 4;

    /** divider thickness */
    public final static int DEFAULT_dividerAreaThickness = 4;

    /** divider thickness */
    public final static int DEFAULT_dividerSwimThickness = 4;

    /** divider type */
    public final static int DEFAULT_dividerType = 0;

    /** divider type */
    public final static int DEFAULT_dividerAreaType = 0;

    /** divider type */
    public final static int DEFAULT_dividerSwimType = 0;

    /** divider transparency */
    public final static int DEFAULT_dividerTransparency = 192;

    /** divider transparency */
    public final static int DEFAULT_dividerAreaTransparency = 192;

    /** divider transparency */
    public final static int DEFAULT_dividerSwimTransparency = 192;

    /** divider text size */
    public final static int DEFAULT_dividerTextSize = 14;

    /** divider text size */
    public final static int DEFAULT_dividerAreaTextSize = 14;

    /** divider text size */
    public final static int DEFAULT_dividerSwimTextSize = 14;

    /** area fill color */
    public final static Color DEFAULT_dividerAreaFillColor;

    /** area text horizontal left position */
    public final static boolean DEFAULT_dividerTextPosHLeft = true;

    /** area text vertical top position */
    public final static boolean DEFAULT_dividerTextPosVTop = true;

    /** wheather overview is visible on start up or not */
    public final static boolean DEFAULT_overviewVisible = false;

    /**
     * Default option for visibility of File and Edit Toolbar
     */
    public final static boolean DEFAULT_fileAndEditToolBarItem = true;

    /**
     * Default option for visibility of Orientation Toolbar
     */
    public final static boolean DEFAULT_orientationToolBarItem = true;

    /**
     * Default option for visibility of Grid Toolbar
     */
    public final static boolean DEFAULT_gridToolBarItem = true;

    /**
     * Default option for visibility of Zoom Toolbar
     */
    public final static boolean DEFAULT_zoomToolBarItem = true;

    /**
     * Default option for visibility of comments or suppression of drawing them
     */
    public final static boolean DEFAULT_drawingComments = true;

    /**
     * Name of the currently selected profile
     */
    public final static String DEFAULT_currentProfile = "";

    /**
     * Name of the user
     */
    public final static String DEFAULT_userName = "${user.name}";

    /**
     * Default transparencygrade of figures on the canvas
     */
    public final static int DEFAULT_transparencygrade = 100;

    /** tolerance for Prediction Relation: 0-100% Default=70 */
    public final static int DEFAULT_PRThreshold = 70;

    /** radius for tracking mouse gesture */
    public final static int DEFAULT_hitRadius = 20;

    /**
     * Setting for options print center
     */
    public final static boolean DEFAULT_print_center = true;

    /**
     * Setting for options print CutLines
     */
    public final static boolean DEFAULT_print_cutlines = false;

    /**
     * Same value as the literal false that isPrintDate passes as its fallback; changing this
     * constant alone does not change what that getter returns.
     */
    public final static boolean DEFAULT_print_date = false;

    /**
     * Same value as the literal false that isPrintFilename passes as its fallback; the getter does
     * not read this constant.
     */
    public final static boolean DEFAULT_print_filename = false;

    /**
     * Same value as the literal false that isPrintModelborder passes as its fallback; the getter
     * does not read this constant.
     */
    public final static boolean DEFAULT_print_modelborder = false;

    /**
     * Same value as the literal false that isPrintNumbers passes as its fallback; the getter does
     * not read this constant.
     */
    public final static boolean DEFAULT_print_numbers = false;

    /**
     * Default for external browser location
     */
    public final static String DEFAULT_browserLocation = "";

    /** Key for LAF selection */
    public final static String DEFAULT_currentLAFID = "default";

    /**
     * Empty string returned by getLastDestinationDialogLocation while no location has been stored.
     */
    public final static String DEFAULT_lastDestinationDialogLocation = "";

    /**
     * Empty string returned by getLastApplicationDialogLocation while no location has been stored.
     */
    public final static String DEFAULT_lastApplicationDialogLocation = "";

    /**
     * Also used by setGestureNetworkFileLocation, which stores this empty value in place of a null
     * argument.
     */
    public final static String DEFAULT_gestureNetworkFileLocation = "";

    // print watermark
    public final static boolean DEFAULT_printWatermarkEnabled = true;

    /**
     * Returned by getPrintWatermarkWML while the Print node has no WatermarkWML key; it is stored
     * and returned unchanged as a string.
     */
    public final static String DEFAULT_printWatermarkWML = "mapped:print";

    /**
     * Float fallback for the Print node's WatermarkTransparency key, read and written with
     * getFloat and putFloat.
     */
    public final static float DEFAULT_printWatermarkTransparency = 0.7f;

    // export watermark
    public final static String DEFAULT_exportWatermarkWML = "mapped:export";

    /**
     * Float fallback for the Export node's WatermarkTransparency key; it is kept separate from the
     * print value because the two live in different nodes.
     */
    public final static float DEFAULT_exportWatermarkTransparency = 0.7f;

    /**
     * Fallback for the Export node's WatermarkEnabled key; print uses the same key name in the
     * Print node with its own default.
     */
    public final static boolean DEFAULT_exportWatermarkEnabled = true;

    /**
     * Fallback for the Canvas node key ShrinkerActiveCheck, read by getShrinkerActiveCheck.
     */
    public final static boolean DEFAULT_optionShrinkerActive = false;

    /** flag for automatically deactivate UnDo during Presenatation Mode. */
    public final static boolean DEFAULT_optionNoUndoStepsDuringPresentationMode = false;

    /**
     * Fallback for the base store key GesturesInPresentationMode.
     */
    public final static boolean DEFAULT_optionGesturesInPresentationMode = false;

    /**
     * Fallback for the base store key UseModLabRelationTracker.
     */
    public final static boolean DEFAULT_optionUseModLabRelationTracker = false;

    /** when set, edges are activated for drawing scribbles in the present mode */
    public final static boolean DEFAULT_optionActivateScribbleTools = false;

    /**
     * when set, smart buttons are activated while moving the mouse to a corner of the
     * screen
     */
    public final static boolean DEFAULT_optionActivateSmartButtons = false;

    /**
     * when set, mouse filter options are available in EditMode and while in
     * Presentation Mode mouse filter is active
     */
    public final static boolean DEFAULT_optionActivateMouseFilter = false;

    public final static int DEFAULT_smartButtonDeactivationDelay = 4;

    /**
     * Default option for bounceFreeKlicking. If set, every second releaseMouse Klick Action will be ignored
     */
    public final static boolean DEFAULT_optionUseBounceFreeKlicking = false;

    /**
     * Fallback for the base store key BounceFreeOptionMPressedLocksMReleased, read by
     * getBounceFreeOptionMousePressedLocksMouseReleased.
     */
    public final static boolean DEFAULT_optionBounceFreeKlickingMPressedLocksMReleased = false;

    /**
     * Default option in mS for bounce free time when mouse released triggers the klick event
     */
    public final static int DEFAULT_optionBounceFreeLockTimeMillis = 200;

    /** a mouse move smaller than treshold will not be tracked, defualt=none */
    public final static int DEFAULT_optionMoveTreshold = 0;

    /**
     * get initial state of SeeMe Frame on restart (whether it was maximized or
     * not)
     */
    public final static int DEFAULT_frameExtendedState = Frame.MAXIMIZED_BOTH;

    /**
     * Minimum required distance between two relation points.
     */
    public final static int DEFAULT_minimumRelationPointDistance = 10;

    /**
     * Default metric for the size of resizing knobs used for model structure
     * elements (rectangle, polygon, nega- tion).
     */
    public final static int DEFAULT_ResizeKnobSize = 8;

    /**
     * Autosize flag for new components on create.
     */
    public final static boolean DEFAULT_autoSizeOnCreate = false;

    /**
     * Built in the static block as an unmodifiable set of plug-in names, so any attempt to add or
     * remove through this field throws UnsupportedOperationException; getActivatedPlugIns copies
     * it before returning or storing it.
     */
    public final static Set<String> DEFAULT_activatedPlugIns;

    @Resource
    private SettingsStore itsSettingsStore;

    // =============================================================================//
    // -- Globals
    // ===============================================================//
    // ============================================================================//

    /**
     * Default owner string used when no lock owner has been set.
     */
    public final static String DEFAULT_lockOwner = "SeeMe Editor: Lock owner not set";

    // =============================================================================//
    // -- Static initialization (called during Class Load)
    // ============================//
    // =============================================================================//
    static {
        // Languages offered for selection, in the order German then English; both are
        // language-only locales with no country part.
        AVAILABLE_LANGUAGES = new ArrayList<Locale>();
        AVAILABLE_LANGUAGES.add(Locale.GERMAN);
        AVAILABLE_LANGUAGES.add(Locale.ENGLISH);

        // Runs once at class load; if Swing's FileSystemView cannot be created in the current
        // environment, class initialization fails and the class cannot be used.
        DEFAULT_workingDir = FileSystemView.getFileSystemView().getDefaultDirectory().getAbsolutePath();
        // Taken from FileSystemRepository at class load, so the default follows whatever id that
        // class defines.
        DEFAULT_workingRepository = FileSystemRepository.ID;
        // German is both the default locale and the fallback that getLocale and the import pass to
        // Toolbox.parseLocale for strings it cannot parse.
        DEFAULT_locale = Locale.GERMAN;

        // All three divider line colors share RGB 192,192,192, a light grey, and each has its own
        // key so they can be changed one at a time.
        DEFAULT_dividerColor = new Color(192, 192, 192);
        DEFAULT_dividerAreaColor = new Color(192, 192, 192);
        DEFAULT_dividerSwimColor = new Color(192, 192, 192);

        // The text colors share RGB 64,64,64, a dark grey, which gives contrast against the light
        // grey divider lines.
        DEFAULT_dividerTextColor = new Color(64, 64, 64);
        DEFAULT_dividerAreaTextColor = new Color(64, 64, 64);
        DEFAULT_dividerSwimTextColor = new Color(64, 64, 64);

        // The area fill is RGB 208,208,208, a little lighter than the area divider line color.
        DEFAULT_dividerAreaFillColor = new Color(208, 208, 208);

        // The names go through a HashSet, so their order in the array is not kept, and the set is
        // then wrapped as unmodifiable so the shared default cannot change at runtime.
        DEFAULT_activatedPlugIns = Collections.unmodifiableSet(new HashSet<String>(
                Arrays.asList(new String[] { "plugins.QuickFormat", "plugins.GeneralHelp", "plugins.FAQ",
                        "plugins.Navigator", "plugins.SnapToGrid", "plugins.StandardProfiles", "plugins.SystemIO",
                        "plugins.SOM", "plugins.library.EpsGraphics_1_0_0", "plugins.VectorIO" })));
    }

    // =============================================================================//
    // -- private helper
    // ================================================================//
    // =============================================================================//
    public SettingsStore getBasePrefs() {
        // Root of every settings read and write; the private helpers below take their named child
        // nodes from this store, and other code can use it directly.
        return itsSettingsStore;
    }

    private SettingsStore _getExportPrefs() {
        // Each helper asks the store for its child node on every call; nothing is cached in this
        // class, so each accessor always goes through SettingsStore.node.
        return getBasePrefs().node("Export");
    }

    private SettingsStore _getCanvasPrefs() {
        // Canvas node: transparency, knob size, prediction threshold, hit radius, shrinker flag,
        // antialiasing and comment drawing.
        return getBasePrefs().node("Canvas");
    }

    private SettingsStore _getDividerPrefs() {
        // Divider node: slide keys have no prefix (Color, Thickness, Type...), while swim lane and
        // area keys carry the Swim and Area prefixes.
        return getBasePrefs().node("Divider");
    }

    private SettingsStore _getPrintPrefs() {
        // Print node: the six print flags and the print watermark keys.
        return getBasePrefs().node("Print");
    }

    private SettingsStore _getFramePrefs() {
        // Frame node: window position, size, extended state, overview visibility and toolbar
        // visibility.
        return getBasePrefs().node("Frame");
    }

    private SettingsStore _getProfilesPrefs() {
        // Profiles node; in this class only the file import writes to its four child profile
        // nodes.
        return getBasePrefs().node("Profiles");
    }

    // =============================================================================//
    // -- Getter/Setter --============================================================//
    // =============================================================================//

    public boolean isPrintCenter() {
        // The fallback is the literal true, which matches DEFAULT_print_center but is not read
        // from it.
        return _getPrintPrefs().getBoolean("isPrintCenter", true);
    }

    public void setPrintCenter(boolean print_center) {
        _getPrintPrefs().putBoolean("isPrintCenter", print_center);
    }

    public boolean isPrintCutlines() {
        return _getPrintPrefs().getBoolean("isPrintCutlines", false);
    }

    public void setPrintCutlines(boolean print_cutlines) {
        _getPrintPrefs().putBoolean("isPrintCutlines", print_cutlines);
    }

    public boolean isPrintDate() {
        return _getPrintPrefs().getBoolean("isPrintDate", false);
    }

    public void setPrintDate(boolean print_date) {
        _getPrintPrefs().putBoolean("isPrintDate", print_date);
    }

    public boolean isPrintFilename() {
        return _getPrintPrefs().getBoolean("isPrintFilename", false);
    }

    public void setPrintFilename(boolean print_filename) {
        _getPrintPrefs().putBoolean("isPrintFilename", print_filename);
    }

    public boolean isPrintModelborder() {
        return _getPrintPrefs().getBoolean("isPrintModelborder", false);
    }

    public void setPrintModelborder(boolean print_modelborder) {
        _getPrintPrefs().putBoolean("isPrintModelborder", print_modelborder);
    }

    public boolean isPrintNumbers() {
        return _getPrintPrefs().getBoolean("isPrintNumbers", false);
    }

    public void setPrintNumbers(boolean print_numbers) {
        _getPrintPrefs().putBoolean("isPrintNumbers", print_numbers);
    }

    public int getDimHeight(int def) {
        // The caller supplies the fallback because this class has no default size constant; the
        // value is written only by the private setter that the file import uses.
        return _getFramePrefs().getInt("DimHeight", def);
    }

    /**
     * Private: within this class only copySettingsFromFileToPreferences calls it, so the stored
     * height comes from the imported file alone.
     */
    private void setDimHeight(int dimHeight) {
        _getFramePrefs().putInt("DimHeight", dimHeight);
    }

    public int getDimWidth(int def) {
        return _getFramePrefs().getInt("DimWidth", def);
    }

    /**
     * Private: within this class only the file import calls it.
     */
    private void setDimWidth(int dimWidth) {
        _getFramePrefs().putInt("DimWidth", dimWidth);
    }

    public int getStartX() {
        return _getFramePrefs().getInt("StartX", DEFAULT_startX);
    }

    /**
     * Private: within this class only the file import calls it; the public getter falls back to
     * DEFAULT_startX.
     */
    private void setStartX(int startX) {
        _getFramePrefs().putInt("StartX", startX);
    }

    public int getStartY() {
        return _getFramePrefs().getInt("StartY", DEFAULT_startY);
    }

    /**
     * Private: within this class only the file import calls it; the public getter falls back to
     * DEFAULT_startY.
     */
    private void setStartY(int startY) {
        _getFramePrefs().putInt("StartY", startY);
    }

    public boolean isOverviewVisible() {
        return _getFramePrefs().getBoolean("isOverviewVisible", DEFAULT_overviewVisible);
    }

    public void setOverviewVisible(boolean overviewVisible) {
        _getFramePrefs().putBoolean("isOverviewVisible", overviewVisible);
    }

    /**
     * Has no setter here; within this class the key is written only by the file import, directly
     * on the Frame node.
     */
    public boolean isOrientationToolBarVisible() {
        return _getFramePrefs().getBoolean("isOrientationToolBarVisible", DEFAULT_orientationToolBarItem);
    }

    /**
     * Has no setter here; within this class the key is written only by the file import.
     */
    public boolean isZoomToolBarVisible() {
        return _getFramePrefs().getBoolean("isZoomToolBarVisible", DEFAULT_zoomToolBarItem);
    }

    /**
     * Has no setter here; within this class the key is written only by the file import.
     */
    public boolean isFileAndEditToolBarVisible() {
        return _getFramePrefs().getBoolean("isFileAndEditToolBarVisible", DEFAULT_fileAndEditToolBarItem);
    }

    /**
     * Has no setter here; within this class the key is written only by the file import.
     */
    public boolean isGridToolBarVisible() {
        return _getFramePrefs().getBoolean("isGridToolBarVisible", DEFAULT_gridToolBarItem);
    }

    public boolean isOptionErrorCheck() {
        // Stored under the key ErrorCheck on the base store, not in a child node.
        return getBasePrefs().getBoolean("ErrorCheck", DEFAULT_optionErrorCheck);
    }

    public void setOptionErrorCheck(boolean optionErrorCheck) {
        getBasePrefs().putBoolean("ErrorCheck", optionErrorCheck);
    }

    public boolean isOptionResizeCheck() {
        return getBasePrefs().getBoolean("ResizeCheck", DEFAULT_optionResizeCheck);
    }

    public void setOptionResizeCheck(boolean optionResizeCheck) {
        getBasePrefs().putBoolean("ResizeCheck", optionResizeCheck);
    }

    /**
     * @see java.util.Locale
     */
    public Locale getLocale() {
        // The locale is stored in Locale.toString form; for example Locale.GERMAN is stored as
        // "de" and parsed back by Toolbox.parseLocale, which is given German as its fallback.
        String localeString = getBasePrefs().get("locale", DEFAULT_locale.toString());
        return Toolbox.parseLocale(localeString, DEFAULT_locale);
    }

    public void setLocale(Locale locale) {
        // Calls toString on the argument, so a null locale throws NullPointerException before
        // anything is stored.
        getBasePrefs().put("locale", locale.toString());
    }

    public String getWorkingDir() {
        // Falls back to the directory computed at class load while the workingDir key is unset.
        return getBasePrefs().get("workingDir", DEFAULT_workingDir);
    }

    public void setWorkingDir(String workingDir) {
        getBasePrefs().put("workingDir", workingDir);
    }

    public String getWorkingRepository() {
        return getBasePrefs().get("workingRepository", DEFAULT_workingRepository);
    }

    public void setWorkingRepository(String workingRepository) {
        getBasePrefs().put("workingRepository", workingRepository);
    }

    public boolean isDrawingComments() {
        return _getCanvasPrefs().getBoolean("isDrawingComments", DEFAULT_drawingComments);
    }

    public void setDrawingComments(boolean drawingComments) {
        _getCanvasPrefs().putBoolean("isDrawingComments", drawingComments);
    }

    /** @return getBasePrefs().get("CurrentLAFID", DEFAULT_currentLAFID), or null if empty */
    public String getCurrentLAFID() {
        // An explicitly stored empty string becomes null, while a missing key yields "default".
        // For example, after the import stores "" the result is null, but on a store that was
        // never written it is "default".
        final String LAFID = getBasePrefs().get("CurrentLAFID", DEFAULT_currentLAFID);
        if (LAFID.equals("")) {
            return null;
        } else {
            return LAFID;
        }

    }

    public void setCurrentLAFID(String id) {
        getBasePrefs().put("CurrentLAFID", id);
    }

    /** @return getBasePrefs().get("Username", DEFAULT_userName); */
    public String getUserName() {
        return getBasePrefs().get("Username", DEFAULT_userName);
    }

    public void setUserName(String name) {
        getBasePrefs().put("Username", name);
    }

    public Set<String> getActivatedPlugIns() {
        // Checks whether the node exists instead of whether it holds a list, so a stored empty
        // list, where every plug-in was turned off, is kept and not replaced by the defaults.
        final boolean alreadyDefined = getBasePrefs().nodeExists(NODE_LOADABLE_PLUGINS);

        if (alreadyDefined) {
            final SettingsStore plugNode = getBasePrefs().node(NODE_LOADABLE_PLUGINS);
            // A plug-in node without a PlugIn key yields the empty array fallback and therefore an
            // empty set.
            final String[] keys = plugNode.getArray("PlugIn", new String[0]);
            // Returns a new HashSet on every call, so changing the returned set does not change
            // the store; callers must pass it to setActivatedPlugIns.
            return new HashSet<String>(Arrays.asList(keys));
        }

        // there is no plugin node at all, so set to default
        final Set<String> plugs = new HashSet<String>();
        // The defaults are copied into a mutable set because the default set is unmodifiable and
        // callers may change what they get back.
        plugs.addAll(DEFAULT_activatedPlugIns);
        // Saving the defaults creates the plug-in node, so later calls take the branch above and
        // do not reseed the list.
        setActivatedPlugIns(plugs);
        return plugs;
    }

    public void setActivatedPlugIns(Set<String> c) {
        // Creates the plug-in node if needed and replaces the whole PlugIn array; since the
        // argument is a Set the array holds no duplicates, and its order follows the set's
        // iteration order.
        final SettingsStore plugNode = getBasePrefs().node(NODE_LOADABLE_PLUGINS);
        final String[] array = c.toArray(new String[0]);
        plugNode.putArray("PlugIn", array);
    }

    /**
     * @see java.awt.Frame#NORMAL
     * @see java.awt.Frame#MAXIMIZED_BOTH
     */
    public int getExtendedState() {
        // Holds a java.awt.Frame state bit mask; the default MAXIMIZED_BOTH starts the window
        // maximized in both directions when nothing is stored.
        return _getFramePrefs().getInt("extendedState", DEFAULT_frameExtendedState);
    }

    public int getTransparencyGrade() {
        return _getCanvasPrefs().getInt("TransparencyGrade", DEFAULT_transparencygrade);
    }

    public void setTransparencyGrade(int grade) {
        // Values outside 0 to 255 are dropped without notice and the previous value stays; for
        // example 300 leaves 100 in place on a fresh store. The file import writes this key
        // directly and does not pass through this check.
        if (grade >= 0 && grade <= 255) {
            _getCanvasPrefs().putInt("TransparencyGrade", grade);
        }
    }

    public int getResizeKnobSize() {
        return _getCanvasPrefs().getInt("ResizeKnobSize", DEFAULT_ResizeKnobSize);
    }

    public void setResizeKnobSize(int size) {
        // Only sizes from 1 to 20 are stored; 0 or 25 are ignored and the previous size, 8 by
        // default, stays.
        if (size >= 1 && size <= 20) {
            _getCanvasPrefs().putInt("ResizeKnobSize", size);
        }
    }

    public int getPRThreshold() {
        return _getCanvasPrefs().getInt("PRThreshold", DEFAULT_PRThreshold);
    }

    public void setPRThreshold(int percent) {
        // An out-of-range value such as 120 or -5 is ignored, leaving the stored threshold, 70 by
        // default, unchanged.
        if (percent >= 0 && percent <= 100) { // Wert sollte zwischen 0% und
            // 100% liegen
            _getCanvasPrefs().putInt("PRThreshold", percent);
        }
    }

    public int getGestureTrackerHitRadius() {
        return _getCanvasPrefs().getInt("GestureTrackerHitRadius", DEFAULT_hitRadius);
    }

    public void setGestureTrackerHitRadius(int pixel) {
        // Accepts 0 to 100 pixels; for example 150 is ignored and the radius stays at 20 unless it
        // was changed earlier.
        if (pixel >= 0 && pixel <= 100) {
            _getCanvasPrefs().putInt("GestureTrackerHitRadius", pixel);
        }
    }

    public boolean getShrinkerActiveCheck() {
        // Stored in the Canvas node, unlike the other shrink-related keys, which live on the base
        // store.
        return _getCanvasPrefs().getBoolean("ShrinkerActiveCheck", DEFAULT_optionShrinkerActive);
    }

    public void setShrinkerActiveCheck(boolean activeCheck) {
        _getCanvasPrefs().putBoolean("ShrinkerActiveCheck", activeCheck);
    }

    public boolean isAntialiasing() {
        return _getCanvasPrefs().getBoolean("Antialiasing", DEFAULT_antialiasing);
    }

    public void setAntialiasing(boolean antialiasing) {
        _getCanvasPrefs().putBoolean("Antialiasing", antialiasing);
    }

    public String getLastApplicationDialogLocation() {
        return getBasePrefs().get("LastApplicationDialogLocation", DEFAULT_lastApplicationDialogLocation);
    }

    public void setLastApplicationDialogLocation(String lastApplicationDialogLocation) {
        getBasePrefs().put("LastApplicationDialogLocation", lastApplicationDialogLocation);
    }

    public String getLastDestinationDialogLocation() {
        return getBasePrefs().get("LastDestinationDialogLocation", DEFAULT_lastDestinationDialogLocation);
    }

    public void setLastDestinationDialogLocation(String lastDestinationDialogLocation) {
        getBasePrefs().put("LastDestinationDialogLocation", lastDestinationDialogLocation);
    }

    /**
     * @return _getExportPrefs().get("WatermarkWML", DEFAULT_exportWatermarkWML);
     * @see SeeMeSettings.DEFAULT_exportWatermarkWML
     */
    public String getExportWatermarkWML() {
        // Uses the key WatermarkWML, the same name the print getter uses, but in the Export node,
        // so the two values are stored separately.
        return _getExportPrefs().get("WatermarkWML", DEFAULT_exportWatermarkWML);
    }

    public void setExportWatermarkWML(String exportWatermarkWML) {
        _getExportPrefs().put("WatermarkWML", exportWatermarkWML);
    }

    /**
     * @return _getExportPrefs().getFloat("WatermarkTransparency",DEFAULT_exportWatermarkTransparency);
     * @see SeeMeSettings.DEFAULT_exportWatermarkTransparency
     */
    public float getExportWatermarkTransparency() {
        return _getExportPrefs().getFloat("WatermarkTransparency", DEFAULT_exportWatermarkTransparency);
    }

    public void setExportWatermarkTransparency(float exportWatermarkTransparency) {
        _getExportPrefs().putFloat("WatermarkTransparency", exportWatermarkTransparency);
    }

    public boolean isExportWatermarkEnabled() {
        return _getExportPrefs().getBoolean("WatermarkEnabled", DEFAULT_exportWatermarkEnabled);
    }

    public void setExportWatermarkEnabled(boolean enabled) {
        _getExportPrefs().putBoolean("WatermarkEnabled", enabled);
    }

    /**
     * @return _getPrintPrefs().get("WatermarkWML", DEFAULT_printWatermarkWML);
     * @see SeeMeSettings.DEFAULT_printWatermarkWML
     */
    public String getPrintWatermarkWML() {
        return _getPrintPrefs().get("WatermarkWML", DEFAULT_printWatermarkWML);
    }

    public void setPrintWatermarkWML(String wml) {
        _getPrintPrefs().put("WatermarkWML", wml);
    }

    public boolean isPrintWatermarkEnabled() {
        return _getPrintPrefs().getBoolean("WatermarkEnabled", DEFAULT_printWatermarkEnabled);
    }

    public void setPrintWatermarkEnabled(boolean enabled) {
        _getPrintPrefs().putBoolean("WatermarkEnabled", enabled);
    }

    public float getPrintWatermarkTransparency() {
        return _getPrintPrefs().getFloat("WatermarkTransparency", DEFAULT_printWatermarkTransparency);
    }

    public void setPrintWatermarkTransparency(float printWatermarkTransparency) {
        _getPrintPrefs().putFloat("WatermarkTransparency", printWatermarkTransparency);
    }

    /**
     * get color of area dividers
     */
    public Color getDividerAreaColor() {
        // Colors go through SettingsStore.getColor and setColor, and not through the put methods
        // the other types use.
        return _getDividerPrefs().getColor("AreaColor", DEFAULT_dividerAreaColor);
    }

    /**
     * set color of area dividers
     */
    public void setDividerAreaColor(Color dividerAreaColor) {
        _getDividerPrefs().setColor("AreaColor", dividerAreaColor);
    }

    /**
     * get fill color of area dividers
     */
    public Color getDividerAreaFillColor() {
        return _getDividerPrefs().getColor("AreaFillColor", DEFAULT_dividerAreaFillColor);
    }

    /**
     * set fill color of area dividers
     */
    public void setDividerAreaFillColor(Color dividerAreaFillColor) {
        _getDividerPrefs().setColor("AreaFillColor", dividerAreaFillColor);
    }

    /**
     * get thickness of area dividers
     */
    public int getDividerAreaThickness() {
        return _getDividerPrefs().getInt("AreaThickness", DEFAULT_dividerAreaThickness);
    }

    /**
     * set thickness of area dividers
     */
    public void setDividerAreaThickness(int dividerAreaThickness) {
        _getDividerPrefs().putInt("AreaThickness", dividerAreaThickness);
    }

    /**
     * get transparency of area dividers
     */
    public int getDividerAreaTransparency() {
        return _getDividerPrefs().getInt("AreaTransparency", DEFAULT_dividerAreaTransparency);
    }

    /**
     * set transparency of area dividers
     */
    public void setDividerAreaTransparency(int dividerAreaTransparency) {
        _getDividerPrefs().putInt("AreaTransparency", dividerAreaTransparency);
    }

    /**
     * get type of area dividers
     */
    public int getDividerAreaType() {
        return _getDividerPrefs().getInt("AreaType", DEFAULT_dividerAreaType);
    }

    /**
     * set type of area dividers
     */
    public void setDividerAreaType(int dividerAreaType) {
        _getDividerPrefs().putInt("AreaType", dividerAreaType);
    }

    /**
     * get color of slide dividers
     * 
     * @return color
     */
    public Color getDividerColor() {
        // The slide divider keys have no prefix, so Color here is the slide divider color and not
        // a shared color for all dividers.
        return _getDividerPrefs().getColor("Color", DEFAULT_dividerColor);
    }

    /**
     * set color of slide dividers
     */
    public void setDividerColor(Color dividerColor) {
        _getDividerPrefs().setColor("Color", dividerColor);
    }

    /**
     * get thickness of swim lane dividers
     */
    public int getDividerSwimThickness() {
        // SwimThickness is stored with no range check; the import writes it straight from the
        // file.
        return _getDividerPrefs().getInt("SwimThickness", DEFAULT_dividerSwimThickness);
    }

    /**
     * set thickness of swim lane dividers
     */
    public void setDividerSwimThickness(int dividerLineThickness) {
        _getDividerPrefs().putInt("SwimThickness", dividerLineThickness);
    }

    /**
     * get Transparency of swim lane dividers
     */
    public int getDividerSwimTransparency() {
        return _getDividerPrefs().getInt("SwimTransparency", DEFAULT_dividerSwimTransparency);
    }

    /**
     * set Transparency of swim lane dividers
     */
    public void setDividerSwimTransparency(int dividerLineTransparency) {
        _getDividerPrefs().putInt("SwimTransparency", dividerLineTransparency);
    }

    /**
     * get type of swim lane dividers
     */
    public int getDividerSwimType() {
        return _getDividerPrefs().getInt("SwimType", DEFAULT_dividerSwimType);
    }

    /**
     * set type of swim lane dividers
     */
    public void setDividerSwimType(int dividerLineType) {
        _getDividerPrefs().putInt("SwimType", dividerLineType);
    }

    /**
     * get color of swim lane dividers
     * 
     * @return color
     */
    public Color getDividerSwimColor() {
        return _getDividerPrefs().getColor("SwimColor", DEFAULT_dividerSwimColor);
    }

    /**
     * set color of swim lane dividers
     */
    public void setDividerSwimColor(Color dividerSwimColor) {
        _getDividerPrefs().setColor("SwimColor", dividerSwimColor);
    }

    /**
     * get color of slide text
     * 
     * @return color
     */
    public Color getDividerTextColor() {
        return _getDividerPrefs().getColor("TextColor", DEFAULT_dividerTextColor);
    }

    /**
     * set color of slide text
     */
    public void setDividerTextColor(Color dividerTextColor) {
        _getDividerPrefs().setColor("TextColor", dividerTextColor);
    }

    /**
     * get color of swim lane text
     * 
     * @return color
     */
    public Color getDividerSwimTextColor() {
        return _getDividerPrefs().getColor("SwimTextColor", DEFAULT_dividerSwimTextColor);
    }

    /**
     * set color of swim lane text
     */
    public void setDividerSwimTextColor(Color dividerSwimTextColor) {
        _getDividerPrefs().setColor("SwimTextColor", dividerSwimTextColor);
    }

    /**
     * get color of area dividers text
     */
    public Color getDividerAreaTextColor() {
        return _getDividerPrefs().getColor("AreaTextColor", DEFAULT_dividerAreaTextColor);
    }

    /**
     * set color of area dividers text
     */
    public void setDividerAreaTextColor(Color dividerAreaTextColor) {
        _getDividerPrefs().setColor("AreaTextColor", dividerAreaTextColor);
    }

    /**
     * get thickness of slide dividers
     * 
     * @return thickness
     */
    public int getDividerThickness() {
        return _getDividerPrefs().getInt("Thickness", DEFAULT_dividerThickness);
    }

    /**
     * set thickness of slide dividers
     */
    public void setDividerThickness(int dividerThickness) {
        _getDividerPrefs().putInt("Thickness", dividerThickness);
    }

    /**
     * get transparency of slide dividers
     * 
     * @return transparency
     */
    public int getDividerTransparency() {
        return _getDividerPrefs().getInt("Transparency", DEFAULT_dividerTransparency);
    }

    /**
     * set transparency of slide dividers
     */
    public void setDividerTransparency(int dividerTransparency) {
        _getDividerPrefs().putInt("Transparency", dividerTransparency);
    }

    /**
     * get type of slide dividers
     * 
     * @return type
     */
    public int getDividerType() {
        return _getDividerPrefs().getInt("Type", DEFAULT_dividerType);
    }

    /**
     * set type of slide dividers
     */
    public void setDividerType(int dividerType) {
        _getDividerPrefs().putInt("Type", dividerType);
    }

    /**
     * get if slide text is shown on the left side
     * 
     * @return flag
     */
    public boolean isDividerTextPosHLeft() {
        return _getDividerPrefs().getBoolean("TextPosHLeft", DEFAULT_dividerTextPosHLeft);
    }

    /**
     * set if slide text is shown on the left side
     */
    public void setDividerTextPosHLeft(boolean dividerTextPosHLeft) {
        _getDividerPrefs().putBoolean("TextPosHLeft", dividerTextPosHLeft);
    }

    /**
     * get if slide text is shown on the top
     * 
     * @return flag
     */
    public boolean isDividerTextPosVTop() {
        return _getDividerPrefs().getBoolean("TextPosVTop", DEFAULT_dividerTextPosVTop);
    }

    /**
     * set if slide text is shown on the top
     */
    public void setDividerTextPosVTop(boolean dividerTextPosVTop) {
        _getDividerPrefs().putBoolean("TextPosVTop", dividerTextPosVTop);
    }

    /**
     * get area text size
     */
    public int getDividerAreaTextSize() {
        return _getDividerPrefs().getInt("AreaTextSize", DEFAULT_dividerAreaTextSize);
    }

    /**
     * set area text size
     */
    public void setDividerAreaTextSize(int dividerAreaTextSize) {
        _getDividerPrefs().putInt("AreaTextSize", dividerAreaTextSize);
    }

    /**
     * get swim text size
     */
    public int getDividerSwimTextSize() {
        return _getDividerPrefs().getInt("SwimTextSize", DEFAULT_dividerSwimTextSize);
    }

    /**
     * set swim text size
     */
    public void setDividerSwimTextSize(int dividerSwimTextSize) {
        _getDividerPrefs().putInt("SwimTextSize", dividerSwimTextSize);
    }

    /**
     * get slide text size
     */
    public int getDividerTextSize() {
        return _getDividerPrefs().getInt("TextSize", DEFAULT_dividerTextSize);
    }

    /**
     * set slide text size
     */
    public void setDividerTextSize(int dividerTextSize) {
        _getDividerPrefs().putInt("TextSize", dividerTextSize);
    }

    public int getEditMode() {
        // No check is made here; the documented meanings are 0 for none, 1 for presentation and 2
        // for reading, and any other int is stored as given.
        return getBasePrefs().getInt("EditMode", DEFAULT_editMode);
    }

    public void setEditMode(int editMode) {
        getBasePrefs().putInt("EditMode", editMode);
    }

    public boolean getUndoStepsDeactivatedDuringPresentationMode() {
        // The persisted key name differs from the method name; renaming the key string would make
        // stored values unreadable and the default would come back.
        return getBasePrefs().getBoolean("ShrinkDeaktivateUnDoDuringPresentation",
                DEFAULT_optionNoUndoStepsDuringPresentationMode);
    }

    public void setUndoStepsDeactivatedDuringPresentationMode(boolean val) {
        getBasePrefs().putBoolean("ShrinkDeaktivateUnDoDuringPresentation", val);
    }

    public int getShrinkLevel() {
        // Stored on the base store with no range check; the import writes it as the second-to-last
        // field of the file.
        return getBasePrefs().getInt("ShrinkLevel", DEFAULT_shrinkLevel);
    }

    public void setShrinkLevel(int shrinkLevel) {
        getBasePrefs().putInt("ShrinkLevel", shrinkLevel);
    }

    public String getGestureNetworkFileLocation() {
        return getBasePrefs().get("GestureNetworkFileLocation", DEFAULT_gestureNetworkFileLocation);
    }

    public void setGestureNetworkFileLocation(String text) {
        // Replacing null with the empty default keeps a null argument from reaching put, so the
        // getter afterwards returns "".
        if (text == null) {
            text = DEFAULT_gestureNetworkFileLocation;
        }
        getBasePrefs().put("GestureNetworkFileLocation", text);
    }

    public boolean getGesturesInPresentationMode() {
        return getBasePrefs().getBoolean("GesturesInPresentationMode", DEFAULT_optionGesturesInPresentationMode);
    }

    public void setGesturesInPresentationMode(boolean val) {
        getBasePrefs().putBoolean("GesturesInPresentationMode", val);
    }

    public boolean getUseModLabRelationTracker() {
        return getBasePrefs().getBoolean("UseModLabRelationTracker", DEFAULT_optionUseModLabRelationTracker);
    }

    public void setUseModLabRelationTracker(boolean val) {
        getBasePrefs().putBoolean("UseModLabRelationTracker", val);
    }

    public boolean getActivateScribbleTools() {
        return getBasePrefs().getBoolean("ActivateScribbleTools", DEFAULT_optionActivateScribbleTools);
    }

    public void setActivateScribbleTools(boolean val) {
        getBasePrefs().putBoolean("ActivateScribbleTools", val);
    }

    public boolean getActivateMouseFilter() {
        return getBasePrefs().getBoolean("ActivateMouseFilter", DEFAULT_optionActivateMouseFilter);
    }

    public void setActivateMouseFilter(boolean val) {
        getBasePrefs().putBoolean("ActivateMouseFilter", val);
    }

    public int getMoveTreshold() {
        // The key is spelled MoveTreshold as stored; correcting the spelling would lose values
        // that are already saved.
        return getBasePrefs().getInt("MoveTreshold", DEFAULT_optionMoveTreshold);
    }

    public void setMoveTreshold(int val) {
        getBasePrefs().putInt("MoveTreshold", val);
    }

    public boolean getBounceFreeOptionActive() {
        // Persisted under UseBounceFreeOption, a name that differs from the constant
        // DEFAULT_optionUseBounceFreeKlicking.
        return getBasePrefs().getBoolean("UseBounceFreeOption", DEFAULT_optionUseBounceFreeKlicking);
    }

    public void setBounceFreeOptionActive(boolean val) {
        getBasePrefs().putBoolean("UseBounceFreeOption", val);
    }

    public boolean getBounceFreeOptionMousePressedLocksMouseReleased() {
        return getBasePrefs().getBoolean("BounceFreeOptionMPressedLocksMReleased",
                DEFAULT_optionBounceFreeKlickingMPressedLocksMReleased);
    }

    public void setBounceFreeOptionMousePressedLocksMouseReleased(boolean val) {
        getBasePrefs().putBoolean("BounceFreeOptionMPressedLocksMReleased", val);
    }

    public int getBounceFreeLockTimeMillis() {
        // Defaults to 200 milliseconds; values are stored without a range check.
        return getBasePrefs().getInt("BounceFreeLockTimeMillis", DEFAULT_optionBounceFreeLockTimeMillis);
    }

    public void setBounceFreeLockTimeMillis(int val) {
        getBasePrefs().putInt("BounceFreeLockTimeMillis", val);
    }

    // -- Getter for lockOwner string
    public String getLockOwner() {
        // Returns the fixed text in DEFAULT_lockOwner while no owner has been stored.
        return getBasePrefs().get("LockOwner", DEFAULT_lockOwner);
    }

    // -- Setter for lockOwner string
    public void setLockOwner(String aLockOwner) {
        getBasePrefs().put("LockOwner", aLockOwner);
    }

    // -- Getter for autosize status
    public boolean getAutoSizeOnCreate() {
        return getBasePrefs().getBoolean("AutoSizeOnCreate", DEFAULT_autoSizeOnCreate);
    }

    // -- Setter for autosize status
    public void setAutoSizeOnCreate(boolean autosize) {
        getBasePrefs().putBoolean("AutoSizeOnCreate", autosize);
    }

    // =============================================================================//
    // -- others
    // =======================================================================//
    // ============================================================================//

    public void init() {

        // if there are no settings at all, copy settings from the old settings file
        // once; afterwards the imported key is set and the settings are kept in
        // the preferences tree.

        if (!getBasePrefs().getBoolean("imported", false) && getBasePrefs().keys().length == 0
                && getBasePrefs().childrenNames().length == 0) {

            // Runs only when the imported flag is unset and the base store has no keys and no
            // child nodes. The flag is set even if the file is missing or reading fails, so the
            // import is tried at most once per store.
            copySettingsFromFileToPreferences();
            // Writing the flag also gives the base store a key, so on later starts the empty-store
            // check fails too.
            getBasePrefs().putBoolean("imported", true);
        }

        // Set locale for Multilanguage-Support!!!
        LOGGER.debug("vorher  - Locale.getDefault(): " + Locale.getDefault());
        // Reads the stored locale, or German, after any import has run, so an imported language
        // takes effect on this same start.
        final Locale locale = getLocale();

        // Note that changes in the LOCALE will NOT change any
        // Previous menu options titles etc. because these have
        // already been initialized
        Locale.setDefault(locale);
        // Sets the Swing default locale so that components created from here on use it; components
        // that already exist keep their own locale.
        JComponent.setDefaultLocale(locale);
        // The guard skips building the whole settings dump when debug logging is off.
        if (LOGGER.isDebugEnabled()) {
            dump();
        }
        LOGGER.debug("nachher - Locale.getDefault(): " + Locale.getDefault());
    }

    private void dump() {

        LOGGER.debug("dumping:");
        // The store writes its tree into an in-memory buffer, so the whole dump is logged as one
        // message.
        final StringWriter sw = new StringWriter();
        getBasePrefs().dump(new PrintWriter(sw));
        LOGGER.debug(sw.toString());
        LOGGER.debug("dump done.");
    }

    private void copySettingsFromFileToPreferences() {

        LOGGER.debug("loading...");

        // The file name is resolved by Toolbox.getReadFile; this method does not decide where the
        // file is looked up.
        String SETTINGS_FILENAME = "settings.set";
        File file = Toolbox.getReadFile(SETTINGS_FILENAME);

        // With no file, nothing is imported, yet init still sets the imported flag afterwards.
        if (!file.exists()) {
            return;
        }

        // Kept outside the try and starting as null, so the finally block can close it even when
        // opening the FileInputStream throws; closing the data stream also closes the file stream
        // it wraps.
        DataInputStream dis = null;
        try {
            FileInputStream fis = new FileInputStream(file);
            dis = new DataInputStream(fis);

            // The file is a fixed sequence of DataInputStream values, so the reads must stay in
            // this exact order and type. Skipping one read, even of an ignored value, shifts every
            // later field; for example a missing readBoolean makes the next readInt take that byte
            // plus three bytes of the following field.
            setOptionErrorCheck(dis.readBoolean());
            setOptionResizeCheck(dis.readBoolean());
            setStartX(dis.readInt());
            setStartY(dis.readInt());
            setDimWidth(dis.readInt());
            setDimHeight(dis.readInt());

            // A count is followed by that many entries of string, string and boolean; only the
            // first string is kept, under UsedFiles as File0, File1 and so on. A count of 2 gives
            // File0 and File1.
            int openModelsLength = dis.readInt();
            SettingsStore usedFileNode = getBasePrefs().node("UsedFiles");

            for (int i = 0; i < openModelsLength; i++) {
                usedFileNode.put("File" + i, dis.readUTF());
                dis.readUTF();
                dis.readBoolean();
            }

            // The boolean after overview visibility is read only to stay aligned with the file
            // layout.
            setOverviewVisible(dis.readBoolean());
            dis.readBoolean();
            SettingsStore framePrefs = _getFramePrefs();

            // The toolbar flags are written directly to the Frame node because this class has no
            // public setters for them.
            framePrefs.putBoolean("isFileAndEditToolBarVisible", dis.readBoolean());
            framePrefs.putBoolean("isOrientationToolBarVisible", dis.readBoolean());
            framePrefs.putBoolean("isGridToolBarVisible", dis.readBoolean());
            framePrefs.putBoolean("isZoomToolBarVisible", dis.readBoolean());

            // Language names are mapped to codes without regard to case, so "German" becomes "de"
            // and "ENGLISH" becomes "en". Any other string goes to Toolbox.parseLocale, which
            // falls back to German.
            String k = dis.readUTF();
            // map language names to locale codes
            if (k.toLowerCase().equals("german")) {
                k = "de";
            }

            if (k.toLowerCase().equals("english")) {
                k = "en";
            }

            setLocale(Toolbox.parseLocale(k, DEFAULT_locale));

            // entries below that are read but not stored are skipped
            dis.readUTF();
            // Comment drawing and working directory come between skipped fields; the string read
            // before them is ignored.
            setDrawingComments(dis.readBoolean());
            setWorkingDir(dis.readUTF());
            // A string, a boolean and an int are read and thrown away only to reach the next part
            // of the file.
            dis.readUTF();
            dis.readBoolean();
            dis.readInt();

            // The URL list is read into an array that is not stored anywhere; the reads are still
            // needed to get past the list. A negative count would make the array allocation throw
            // NegativeArraySizeException.
            int webdavUrlsLength = dis.readInt();
            String[] webdavUrls = null;

            webdavUrls = new String[webdavUrlsLength];
            for (int i = 0; i < webdavUrlsLength; i++) {
                webdavUrls[i] = dis.readUTF();
            }

            // Replaces the whole plug-in list with the file's list. Even a count of 0 creates the
            // plug-in node, so getActivatedPlugIns then returns an empty set and not the defaults.
            int n = dis.readInt();
            Set<String> loadablePlugIns = new HashSet<String>();
            for (int i = 0; i < n; i++) {
                loadablePlugIns.add(dis.readUTF());
            }
            setActivatedPlugIns(loadablePlugIns);

            // Three strings are skipped here to stay aligned with the layout.
            dis.readUTF();
            dis.readUTF();
            dis.readUTF();

            // Extended state and transparency are written straight to their nodes, so the 0 to 255
            // check in setTransparencyGrade does not apply to the imported value.
            _getFramePrefs().putInt("extendedState", dis.readInt());
            _getCanvasPrefs().putInt("TransparencyGrade", dis.readInt());
            // The six print flags follow in the same order as the Print getters: center, cut
            // lines, date, file name, model border, numbers.
            setPrintCenter(dis.readBoolean());
            setPrintCutlines(dis.readBoolean());
            setPrintDate(dis.readBoolean());
            setPrintFilename(dis.readBoolean());
            setPrintModelborder(dis.readBoolean());
            setPrintNumbers(dis.readBoolean());
            setShrinkerActiveCheck(dis.readBoolean());
            setAntialiasing(dis.readBoolean());
            // An empty string read here is stored as is, and getCurrentLAFID later returns it as
            // null.
            setCurrentLAFID(dis.readUTF());
            // Each color is three ints in red, green, blue order. A value outside 0 to 255 makes
            // the Color constructor throw IllegalArgumentException, which neither catch block
            // handles, so it leaves both this method and init.
            setDividerColor(new Color(dis.readInt(), dis.readInt(), dis.readInt()));
            setDividerSwimColor(new Color(dis.readInt(), dis.readInt(), dis.readInt()));
            setDividerTextColor(new Color(dis.readInt(), dis.readInt(), dis.readInt()));
            setDividerSwimTextColor(new Color(dis.readInt(), dis.readInt(), dis.readInt()));
            setDividerAreaTextColor(new Color(dis.readInt(), dis.readInt(), dis.readInt()));
            setDividerAreaColor(new Color(dis.readInt(), dis.readInt(), dis.readInt()));
            setDividerAreaFillColor(new Color(dis.readInt(), dis.readInt(), dis.readInt()));
            // Thickness, transparency and type each come in slide, swim, area order, which differs
            // from the order used for colors.
            setDividerThickness(dis.readInt());
            setDividerSwimThickness(dis.readInt());
            setDividerAreaThickness(dis.readInt());
            setDividerTransparency(dis.readInt());
            setDividerSwimTransparency(dis.readInt());
            setDividerAreaTransparency(dis.readInt());
            setDividerType(dis.readInt());
            setDividerSwimType(dis.readInt());
            setDividerAreaType(dis.readInt());
            setDividerTextPosHLeft(dis.readBoolean());
            setDividerTextPosVTop(dis.readBoolean());
            setDividerTextSize(dis.readInt());
            setDividerSwimTextSize(dis.readInt());
            setDividerAreaTextSize(dis.readInt());

            // Four profile lists follow in the fixed order view, print, export, overview. Each is
            // a count and then that many strings; the loop counts from 1 but stores under i - 1,
            // so a count of 3 writes Profile0 to Profile2.
            int profCount = dis.readInt();
            String pr;
            for (int i = 1; i <= profCount; i++) {
                pr = dis.readUTF();
                _getProfilesPrefs().node(NODE_VIEW_PROFILES).put("Profile" + (i - 1), pr);
            }
            // The count variable is reused; each new count must be read before its loop so the
            // strings line up with the right node.
            profCount = dis.readInt();
            for (int i = 1; i <= profCount; i++) {
                pr = dis.readUTF();
                _getProfilesPrefs().node(NODE_PRINT_PROFILES).put("Profile" + (i - 1), pr);
            }
            // Export profiles use the same count-then-strings layout, written to their own node.
            profCount = dis.readInt();
            for (int i = 1; i <= profCount; i++) {
                pr = dis.readUTF();
                _getProfilesPrefs().node(NODE_EXPORT_PROFILES).put("Profile" + (i - 1), pr);
            }
            // Overview profiles are the last list before the two final ints.
            profCount = dis.readInt();
            for (int i = 1; i <= profCount; i++) {
                pr = dis.readUTF();
                _getProfilesPrefs().node(NODE_OVERVIEW_PROFILES).put("Profile" + (i - 1), pr);
            }

            // Shrink level and edit mode are the last two fields, stored without range checks.
            setShrinkLevel(dis.readInt());
            setEditMode(dis.readInt());
        } catch (IOException io) {
            // A file that ends early throws EOFException, which is an IOException, so every value
            // written before that point stays in the store while the rest keep their defaults.
            LOGGER.warn("Load settings error: " + io.getMessage()
                    + ". May be deleted or updated by new Editor-Version. Do"
                    + "n't Panic, use automatic Defaults", io);
        } catch (SecurityException se) {
            // A SecurityException while opening or reading the file is logged the same way, and
            // whatever was already copied is kept.
            LOGGER.warn("Load settings error: " + se.getMessage()
                    + ". May be deleted or updated by new Editor-Version. Do"
                    + "n't Panic, use automatic Defaults", se);
        } finally {
            // Commons IO closeQuietly accepts null and swallows close errors, so cleanup works
            // when the stream was never opened.
            IOUtils.closeQuietly(dis);
        }
        // Logged on both success and failure, because the catch blocks only log and then continue.
        LOGGER.debug("load(): done");
    }

}
