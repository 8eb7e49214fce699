/*
 * Exercises element components in a live model on the Swing thread. It covers parsing attribute
 * text into key and value, hiding and showing elements together with their relations, the shrink
 * manager closing and reopening gaps, snapshots restoring moved and hidden elements, and hit
 * testing against each element's shape. Each test runs inside an OnEdt, which hands it a fresh
 * model and closes it afterwards. Relations are built with relate from ModelStructureTest.
 */
package seeme.model.structure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static seeme.model.structure.ModelStructureTest.relate;

import java.awt.Shape;
import java.awt.geom.Point2D;

import org.junit.Test;

import seeme.EditorFixture;
import seeme.canvas.tools.Transformation;
import seeme.model.structure.ModelStructureTest.OnEdt;
import seeme.model.structure.attributeable.AttributeComponent;
import seeme.model.structure.attributeable.AttributeParsingException;
import seeme.model.structure.attributeable.Specifing;
import seeme.model.structure.geometric.GeometricAnchorPoint;
import seeme.model.structure.snapshotable.SnapshotManager;

/**
 * The rules the element components carry: attributes, hiding, snapshots and the geometric hit test.
 */
public class ModelComponentsTest
{
	@Test
	public void attributesAreParsedFromTextAndMalformedOnesRejected()
	{
		EditorFixture.runOnEdt(new OnEdt()
		{
			@Override
			void run(Model m) throws Exception
			{
				AttributeComponent ac = BasicElement.createEntity(m, 100, 100).getAttributeComponent();
				// A specification is written as key, colon, value, so "NAME:Alpha" splits into key
				// NAME and value Alpha.
				Specifing name = ac.createSpecification("NAME:Alpha");
				assertEquals("NAME", name.getKey());
				assertEquals("Alpha", name.getValue());
				// Text with no colon and text with a second colon both have to throw
				// AttributeParsingException. fail is reached only if parsing accepts one of them.
				for (String bad : new String[] {"no separator", "NAME:a:b"})
				{
					try
					{
						ac.createSpecification(bad);
						fail(bad);
					}
					catch (AttributeParsingException expected)
					{
						// rejected
					}
				}
			}
		});
	}

	@Test
	public void hiddenElementTakesItsRelationToItsParentAndShowingGivesItBack()
	{
		EditorFixture.runOnEdt(new OnEdt()
		{
			@Override
			void run(Model m)
			{
				BasicElement parent = BasicElement.createEntity(m, 100, 100);
				parent.setWidth(300);
				parent.setHeight(200);
				BasicElement child = BasicElement.createActivity(m, 150, 150);
				BasicElement role = BasicElement.createRole(m, 600, 150);
				// child lies inside the parent's area of 100..400 by 100..300, and the relation
				// starts on child's right edge.
				Relation r = relate(m, child, role);

				m.hide(child);
				assertFalse(child.isVisible());
				assertTrue(r.isVisible());
				assertSame(parent, r.getAnchorPoint1().getVisibleParent());
				// the relation ends on the parent's outline, where the anchor point's mousehole is shown
				Point2D.Double end = GeometricAnchorPoint.checkAnchorpointPosition(r.getAnchorPoint1());
				// The parent spans x 100 to 400, so the end lands on its right edge at x 400.
				assertEquals(parent.getX() + parent.getWidth(), end.x, 0.5);
				Element hole = r.getAnchorPoint1().getInnerMousehole();
				assertTrue(hole.isVisible());
				// A point one pixel inside the outline from the end has to fall within the
				// mousehole's bounds.
				assertTrue(hole.getBounds().contains(end.x - 1, end.y));

				m.unhideElement(child);
				assertTrue(child.isVisible());
				assertSame(child, r.getAnchorPoint1().getVisibleParent());

				// Hiding the parent hides its embedded child too, and showing the parent shows the
				// child again.
				m.hide(parent);
				assertFalse(child.isVisible());
				assertFalse(parent.isVisible());
				m.unhideElement(parent);
				assertTrue(parent.isVisible());
				assertTrue(child.isVisible());

				// a modifier on the relation comes back with the element at its end
				Modifier mod = Modifier.createRelationModifier(r, 500, role.getY());
				// role is at the relation's second end. Hiding and showing it has to bring back
				// the modifier on the relation as well.
				m.hide(role);
				m.unhideElement(role);
				assertTrue(role.isVisible());
				assertTrue(mod.isVisible());
			}
		});
	}

