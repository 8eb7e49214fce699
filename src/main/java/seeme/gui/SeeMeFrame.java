/*
 * Builds and runs the main application window: a menu bar, a north strip of toolbars, a south
 * strip of drawing and selection toolbars, an inspector panel on the east and, in the centre,
 * either the single model view or one tab per open model. Collaborators are injected through the
 * setters and must all be present before init(), which assembles the components, registers focus
 * listeners on the event center, restores stored settings and applies toolbar visibility. Focus
 * events drive the title, controller, zoom and grid for the newly focused model. The presentation
 * perspective and replay mode hide editing controls and record their state in static flags read
 * through the static getters, and beforeExit() writes window bounds and toolbar visibility back to
 * the settings store.
 */
package seeme.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.log4j.Logger;

import seeme.Starter;
import seeme.canvas.Canvas;
import seeme.canvas.MainView;
import seeme.canvas.event.Controller;
import seeme.gui.event.EventCenter;
import seeme.gui.event.FocusTracer;
import seeme.gui.event.ModelFocusListener;
import seeme.gui.inspector.InspectorPanel;
import seeme.gui.shrink.ShrinkGUIManager;
import seeme.io.SeeMeURL;
import seeme.model.event.ModelEvent;
import seeme.model.event.SnapshotEvent;
import seeme.model.structure.Model;
import seeme.model.structure.geometric.GeometricRectangle;
import seeme.swing.SwingTools;
import seeme.system.ISystemExitAware;
import seeme.system.SeeMeContextFactory;
import seeme.utils.settings.SettingsStore;


/**
 * Implements ISystemExitAware so that beforeExit() can persist window state before the application
 * ends.
 */
public class SeeMeFrame extends JFrame implements ISystemExitAware {

	@SuppressWarnings("compatibility:7217736183021897582")
	private static final long serialVersionUID = 7217736183021897582L;
	private static final Logger LOGGER = Logger.getLogger(SeeMeFrame.class);
	/**
	 * Keys for itsMenus; MENU_PLUG_IN is registered during setup but attached to the menu bar only
	 * when plug-ins are activated.
	 */
	public static final String MENU_FILE = "menu.file";
	public static final String MENU_EDIT = "menu.edit";
	public static final String MENU_DRAW = "menu.draw";
	public static final String MENU_PRESENT = "menu.present";
	public static final String MENU_EXTRAS = "menu.extras";
	public static final String MENU_VIEW = "menu.view";
	public static final String MENU_HELP = "menu.help";
	public static final String MENU_PLUG_IN = "menu.plugIn";
	public static final String MENU_UPDATE = "menu.update";
	/**
	 * Keys for itsToolbars; the zoom, grid, shrink and edit toolbars come from their managers and
	 * are not stored under these keys.
	 */
	public static final String TOOLBAR_FILE_AND_EDIT = "toolbar.fileAndEdit";
	public static final String TOOLBAR_PLUG_IN = "toolbar.plugIn";
	public static final String TOOLBAR_ORIENTATION = "toolbar.orientation";
	public static final String TOOLBAR_DRAW_ELEMENTS = "toolbar.drawElements";
	public static final String TOOLBAR_SELECTION = "toolbar.selection";

	/**
	 * The flag is static and private, so it is shared by every frame instance and changed only by
	 * setMessageRecorderReplayMode; the presentation perspective checks it and refuses to switch
	 * while replay runs.
	 */
	public static boolean isReplayModeActive() {
		return replayModeActive;
	}

	/**
	 * Set true in PresentationPerspective.activate and false in deactivate; setTabbedPane reads it
	 * to drop the tabs while presenting.
	 */
	public static boolean isPresentationModeActive() {
		return presentationModeActive;
	}

	private static boolean replayModeActive;
	private static boolean presentationModeActive;

	/**
	 * Refers to this same window, which lets inner classes and listeners reach the frame without a
	 * qualified this.
	 */
	private final SeeMeFrame itsFrame = this;

	public JFrame getFrame() {
		return itsFrame;
	}

	/**
	 * Starts at 1.0; setZoom keeps it within 0.1 to 6.0.
	 */
	private double itsZoomFactor = 1.0;
	private seeme.model.structure.Model itsModel;

	/**
	 * Name of the action focused last; the next setFocus or setFocusForMultibuttons call clears
	 * focus on it before focusing the new one.
	 */
	private String lastAction;

	private JMenuBar theMenuBar;
	private JPanel northPanel;
	private JPanel toolBarPanel;
	private JPanel southPanel;
	private JTabbedPane tabbedPane;

	/**
	 * Plug-in button currently highlighted; its background returns to the look-and-feel button
	 * colour when focus moves to another button or action.
	 */
	private JButton focussedPluginButton = null;

	/**
	 * Registered wrapped in a FocusTracer in init; it reacts only to snapshot events, by
	 * refreshing the snapshot label shown in presentation mode.
	 */
	private class SnapshotToolbar_on_FocusChanges implements
			FocusTracer.TracingModelChangeListener {

		public void modelChanged(ModelEvent event) {
			if (event instanceof SnapshotEvent) {
				itsPresentationPerspective.updatePresentationModeSnapshotPanel();
			}
		}
	}

	/**
	 * Keeps the frame in step with the focused model: window title, view-menu marks, controller
	 * model and action, presentation mode, view centre, zoom and grid.
	 */
	private class FrameUIAdjustments_on_FocusChanges implements
			ModelFocusListener {

		public void modelFocused(SeeMeModel next) {
			innerSetModel(next.getModel());
			// Marks each view-menu entry built from an OpenUsedModelAction as selected.
			for (int i = 0; i < getMenu(MENU_VIEW).getItemCount(); i++) {
				if (getMenu(MENU_VIEW).getItem(i) != null
						&& (getMenu(MENU_VIEW).getItem(i).getAction() instanceof OpenUsedModelAction)) {
					getMenu(MENU_VIEW).getItem(i).setSelected(true);
				}

			}
			getController().setModel(next.getModel());
			getController().setCurrentAction((short) 3);
			// Focusing another model requests leaving presentation mode; deactivate still does
			// nothing while replay is active.
			if (presentationModeActive) {
				setPresentationMode(false);
			}
			if (next.getViewCenter() != null) {
				getView().setViewCenter(next.getViewCenter());
			}
			// -1 means the model carries no stored zoom, so the current zoom stays; otherwise both
			// the view and the toolbar display are updated.
			if (next.getZoom() != -1) {
				getView().setZoom(next.getZoom());
				setZoom(next.getZoom());
			}
			// The grid is only switched on here, never off, so a model with an inactive grid
			// leaves the grid controller as it was.
			if (next.isGridActive()) {
				getController().getGridController().setGridActive(
						next.isGridActive());
				getController().getGridController().setGrid(next.getGrid());
			}
		}

		/**
		 * Only a replacement of the focused model changes title and controller; a replaced
		 * background model leaves them untouched.
		 */
		public void modelReplaced(SeeMeModel cme, Model prev, boolean focussed) {
			if (focussed) {
				innerSetModel(cme.getModel());
				getController().setModel(itsModel);
				getController().setCurrentAction((short) 3);
			}
		}
	}

