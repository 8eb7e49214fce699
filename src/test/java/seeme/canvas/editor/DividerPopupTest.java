/*
 * Drives the popup menu of a divider dragged from (100, 400) to (700, 400), right-clicking on it
 * and choosing items as a user does. The steps depend on their order. Connecting takes the role
 * selected at that moment, and selecting connected elements replaces the other role's selection.
 * Disconnecting then empties the list, which "To front" leaves as it is. At zoom 2 a new point at
 * document x 300 splits the line into two segments, the first ending at 300, which shows that the
 * popup's view point is converted back. The format dialog is answered through Answer.
 */
package seeme.canvas.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static seeme.EditorFixture.action;
import static seeme.canvas.Mouse.center;
import static seeme.canvas.Mouse.choose;
import static seeme.canvas.Mouse.click;
import static seeme.canvas.Mouse.drag;
import static seeme.canvas.Mouse.drawn;
import static seeme.canvas.Mouse.p;
import static seeme.canvas.Mouse.rightClick;
import static seeme.canvas.Mouse.selectTool;

import java.awt.Window;
import java.util.Collections;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

import seeme.EditorFixture;
import seeme.canvas.Mouse;
import seeme.io.Answer;
import seeme.model.structure.Divider;
import seeme.model.structure.Element;
import seeme.model.structure.Model;

/**
 * The popup menu of a divider, chosen after a right click on it as a user does.
 */
public class DividerPopupTest {

	/**
	 * Restores zoom 1, since the test leaves the shared editor at zoom 2.
	 */
	@After
	public void zoomBack() {
		EditorFixture.runOnEdt(() -> Mouse.ctx().getSeeMeFrame().setZoom(1.0));
	}

	/** connect, select connected, disconnect, to front, new point (zoomed: the popup's point is a view point) and the format dialog */
	@Test
	public void popupMenuOfDivider() throws Throwable {
		Model model = Mouse.newModel();
		Element connected = drawn("action.Role", "ROLE", p(150, 150));
		Element other = drawn("action.Role", "ROLE", p(450, 150));
		action("action.Divider");
		drag(0, p(100, 400), p(700, 400));
		Divider div = model.getDividerList().get(0);
		selectTool();

		click(center(connected), 1);
		rightClick(p(300, 400));
		choose("Connect with elements");
		assertEquals(Collections.singletonList(connected), div.getConnectedElements());

		click(center(other), 1);
		rightClick(p(300, 400));
		choose("Select connected elements");
		assertEquals(Collections.singletonList(connected), model.getAllSelectedElements());

		rightClick(p(300, 400));
		choose("Disconnect from elements");
		assertTrue(div.getConnectedElements().isEmpty());

		rightClick(p(300, 400));
		choose("To front");
		assertTrue(div.isDrawOnTop());

		EditorFixture.runOnEdt(() -> Mouse.ctx().getSeeMeFrame().setZoom(2.0));
		rightClick(p(300, 400));
		choose("New point");
		assertEquals(2, div.getDividerSegments().size());
		assertEquals(300, div.getDividerSegments().get(0).getX2(), 0);

		rightClick(p(200, 400));
		final Window[] shown = new Window[1];
		Answer format = Answer.to(DividerFormatDialog.class, d -> {
			shown[0] = d;
			EditorFixture.find(d, JTextField.class).setText("Lane");
			EditorFixture.button(d, "OK").doClick();
		});
		// The item opens a modal dialog, so it is chosen later on the event thread while the test
		// thread waits for the answer.
		SwingUtilities.invokeLater(() -> choose("Divider format..."));
		format.done();
		assertEquals("Lane", div.getText());
		assertTrue(!shown[0].isShowing());
	}
}