	@Test
	public void hidingInAShrinkingModelClosesTheGapAndShowingOpensItAgain()
	{
		EditorFixture.runOnEdt(new OnEdt()
		{
			@Override
			void run(Model m)
			{
				BasicElement parent = BasicElement.createEntity(m, 50, 50);
				parent.setWidth(300);
				parent.setHeight(300);
				BasicElement upper = BasicElement.createActivity(m, 70, 100);
				upper.setWidth(200);
				upper.setHeight(100);
				BasicElement lower = BasicElement.createActivity(m, 70, 250);
				BasicElement below = BasicElement.createRole(m, 50, 400);
				// The gap checks below are made after the shrink manager's init.
				m.getShrinkManager().init();

				m.hide(upper);
				// upper is 100 high, so lower moves up from 250 to 150 and parent shrinks from 300
				// to 200. below, which sits under the parent at 400, moves up to 300.
				assertEquals(150, lower.getY(), 0);
				assertEquals(200, parent.getHeight(), 0);
				assertEquals(300, below.getY(), 0);
				m.unhideElement(upper);
				// Showing upper again restores each of the three values exactly.
				assertEquals(250, lower.getY(), 0);
				assertEquals(300, parent.getHeight(), 0);
				assertEquals(400, below.getY(), 0);
			}
		});
	}

	@Test
	public void snapshotRestoresPositionsAndVisibilityAfterAMove()
	{
		EditorFixture.runOnEdt(new OnEdt()
		{
			@Override
			void run(Model m)
			{
				BasicElement a = BasicElement.createEntity(m, 100, 100);
				BasicElement b = BasicElement.createRole(m, 400, 100);
				Relation r = relate(m, a, b);
				double apx = r.getAnchorPoint1().getX();
				// The snapshot is taken before the move and the hide, under the name "first", by
				// which it is restored later.
				m.makeSnapshot("first", SnapshotManager.deriveViewContext(m));

				a.move(50, 200);
				// updateAfterMove lets the relation follow a, so its first end shifts by the same
				// 50.
				m.updateAfterMove(a);
				m.hide(b);
				assertEquals(apx + 50, r.getAnchorPoint1().getX(), 0.5);

				// Restoring undoes both the move and the hide, and the snapshot stays stored under
				// its name.
				m.restoreSnapshot("first");
				assertEquals(100, a.getX(), 0);
				assertEquals(100, a.getY(), 0);
				assertEquals(apx, r.getAnchorPoint1().getX(), 0.5);
				assertTrue(b.isVisible());
				assertTrue(m.exists("first"));
			}
		});
	}

	@Test
	public void hitTestFollowsTheShapeOfTheElement()
	{
		EditorFixture.runOnEdt(new OnEdt()
		{
			@Override
			void run(Model m)
			{
				BasicElement a = BasicElement.createEntity(m, 100, 100);
				BasicElement role = BasicElement.createRole(m, 400, 100);
				Relation r = relate(m, a, role);
				double midY = a.getY() + a.getHeight() / 2;

				// A point 5 in from the entity's corner hits the entity, and the role is hit at
				// its centre.
				assertSame(a, m.getElementOnTarget(a.getX() + 5, a.getY() + 5));
				assertSame(role, m.getElementOnTarget(role.getX() + role.getWidth() / 2, midY));
				// the corner of the role's bounds lies outside its ellipse
				assertFalse(role.isHit(new Point2D.Double(role.getX() + 1, role.getY() + 1)));
				// The relation is hit on its line at x 250 and midY but not 30 below it. A point
				// far from every element hits nothing, so the lookup returns null.
				assertSame(r, m.getElementOnTarget(250, midY));
				assertFalse(r.isHit(new Point2D.Double(250, midY + 30)));
				assertNull(m.getElementOnTarget(900, 900));

				// the half circle of a specifier opens towards the relation that ends at it
				BasicElement c = BasicElement.createActivity(m, 250, 300);
				Specificator sp = r.getSpecificator();
				// r2 runs from c to r's specifier. updateRelations lays out its ends before the
				// specifier's shape is queried.
				Relation r2 = Relation.createStandardRelation(m);
				r2.getAnchorPoint1().embed(c, c.getX() + 20, c.getY());
				r2.getAnchorPoint2().embed(sp, sp.getX(), sp.getY());
				m.updateRelations();
				Shape arc = sp.getShape(Transformation.IDENTITY);
				// c lies below the specifier, so the arc covers the point 5 below the specifier's
				// position and not the point 5 above it.
				assertTrue(arc.contains(sp.getX(), sp.getY() + 5));
				assertFalse(arc.contains(sp.getX(), sp.getY() - 5));
			}
		});
	}
}
