/*
 * Drives editing jobs through the paths the main window uses: a model is built with messages
 * handed to EditorFixture.process, then menu actions are fired by their resource keys and canvas
 * popup items are clicked by walking the popup's menu tree. Helpers make entities, set the
 * selection on the Swing thread and count entities. Undo replaces the current tab's model, so
 * checks after an undo read it again through current() rather than the local variable. Dialog jobs
 * are started with invokeLater and their window is polled for, so the test thread stays free to
 * drive a modal dialog.
 */
package seeme.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static seeme.EditorFixture.action;
import static seeme.EditorFixture.process;

import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;

import org.junit.Test;

import seeme.EditorFixture;
import seeme.canvas.MainView;
import seeme.canvas.Mouse;
import seeme.canvas.editor.SeeMePopupMenu;
import seeme.canvas.event.DocMouseEvent;
import seeme.controller.message.CreateAttributeMessage;
import seeme.controller.message.CreateBasicElementMessage;
import seeme.controller.message.CreateBasicRelationMessage;
import seeme.controller.message.CreateLinkMessage;
import seeme.controller.message.EditLinkMessage;
import seeme.controller.message.IElementCreationMessage;
import seeme.controller.message.IMessageFactory;
import seeme.controller.message.ResizeBasicElementsMessage;
import seeme.controller.message.SetNameMessageWithAlignment;
import seeme.controller.message.SetPositionsMessage;
import seeme.controller.message.TextFormatValue;
import seeme.gui.SeeMeActions;
import seeme.gui.SeeMeDialogNew;
import seeme.gui.SnapShotDialog;
import seeme.gui.SeeMeResourceGrabber;
import seeme.gui.shrink.ShrinkGUIManager;
import seeme.io.Answer;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.IModifier;
import seeme.model.structure.Model;
import seeme.model.structure.TextContainer;
import seeme.model.structure.attributeable.LinkSpecification;
import seeme.model.structure.attributeable.Specifing;
import seeme.system.SeeMeContextFactory;

/**
 * The jobs that edit a model, each done as the main window does it: its menu actions
 * (SeeMeActions, run on the Swing thread) and the canvas popup menu (SeeMePopupMenu) on a selection.
 */
public class EditorJobsTest {

	/** an entity at x,y of the given size, made as the entity tool makes it (create, then resize) */
	static Element entity(Model m, double x, double y, double w, double h) {
		// The message places an entity at x,y in its type's default size; the resize below turns
		// that size into w by h.
		IElementCreationMessage c = new CreateBasicElementMessage("ENTITY", x, y);
		process(m, c);
		Element el = c.getCreatedElement();
		// Resize takes differences, not sizes: if the new entity came out 100 wide, asking for w =
		// 300 sends a width change of 200.
		process(m, new ResizeBasicElementsMessage(list(el), Arrays.asList(w - el.getWidth()),
				Arrays.asList(h - el.getHeight()), 5, false));
		return el;
	}

	static List<Element> list(Element... els) {
		// Copied into an ArrayList because Arrays.asList alone is fixed in size and cannot grow or
		// shrink.
		return new ArrayList<Element>(Arrays.asList(els));
	}

	static boolean contains(Model m, Element el) {
		// Goes by getAllElements, so an element removed by cut or delete is no longer found.
		return m.getAllElements().contains(el);
	}

	static void select(Model m, Element... els) {
		EditorFixture.runOnEdt(() -> {
			// The old selection is cleared first, so it does not stay selected alongside the given
			// elements.
			m.deselectElements();
			m.setSelectedElements(list(els));
		});
	}

	/** the model of the current tab (undo replaces it) */
	static Model current() {
		// Read anew on each call; a Model held from before an UnDo or ReDo is no longer the one
		// the tab shows.
		return SeeMeContextFactory.getContext().getSeeMeProjectManager().getCurrentModel().getModel();
	}

	static int entities(Model m) {
		int n = 0;
		for (Element e : m.getAllElements()) {
			// Only type ENTITY counts; relations, comments and other element types are left out.
			n += "ENTITY".equals(e.getType()) ? 1 : 0;
		}
		return n;
	}

