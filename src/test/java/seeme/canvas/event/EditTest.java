package seeme.canvas.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static seeme.EditorFixture.action;
import static seeme.canvas.Mouse.click;
import static seeme.canvas.Mouse.drag;
import static seeme.canvas.Mouse.drawn;
import static seeme.canvas.Mouse.ofType;
import static seeme.canvas.Mouse.p;
import static seeme.canvas.Mouse.selectTool;

import java.awt.event.InputEvent;
import java.awt.geom.Rectangle2D;

import org.junit.Before;
import org.junit.Test;

import seeme.canvas.Mouse;
import seeme.model.structure.Divider;
import seeme.model.structure.DividerSegment;
import seeme.model.structure.Element;
import seeme.model.structure.Model;

/**
 * Moving, resizing, embedding and dividers with the select tool.
 */
public class EditTest {

	private Model model;

	@Before
	public void newModel() {
		model = Mouse.newModel();
	}

	private Element role() {
		return Mouse.dragged("action.Role", "ROLE", p(100, 100), p(260, 200));
	}

	/** a selected element dragged by its body moves by the whole way of the mouse */
	@Test
	public void dragMovesSelectedElement() {
		Element role = role();
		click(p(180, 160), 1);
		assertEquals(1, model.getAllSelectedElements().size());
		drag(0, p(180, 160), p(260, 200));
		assertEquals(new Rectangle2D.Double(180, 140, 160, 100), role.getBounds());
	}

	/** with Ctrl the dragged element brooms the one it meets aside; an aborted move puts both back */
	@Test
	public void abortedBroomingMovePutsBroomedElementsBack() {
		Element role = role();
		Element other = Mouse.dragged("action.Role", "ROLE", p(350, 100), p(510, 200));
		selectTool();
		click(p(180, 160), 1);
		Mouse.hold(InputEvent.CTRL_DOWN_MASK, p(180, 160), p(340, 160));
		assertNotEquals(350, other.getX(), 0);
		// the presentation mode chooses the select tool, which aborts the move
		selectTool();
		assertEquals(100, role.getX(), 0);
		assertEquals(350, other.getX(), 0);
	}

	/** the bottom right knob of a selected element resizes it by the way of the mouse */
	@Test
	public void knobResizesSelectedElement() {
		Element role = role();
		click(p(180, 160), 1);
		drag(0, p(259, 199), p(309, 229));
		assertEquals(new Rectangle2D.Double(100, 100, 210, 130), role.getBounds());
	}

	/** an element drawn inside another is embedded in it and moves with it */
	@Test
	public void embeddedElementMovesWithItsParent() {
		action("action.Role");
		drag(0, p(100, 100), p(500, 400));
		Mouse.type("parent");
		Element parent = ofType("ROLE").get(0);
		Element child = drawn("action.Activity", "ACTIVITY", p(300, 300));
		assertSame(parent, child.getParent());
		Rectangle2D before = child.getBounds();
		selectTool();
		drag(0, p(150, 250), p(190, 280));
		assertEquals(140, parent.getX(), 0);
		assertEquals(before.getX() + 40, child.getX(), 0);
		assertEquals(before.getY() + 30, child.getY(), 0);
	}

	/** the area tool draws a divider; a selected segment of it is dragged (fast), its neighbours follow */
	@Test
	public void dividerSegmentMoves() {
		action("action.DividerArea");
		drag(0, p(400, 450), p(600, 600));
		assertEquals(1, model.getDividerList().size());
		Divider area = model.getDividerList().get(0);
		assertEquals(4, area.getDividerSegments().size());
		selectTool();
		click(p(500, 450), 1);
		click(p(500, 450), 1);
		drag(0, p(500, 450), p(500, 250));
		DividerSegment top = area.getDividerSegments().get(0);
		assertEquals(250, top.getY1(), 0);
		assertEquals(250, top.getY2(), 0);
		assertEquals(250, area.getDividerSegments().get(1).getY1(), 0);
		assertEquals(600, area.getDividerSegments().get(2).getY1(), 0);
	}
}
