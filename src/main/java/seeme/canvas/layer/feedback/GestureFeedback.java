package seeme.canvas.layer.feedback;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

import seeme.canvas.layer.ILayerComponent;
import seeme.canvas.tools.Transformation;

/**
 * Marker for a gesture that was not recognised: a frame (view pixels) at the
 * upper-left corner of the trace, shown for a short time.
 */
public class GestureFeedback extends Rectangle2D.Double implements ILayerComponent {

	private static final long serialVersionUID = 6158375224961733190L;

	private static final Color FILL = new Color(1.0f, 0.2f, 0.2f, 0.10f);
	private static final Color BORDER = new Color(0.8f, 0.0f, 0.0f, 0.6f);

	@Override
	public void paint(Graphics2D g, Transformation t) {
		g.setColor(FILL);
		g.fill(this);
		g.setColor(BORDER);
		g.setStroke(new BasicStroke(2.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 1.0f,
				new float[] { 6.0f, 6.0f }, 0.0f));
		g.draw(this);
		g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 28));
		g.drawString("?", (float) (getX() + 8), (float) (getY() + 32));
	}
}
