/*
 * Hides the element at the end of a relation through the message controller and checks where that
 * end is then drawn. Both elements are created top-level through messages, as the editor does. The
 * test checks that the relation stays visible and that its end keeps the position it had on the
 * hidden element.
 */
package seeme.model.structure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.geom.Point2D;
import java.util.ArrayList;

import org.junit.Test;

import seeme.EditorFixture;
import seeme.controller.message.CreateBasicElementMessage;
import seeme.controller.message.CreateBasicRelationMessage;
import seeme.controller.message.HideElementMessage;
import seeme.controller.message.IElementCreationMessage;
import seeme.model.structure.ModelStructureTest.OnEdt;
import seeme.model.structure.geometric.GeometricAnchorPoint;

/**
 * Hiding a top-level element without its relations: its visible parent is the canvas, which has no outline, so
 * each relation still ends where it met the hidden element.
 */
public class HiddenTopLevelEndTest
{
	@Test
	public void relationOfAHiddenTopLevelElementEndsWhereTheElementWas()
	{
		EditorFixture.runOnEdt(new OnEdt()
		{
			@Override
			void run(Model m)
			{
				Element a = entity(m, 50, 50);
				Element b = entity(m, 400, 50);
				// The offsets are relative to each element. The first end sits a.getWidth() right
				// of a's corner, on its right edge, 20 down, and the second end sits 0 right and
				// 20 down from b's corner.
				CreateBasicRelationMessage c = new CreateBasicRelationMessage("STANDARDRELATION", a, b, a.getWidth(), 20, 0, 20,
					new ArrayList<Number>());
				m.getMessageController().process(c);
				AnchorPoint end = ((Relation) c.getCreatedElement()).getAnchorPoint2();

				m.getMessageController().process(new HideElementMessage(b));
				assertTrue(end.getRelation().isVisible());
				Point2D.Double p = GeometricAnchorPoint.checkAnchorpointPosition(end);
				// b was created at (400, 50) and the end was set 0 right and 20 down from that
				// corner, so after hiding b it is still at (400, 70).
				assertEquals(400, p.x, 0.5);
				assertEquals(70, p.y, 0.5);
			}
		});
	}

	/**
	 * Creates an element of the given type through the message controller and returns what the
	 * message reports it created. ModelReachTest reuses this helper.
	 */
	static Element entity(Model m, double x, double y)
	{
		IElementCreationMessage c = new CreateBasicElementMessage("ENTITY", x, y);
		m.getMessageController().process(c);
		return c.getCreatedElement();
	}
}