	/**
	 * Maps a tab selection back to the project manager's current model; the active flag lets
	 * setTabbedPane mute it while rebuilding, because adding and selecting tabs fires change
	 * events.
	 */
	class TabbedPaneListener implements ChangeListener {
		boolean active = true;

		public void setActive(boolean state) {
			active = state;
		}

		public void stateChanged(ChangeEvent e) {
			if (!active)
				return;
			// The index is -1 when the pane holds no tabs, for example right after removeAll.
			if (tabbedPane.getSelectedIndex() != -1) {
				// Each tab built in setTabbedPane is given a TabComponent, so the cast holds for
				// tabs added there.
				TabComponent tabComponent = (TabComponent) tabbedPane
						.getTabComponentAt(tabbedPane.getSelectedIndex());
				SeeMeModel model = tabComponent.getSeeMeModel();
				seeMeProjectManager.setCurrentSeeMeModel(model);
			}
		}
	}

	private TabbedPaneListener tabbedPaneListener = new TabbedPaneListener();

	/**
	 * Managers that own the zoom, shrink, edit and grid toolbars; they must be injected before
	 * init, which adds their toolbars to the strip.
	 */
	private ZoomToolBarManager zoomToolBarManager;
	private ShrinkGUIManager shrinkGUIManager;
	private GridToolBarManager gridToolBarManager;

	/**
	 * TreeMaps keyed by the string constants; looking up a key that was never registered yields
	 * null.
	 */
	private Map<String, JToolBar> itsToolbars = new TreeMap<String, JToolBar>();
	private Map<String, JMenu> itsMenus = new TreeMap<String, JMenu>();
	private JCheckBoxMenuItem fileAndEditToolBarItem;
	private JCheckBoxMenuItem orientationToolBarItem;
	private JCheckBoxMenuItem shrinkToolBarItem;
	private JCheckBoxMenuItem editToolBarItem;
	private JCheckBoxMenuItem gridToolBarItem;
	private JCheckBoxMenuItem zoomToolBarItem;
	private MainView view;
	private InspectorPanel inspectorPanel;
	private EventCenter itsEventCenter;
	/**
	 * Bounds handed in through setStoredBounds; getStoredBounds prefers them while the frame is
	 * maximized.
	 */
	private Rectangle itsStoredBounds;
	private SeeMeController seeMeController;
	private SeeMeProjectManager seeMeProjectManager;
	private Controller controller;
	private SeeMeSettings seeMeSettings;

	void setStoredBounds(Rectangle aStoredBounds) {
		itsStoredBounds = aStoredBounds;
	}

	public JToolBar getToolBar(String aString) {
		return itsToolbars.get(aString);
	}

	private void setToolBar(String aString, JToolBar aToolBar) {
		itsToolbars.put(aString, aToolBar);
	}

	public JMenu getMenu(String aString) {
		return itsMenus.get(aString);
	}

	private void setMenu(String aString, JMenu aMenu) {
		itsMenus.put(aString, aMenu);
	}

	/**
	 * Returns the bounds to persist: while the frame is maximized and stored bounds exist, the
	 * stored ones, so the saved values are not the full-screen size; otherwise the current bounds.
	 */
	private Rectangle getStoredBounds() {
		if (Toolkit.getDefaultToolkit().isFrameStateSupported(
				Frame.MAXIMIZED_BOTH)
				&& itsFrame.getExtendedState() == Frame.MAXIMIZED_BOTH
				&& (itsStoredBounds != null)) {
			return itsStoredBounds;
		} else {
			return itsFrame.getBounds();
		}
	}

	/**
	 * Selects the next tab and wraps from the last to the first, e.g. with three tabs and index 2
	 * selected, index 0 is chosen; with zero or one tab nothing happens. The selection change
	 * reaches the project manager through TabbedPaneListener.
	 */
	void performNextModel() {
		if (tabbedPane.getTabCount() > 1) {
			int i = tabbedPane.getSelectedIndex();
			if (i < tabbedPane.getTabCount() - 1) {
				tabbedPane.setSelectedIndex(i + 1);
			} else {
				tabbedPane.setSelectedIndex(0);
			}
		}
	}

	/**
	 * Mirror of performNextModel: from index 0 it wraps to the last tab, tabCount - 1, which is 2
	 * for three tabs.
	 */
	void performPreviousModel() {
		if (tabbedPane.getTabCount() > 1) {
			int i = tabbedPane.getSelectedIndex();
			if (i != 0) {
				tabbedPane.setSelectedIndex(i - 1);
			} else {
				tabbedPane.setSelectedIndex(tabbedPane.getTabCount() - 1);
			}
		}
	}

	public void setEventCenter(EventCenter aEventCenter) {
		itsEventCenter = aEventCenter;
	}

	/**
	 * The steps below read the event center, settings, project manager, view, controller,
	 * inspector panel and the three toolbar managers, so all of them must be set first. Order
	 * matters: menus and toolbars must exist before they are filled, the presentation perspective
	 * appends its controls to the existing menu bar, and applySettings sets check items created in
	 * fillViewMenu before toggleToolBars reads them.
	 */
	public void init() {
		// The plug-in panel for presentation mode starts hidden until
		// PresentationPerspective.activate shows it.
		jtempPanel.setVisible(false);

		itsEventCenter.addModelFocusListener(new FrameUIAdjustments_on_FocusChanges());
		itsEventCenter.addModelFocusListener(new FocusTracer(
				new SnapshotToolbar_on_FocusChanges()));

		itsFrame.addWindowListener(new ExitWindowAdapter());
		// Closing goes through the window adapter, so Swing's own close handling is set to do
		// nothing.
		itsFrame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

		initBasicGuiComponents();
		itsFrame.setTitle(SeeMeResourceGrabber.getText("Title"));
		itsFrame.setIconImage(SeeMeResourceGrabber.getAnyIcon(
				"IconImage16.gif").getImage());

		itsFrame.addComponentListener(new BoundsCapturer());

		// The comment action starts disabled, and the shrink init action follows the shrinker
		// check from settings.
		SeeMeActions.getSeeMeAction("action.Comment").setEnabled(false);
		SeeMeActions.getSeeMeAction("action.shrinkinit").setEnabled(
				seeMeSettings.getShrinkerActiveCheck());
		fillComponentsWithActions();

		if (!seeMeSettings.getActivatedPlugIns().isEmpty()) {
			theMenuBar.add(getMenu(MENU_PLUG_IN));
			// Index 2 puts the plug-in toolbar right after the file-and-edit and orientation
			// toolbars, which initBasicGuiComponents adds first.
			toolBarPanel.add(getToolBar(TOOLBAR_PLUG_IN), 2);
		}

		itsPresentationPerspective.init();

		// The tabbed pane is created only here; setTabbedPane does nothing while it is still null.
		tabbedPane = new JTabbedPane();
		itsFrame.getContentPane().add(tabbedPane, BorderLayout.CENTER);
		tabbedPane.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
		tabbedPane.addChangeListener(tabbedPaneListener);
		// First build of the centre area from the models already open.
		setTabbedPane(seeMeProjectManager.getOpenModels());

		applySettings();

		toggleToolBars();
	}

