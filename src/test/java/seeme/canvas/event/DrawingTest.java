package seeme.canvas.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static seeme.EditorFixture.action;
import static seeme.canvas.Mouse.center;
import static seeme.canvas.Mouse.choose;
import static seeme.canvas.Mouse.click;
import static seeme.canvas.Mouse.ctx;
import static seeme.canvas.Mouse.drag;
import static seeme.canvas.Mouse.drawn;
import static seeme.canvas.Mouse.move;
import static seeme.canvas.Mouse.ofType;
import static seeme.canvas.Mouse.p;
import static seeme.canvas.Mouse.rightClick;
import static seeme.canvas.Mouse.type;

import java.awt.geom.Rectangle2D;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import seeme.canvas.Mouse;
import seeme.gui.SeeMeResourceGrabber;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Model;
import seeme.model.structure.Relation;

/**
 * Drawing with the tools of the toolbar, as the user's mouse does it on the canvas.
 */
public class DrawingTest {

	@Before
	public void newModel() {
		Mouse.newModel();
	}

	@After
	public void selectTool() {
		// The chosen tool stays chosen in the shared editor, so it is reset after each test.
		Mouse.selectTool();
	}

	/** a rectangle dragged with the role tool makes a role of that size, named in place */
	@Test
	public void roleToolDragsARole() {
		action("action.Role");
		drag(0, p(100, 100), p(260, 200));
		assertTrue(type("Customer"));
		List<Element> roles = ofType("ROLE");
		assertEquals(1, roles.size());
		// The dragged rectangle (100,100) to (260,200) gives width 160 and height 100.
		assertEquals(new Rectangle2D.Double(100, 100, 160, 100), roles.get(0).getBounds());
		assertEquals("Customer", roles.get(0).getName().getText());
	}

	/** each element tool draws its element where the user clicks; comment, free text, pens, merge, eraser */
	@Test
	public void toolsDrawTheirElements() {
		String[] types = { "ACTIVITY", "ENTITY", "METABASICELEMENT" };
		String[] tools = { "action.Activity", "action.Entity", "action.MBE" };
		for (int i = 0; i < tools.length; i++) {
			// Centres at x 150, 350 and 550, all at y 400.
			assertEquals(p(150 + 200 * i, 400), center(drawn(tools[i], types[i], p(150 + 200 * i, 400))));
		}
		// The click on the entity comes before the comment and text actions; each count must end
		// at one.
		click(p(350, 400), 1);
		action("action.Comment");
		type("a comment");
		action("action.Text");
		type("a free text");
		int comments = 0;
		int texts = 0;
		for (Element e : ctx().getController().getModel().getAllElements()) {
			comments += ElementTypes.isComment(e) ? 1 : 0;
			texts += ElementTypes.isFreeText(e) ? 1 : 0;
		}
		assertEquals(1, comments);
		assertEquals(1, texts);
		action("action.Scribble.Red");
		drag(0, p(100, 600), p(150, 650), p(200, 600));
		action("action.Scribble.Blue");
		drag(0, p(300, 600), p(350, 650), p(400, 600));
		Mouse.selectTool();
		// The selection rectangle (50,550) to (450,700) covers both scribbles, which then merge
		// into one container.
		drag(0, p(50, 550), p(450, 700));
		action("action.MergeScribbles");
		assertEquals(1, ofType("SCRIBBLECONTAINER").size());
		action("action.Scribble.Eraser");
		// The eraser stroke crosses both merged strokes, and the whole container is gone.
		drag(0, p(90, 640), p(410, 620));
		assertEquals(0, ofType("SCRIBBLECONTAINER").size());
	}

	/**
	 * the relation tool makes a relation from a click on one element over a way point (a click
	 * beside) to a double click on another element
	 */
	@Test
	public void relationToolConnectsTwoElements() {
		Element role = drawn("action.Role", "ROLE", p(180, 150));
		Element entity = drawn("action.Entity", "ENTITY", p(500, 300));
		action("action.Relation");
		// Start on the role, a way point at (500,150) beside both elements, then the entity; the
		// second click of the double click ends the relation.
		click(p(180, 150), 1);
		move(p(500, 150));
		click(p(500, 150), 1);
		move(p(500, 300));
		click(p(500, 300), 1);
		click(p(500, 300), 2);
		List<Element> relations = ofType("STANDARDRELATION");
		assertEquals(1, relations.size());
		Relation r = (Relation) relations.get(0);
		assertSame(role, r.getAnchorPoint1().getParent());
		assertSame(entity, r.getAnchorPoint2().getParent());
		assertEquals(1, r.getWayPoints().size());
		assertEquals(p(500, 150), r.getWayPoints().get(0).getPosition());
	}

	/** a relation begun on the canvas and left for another tool takes back its own parts only */
	@Test
	public void relationLeftUnfinishedKeepsWhatWasDrawnBefore() {
		drawn("action.Role", "ROLE", p(180, 150));
		action("action.Relation");
		// Started on empty canvas at (400,400) and left for the select tool: no relation remains,
		// and every element is still found under its own ID.
		click(p(400, 400), 1);
		move(p(500, 450));
		Mouse.selectTool();
		assertEquals(0, ofType("STANDARDRELATION").size());
		Model model = ctx().getController().getModel();
		for (Element e : model.getAllElements()) {
			assertSame(e, model.getIdentifiable(e.getID()));
		}
	}

	/** the popup menu of a relation turns its direction and changes its type; the connector tool */
	@Test
	public void relationTypeDirectionAndConnector() {
		drawn("action.Role", "ROLE", p(180, 150));
		Element entity = drawn("action.Entity", "ENTITY", p(500, 150));
		action("action.InheritanceRelation");
		click(p(180, 150), 1);
		move(p(500, 150));
		click(p(500, 150), 1);
		click(p(500, 150), 2);
		assertEquals(1, ofType("INHERITANCERELATION").size());
		// (290,150) lies on the relation.
		rightClick(p(290, 150));
		choose(SeeMeResourceGrabber.getText("changeRelationDirection"));
		Relation r = (Relation) ofType("INHERITANCERELATION").get(0);
		assertSame(entity, r.getAnchorPoint2().getParent());
		// After turning, the head sits at the start anchor.
		assertTrue(r.getAnchorPoint1().isHead() && !r.getAnchorPoint2().isHead());
		rightClick(p(290, 150));
		// Changing the type replaces the inheritance relation instead of adding one.
		choose(SeeMeResourceGrabber.getText("action.AggregationRelation"));
		assertEquals(0, ofType("INHERITANCERELATION").size());
		assertEquals(1, ofType("AGGREGATIONRELATION").size());
		action("action.AndCon");
		click(p(300, 400), 1);
		assertEquals(1, ofType("ANDCONNECTOR").size());
	}
}
