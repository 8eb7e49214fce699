/*
 * Checks the main window through one editor context: models in tabs, switching between them,
 * closing tabs, toolbars, zoom, the overview window and the dirty flag. The current model is
 * checked in three places that must agree, the project manager, the frame and the selected tab.
 * Grid state belongs to each model, so switching models brings back that model's grid setting and
 * size. Closing happens later on the Swing thread, so closed() waits for it before anything is
 * checked.
 */
package seeme.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static seeme.EditorFixture.action;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import seeme.EditorFixture;
import seeme.canvas.event.GridController;
import seeme.controller.message.CreateBasicElementMessage;
import seeme.gui.event.EventCenter;
import seeme.gui.event.ModelFocusAdapter;
import seeme.gui.event.ModelFocusListener;
import seeme.gui.shrink.ShrinkGUIManager;
import seeme.system.SeeMeContext;

/**
 * The main window: several models in tabs, next and previous model with their focus
 * events and each model's grid size, toolbars on and off, the overview window; the dirty flag of a model.
 */
public class MainWindowTest {

	@Rule
	public TemporaryFolder itsFolder = new TemporaryFolder();

	/**
	 * JUnit makes a new instance for each test, so these fields are read again from the fixture's
	 * editor each time.
	 */
	private final SeeMeContext itsCtx = EditorFixture.editor();

	private final SeeMeProjectManager itsProjects = itsCtx.getSeeMeProjectManager();

	private void assertCurrent(SeeMeModel aModel, JTabbedPane aTabs) {
		assertSame(aModel, itsProjects.getCurrentModel());
		assertSame(aModel.getModel(), itsCtx.getSeeMeFrame().getModel());
		// The selected tab's component must carry the same SeeMeModel as the project manager and
		// frame.
		assertSame(aModel, ((TabComponent) aTabs.getTabComponentAt(aTabs.getSelectedIndex())).getSeeMeModel());
	}

	@Test
	public void modelsInTabsNextAndPreviousFocusEachWithItsGrid() {
		GridController grid = itsCtx.getBean(GridController.class);
		JCheckBox gridOn = EditorFixture.find(itsCtx.getBean(GridToolBarManager.class).getJToolbar(), JCheckBox.class);
		SeeMeModel a = EditorFixture.newSeeMeModel();
		EditorFixture.runOnEdt(() -> gridOn.doClick());
		// a has its grid turned on and sized two steps in: from the 20 a new model has to 22.
		action("action.grid.in");
		action("action.grid.in");
		assertEquals(22, grid.getGrid());
		SeeMeModel b = EditorFixture.newSeeMeModel();
		// The new model b starts with its grid off; a's setting does not carry over.
		assertFalse(grid.isGridActive());
		JTabbedPane tabs = EditorFixture.find(itsCtx.getSeeMeFrame().getFrame(), JTabbedPane.class);
		assertEquals(itsProjects.getOpenModels().size(), tabs.getTabCount());

		final List<SeeMeModel> focused = new ArrayList<SeeMeModel>();
		// Records the models that gain focus, in order.
		ModelFocusListener listener = new ModelFocusAdapter() {
			@Override
			public void modelFocused(SeeMeModel aModel) {
				focused.add(aModel);
			}
		};
		EventCenter events = itsCtx.getBean(EventCenter.class);
		events.addModelFocusListener(listener);
		// The listener is removed in finally so it is not left on the event center after the test.
		try {
			// Previous from b, the newest, is a, with its grid on at 22; next returns to b with
			// the grid off at 20.
			action("action.PreviousModel");
			assertCurrent(a, tabs);
			assertTrue(grid.isGridActive());
			assertEquals(22, grid.getGrid());
			action("action.NextModel");
			assertCurrent(b, tabs);
			assertFalse(grid.isGridActive());
			assertEquals(20, grid.getGrid());
			assertEquals(Arrays.asList(a, b), focused);
		} finally {
			events.removeModelFocusListener(listener);
		}
	}

	/** waits until the model is closed and the Swing thread has done the closing */
	private void closed(SeeMeModel aModel) throws Exception {
		EditorFixture.await("closed", () -> !itsProjects.getOpenModels().contains(aModel));
		EditorFixture.runOnEdt(() -> {
		});
	}