	/**
	 * Creates the menus in menu-bar order and the toolbar strips; the plug-in menu is created but
	 * not attached, and the debug menu exists only when Starter.debugFlag is set.
	 */
	private void initBasicGuiComponents() {
		itsFrame.getContentPane().setLayout(new BorderLayout());

		theMenuBar = new JMenuBar();

		setMenu(MENU_FILE, GUIFactory.createMenu("menu.File"));
		theMenuBar.add(getMenu(MENU_FILE));
		setMenu(MENU_EDIT, GUIFactory.createMenu("menu.Edit"));
		theMenuBar.add(getMenu(MENU_EDIT));
		setMenu(MENU_DRAW, GUIFactory.createMenu("menu.Draw"));
		theMenuBar.add(getMenu(MENU_DRAW));
		setMenu(MENU_PRESENT, GUIFactory.createMenu("menu.Present"));
		theMenuBar.add(getMenu(MENU_PRESENT));
		setMenu(MENU_EXTRAS, GUIFactory.createMenu("menu.Extras"));
		theMenuBar.add(getMenu(MENU_EXTRAS));
		setMenu(MENU_VIEW, GUIFactory.createMenu("menu.View"));
		theMenuBar.add(getMenu(MENU_VIEW));
		setMenu(MENU_HELP, GUIFactory.createMenu("menu.Help"));
		theMenuBar.add(getMenu(MENU_HELP));
		setMenu(MENU_PLUG_IN, GUIFactory.createMenu("menu.PlugIn"));

		if (Starter.debugFlag) {
			setMenu("debugMenu", GUIFactory.createMenu());
			getMenu("debugMenu").setText("debug");
			getMenu("debugMenu").setMnemonic("Debug".charAt(0));
			theMenuBar.add(getMenu("debugMenu"));
		}
		itsFrame.setJMenuBar(theMenuBar);

		northPanel = new JPanel();
		northPanel.setLayout(new BorderLayout(0, 0));
		northPanel.revalidate();

		toolBarPanel = new JPanel();
		toolBarPanel.setLayout(new FlowLayout(FlowLayout.LEFT));

		setToolBar(TOOLBAR_FILE_AND_EDIT, GUIFactory
				.createToolBar_FileAndEdit());
		northPanel.add(toolBarPanel, BorderLayout.CENTER);

		// Re-lays out the north panel when a toolbar is docked or undocked.
		class NorthPanelRevalidator implements PropertyChangeListener {
			public void propertyChange(PropertyChangeEvent evt) {
				LOGGER.debug("propertyChange() event=" + evt);
				String name = evt.getPropertyName();
				if ("ancestor".equals(name)) {
					northPanel.revalidate();
				}
			}
		}
		// One listener instance is shared by every toolbar that can be docked or floated.
		PropertyChangeListener pcl = new NorthPanelRevalidator();

		setToolBar(TOOLBAR_PLUG_IN, GUIFactory.createToolBar_PlugIns());
		getToolBar(TOOLBAR_PLUG_IN).addPropertyChangeListener(pcl);

		setToolBar(TOOLBAR_ORIENTATION, GUIFactory
				.createToolBar_Orientation());
		getToolBar(TOOLBAR_ORIENTATION).addPropertyChangeListener(pcl);

		shrinkGUIManager.getShrinkToolbar().addPropertyChangeListener(pcl);
		shrinkGUIManager.getEditToolbar().addPropertyChangeListener(pcl);

		// The order of adding fixes the left-to-right order in the FlowLayout strip.
		toolBarPanel.add(getToolBar(TOOLBAR_FILE_AND_EDIT));
		toolBarPanel.add(getToolBar(TOOLBAR_ORIENTATION));
		toolBarPanel.add(shrinkGUIManager.getEditToolbar());
		toolBarPanel.add(shrinkGUIManager.getShrinkToolbar());
		toolBarPanel.add(zoomToolBarManager.getJToolbar());
		toolBarPanel.add(gridToolBarManager.getJToolbar());

		itsFrame.getContentPane().add(northPanel, BorderLayout.NORTH);

		southPanel = new JPanel();
		southPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		itsFrame.getContentPane().add(southPanel, BorderLayout.SOUTH);

		JPanel southLeftPanel = new JPanel();
		southLeftPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
		JPanel southRightPanel = new JPanel();
		southRightPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
		setToolBar(TOOLBAR_SELECTION, GUIFactory.createToolBar_Selection());
		getToolBar(TOOLBAR_SELECTION).addPropertyChangeListener(pcl);
		setToolBar(TOOLBAR_DRAW_ELEMENTS, GUIFactory
				.createToolBar_DrawElements());
		getToolBar(TOOLBAR_DRAW_ELEMENTS).addPropertyChangeListener(pcl);
		southLeftPanel.add(getToolBar(TOOLBAR_DRAW_ELEMENTS));
		southLeftPanel.add(getToolBar(TOOLBAR_SELECTION));
		southPanel.add(southLeftPanel);


		// Uses the injected inspectorPanel, so setInspectorPanel must come before init.
		itsFrame.getContentPane().add(inspectorPanel, BorderLayout.EAST);
	}

	/**
	 * Scribble tools are read once from settings so the draw menu and the draw toolbar agree;
	 * getMenu("debugMenu") yields null when the debug menu was not created.
	 */
	private void fillComponentsWithActions() {
		boolean scribble = seeMeSettings.getActivateScribbleTools();
		GUIFactory.fillDrawMenu(getMenu(MENU_DRAW), scribble);
		GUIFactory.fillFileMenu(getMenu(MENU_FILE));
		GUIFactory.fillEditMenu(getMenu(MENU_EDIT));
		GUIFactory.fillExtrasMenu(getMenu(MENU_EXTRAS));
		fillViewMenu(getMenu(MENU_VIEW));
		GUIFactory.fillHelpMenu(getMenu(MENU_HELP));
		GUIFactory.fillPresentMenu(getMenu(MENU_PRESENT));
		GUIFactory.fillDebugMenu(getMenu("debugMenu"));
		GUIFactory.fillFileAndEditToolBar(getToolBar(TOOLBAR_FILE_AND_EDIT));
		GUIFactory.fillOrientationToolBar(getToolBar(TOOLBAR_ORIENTATION));
		GUIFactory.fillSelectionToolBar(getToolBar(TOOLBAR_SELECTION));
		GUIFactory.fillDrawElementsToolBar(getToolBar(TOOLBAR_DRAW_ELEMENTS),
				scribble);
	}

