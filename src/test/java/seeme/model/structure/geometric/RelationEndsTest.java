package seeme.model.structure.geometric;

import static org.junit.Assert.assertTrue;

import java.awt.BasicStroke;
import java.awt.geom.Point2D;
import java.util.ArrayList;

import org.junit.Test;

import seeme.EditorFixture;
import seeme.canvas.tools.Transformation;
import seeme.controller.message.CreateBasicElementMessage;
import seeme.controller.message.CreateBasicRelationMessage;
import seeme.controller.message.IElementCreationMessage;
import seeme.gui.SeeMeModel;
import seeme.model.structure.AnchorPoint;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Model;
import seeme.model.structure.Relation;

/**
 * A relation drawn from inside one element to inside another (clicks in the elements, not on their borders) is
 * drawn from outline to outline: its ends lie on the outlines of the two elements, not at the clicked points.
 */
public class RelationEndsTest
{
	@Test
	public void relationBetweenClicksInsideTwoElementsEndsOnTheirOutlines()
	{
		// Created off the Swing thread; it is closed inside run().
		final SeeMeModel sm = EditorFixture.newSeeMeModel();
		EditorFixture.runOnEdt(new Runnable()
		{
			@Override
			public void run()
			{
				Model m = sm.getModel();
				Element role = create(m, ElementTypes.ROLE, 100, 100);
				Element entity = create(m, ElementTypes.ENTITY, 500, 300);
				// the tracker sends the clicked points relative to the elements: here their centres
				CreateBasicRelationMessage c = new CreateBasicRelationMessage(ElementTypes.STANDARDRELATION, role, entity,
					role.getWidth() / 2, role.getHeight() / 2, entity.getWidth() / 2, entity.getHeight() / 2,
					new ArrayList<Number>());
				m.getMessageController().process(c);
				Relation r = (Relation) c.getCreatedElement();

				// The ends are checked after the message has placed them.
				assertOnOutline(role, r.getAnchorPoint1());
				assertOnOutline(entity, r.getAnchorPoint2());
				try
				{
					EditorFixture.editor().getSeeMeProjectManager().closeModel(sm, false);
				}
				catch (Exception e)
				{
					throw new IllegalStateException(e);
				}
			}
		});
	}

	static Element create(Model m, String type, double x, double y)
	{
		IElementCreationMessage c = new CreateBasicElementMessage(type, x, y);
		m.getMessageController().process(c);
		return c.getCreatedElement();
	}

	static void assertOnOutline(Element e, AnchorPoint ap)
	{
		// Where the anchor point is actually drawn.
		Point2D.Double end = GeometricAnchorPoint.checkAnchorpointPosition(ap);
		// The type, bounds and end show where the end landed.
		assertTrue(e.getType() + " " + e.getBounds() + ": " + end,
			new BasicStroke(2f).createStrokedShape(e.getShape(Transformation.IDENTITY)).contains(end));
	}
}
