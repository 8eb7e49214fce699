package seeme.model.structure;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

import seeme.EditorFixture;
import seeme.controller.message.CreateBasicElementMessage;
import seeme.controller.message.CreateBasicRelationMessage;
import seeme.controller.message.HideElementMessage;
import seeme.controller.message.IElementCreationMessage;
import seeme.controller.message.IMessage;
import seeme.model.structure.geometric.GeometricAnchorPoint;

public class HiddenTopLevelEndTest
{
	@Test
	public void probe()
	{
		final seeme.gui.SeeMeModel sm = EditorFixture.newSeeMeModel();
		final Model m = sm.getModel();
		EditorFixture.runOnEdt(new Runnable()
		{
			@Override
			public void run()
			{
				Element a = create(m, 50, 50);
				Element b = create(m, 400, 50);
				CreateBasicRelationMessage c = new CreateBasicRelationMessage("STANDARDRELATION", a, b, a.getWidth(), 20, 0, 20, new ArrayList<Number>());
				m.getMessageController().process(c);
				Relation r = (Relation) c.getCreatedElement();
				AnchorPoint ap2 = r.getAnchorPoint2();
				System.out.println("PROBE a=" + a.getBounds() + " b=" + b.getBounds());
				System.out.println("PROBE before ap2=" + ap2.getX() + "," + ap2.getY() + " end=" + GeometricAnchorPoint.checkAnchorpointPosition(ap2));
				m.getMessageController().process(new HideElementMessage(b));
				System.out.println("PROBE after r.vis=" + r.isVisible() + " r.hidden=" + r.isHidden() + " ap2.vis=" + ap2.isVisible() + " vp=" + ap2.getVisibleParent().print()
					+ " ap2=" + ap2.getX() + "," + ap2.getY() + " end=" + GeometricAnchorPoint.checkAnchorpointPosition(ap2) + " b=" + b.getBounds()
					+ " ap2.hsl=" + ap2.getHidestepList().isEmpty() + " canvasHsl=" + m.getCanvasConnector().getHidestepList().isEmpty());
				m.getMessageController().process(new HideElementMessage(a));
				System.out.println("PROBE both r.vis=" + r.isVisible() + " r.hidden=" + r.isHidden());
				try { EditorFixture.editor().getSeeMeProjectManager().closeModel(sm, false); } catch (Exception e) { throw new IllegalStateException(e); }
			}
		});
	}

	static Element create(Model m, double x, double y)
	{
		IElementCreationMessage c = new CreateBasicElementMessage("ENTITY", x, y);
		m.getMessageController().process(c);
		return c.getCreatedElement();
	}
}