	/**
	 * The presentation and edit view items share one ButtonGroup so only one can be selected, with
	 * edit view selected at start. The toolbar check items all start selected and are kept in
	 * fields so applySettings, toggleToolBars and beforeExit can read them.
	 */
	private void fillViewMenu(JMenu viewMenu) {
		ButtonGroup buttonGroup = new ButtonGroup();
		JRadioButtonMenuItem myRadioMenuItem;

		myRadioMenuItem = SeeMeActions.addRadioMenuItem(viewMenu,
				"action.PresentationView");
		buttonGroup.add(myRadioMenuItem);
		myRadioMenuItem = SeeMeActions
				.addRadioMenuItem(viewMenu, "action.EditView");
		myRadioMenuItem.setSelected(true);
		buttonGroup.add(myRadioMenuItem);

		SeeMeActions.addMenuItem(viewMenu, "action.OverviewWindow");
		viewMenu.addSeparator();
		SeeMeActions.addMenuItem(viewMenu, "action.NextModel");
		SeeMeActions.addMenuItem(viewMenu, "action.PreviousModel");
		viewMenu.addSeparator();

		fileAndEditToolBarItem = SeeMeActions.addCheckBoxMenuItem(viewMenu,
				"action.FileAndEditToolBarOn");
		fileAndEditToolBarItem.setSelected(true);
		orientationToolBarItem = SeeMeActions.addCheckBoxMenuItem(viewMenu,
				"action.OrientationToolBarOn");
		orientationToolBarItem.setSelected(true);
		zoomToolBarItem = SeeMeActions.addCheckBoxMenuItem(viewMenu,
				"action.ZoomToolBarOn");
		zoomToolBarItem.setSelected(true);
		gridToolBarItem = SeeMeActions.addCheckBoxMenuItem(viewMenu,
				"action.GridToolBarOn");
		gridToolBarItem.setSelected(true);
		shrinkToolBarItem = SeeMeActions.addCheckBoxMenuItem(viewMenu,
				"action.ShrinkToolBarOn");
		shrinkToolBarItem.setSelected(true);
		editToolBarItem = SeeMeActions.addCheckBoxMenuItem(viewMenu,
				"action.EditToolBarOn");
		editToolBarItem.setSelected(true);

		viewMenu.addSeparator();
	}

	/**
	 * Rebuilds the numbered model entries in the view menu, then the tabs. Removal runs from the
	 * end backwards so removing one item does not shift indices still to be visited. Numbering
	 * starts at 1 for the first model, and the selected entry is found by identity, so only the
	 * very object passed as current is marked.
	 */
	void setOpenedModelList(List<SeeMeModel> aModelList, SeeMeModel aCurrentModel) {
		for (int i = (getMenu(MENU_VIEW).getItemCount() - 1); i >= 0; i--) {
			JMenuItem item = getMenu(MENU_VIEW).getItem(i);
			if (item != null) {
				if (item.getAction() instanceof OpenUsedModelAction) {
					getMenu(MENU_VIEW).remove(i);
				}
			}
		}
		for (int i = 0; i < aModelList.size(); i++) {
			SeeMeModel cmeModel = aModelList.get(i);
			OpenUsedModelAction action = new OpenUsedModelAction(i + 1,
					cmeModel);
			JMenuItem rb = getMenu(MENU_VIEW).add(new JRadioButtonMenuItem(
					action));
			rb.setSelected(aCurrentModel == cmeModel);
		}
		setTabbedPane(aModelList);
	}

	/**
	 * With exactly one model, or in presentation mode, the view's scroll pane goes straight into
	 * the content pane; otherwise the tabbed pane holds one tab per model. An empty list outside
	 * presentation mode takes the tab branch and leaves an empty tabbed pane.
	 */
	public void setTabbedPane(List<SeeMeModel> modellist) {
		boolean viewAdded = false;
		if (tabbedPane != null) {
			tabbedPane.removeAll();
			JScrollPane viewsScrollPane = getView().getScrollPane();
			// A single model or presentation mode shows the view directly, otherwise one tab per model.
			if (modellist.size() <= 1 && modellist.size() != 0
					|| isPresentationModeActive()) {
				if (itsFrame.getContentPane().isAncestorOf(tabbedPane)) {
					itsFrame.getContentPane().remove(tabbedPane);
				}
				itsFrame.getContentPane()
						.add(viewsScrollPane, BorderLayout.CENTER);
			}
			else {
				// Mutes the listener so that adding tabs does not change the current model.
				tabbedPaneListener.setActive(false);
				for (SeeMeModel model : modellist) {
					JComponent component;
					// Only the current model's tab holds the real scroll pane; the others get
					// empty placeholder panels, since the single view can sit in only one tab.
					if (seeMeProjectManager.getCurrentModel() == model) {
						component = viewsScrollPane;
						viewAdded = true;
					} else {
						component = new JPanel();
					}
					String tabTitle = model.getName();
					tabbedPane.add(tabTitle, component);
					// indexOfComponent finds the tab just added because every component added here
					// is a distinct object.
					tabbedPane.setTabComponentAt(tabbedPane
							.indexOfComponent(component), new TabComponent(
							tabbedPane, model));
				}
				if (viewAdded) {
					tabbedPane.setSelectedComponent(viewsScrollPane);
				}
				// Puts the tabbed pane back in the centre when coming from the single-view layout.
				if (!itsFrame.getContentPane().isAncestorOf(tabbedPane)) {
					itsFrame.getContentPane().remove(viewsScrollPane);
					itsFrame.getContentPane()
							.add(tabbedPane, BorderLayout.CENTER);
				}
				tabbedPaneListener.setActive(true);
			}
			// Re-lays out the content pane after components were swapped.
			itsFrame.getContentPane().validate();
		}
	}

	/**
	 * Replaces the recently-used entries in the file menu with one numbered entry per URL,
	 * starting at 1; removal runs backwards for the same index reason as in setOpenedModelList.
	 */
	public void setUsedFileList(List<SeeMeURL> seeMeUrls) {

		for (int i = (getMenu(MENU_FILE).getItemCount() - 1); i >= 0; i--) {

			if (getMenu(MENU_FILE).getItem(i) != null) {
				if (getMenu(MENU_FILE).getItem(i).getAction() instanceof OpenUsedModelAction) {
					getMenu(MENU_FILE).remove(i);
				}
			}
		}
		int i = 1;
		for (SeeMeURL seeMeUrl : seeMeUrls) {
			getMenu(MENU_FILE).add(new OpenUsedModelAction(i++, seeMeUrl));
		}
	}

	/**
	 * Applies each view-menu check item to its toolbar, then re-lays out both panels; it must run
	 * after the items change, as at the end of init.
	 */
	void toggleToolBars() {
		setToolBarVisible(zoomToolBarManager.getJToolbar(), zoomToolBarItem);
		setToolBarVisible(getToolBar(TOOLBAR_FILE_AND_EDIT),
				fileAndEditToolBarItem);
		setToolBarVisible(getToolBar(TOOLBAR_ORIENTATION),
				orientationToolBarItem);
		setToolBarVisible(shrinkGUIManager.getShrinkToolbar(),
				shrinkToolBarItem);
		setToolBarVisible(shrinkGUIManager.getEditToolbar(), editToolBarItem);
		setToolBarVisible(gridToolBarManager.getJToolbar(), gridToolBarItem);

		northPanel.revalidate();
		toolBarPanel.revalidate();
	}

