/*
 * Tests the canvas view of the shared editor. Each test starts on a new model at zoom 1 scrolled
 * to the top left, and afterwards zoom and the select tool are reset, so no view state leaks into
 * the next test. One test checks the zoom tool's click and shift click, and the other checks the
 * zoom actions, grid snapping and panning.
 */
package seeme.canvas;

import static org.junit.Assert.assertEquals;
import static seeme.EditorFixture.action;
import static seeme.canvas.Mouse.center;
import static seeme.canvas.Mouse.click;
import static seeme.canvas.Mouse.ctx;
import static seeme.canvas.Mouse.drag;
import static seeme.canvas.Mouse.drawn;
import static seeme.canvas.Mouse.p;

import java.awt.Point;
import java.awt.event.InputEvent;

import javax.swing.JCheckBox;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import seeme.EditorFixture;
import seeme.gui.GridToolBarManager;

/**
 * The view of the canvas: zoom tool, zoom actions, grid and panning.
 */
public class ViewTest {

	private MainView view;

	@Before
	public void newModel() {
		Mouse.newModel();
		view = ctx().getMainView();
	}

	@After
	public void restore() {
		EditorFixture.runOnEdt(() -> ctx().getSeeMeFrame().setZoom(1.0));
		Mouse.selectTool();
	}

	private static void tool(final int tool) {
		EditorFixture.runOnEdt(() -> ctx().getController().setCurrentTool((short) tool, true));
	}

	private Point viewPosition() {
		return view.getScrollPane().getViewport().getViewPosition();
	}

	/** a click with the zoom tool zooms in around the click, a shift click zooms out again */
	@Test
	public void zoomToolZoomsAroundTheClick() {
		tool(46);
		click(p(200, 200), 1);
		assertEquals(1.25, view.getZoom(), 1e-9);
		// Converts the clicked document point back to view coordinates, minus the view position,
		// to check that zooming kept it under the mouse.
		Point at = view.getTransformation().toView(p(200, 200));
		assertEquals(new Point(200, 200), new Point(at.x - viewPosition().x, at.y - viewPosition().y));
		click(p(200, 200), 1, InputEvent.SHIFT_DOWN_MASK);
		assertEquals(1.0, view.getZoom(), 1e-9);
	}

	/** zoom in and out, grid on and off, panning with the hand tool */
	@Test
	public void zoomGridAndPanning() {
		action("action.zoom.in");
		assertEquals(1.05, view.getZoom(), 1e-9);
		action("action.zoom.out");
		assertEquals(1.0, view.getZoom(), 1e-9);

		final JCheckBox gridBox = EditorFixture.find(ctx().getBean(GridToolBarManager.class).getJToolbar(),
				JCheckBox.class);
		EditorFixture.runOnEdt(() -> gridBox.doClick());
		// With the grid on, a click at (307, 309) gives a centre snapped to (300, 300); once the
		// grid is off, the centre stays at the click.
		assertEquals(p(300, 300), center(drawn("action.Entity", "ENTITY", p(307, 309))));
		EditorFixture.runOnEdt(() -> gridBox.doClick());
		assertEquals(p(507, 309), center(drawn("action.Entity", "ENTITY", p(507, 309))));

		tool(47);
		drag(0, p(300, 300), p(250, 260));
		// The mouse moved by (-50, -40) from a view at (0, 0), so the view position moves the
		// opposite way, to (50, 40).
		assertEquals(new Point(50, 40), viewPosition());
	}
}
