/*
 * Builds models through the element factories and checks their structure. Each element type gets
 * its type string, geometric component, parent and registration in the model. Embedded elements
 * follow their parent on moves and change parent when dropped elsewhere. A rectangular divider
 * splits into segments, a model written and read back keeps relation ends, modifiers and plug-in
 * values, and pasting keeps one specifier per relation. The nested OnEdt and the helpers relate
 * and assertBuilt are shared with the other tests of this package. OnEdt gives run(Model) a fresh
 * model on the Swing thread and closes every model it opened once the body returns.
 */
package seeme.model.structure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import seeme.EditorFixture;
import seeme.gui.SeeMeModel;
import seeme.gui.copypaste.CopyContent;
import seeme.io.cme.CMEUtils;
import seeme.model.structure.geometric.GeometricActivity;
import seeme.model.structure.geometric.GeometricBasicModifier;
import seeme.model.structure.geometric.GeometricComment;
import seeme.model.structure.geometric.GeometricConnector;
import seeme.model.structure.geometric.GeometricEntity;
import seeme.model.structure.geometric.GeometricMetaBasicElement;
import seeme.model.structure.geometric.GeometricModifier;
import seeme.model.structure.geometric.GeometricRelation;
import seeme.model.structure.geometric.GeometricRole;
import seeme.model.structure.geometric.GeometricScribble;
import seeme.model.structure.geometric.GeometricText;
import seeme.model.structure.presentable.PresentationOfEntityOnRelation;

/**
 * The model's structure: elements built by their builders, embedding, dividers and a saved and reopened model.
 */
public class ModelStructureTest
{
	/** Work on the Swing thread with a fresh model, as the editor's events do; the models are closed after. */
	abstract static class OnEdt implements Runnable
	{
		/**
		 * Every SeeMeModel opened through newModel is recorded here, so that run() can close each
		 * one after the test body.
		 */
		final List<SeeMeModel> opened = new ArrayList<SeeMeModel>();
		/**
		 * The order of these two field initialisers matters: newModel adds to opened, so opened
		 * must exist first. The test model then becomes the first entry of opened.
		 */
		final Model model = newModel();

		/**
		 * The test body. It may throw, and run() wraps any exception it throws.
		 */
		abstract void run(Model m) throws Exception;

		/**
		 * Opens another SeeMeModel and records it, so a test that needs a second model, such as a
		 * paste target, gets it closed too. Returns the model of the entry just added.
		 */
		Model newModel()
		{
			opened.add(EditorFixture.newSeeMeModel());
			return opened.get(opened.size() - 1).getModel();
		}

		@Override
		public void run()
		{
			try
			{
				// Models are closed only when the body returns normally. A thrown exception skips
				// the closing loop.
				run(model);
				for (SeeMeModel each : opened)
				{
					EditorFixture.editor().getSeeMeProjectManager().closeModel(each, false);
				}
			}
			catch (Exception e)
			{
				// The exception is wrapped in an unchecked one because Runnable.run cannot throw
				// checked exceptions.
				throw new IllegalStateException(e);
			}
		}
	}

	/**
	 * Creates a standard relation from the middle of from's right edge to the middle of to's left
	 * edge, then lets the backsnap manager update it. Each end is embedded into its element, which
	 * becomes that end's parent.
	 */
	static Relation relate(Model m, Element from, Element to)
	{
		Relation r = Relation.createStandardRelation(m);
		r.getAnchorPoint1().embed(from, from.getX() + from.getWidth(), from.getY() + from.getHeight() / 2);
		r.getAnchorPoint2().embed(to, to.getX(), to.getY() + to.getHeight() / 2);
		m.getBacksnapManager().updateRelation(r);
		return r;
	}

	/**
	 * Asserts what every builder has to deliver: the type string, a geometric component of the
	 * given class, the expected parent, visibility, membership in the model, and lookup by ID
	 * returning the same object. The type serves as the message of each assertion.
	 */
	static void assertBuilt(Model m, Element e, String type, Class<?> geometric, Element parent)
	{
		assertEquals(type, e.getType());
		assertTrue(type, geometric.isInstance(e.getGeometricComponent()));
		assertSame(type, parent, e.getParent());
		assertTrue(type, e.isVisible());
		assertTrue(type, m.getAllElements().contains(e));
		assertSame(type, e, m.getIdentifiable(e.getID()));
	}