	@Test
	public void closingATabKeepsTheCurrentModelClosingTheCurrentFocusesItsNeighbour() throws Exception {
		SeeMeModel a = EditorFixture.newSeeMeModel();
		SeeMeModel b = EditorFixture.newSeeMeModel();
		SeeMeModel c = EditorFixture.newSeeMeModel();
		JTabbedPane tabs = EditorFixture.find(itsCtx.getSeeMeFrame().getFrame(), JTabbedPane.class);
		EditorFixture.runOnEdt(() -> {
			for (int i = 0; i < tabs.getTabCount(); i++) {
				TabComponent tab = (TabComponent) tabs.getTabComponentAt(i);
				// Clicks the close button on b's tab while c is current.
				if (tab.getSeeMeModel() == b) {
					EditorFixture.find(tab, JButton.class).doClick(0);
				}
			}
		});
		closed(b);
		// Closing a tab that is not current keeps c current; closing c, the current one, makes a
		// current.
		assertCurrent(c, tabs);
		action("action.Close");
		closed(c);
		assertCurrent(a, tabs);
		assertEquals(itsProjects.getOpenModels().size(), tabs.getTabCount());
	}

	private static JMenuItem item(JMenu aMenu, String anAction) {
		for (int i = 0; i < aMenu.getItemCount(); i++) {
			// Items are matched by component name, the action key; getItem gives null for
			// separators, which are skipped.
			if (aMenu.getItem(i) != null && anAction.equals(aMenu.getItem(i).getName())) {
				return aMenu.getItem(i);
			}
		}
		throw new AssertionError("no menu item " + anAction);
	}

	@Test
	public void toolbarsOnAndOffTheZoomBoxTheWindowAndTheOverviewWindow() {
		SeeMeFrame frame = itsCtx.getSeeMeFrame();
		ShrinkGUIManager shrink = itsCtx.getBean(ShrinkGUIManager.class);
		// Pairs of view-menu action key and the toolbar it switches, stepped through two at a
		// time.
		Object[] toolbars = {"action.FileAndEditToolBarOn", frame.getToolBar(SeeMeFrame.TOOLBAR_FILE_AND_EDIT),
				"action.OrientationToolBarOn", frame.getToolBar(SeeMeFrame.TOOLBAR_ORIENTATION),
				"action.ZoomToolBarOn", itsCtx.getBean(ZoomToolBarManager.class).getJToolbar(),
				"action.GridToolBarOn", itsCtx.getBean(GridToolBarManager.class).getJToolbar(),
				"action.ShrinkToolBarOn", shrink.getShrinkToolbar(), "action.EditToolBarOn", shrink.getEditToolbar()};
		for (int i = 0; i < toolbars.length; i += 2) {
			JMenuItem item = item(frame.getMenu(SeeMeFrame.MENU_VIEW), (String) toolbars[i]);
			// Each item is clicked twice: the first click must hide the toolbar, the second show
			// it again.
			for (boolean shown : new boolean[] {false, true}) {
				EditorFixture.runOnEdt(() -> item.doClick(0));
				assertEquals((String) toolbars[i], shown, ((JToolBar) toolbars[i + 1]).isVisible());
			}
		}

		JComboBox<?> zoom = EditorFixture.find(itsCtx.getBean(ZoomToolBarManager.class).getJToolbar(), JComboBox.class);
		EditorFixture.runOnEdt(() -> zoom.setSelectedItem("150%"));
		assertEquals(1.5, itsCtx.getMainView().getZoom(), 1e-9);
		// Back to 100% so the later checks see the normal zoom.
		EditorFixture.runOnEdt(() -> zoom.setSelectedItem("100%"));

		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		assertTrue("the window fits the screen", frame.getFrame().getWidth() <= screen.width
				&& frame.getFrame().getHeight() <= screen.height);

		JFrame overview = itsCtx.getOverView().getFrame();
		// Overview is checked against its state at the start: one action flips it and the setting
		// for the next start, the second restores it.
		boolean shown = overview.isVisible();
		action("action.OverviewWindow");
		assertEquals(!shown, overview.isVisible());
		assertEquals("kept for the next start", !shown, itsCtx.getSeeMeSettings().isOverviewVisible());
		action("action.OverviewWindow");
		assertEquals(shown, overview.isVisible());
	}

	@Test
	public void anEditMarksItsModelDirtyASaveClearsItAndAnUndoMarksItAgain() throws Exception {
		SeeMeModel a = EditorFixture.newSeeMeModel();
		SeeMeModel b = EditorFixture.newSeeMeModel();
		EditorFixture.process(a, new CreateBasicElementMessage("ENTITY", 40, 40));
		// The undo step closes the edit, after which a counts as dirty and b does not.
		EditorFixture.runOnEdt(() -> a.getModel().getMessageController().createUndoStep());
		assertTrue(a.isDirty());
		assertFalse("only the model edited", b.isDirty());

		File file = itsFolder.newFile("a.cme");
		EditorFixture.save(a, file);
		assertFalse(a.isDirty());
		// a is made current because UnDo acts on the current model.
		itsProjects.setCurrentSeeMeModel(a);
		action("action.UnDo");
		assertTrue(a.isDirty());
	}
}
