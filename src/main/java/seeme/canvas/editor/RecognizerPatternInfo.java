package seeme.canvas.editor;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;

import seeme.canvas.layer.ILayerComponent;
import seeme.canvas.tools.Transformation;

/**
 * Shows the last recognised gesture and its vote at the bottom left of the
 * visible area.
 */
public class RecognizerPatternInfo implements ILayerComponent {

	private static final Font FONT = new Font(Font.SANS_SERIF, Font.BOLD, 14);
	private static final Color BACKGROUND = new Color(1.0f, 1.0f, 0.85f, 0.85f);

	private String lastPattern = "";

	private double lastMaxVote;

	private boolean shallBeDrawn;

	/** bottom left corner, view pixels */
	private Point2D.Double drawPosition = new Point2D.Double();

	public void setLastPattern(String pattern) {
		lastPattern = pattern;
	}

	/**
	 * @param vote 0..1
	 */
	public void setLastMaxVote(double vote) {
		lastMaxVote = vote;
	}

	public void setShallBeDrawn(boolean b) {
		shallBeDrawn = b;
	}

	/**
	 * @param p bottom left corner (view pixels)
	 */
	public void setDrawPosition(Point2D.Double p) {
		drawPosition = new Point2D.Double(p.x, p.y);
	}

	@Override
	public void paint(Graphics2D g, Transformation t) {
		if (!shallBeDrawn) {
			return;
		}
		String text = "Geste: " + ("&".equals(lastPattern) ? "\\" : lastPattern) + "  ("
				+ Math.round(lastMaxVote * 100) + "%)";
		InfoPainter.paintBox(g, text, drawPosition, FONT, BACKGROUND);
	}
}