	@Test
	public void everyElementTypeIsBuiltWithTheComponentsOfItsBuilder()
	{
		EditorFixture.runOnEdt(new OnEdt()
		{
			@Override
			void run(Model m) throws Exception
			{
				// Elements created at the top level have the canvas connector as parent.
				Element canvas = m.getCanvasConnector();
				BasicElement entity = BasicElement.createEntity(m, 100, 100);
				assertBuilt(m, entity, "ENTITY", GeometricEntity.class, canvas);
				BasicElement role = BasicElement.createRole(m, 500, 100);
				assertBuilt(m, role, "ROLE", GeometricRole.class, canvas);
				assertBuilt(m, BasicElement.createActivity(m, 100, 300), "ACTIVITY", GeometricActivity.class, canvas);
				assertBuilt(m, BasicElement.createMetaBasicElement(m, 300, 300), "METABASICELEMENT",
						GeometricMetaBasicElement.class, canvas);
				assertBuilt(m, new BasicModifier(m, 500, 300), "BASICMODIFIER", GeometricBasicModifier.class, canvas);
				assertBuilt(m, Connector.createAndConnector(m, 700, 300), "ANDCONNECTOR", GeometricConnector.class,
						canvas);

				// The relation belongs to the canvas, while its anchor points belong to the
				// elements they are embedded in and its specifier belongs to the relation.
				Relation r = relate(m, entity, role);
				assertBuilt(m, r, "STANDARDRELATION", GeometricRelation.class, canvas);
				assertSame(entity, r.getAnchorPoint1().getParent());
				assertSame(role, r.getAnchorPoint2().getParent());
				assertSame(r, r.getSpecificator().getParent());
				assertBuilt(m, Modifier.createRelationModifier(r, 300, 100), "RELATIONMODIFIER",
						GeometricModifier.class, r);
				// The modifier and the entity on the relation have the relation as parent. The
				// entity on a relation uses the entity's geometry but its own presentation.
				EntityOnRelation eor = EntityOnRelation.create(r, 250, 112);
				assertBuilt(m, eor, "ENTITY_ON_RELATION", GeometricEntity.class, r);
				assertTrue(eor.getPresentation() instanceof PresentationOfEntityOnRelation);

				// A comment built at a point inside entity has entity as parent, and the free text
				// has the canvas as parent. Both report the type TEXTCONTAINER and differ only in
				// their geometric component.
				assertBuilt(m, CommentContainer.createCommentContainer(entity, 110, 140,
						entity.getAttributeComponent().createSpecification("COMMENT", "a comment")), "TEXTCONTAINER",
						GeometricComment.class, entity);
				TextContainer text = TextContainer.createTextContainer(canvas, 100, 500,
						canvas.getAttributeComponent().createSpecification("FREETEXT", "free"), "FontOfHeadline");
				assertBuilt(m, text, "TEXTCONTAINER", GeometricText.class, canvas);
				assertEquals("free", text.getText());

				Scribble s = new Scribble();
				ScribbleStroke stroke = new ScribbleStroke(Color.RED);
				stroke.addPoint(new Point2D.Double(700, 500));
				stroke.addPoint(new Point2D.Double(750, 580));
				s.addStroke(stroke);
				ScribbleContainer sc = ScribbleContainer.create(canvas, s);
				assertBuilt(m, sc, "SCRIBBLECONTAINER", GeometricScribble.class, canvas);
				// The bounds span the stroke's points: going from (700, 500) to (750, 580) gives a
				// width of 50 and a height of 80.
				assertEquals(new java.awt.geom.Rectangle2D.Double(700, 500, 50, 80), sc.getBounds());
			}
		});
	}

	@Test
	public void embeddedElementMovesWithItsParentAndIsReembeddedWhereItIsMoved()
	{
		EditorFixture.runOnEdt(new OnEdt()
		{
			@Override
			void run(Model m)
			{
				BasicElement parent = BasicElement.createEntity(m, 100, 100);
				parent.setWidth(300);
				parent.setHeight(200);
				BasicElement other = BasicElement.createEntity(m, 600, 100);
				other.setWidth(300);
				other.setHeight(200);
				BasicElement child = BasicElement.createActivity(m, 150, 150);
				// The activity at (150, 150) falls inside the parent's area of 100..400 by
				// 100..300 and is embedded there on creation.
				assertSame(parent, child.getParent());
				Relation r = relate(m, child, other);

				double cx = child.getX();
				double cy = child.getY();
				double apx = r.getAnchorPoint1().getX();
				parent.move(30, 40);
				// updateAfterMove carries embedded children and the ends of their relations along.
				// The child moves by (30, 40) and its anchor point by 30 in x.
				m.updateAfterMove(parent);
				assertEquals(cx + 30, child.getX(), 0);
				assertEquals(cy + 40, child.getY(), 0);
				assertEquals(apx + 30, r.getAnchorPoint1().getX(), 0.5);

				// dropped into the other entity, the child leaves its parent
				child.move(other.getX() + 20 - child.getX(), 0);
				// The move sets child's x to other's x plus 20, which is 620. updateAfterMove then
				// embeds the child in other.
				m.updateAfterMove(child);
				assertSame(other, child.getParent());
				assertTrue(other.getChilds().contains(child));
				assertTrue(!parent.getChilds().contains(child));
			}
		});
	}

