package seeme.model.structure;

import static org.junit.Assert.assertTrue;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

import org.junit.Test;

import seeme.EditorFixture;
import seeme.controller.message.CreateBasicRelationMessage;
import seeme.controller.message.HideElementMessage;
import seeme.gui.SeeMeModel;

/**
 * The reach of a model (the dashed frame the canvas draws around it) covers what is shown: the end of a relation
 * at a hidden element stays where it met the element and does not stretch the reach towards the origin.
 */
public class ModelReachTest
{
	@Test
	public void hidingAnElementKeepsTheReachAwayFromTheOrigin()
	{
		final SeeMeModel sm = EditorFixture.newSeeMeModel();
		// Holder for the reach, read after the Swing thread's work is done.
		final Rectangle2D[] reach = new Rectangle2D[1];
		EditorFixture.runOnEdt(new Runnable()
		{
			@Override
			public void run()
			{
				Model m = sm.getModel();
				Element a = HiddenTopLevelEndTest.entity(m, 300, 200);
				Element b = HiddenTopLevelEndTest.entity(m, 500, 400);
				// The relation leaves a at its right edge and meets b at its left edge.
				m.getMessageController().process(new CreateBasicRelationMessage("STANDARDRELATION", a, b, a.getWidth(), 20,
					0, 20, new ArrayList<Number>()));
				m.getMessageController().process(new HideElementMessage(a));
				reach[0] = m.getBounds();
			}
		});
		// Closed before asserting, so a failing assert does not leave the model open.
		EditorFixture.close(sm);
		// a's top-left is 300, 200; with a hidden, the reach must start past both.
		assertTrue(reach[0].toString(), reach[0].getMinX() > 300 && reach[0].getMinY() > 200);
	}
}