	/**
	 * A floated toolbar lives in its own window, which is shown or hidden together with the
	 * toolbar so no empty window stays on screen. A null toolbar is logged with a stack trace and
	 * skipped.
	 */
	private void setToolBarVisible(JToolBar toolbar, AbstractButton visible) {
		if (toolbar == null) {
			LOGGER.warn("setToolBarVisible: toolbar = null", new Exception());
			return;
		}
		Window w = SwingUtilities.getWindowAncestor(toolbar);
		if (w != null && w != itsFrame) {
			w.setVisible(visible.isSelected());
		}
		toolbar.setVisible(visible.isSelected());
	}

    /**
     * Delegates to the presentation perspective, which ignores the request while replay mode is
     * active.
     */
    public void setPresentationMode(boolean presModeActive) {
    	itsPresentationPerspective.setActive(presModeActive);
    }
    
	public void setPresentationModeBackAfterEdit() {
		seeMeController.setPresentationModeBackAfterEdit();
	}

	/**
	 * Hides the toolbar strip, edit and draw menus and the south strip during replay, or shows
	 * them again. While replayModeActive is true, PresentationPerspective.activate and deactivate
	 * return at once; leaving replay ends with the Select action focused.
	 */
	public void setMessageRecorderReplayMode(boolean status) {
		getController().setCurrentTool((short) 10);

		JComponent[] components = { toolBarPanel, getMenu(MENU_EDIT),
				getMenu(MENU_DRAW), southPanel };

		for (JComponent component : components) {
			component.setVisible(!status);
			component.invalidate();
		}

		itsPresentationPerspective.setActionEnabledForPresAndReplay(!status);
		if (status) {
			itsFrame.repaint();
			replayModeActive = true;
			getController().setCurrentTool((short) 40);
		} else {
			replayModeActive = false;
			getController().setCurrentTool((short) 10);
			setFocus("action.Select");
		}
		itsFrame.getContentPane().validate();
		itsFrame.doLayout();
	}

	/**
	 * Moves the focus highlight by clearing any plug-in button highlight and the previous action's
	 * focus, then focusing the named action.
	 */
	public void setFocus(String itsname) {
		Color unfocbutton_color = UIManager.getColor("Button.background");
		if (focussedPluginButton != null) {
			focussedPluginButton.setBackground(unfocbutton_color);
		}
		if (lastAction != null) {
			SeeMeActions.getSeeMeAction(lastAction).setFocus(false);
		}
		lastAction = itsname;
		SeeMeActions.getSeeMeAction(itsname).setFocus(true);
	}

	/**
	 * Highlights a plug-in button with the action focus colour and clears the previous action's
	 * focus; lastAction keeps its value, so the next setFocus clears that action again before
	 * moving on.
	 */
	public void setFocusForPluginButton(JButton pluginButton) {

		Color focc_b = SeeMeAction.FOCUS_COLOR;
		Color unfocbutton_color = UIManager.getColor("Button.background");
		if (focussedPluginButton != null) {
			focussedPluginButton.setBackground(unfocbutton_color);
		}

		if (lastAction != null) {
			SeeMeActions.getSeeMeAction(lastAction).setFocus(false);
		}
		focussedPluginButton = pluginButton;
		focussedPluginButton.setBackground(focc_b);
	}

	/**
	 * Variant of setFocus for multi-buttons that passes the lock state to both the old and the new
	 * action; the plug-in button highlight is left as it is.
	 */
	public void setFocusForMultibuttons(String itsname, boolean multibuttonlocked) {

		if (lastAction != null) {
			SeeMeActions.getSeeMeAction(lastAction).setFocusWithMultibuttonLock(false, multibuttonlocked);
		}
		lastAction = itsname;
		SeeMeActions.getSeeMeAction(itsname).setFocusWithMultibuttonLock(true, multibuttonlocked);
	}

	public Model getModel() {
		return itsModel;
	}

	/**
	 * Sets the model and the window title only; the controller is set by the focus listener.
	 */
	public void setModel(Model model) {
		itsModel = model;
		setWindowTitle(model.getName());
	}

	private void innerSetModel(Model model) {
		itsModel = model;
		setWindowTitle(model.getName());
	}

	/**
	 * The title becomes the localised base title, a dash and the model name.
	 */
	private void setWindowTitle(String name) {
		itsFrame.setTitle(SeeMeResourceGrabber.getText("Title") + " - " + name);
	}

	/**
	 * Clamps first, e.g. 8.0 becomes 6.0 and 0.05 becomes 0.1, then passes the clamped value to
	 * the toolbar display, the view and its transformation so all three agree.
	 */
	public void setZoom(double z) {
		itsZoomFactor = Math.max(0.1, Math.min(6.0, z));
		zoomToolBarManager.setDisplayedZoomFactor(itsZoomFactor);

		getView().setZoom(getZoom());

		getView().getTransformation().setZoom(itsZoomFactor);
	}

	public double getZoom() {
		return itsZoomFactor;
	}

	/**
	 * Fits the whole model or the selection into the visible viewport. Example: a viewport of
	 * 800x600 and bounds of 400x200 give min(2.0, 3.0) = 2.0, minus a 0.05 margin = 1.95, and the
	 * view is centred on the bounds' midpoint. Without a view, with null bounds or with zero
	 * width, the current zoom is kept.
	 */
	public void setZoomToSelection(boolean wholeModel) {
		Rectangle2D.Double docBounds;
		if (wholeModel) {
			docBounds = getModel().getBounds();
		} else {
			docBounds = getModel().getBoundsSelected();
		}

		double newZoom = getZoom();
		boolean zoomDone = false;

		if (getView() != null) {
			Dimension viewportSize = getView().getScrollPane().getViewport()
					.getExtentSize();

			if (docBounds != null && docBounds.getWidth() != 0.0) {
				newZoom = Math
						.min(viewportSize.getWidth() / docBounds.width,
								viewportSize.getHeight() / docBounds.height);
				newZoom -= 0.05;
				if (newZoom > 6.0) {
					newZoom = 6.0;
				}

				setZoom(newZoom);
				zoomDone = true;
				getView().setViewCenter(
						new Point2D.Double(
								docBounds.getX() + docBounds.getWidth() / 2,
								docBounds.getY() + docBounds.getHeight() / 2));
			}
		}

		if (!zoomDone) {
			setZoom(newZoom);
		}

		setZoom(newZoom);

		getModel().repaint();
	}

	/**
	 * Puts the recorder toolbar below the toolbar strip inside the north panel.
	 */
	public void setSmallRecorderToolbar(JToolBar smrtb) {
		northPanel.add(smrtb, BorderLayout.SOUTH);
	}

	/**
	 * Hides the north and south strips and the menu bar while the presentator runs; switching back
	 * re-lays out the frame and turns off highlight mode.
	 */
	public void setPresentatorActive(boolean status) {

		JComponent[] components = { northPanel, southPanel, theMenuBar };

		for (JComponent component : components) {
			component.setVisible(!status);
			component.invalidate();
		}
		if (status) {
			getController().setCurrentTool((short) 10);
			itsFrame.repaint();
		}

		else
		
		{
			itsFrame.getContentPane().validate();
			itsFrame.doLayout();

			seeMeController.setHighlightMode(false);
		}
	}