	@Test
	public void areaDividerHasFourSegmentsAndAMovedSegmentDragsItsNeighbours()
	{
		EditorFixture.runOnEdt(new OnEdt()
		{
			@Override
			void run(Model m)
			{
				Divider d = new Divider();
				// Five points that close back on the start describe the four edges of the
				// rectangle 0..100 by 0..50.
				d.setSegmentsFromPointList(Arrays.asList(new Point2D.Double(0, 0), new Point2D.Double(100, 0),
						new Point2D.Double(100, 50), new Point2D.Double(0, 50), new Point2D.Double(0, 0)));
				d.setRect(true);
				m.addDivider(d);
				List<DividerSegment> segs = d.getDividerSegments();
				assertEquals(4, segs.size());
				// The edges run top, right, bottom, left, so only the second and fourth are
				// vertical.
				assertEquals(Arrays.asList(false, true, false, true), Arrays.asList(segs.get(0).isVertical(),
						segs.get(1).isVertical(), segs.get(2).isVertical(), segs.get(3).isVertical()));
				// (100, 25) lies on the right edge and hits the divider. (50, 25) is inside the
				// rectangle but on no edge, so it hits nothing.
				assertSame(d, m.getHitDivider(new Point2D.Double(100, 25)));
				assertEquals(null, m.getHitDivider(new Point2D.Double(50, 25)));

				// the right edge moves right: top and bottom follow at that end only
				segs.get(1).getPositionable().move(20, 0);
				// Moving the right edge by 20 widens the bounds to 120. The top edge's x2 and the
				// bottom edge's x1 follow to 120, while the ends at x 0 and the left edge stay
				// where they were.
				assertEquals(new java.awt.geom.Rectangle2D.Double(0, 0, 120, 50), d.getBounds());
				assertEquals(120, segs.get(0).getX2(), 0);
				assertEquals(0, segs.get(0).getX1(), 0);
				assertEquals(120, segs.get(2).getX1(), 0);
				assertEquals(0, segs.get(3).getX1(), 0);
			}
		});
	}

	@Test
	public void savedAndReopenedModelKeepsRelationEndsModifiersAndPlugInValues()
	{
		EditorFixture.runOnEdt(new OnEdt()
		{
			@Override
			void run(Model m) throws Exception
			{
				BasicElement a = BasicElement.createEntity(m, 100, 100);
				a.setName("Alpha");
				a.getExtensibleComponent().getPersistentElementExtension("a.PlugIn").putValue("key", "kept");
				BasicElement b = BasicElement.createRole(m, 400, 100);
				Relation r = relate(m, a, b);
				Modifier.createRelationModifier(r, 250, 112);

				ByteArrayOutputStream out = new ByteArrayOutputStream();
				// The model is written to memory in the raw format and read back into a new model.
				// The checks below look elements up by their IDs in the model that was read.
				CMEUtils.writeModel_cmeRaw(out, m);
				Model back = CMEUtils.readModel_cmeRaw(new ByteArrayInputStream(out.toByteArray()));

				Relation r2 = (Relation) back.getIdentifiable(r.getID());
				// The first end's parent keeps its name, the second end's parent keeps its ID, and
				// the relation keeps its modifier.
				assertEquals("Alpha", r2.getAnchorPoint1().getParent().getName().getValue());
				assertEquals(b.getID(), r2.getAnchorPoint2().getParent().getID());
				assertNotNull(r2.getModifier());
				// The value stored under "key" in the persistent extension "a.PlugIn" is read back
				// from the same extension.
				assertEquals("kept", r2.getAnchorPoint1().getParent().getExtensibleComponent()
						.getPersistentElementExtension("a.PlugIn").getValue("key"));
			}
		});
	}

	@Test
	public void pastedRelationsHaveOneSpecifierEach()
	{
		EditorFixture.runOnEdt(new OnEdt()
		{
			@Override
			void run(Model m)
			{
				BasicElement a = BasicElement.createEntity(m, 100, 100);
				BasicElement b = BasicElement.createRole(m, 400, 100);
				BasicElement c = BasicElement.createActivity(m, 250, 300);
				Relation r = relate(m, a, b);
				Specificator sp = r.getSpecificator();
				// toR ends at r's specifier, so the copied set holds a relation that ends at
				// another relation's specifier.
				Relation toR = Relation.createStandardRelation(m);
				toR.getAnchorPoint1().embed(c, c.getX() + 20, c.getY());
				toR.getAnchorPoint2().embed(sp, sp.getX(), sp.getY());
				m.updateRelations();

				Model target = newModel();
				// Pastes the five elements into a second model at (50, 50). The target is opened
				// through newModel, so OnEdt closes it too.
				new CopyContent(m, Arrays.<Element>asList(a, b, c, r, toR)).pasteElementsFromClipboard(target, 50, 50);
				// Exactly two relations arrive. Each carries one child of type SPECIFIER, with no
				// extra specifier added for the relation that ends at it.
				assertEquals(2, target.getAllRelations().size());
				for (Relation pasted : target.getAllRelations())
				{
					assertEquals(1, pasted.getSpecialChilds("SPECIFIER").size());
				}
			}
		});
	}
}