	/** opens the canvas popup menu on an element and clicks the item found by the resource keys of its path */
	static void popup(Model m, Element el, String... path) {
		EditorFixture.runOnEdt(() -> {
			MainView view = m.getMainView();
			// A right-button release at 5,5 on the main view; the element the menu acts on is
			// handed to display together with this event.
			MouseEvent me = new MouseEvent(view, MouseEvent.MOUSE_RELEASED, 0, InputEvent.BUTTON3_MASK, 5, 5, 1, true,
					MouseEvent.BUTTON3);
			SeeMePopupMenu menu = SeeMePopupMenu.getInstance();
			menu.display(new DocMouseEvent(me, view, m), el);
			MenuElement item = menu;
			// Each level of the path is matched by its visible text, so the key is turned into
			// that text through the resource bundle; a missing level fails with the key as
			// message.
			for (String key : path) {
				item = child(item, SeeMeResourceGrabber.getText(key));
				assertNotNull(key, item);
			}
			// The menu is hidden before the item fires; doClick(0) runs the item's action without
			// the pressed-button delay.
			menu.setVisible(false);
			((JMenuItem) item).doClick(0);
		});
	}

	/**
	 * A JMenu's sub-element is its JPopupMenu, so a submenu is searched by recursing into that
	 * popup, whose result is returned even when null; other sub-elements are compared by their
	 * item text.
	 */
	private static MenuElement child(MenuElement parent, String text) {
		for (MenuElement e : parent.getSubElements()) {
			if (e instanceof JPopupMenu) {
				return child(e, text);
			}
			if (text.equals(((JMenuItem) e).getText())) {
				return e;
			}
		}
		return null;
	}

	@Test
	public void editMenu() {
		Model m = EditorFixture.newModel();
		Element parent = entity(m, 50, 50, 300, 200);
		Element child = entity(m, 80, 100, 80, 50);
		Element inner = entity(m, 90, 110, 30, 20);
		Element b = entity(m, 450, 50, 100, 60);
		// Closes an undo step after the setup, so later undos stop at the menu jobs and do not
		// reach into the creation.
		EditorFixture.runOnEdt(() -> m.getMessageController().createUndoStep());
		action("action.Select_all");
		assertTrue(m.getAllSelectedElements().containsAll(Arrays.asList(parent, child, inner, b)));

		select(m, b);
		action("action.Copy");
		action("action.Paste");
		// Paste adds one copy of b: 4 + 1 = 5 entities; Duplicate then adds another, 6, and Cut
		// removes b, 5.
		assertEquals(5, entities(m));
		select(m, b);
		action("action.Duplicate");
		assertEquals(6, entities(m));
		select(m, b);
		action("action.Cut");
		assertFalse(contains(m, b));
		assertEquals(5, entities(m));

		select(m, parent);
		// Deletes only the parent: child moves up to the canvas connector while inner stays inside
		// child.
		popup(m, parent, "delete_WithoutChilds");
		assertFalse(contains(m, parent));
		assertSame(m.getCanvasConnector(), child.getParent());
		assertSame(child, inner.getParent());
		select(m, child);
		action("action.Delete");
		// Delete takes child together with its nested inner: 4 - 2 = 2 entities.
		assertFalse(contains(m, inner));
		assertEquals(2, entities(m));
		// Each menu job is an undo step of its own: the first undo brings back child and inner
		// (4), the second the parent (5), and redo deletes the parent again (4).
		action("action.UnDo");
		assertEquals(4, entities(current()));
		action("action.UnDo");
		assertEquals(5, entities(current()));
		action("action.ReDo");
		assertEquals(4, entities(current()));
	}

	@Test
	public void textFormatAsTheAttributeDialogSendsIt() {
		Model m = EditorFixture.newModel();
		Element a = entity(m, 50, 50, 100, 60);
		TextFormatValue tfv = new TextFormatValue();
		tfv.setFontName("Serif");
		tfv.setFontSize(20);
		tfv.setFontStyle(Font.BOLD);
		// Name text, alignment 2 and the font format are passed as the attribute dialog passes
		// them; the booleans stand as the dialog sets them.
		process(m, new SetNameMessageWithAlignment(a, false, "Big", 2, tfv, false));
		TextContainer tc = a.getName().getDisplay();
		assertEquals("Big", tc.getText());
		assertEquals(2, tc.getFontAlignment());
		assertEquals(20, tc.getFontSize());
		assertEquals(Font.BOLD, tc.getFontStyle());
	}