	/**
	 * Shows the presentation perspective's spacers and return button, hides the shrinker toggle
	 * and every item of the edit toolbar, and disables the hide action.
	 */
	public void setManualElementEdit() {
		getController().setCurrentTool((short) 10);
		setFocus("action.Select");
		itsPresentationPerspective.jpSpacer.setVisible(true);
		itsPresentationPerspective.jpSpacer2.setVisible(true);
		itsPresentationPerspective.jbReturnToPres.setVisible(true);

		shrinkGUIManager.getJtbShrinkerActive().setVisible(false);
		for (int i = 0; i <= shrinkGUIManager.getEditToolbar()
				.getComponentCount() - 1; i++) {
			shrinkGUIManager.getEditToolbar().getComponentAtIndex(i)
					.setVisible(false);
		}
		SeeMeActions.getSeeMeAction("action.Hide").setEnabled(false);

		shrinkGUIManager.updateEditCheckbox();
	}

	public void updateShrinkerButtons() {
		shrinkGUIManager.updateShrinkerButtons();
	}


	public void setSeeMeController(SeeMeController seeMeController) {
		this.seeMeController = seeMeController;
	}

	public void setView(MainView view) {
		this.view = view;
	}

	public void setSeeMeProjectManager(SeeMeProjectManager seeMeProjectManager) {
		this.seeMeProjectManager = seeMeProjectManager;
	}

	public void setSeeMeSettings(SeeMeSettings seeMeSettings) {
		this.seeMeSettings = seeMeSettings;
	}

	public void setController(Controller controller) {
		this.controller = controller;
	}

	public void setZoomToolBarManager(ZoomToolBarManager zoomToolBarManager) {
		this.zoomToolBarManager = zoomToolBarManager;
	}

	public void setShrinkGUIManager(ShrinkGUIManager shrinkGUIManager) {
		this.shrinkGUIManager = shrinkGUIManager;
	}

	public void setGridToolBarManager(GridToolBarManager gridToolBarManager) {
		this.gridToolBarManager = gridToolBarManager;
	}

	/**
	 * Writes bounds, extended state and four toolbar visibility flags to the Frame node; the
	 * shrink and edit toolbar states are not written.
	 */
	@Override
	public void beforeExit() {
		SettingsStore framePrefs = seeMeSettings.getBasePrefs().node("Frame");
		Rectangle bounds = getStoredBounds();

		framePrefs.putInt("StartX", bounds.x);
		framePrefs.putInt("StartY", bounds.y);
		framePrefs.putInt("DimHeight", bounds.height);
		framePrefs.putInt("DimWidth", bounds.width);
		framePrefs.putInt("extendedState", itsFrame.getExtendedState());

		framePrefs.putBoolean("isFileAndEditToolBarVisible",
				fileAndEditToolBarItem.isSelected());
		framePrefs.putBoolean("isOrientationToolBarVisible",
				orientationToolBarItem.isSelected());
		framePrefs.putBoolean("isGridToolBarVisible", gridToolBarItem
				.isSelected());
		framePrefs
				.putBoolean("isZoomToolBarVisible", zoomToolBarItem
						.isSelected());
	}

	/**
	 * Restores bounds, with screen-size defaults for width and height, applies the extended state
	 * only if the toolkit supports it, and sets four toolbar check items, which toggleToolBars
	 * then applies. Also sets the static resize-knob size shared by every GeometricRectangle.
	 */
	private void applySettings() {
		Dimension dim = GUIHelper.getDefaultScreenDimension();
		itsFrame.setBounds(seeMeSettings.getStartX(), seeMeSettings
				.getStartY(), seeMeSettings.getDimWidth(dim.width),
				seeMeSettings.getDimHeight(dim.height));
		if (Toolkit.getDefaultToolkit().isFrameStateSupported(
				seeMeSettings.getExtendedState()))
			itsFrame.setExtendedState(seeMeSettings.getExtendedState());

		fileAndEditToolBarItem.setSelected(seeMeSettings
				.isFileAndEditToolBarVisible());
		orientationToolBarItem.setSelected(seeMeSettings
				.isOrientationToolBarVisible());
		gridToolBarItem.setSelected(seeMeSettings.isGridToolBarVisible());
		zoomToolBarItem.setSelected(seeMeSettings.isZoomToolBarVisible());
		GeometricRectangle.RESIZE_KNOB_SIZE = seeMeSettings.getResizeKnobSize();

	}

	private Canvas getView() {
		return view;
	}

	private Controller getController() {
		return controller;
	}

	/**
	 * Base for the frame's modes: setActive(true) calls activate and setActive(false) calls
	 * deactivate; the hooks do nothing unless a subclass overrides them.
	 */
	public abstract class Perspective {
		public void init() {
		}

		public void activate() {
		}

		public void deactivate() {
		}

		public final void setActive(boolean active) {
			if (active) {
				activate();
			} else {
				deactivate();
			}
		}

		
		/**
		 * Enables or disables the drawing tools and the edit and file actions in one call, used
		 * both for presentation and for replay.
		 */
		protected void setActionEnabledForPresAndReplay(boolean enabled) {
			SeeMeActions.getSeeMeAction("action.Divider").setEnabled(enabled);
			SeeMeActions.getSeeMeAction("action.DividerArea").setEnabled(
					enabled);
			SeeMeActions.getSeeMeAction("action.DividerSwim").setEnabled(
					enabled);
			SeeMeActions.getSeeMeAction("action.Select").setEnabled(enabled);
			SeeMeActions.getSeeMeAction("action.Role").setEnabled(enabled);
			SeeMeActions.getSeeMeAction("action.Entity").setEnabled(enabled);
			SeeMeActions.getSeeMeAction("action.Activity").setEnabled(enabled);
			SeeMeActions.getSeeMeAction("action.Relation").setEnabled(enabled);
			SeeMeActions.getSeeMeAction("action.Mousehole").setEnabled(enabled);
			SeeMeActions.getSeeMeAction("action.Modifier").setEnabled(enabled);
			SeeMeActions.getSeeMeAction("action.EntiOnRel").setEnabled(enabled);
			SeeMeActions.getSeeMeAction("action.Cut").setEnabled(enabled);
			SeeMeActions.getSeeMeAction("action.Copy").setEnabled(enabled);
			SeeMeActions.getSeeMeAction("action.Paste").setEnabled(enabled);
			SeeMeActions.getSeeMeAction("action.Duplicate").setEnabled(enabled);
			SeeMeActions.getSeeMeAction("action.UnDo").setEnabled(enabled);
			SeeMeActions.getSeeMeAction("action.ReDo").setEnabled(enabled);
			SeeMeActions.getSeeMeAction("action.New").setEnabled(enabled);
			SeeMeActions.getSeeMeAction("action.Open").setEnabled(enabled);
		}
	}

	/**
	 * Created with the frame; its init runs inside the frame's init.
	 */
	public final PresentationPerspective itsPresentationPerspective = new PresentationPerspective();

	public final ReplayPerspective itsReplayPerspective = new ReplayPerspective();

