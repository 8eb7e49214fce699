package seeme.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import seeme.EditorFixture;
import seeme.controller.message.CreateBasicElementMessage;
import seeme.controller.message.CreateBasicRelationMessage;
import seeme.controller.message.DeleteWithoutChildsMessage;
import seeme.controller.message.HideElementMessage;
import seeme.controller.message.IElementCreationMessage;
import seeme.controller.message.IMessage;
import seeme.controller.message.MakeSnapshotMessage;
import seeme.controller.message.ResizeBasicElementsMessage;
import seeme.controller.message.RestoreSnapshotMessage;
import seeme.controller.message.SetPositionsMessage;
import seeme.controller.message.ShowElementMessage;
import seeme.controller.message.UnhideSubelementsMessage;
import seeme.gui.SeeMeModel;
import seeme.model.structure.Element;
import seeme.model.structure.Model;
import seeme.model.structure.Relation;
import seeme.system.SeeMeContextFactory;

/**
 * The edits of issue 7 on a real model of the running editor, sent through the model's MessageController as
 * the trackers, dialogs and actions send them.
 */
public class MessageControllerTest {

	static void process(Model m, IMessage msg) {
		EditorFixture.runOnEdt(() -> m.getMessageController().process(msg));
	}

	/** an entity at x,y of the given size, made as the entity tool makes it (create, then resize) */
	static Element entity(Model m, double x, double y, double w, double h) {
		IElementCreationMessage c = new CreateBasicElementMessage("ENTITY", x, y);
		process(m, c);
		Element el = c.getCreatedElement();
		process(m, new ResizeBasicElementsMessage(list(el), Arrays.asList(w - el.getWidth()),
				Arrays.asList(h - el.getHeight()), 5, false));
		return el;
	}

	static List<Element> list(Element... els) {
		return new ArrayList<Element>(Arrays.asList(els));
	}

	static boolean contains(Model m, Element el) {
		return m.getAllElements().contains(el);
	}

	@Test
	public void relationBetweenTwoElementsIsCreatedAndRecorded() {
		Model m = EditorFixture.newModel();
		Element a = entity(m, 50, 50, 100, 60);
		Element b = entity(m, 300, 50, 100, 60);
		int recorded = m.getTape().getSize();
		CreateBasicRelationMessage msg = new CreateBasicRelationMessage("STANDARDRELATION", a, b, 100, 30, 0, 30,
				Arrays.<Number>asList(220.0, 150.0));
		process(m, msg);
		Relation r = (Relation) msg.getCreatedElement();
		assertSame(a, r.getAnchorPoint1().getParent());
		assertSame(b, r.getAnchorPoint2().getParent());
		assertEquals(1, r.getWayPoints().size());
		assertTrue(contains(m, r));
		assertEquals(recorded + 1, m.getTape().getSize());
	}

	@Test
	public void moveAndResize() {
		Model m = EditorFixture.newModel();
		Element a = entity(m, 50, 50, 100, 60);
		process(m, new SetPositionsMessage(list(a), Arrays.<Number>asList(80.0), Arrays.<Number>asList(90.0), false));
		assertEquals(80, a.getX(), 0.01);
		assertEquals(90, a.getY(), 0.01);
		process(m, new ResizeBasicElementsMessage(list(a), Arrays.asList(40.0), Arrays.asList(20.0), 5, false));
		assertEquals(140, a.getWidth(), 0.01);
		assertEquals(80, a.getHeight(), 0.01);
	}

	@Test
	public void deleteWithAndWithoutChildren() {
		Model m = EditorFixture.newModel();
		Element parent = entity(m, 50, 50, 300, 200);
		Element child = entity(m, 80, 100, 80, 50);
		assertSame(parent, child.getParent());
		process(m, SeeMeContextFactory.getContext().getMessageFactory().createDeleteElementsMessage(list(parent)));
		assertFalse(contains(m, parent));
		assertFalse(contains(m, child));

		Element parent2 = entity(m, 50, 50, 300, 200);
		Element child2 = entity(m, 80, 100, 80, 50);
		process(m, new DeleteWithoutChildsMessage(list(parent2)));
		assertFalse(contains(m, parent2));
		assertTrue(contains(m, child2));
		assertSame(m.getCanvasConnector(), child2.getParent());
	}

	@Test
	public void hideAndUnhide() {
		Model m = EditorFixture.newModel();
		Element parent = entity(m, 50, 50, 300, 200);
		Element child = entity(m, 80, 100, 80, 50);
		process(m, new HideElementMessage(child));
		assertFalse(child.isVisible());
		process(m, new ShowElementMessage(child, "x"));
		assertTrue(child.isVisible());
		process(m, new HideElementMessage(child));
		process(m, new UnhideSubelementsMessage(parent, false));
		assertTrue(child.isVisible());
	}

	@Test
	public void snapshotIsMadeAndRestored() {
		Model m = EditorFixture.newModel();
		Element a = entity(m, 50, 50, 100, 60);
		Element b = entity(m, 300, 50, 100, 60);
		process(m, new MakeSnapshotMessage("first"));
		process(m, new SetPositionsMessage(list(a), Arrays.<Number>asList(200.0), Arrays.<Number>asList(300.0), false));
		process(m, new HideElementMessage(b));
		process(m, new RestoreSnapshotMessage("first"));
		assertTrue(m.exists("first"));
		assertEquals(50, a.getX(), 0.01);
		assertEquals(50, a.getY(), 0.01);
		assertTrue(b.isVisible());
	}

	@Test
	public void undoBringsBackTheStateBeforeADelete() throws Exception {
		SeeMeModel sm = EditorFixture.newSeeMeModel();
		Model m = sm.getModel();
		Element a = entity(m, 50, 50, 100, 60);
		entity(m, 300, 50, 100, 60);
		EditorFixture.runOnEdt(() -> m.getMessageController().createUndoStep());
		int before = m.getAllElements().size();
		process(m, SeeMeContextFactory.getContext().getMessageFactory().createDeleteElementsMessage(list(a)));
		EditorFixture.runOnEdt(() -> m.getMessageController().createUndoStep());
		assertFalse(contains(m, a));
		Model undone = SeeMeContextFactory.getContext().getUndoRedoManager().undo(sm);
		assertEquals(before, undone.getAllElements().size());
		assertEquals(1, countAt(undone, a.getX(), a.getY()));
	}

	private static int countAt(Model m, double x, double y) {
		int n = 0;
		for (Element e : m.getAllElements()) {
			if ("ENTITY".equals(e.getType()) && Math.abs(e.getX() - x) < 0.01 && Math.abs(e.getY() - y) < 0.01) {
				n++;
			}
		}
		return n;
	}
}