	@Test
	public void alignAndSameWidth() {
		Model m = EditorFixture.newModel();
		Element parent = entity(m, 50, 50, 300, 200);
		Element child = entity(m, 80, 100, 80, 50);
		select(m, child);
		// child lies inside parent (50..350 by 50..250), so aligning bottom right puts child's
		// right edge at 350 and its bottom edge at 250.
		action("action.alignBottomRight");
		assertEquals(parent.getX() + parent.getWidth(), child.getX() + child.getWidth(), 0.01);
		assertEquals(parent.getY() + parent.getHeight(), child.getY() + child.getHeight(), 0.01);

		Element b = entity(m, 450, 50, 100, 60);
		select(m, parent, b);
		// FirstWidth gives every selected element the width of the first one selected, here
		// parent's 300.
		action("action.FirstWidth");
		assertEquals(300, b.getWidth(), 0.01);
	}

	@Test
	public void hideAndShow() throws Exception {
		Model m = EditorFixture.newModel();
		Element a = entity(m, 50, 50, 100, 60);
		Element b = entity(m, 300, 50, 100, 60);
		Element c = entity(m, 550, 50, 100, 60);
		// A relation from a to b and, below, a comment on a, so the relation and comment submenus
		// have something to hide.
		CreateBasicRelationMessage rel = new CreateBasicRelationMessage("STANDARDRELATION", a, b, 100, 30, 0, 30,
				Arrays.<Number>asList());
		process(m, rel);
		IElementCreationMessage comment = SeeMeContextFactory.getContext().getMessageFactory()
				.createCreateNewCommentMessageWithAlignment(a, "note", 20, 20, 0, null);
		process(m, comment);
		Element canvas = m.getCanvasConnector();

		select(m, c);
		// c is hidden twice so both unhide items, all and next sub, are each shown to bring it
		// back.
		action("action.HideSelected");
		assertFalse(c.isVisible());
		popup(m, canvas, "show_hideShowMenu", "unhideAll");
		assertTrue(c.isVisible());
		action("action.HideSelected");
		assertFalse(c.isVisible());
		popup(m, canvas, "show_hideShowMenu", "unhideNextSub");
		assertTrue(c.isVisible());

		select(m, b);
		// HideNegation hides everything except the selection: a and c go, b stays.
		action("action.HideNegation");
		assertFalse(a.isVisible() || c.isVisible());
		assertTrue(b.isVisible());
		popup(m, canvas, "show_hideShowMenu", "unhideAll");
		assertTrue(a.isVisible() && c.isVisible());

		// Hiding relations one level from a hides the relation to b; the matching show item brings
		// it back.
		popup(m, a, "action.Hide", "hide_Relations", "oneLevel");
		assertFalse(rel.getCreatedElement().isVisible());
		popup(m, a, "show_hideShowMenu", "unhide_Relations", "oneLevel");
		assertTrue(rel.getCreatedElement().isVisible());

		popup(m, a, "action.Hide", "hide_comments", "oneLevel");
		assertFalse(comment.getCreatedElement().isVisible());
		popup(m, a, "show_hideShowMenu", "show_comments", "oneLevel");
		assertTrue(comment.getCreatedElement().isVisible());

		Specifing attr = a.getAttributeComponent().createSpecification("color:red");
		// The attribute display is created at 60,80 so the attribute submenus have a shown part to
		// act on.
		process(m, new CreateAttributeMessage(a, 60, 80, attr, "color:red", null, 0));
		popup(m, a, "action.Hide", "hide_Attributes", "oneLevel");
		assertFalse(attr.getDisplay().isVisible());
		popup(m, a, "show_hideShowMenu", "show_Attributes", "oneLevel");
		assertTrue(attr.getDisplay().isVisible());

		// inner lies within outer's area (300..600 by 200..400), so it counts as embedded and is
		// hidden with outer's embedded parts.
		Element outer = entity(m, 300, 200, 300, 200);
		Element inner = entity(m, 320, 250, 80, 50);
		popup(m, outer, "action.Hide", "hide_embedded_withoutRelations");
		assertFalse(inner.isVisible());
		popup(m, outer, "show_hideShowMenu", "Show");
		assertTrue(inner.isVisible());
	}