	/**
	 * Holds plug-in buttons for presentation mode; the frame's init hides it and
	 * PresentationPerspective.init places it in the menu bar.
	 */
	public JPanel jtempPanel = new JPanel();

	public void addButtonToPresentationPanel(JButton button) {
		jtempPanel.add(button);
	}

	public void removeButtonFromPresentationPanel(JButton button) {
		jtempPanel.remove(button);
	}

	public JPanel getPluginPanelForPresentationMode() {
		return jtempPanel;
	}

	public void hidePluginPanelForPresentationMode() {
		jtempPanel.setVisible(false);
	}

	public void showPluginPanelForPresentationMode() {
		jtempPanel.setVisible(true);
	}

	/**
	 * Presentation mode hides the editing strips and shows compact controls in the menu bar: exit,
	 * return, shrink, pan, zoom, the plug-in panel and a snapshot label. init must run before
	 * activate or deactivate, which use the buttons it creates.
	 */
	public class PresentationPerspective extends Perspective {
		private JButton jbExit;
		private JButton jbReturnToPres;
		public JToggleButton jtb_ShrinkActive;
		private JToggleButton jtb_zoomingActive;
		private JToggleButton jtb_panningActive;
		private JPanel jpSpacer;
		private JPanel jpSpacer2;
		private JPanel snapshotPanel;
		private JLabel snapshotLabel;

		/**
		 * Renders the label as previous < current > next with the current part bold. With
		 * snapshots A, B, C: index 0 shows bold "A >" then B; index 1 shows A, bold "< B >", then
		 * C; index 2 shows B then bold "< C". No snapshots or a negative index clears the label.
		 */
		public void updatePresentationModeSnapshotPanel() {
			Vector<String> snapShots = new Vector(itsModel
					.getAllSnapshotsSorted());
			int currentSnapshotIndex = itsModel.getSnapshotManager()
					.getCurrentSnapshotIndex();
			if (snapShots.size() > 0 && currentSnapshotIndex >= 0) {
				if (snapShots.size() == 1) {
					snapshotLabel
							.setText("<html><font style=\"font-weight: bold; font-size: 12px;\">"
									+ snapShots.elementAt(currentSnapshotIndex)
									+ "</font></html>");
				} else if (snapShots.size() == 2) {
					if (currentSnapshotIndex == 0) {
						snapshotLabel
								.setText("<html><font style=\"font-weight: bold; font-size: 12px;\">"
										+ snapShots
												.elementAt(currentSnapshotIndex)
										+ " &gt; </font>"
										+ snapShots
												.elementAt(currentSnapshotIndex + 1)
										+ "</html>");
					} else {
						snapshotLabel
								.setText("<html>"
										+ snapShots
												.elementAt(currentSnapshotIndex - 1)
										+ " <font style=\"font-weight: bold; font-size: 12px;\"> &lt; "
										+ snapShots
												.elementAt(currentSnapshotIndex)
										+ "</font></html>");
					}
				} else {
					if (currentSnapshotIndex == 0) {
						snapshotLabel
								.setText("<html><font style=\"font-weight: bold; font-size: 12px;\">"
										+ snapShots
												.elementAt(currentSnapshotIndex)
										+ " &gt; </font>"
										+ snapShots
												.elementAt(currentSnapshotIndex + 1)
										+ "</html>");
					} else if (currentSnapshotIndex == snapShots.size() - 1) {
						snapshotLabel
								.setText("<html>"
										+ snapShots
												.elementAt(currentSnapshotIndex - 1)
										+ "<font style=\"font-weight: bold; font-size: 12px;\"> &lt; "
										+ snapShots
												.elementAt(currentSnapshotIndex)
										+ "</font></html>");
					} else {
						snapshotLabel
								.setText("<html>"
										+ snapShots
												.elementAt(currentSnapshotIndex - 1)
										+ "<font style=\"font-weight: bold; font-size: 12px;\"> &lt; "
										+ snapShots
												.elementAt(currentSnapshotIndex)
										+ " &gt; </font>"
										+ snapShots
												.elementAt(currentSnapshotIndex + 1)
										+ "</html>");
					}
				}
			} else {
				snapshotLabel.setText("");
			}
		}

		/**
		 * Does nothing while replay runs. presentationModeActive is set before setTabbedPane at
		 * the end, so the rebuild puts the view straight into the centre without tabs.
		 */
		public void activate() {
			if (replayModeActive)
				return;
			northPanel.setVisible(false);
			northPanel.invalidate();
			southPanel.setVisible(false);
			southPanel.invalidate();
			JComponent[] components = { toolBarPanel, getMenu(MENU_EDIT),
					getMenu(MENU_DRAW), southPanel };
			for (JComponent component : components) {
				component.setVisible(false);
				component.invalidate();
			}

			setActionEnabledForPresAndReplay(false);

			presentationModeActive = true;
			itsModel.fireModelChanged();
			itsFrame.repaint();
			jbReturnToPres.setVisible(false);
			SeeMeActions.getSeeMeAction("action.Hide").setEnabled(true);

			// Flips the shrink manager's edit-expanded state on each activation.
			if (shrinkGUIManager.isEditExpanded())
				shrinkGUIManager.setEditExpanded(false);
			else
				shrinkGUIManager.setEditExpanded(true);

			jpSpacer2.setVisible(true);
			shrinkGUIManager.getJtbShrinkerActive().setVisible(true);
			jbExit.setVisible(true);
			jtb_ShrinkActive.setVisible(true);

			// Copies the shrink manager's own toggle so both buttons show the same state.
			jtb_ShrinkActive.setSelected(shrinkGUIManager
					.getJtbShrinkerActive().isSelected());
			jtb_zoomingActive.setVisible(true);
			jtb_panningActive.setVisible(true);
			jtempPanel.setVisible(true);
			jpSpacer.setVisible(true);
			snapshotPanel.setVisible(true);
			updatePresentationModeSnapshotPanel();


			SeeMeActions.getSeeMeAction("action.PresentationView").setSelected(
					true);
			SeeMeActions.getSeeMeAction("action.EditView").setSelected(false);

			setTabbedPane(seeMeProjectManager.getOpenModels());
		}

		/**
		 * Reverses activate: restores strips and actions, clears pan and zoom so the hide action
		 * is chosen, selects the Select action and rebuilds the tabs now that
		 * presentationModeActive is false.
		 */
		public void deactivate() {
			if (replayModeActive) {
				return;
			}
			northPanel.setVisible(true);
			northPanel.invalidate();
			southPanel.setVisible(true);
			southPanel.invalidate();

			JComponent[] components = { toolBarPanel, getMenu(MENU_EDIT),
					getMenu(MENU_DRAW), southPanel };

			for (JComponent component : components) {
				component.setVisible(true);
				component.invalidate();
			}
			

			setActionEnabledForPresAndReplay(true);

			presentationModeActive = false;
			itsModel.fireModelChanged();

			jtb_zoomingActive.setSelected(false);
			jtb_panningActive.setSelected(false);
			setActivationStateOfPanAndZoomInPresentationMode(false, false);

			itsFrame.getContentPane().validate();
			itsFrame.doLayout();
			seeMeController.currentAction("action.Select", true);


			jbExit.setVisible(false);
			jtb_ShrinkActive.setVisible(false);
			jtb_ShrinkActive.setSelected(shrinkGUIManager
					.getJtbShrinkerActive().isSelected());
			jtb_zoomingActive.setVisible(false);
			jtb_panningActive.setVisible(false);
			jpSpacer.setVisible(false);
			snapshotPanel.setVisible(false);
			jtempPanel.setVisible(false);
			updatePresentationModeSnapshotPanel();

			SeeMeActions.getSeeMeAction("action.PresentationView").setSelected(
					false);
			SeeMeActions.getSeeMeAction("action.EditView").setSelected(true);

			setTabbedPane(seeMeProjectManager.getOpenModels());

			SeeMeContextFactory.getContext().getController()
					.getCurrentTracker();
		}

		// Panning takes precedence over zooming; with neither, the hide action is selected.
		private void setActivationStateOfPanAndZoomInPresentationMode(
				boolean panactive, boolean zoomactive) {
			if (panactive)
				getController().setCurrentTool((short) 47, true);
			else if (zoomactive)
				getController().setCurrentTool((short) 46, true);
			else
				seeMeController.currentAction("action.Hide", true);
		}

		/**
		 * Builds the presentation controls hidden and appends them to the menu bar, so it needs
		 * theMenuBar from initBasicGuiComponents.
		 */
		public void init() {
			jpSpacer = new JPanel();
			jpSpacer.setPreferredSize(new Dimension(50, 10));

			jpSpacer2 = new JPanel();
			jpSpacer2.setPreferredSize(new Dimension(20, 10));

			jbExit = new JButton(SeeMeResourceGrabber
					.getText("ExitPresentationMode"));
			jbExit.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					deactivate();
				}
			});
			jbExit.setFont(new Font("Default", Font.BOLD, 12));
			jbExit.setEnabled(true);
			jbExit.setBorderPainted(false);
			jbExit.setBorder(BorderFactory.createRaisedBevelBorder());
			jbExit.addMouseListener(new SwingTools.MouseOverBorder());
			jbExit.addMouseListener(new SwingTools.MouseClickOnLeave());
			jbExit.setMargin(new Insets(1, 1, 1, 1));
			jbExit.setVisible(false);

			jbReturnToPres = new JButton(SeeMeResourceGrabber
					.getText("ReturnToPresentationMode"));
			jbReturnToPres.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					// Asks the controller to switch back to the presentation view.
					seeMeController.currentAction(
							"action.PresentationView", false);
				}
			});
			jbReturnToPres.setFont(new Font("Default", Font.BOLD, 12));
			jbReturnToPres.setEnabled(true);
			jbReturnToPres.setBorderPainted(false);
			jbReturnToPres.setBorder(BorderFactory.createRaisedBevelBorder());
			jbReturnToPres.addMouseListener(new SwingTools.MouseOverBorder());
			jbReturnToPres.addMouseListener(new SwingTools.MouseClickOnLeave());
			jbReturnToPres.setMargin(new Insets(1, 1, 1, 1));
			jbReturnToPres.setVisible(false);

			jtb_ShrinkActive = new JToggleButton();
			jtb_ShrinkActive.setBorderPainted(false);
			jtb_ShrinkActive.setBorder(BorderFactory.createEtchedBorder());
			jtb_ShrinkActive.setIcon(SeeMeResourceGrabber
					.getPropertyIcon("ShrinkIcon"));
			jtb_ShrinkActive.setSelectedIcon(SeeMeResourceGrabber
					.getPropertyIcon("ShrinkIconActive"));
			jtb_ShrinkActive.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					shrinkGUIManager.toggleShrinkerActive(true);
				}
			});
			jtb_ShrinkActive.setVisible(false);


			jtb_zoomingActive = new JToggleButton();
			jtb_zoomingActive.setBorderPainted(false);
			jtb_zoomingActive.setBorder(BorderFactory.createEtchedBorder());
			jtb_zoomingActive.setIcon(SeeMeResourceGrabber
					.getPropertyIcon("ZoomIcon"));
			jtb_zoomingActive.setSelectedIcon(SeeMeResourceGrabber
					.getPropertyIcon("ZoomIconActive"));
			// Selecting zoom clears pan. Example: with pan on, clicking zoom gives zoomingon true,
			// pan is deselected and read again as false, so the zoom tool is chosen; turning zoom
			// off with pan off falls back to the hide action.
			jtb_zoomingActive.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					boolean panningon, zoomingon;
					zoomingon = jtb_zoomingActive.isSelected();
					panningon = jtb_panningActive.isSelected();
					if (panningon)
						jtb_panningActive.setSelected(false);
					panningon = jtb_panningActive.isSelected();
					setActivationStateOfPanAndZoomInPresentationMode(
							panningon, zoomingon);
				}
			});
			jtb_zoomingActive.setVisible(false);
			jtb_panningActive = new JToggleButton();

			jtb_panningActive.setBorderPainted(false);
			jtb_panningActive.setBorder(BorderFactory.createEtchedBorder());
			jtb_panningActive.setIcon(SeeMeResourceGrabber
					.getPropertyIcon("PanIcon"));
			jtb_panningActive.setSelectedIcon(SeeMeResourceGrabber
					.getPropertyIcon("PanIconActive"));
			// Mirror of the zoom listener: turning pan on clears zoom, so only one of the two
			// stays selected.
			jtb_panningActive.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							dothepan();
						}

						private void dothepan() {
							boolean panningon, zoomingon;
							zoomingon = jtb_zoomingActive.isSelected();
							panningon = jtb_panningActive.isSelected();
							if (zoomingon)
								jtb_zoomingActive.setSelected(false);
							zoomingon = jtb_zoomingActive.isSelected();

							setActivationStateOfPanAndZoomInPresentationMode(
									panningon, zoomingon);
						}
					});
			jtb_panningActive.setVisible(false);
			jpSpacer.setVisible(false);
			jpSpacer2.setVisible(false);

			snapshotPanel = new JPanel();

			snapshotLabel = new JLabel();
			snapshotPanel.add(snapshotLabel);
			snapshotPanel.setVisible(false);
			theMenuBar.add(jpSpacer);
			theMenuBar.add(snapshotPanel);

			theMenuBar.add(jtb_ShrinkActive);
			theMenuBar.add(jtb_panningActive);
			theMenuBar.add(jtb_zoomingActive);
			theMenuBar.add(jtempPanel);
			theMenuBar.add(snapshotPanel);
			theMenuBar.add(jpSpacer2);

			theMenuBar.add(jbExit);
			theMenuBar.add(jbReturnToPres);
		}
	}

	/**
	 * Uses only the default no-op hooks of Perspective.
	 */
	public class ReplayPerspective extends Perspective {

	}

	public class EditPerspective extends Perspective {

	}

	public void setInspectorPanel(InspectorPanel inspectorPanel) {
		this.inspectorPanel = inspectorPanel;
	}
}