	/** Present > Hide selected is an undo step of its own; undo keeps the relation drawn before */
	@Test
	public void hideSelectedFromTheMenuIsOneUndoStep() {
		Model m = EditorFixture.newModel();
		Element a = entity(m, 50, 50, 100, 60);
		Element b = entity(m, 300, 50, 100, 60);
		// Two undo steps: one closes the entities, the next the relation, so undoing the hide
		// returns to a state where the relation is drawn.
		EditorFixture.runOnEdt(() -> m.getMessageController().createUndoStep());
		process(m, new CreateBasicRelationMessage("STANDARDRELATION", a, b, 100, 30, 0, 30, Arrays.<Number>asList()));
		EditorFixture.runOnEdt(() -> m.getMessageController().createUndoStep());
		select(m, b);
		action("action.HideSelected");
		action("action.UnDo");
		int shown = 0;
		for (Element e : current().getAllElements()) {
			shown += e.isVisible() && ("ENTITY".equals(e.getType()) || ElementTypes.isRelation(e)) ? 1 : 0;
		}
		// After the undo, 3 = the two entities plus the relation between them are visible.
		assertEquals(3, shown);
	}

	@Test
	public void shrinkToolbarClosesAndOpensTheSpaceOfHiddenParts() {
		Model m = EditorFixture.newModel();
		entity(m, 50, 50, 100, 60);
		Element b = entity(m, 200, 50, 100, 60);
		Element c = entity(m, 350, 50, 100, 60);
		// The first component of the shrink toolbar is the shrinker's on/off button.
		AbstractButton shrinkerOnOff = (AbstractButton) SeeMeContextFactory.getContext()
				.getBean("shrinkGUIManager", ShrinkGUIManager.class).getShrinkToolbar().getComponentAtIndex(0);
		EditorFixture.runOnEdt(() -> shrinkerOnOff.doClick(0));
		assertTrue(m.getShrinkManager().isShrinkerActive());
		popup(m, b, "action.Hide", "hide_this_withoutRelations");
		// b (200..300) is hidden while the shrinker is on, so c moves left by b's width: 350 - 100
		// = 250.
		assertEquals(250, c.getX(), 0.01);
		// Turning the shrinker off reopens the space, putting c back at 350, while b stays hidden.
		EditorFixture.runOnEdt(() -> shrinkerOnOff.doClick(0));
		assertFalse(m.getShrinkManager().isShrinkerActive());
		assertEquals(350, c.getX(), 0.01);
		assertFalse(b.isVisible());
	}

	/** waits for a shown window of the given type (a modal dialog opened by invokeLater) */
	static Window dialog(Class<? extends Window> type) throws InterruptedException {
		// Up to 100 polls 50 ms apart, about five seconds, then the test fails naming the window
		// type.
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows()) {
				if (type.isInstance(w) && w.isShowing()) {
					return w;
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	/** the first component of a type in a dialog whose text or tool tip is the resource text of the key */
	static <T extends JComponent> T find(Container c, Class<T> type, String key) {
		String text = SeeMeResourceGrabber.getText(key);
		// Depth first in component order: a component matches by its tool tip, or a button by its
		// text; the first match wins and null means none in this subtree.
		for (Component k : c.getComponents()) {
			if (type.isInstance(k) && (text.equals(((JComponent) k).getToolTipText())
					|| k instanceof AbstractButton && text.equals(((AbstractButton) k).getText()))) {
				return type.cast(k);
			}
			T t = k instanceof Container ? find((Container) k, type, key) : null;
			if (t != null) {
				return t;
			}
		}
		return null;
	}

	static void click(Container c, String key) {
		EditorFixture.runOnEdt(() -> find(c, AbstractButton.class, key).doClick(0));
	}

	@Test
	public void snapshotDialogAndPresentation() throws Throwable {
		Model m = EditorFixture.newModel();
		Element a = entity(m, 50, 50, 100, 60);
		// Started with invokeLater because the snapshot dialog is modal; the action gets a null
		// event.
		SwingUtilities.invokeLater(() -> SeeMeActions.getSeeMeAction("action.Snap").getAction().actionPerformed(null));
		Window d = dialog(SnapShotDialog.class);
		JTextField name = EditorFixture.find(d, JTextField.class);
		JList<?> snaps = EditorFixture.find(d, JList.class);
		EditorFixture.runOnEdt(() -> name.setText("one"));
		click(d, "AddSnapShotToolTip");
		// Snapshot one holds a at x 50; a then moves to 200 and snapshot two holds that.
		process(m, new SetPositionsMessage(list(a), Arrays.<Number>asList(200.0), Arrays.<Number>asList(50.0), false));
		EditorFixture.runOnEdt(() -> name.setText("two"));
		click(d, "AddSnapShotToolTip");
		assertEquals(Arrays.asList("one", "two"), m.getAllSnapshotsSorted());
		// Stepping forward from the start shows one (50) then two (200); stepping back shows one
		// again.
		action("action.NextSnap");
		assertEquals(50, a.getX(), 0.01);
		action("action.NextSnap");
		assertEquals(200, a.getX(), 0.01);
		action("action.PrevSnap");
		assertEquals(50, a.getX(), 0.01);

		// Index 1 is two, so Show puts a at 200; Up then moves two ahead of one in the sorted
		// list.
		EditorFixture.runOnEdt(() -> snaps.setSelectedIndex(1));
		click(d, "ShowSnapShotToolTip");
		assertEquals(200, a.getX(), 0.01);
		click(d, "UpSnapShotToolTip");
		assertEquals(Arrays.asList("two", "one"), m.getAllSnapshotsSorted());

		EditorFixture.runOnEdt(() -> snaps.setSelectedValue("one", false));
		// The answer for the confirm dialog is set up before the remove click that opens it,
		// pressing yes.
		Answer yes = Answer.to(SeeMeDialogNew.class, c -> click(c, "ButtonYes"));
		click(d, "RemoveSnapShotToolTip");
		yes.done();
		click(d, "SnapShotDialogCloseButton");
		assertEquals(Arrays.asList("two"), m.getAllSnapshotsSorted());
	}

	@Test
	public void modifierConditionVaguenessAttributeAndLink() throws Exception {
		// A model set up for the mouse driver, so the tool clicks below reach its canvas.
		Model m = Mouse.newModel();
		Element a = entity(m, 50, 50, 200, 100);
		IMessageFactory f = SeeMeContextFactory.getContext().getMessageFactory();
		Specifing attr = a.getAttributeComponent().createSpecification("color:red");
		process(m, new CreateAttributeMessage(a, 60, 120, attr, "color:red", null, 0));
		// Changes the attribute from red to blue; the value is read back through the element's
		// specification.
		process(m, f.createChangeAttributeMessage(attr.getDisplay(), "color:blue", null, 0, true));
		assertEquals("blue", a.getSpecification("color").getValue());
		Specifing link = a.getAttributeComponent().createSpecification("LINK:(LINK_NAME:web;LINK_URL:http://x.example)");
		process(m, new CreateLinkMessage(a, link, 60, 130, "web", null));
		process(m, new EditLinkMessage(link.getDisplay(), "web2", "http://y.example", "", true, null));
		LinkSpecification edited = (LinkSpecification) link.getDisplay().getSpecification();
		assertEquals("web2", edited.getLinkname());
		assertEquals("http://y.example", edited.getDestination());

		action("action.Mousehole");
		// 150,100 lies inside a (50..250 by 50..150), so the mousehole tool gives a a vagueness.
		Mouse.click(Mouse.p(150, 100), 1);
		assertTrue(a.hasVagueness());
		action("action.Supermodifier");
		// 600,400 lies outside a, so the supermodifier lands on the canvas; the new element is the
		// one selected.
		Mouse.click(Mouse.p(600, 400), 1);
		assertEquals("BASICMODIFIER", m.getAllSelectedElements().get(0).getType());
		// Element count before the modifier, for the undo check at the end.
		int before = m.getAllElements().size();
		action("action.Modifier");
		// The same point inside a, so the new modifier gets a as its parent.
		Mouse.click(Mouse.p(150, 100), 1);
		Element mod = m.getAllSelectedElements().get(0);
		assertTrue(mod.getType(), ElementTypes.isModifier(mod));
		assertSame(a, mod.getParent());
		process(m, f.createSetConditionMessage(mod, "if x", null, 300, 200, 0));
		// An undo step between the condition and the uncertainty, so the two undos below step back
		// over both.
		EditorFixture.runOnEdt(() -> m.getMessageController().createUndoStep());
		process(m, f.createSetUncertaintyMessage(mod, "0.5", null, 300, 220, false, 0));
		assertEquals("if x", ((IModifier) mod).getCondition().getValue());
		assertEquals("0.5", ((IModifier) mod).getUncertainty().getValue());
		action("action.UnDo");
		action("action.UnDo");
		// After the two undos the element count is the one taken before the modifier tool was
		// used.
		assertEquals("one undo step per new modifier", before, current().getAllElements().size());
	}
}
