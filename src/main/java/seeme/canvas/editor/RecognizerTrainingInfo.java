package seeme.canvas.editor;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;

import seeme.canvas.layer.ILayerComponent;
import seeme.canvas.tools.Transformation;

/**
 * The prompt of the gesture training at the bottom left of the visible area:
 * which gesture to draw and how many times more.
 */
public class RecognizerTrainingInfo implements ILayerComponent {

	private static final Font FONT = new Font(Font.SANS_SERIF, Font.BOLD, 14);
	private static final Color BACKGROUND = new Color(0.85f, 0.95f, 1.0f, 0.85f);

	private String currentTrainingPattern = "";

	private int remainingTrainingSteps;

	private boolean shallBeDrawn;

	/** bottom left corner, view pixels */
	private Point2D.Double drawPosition = new Point2D.Double();

	/**
	 * @param pattern the gesture to draw ("&amp;" is shown as "\")
	 */
	public void setCurrentTrainingPattern(String pattern) {
		currentTrainingPattern = "&".equals(pattern) ? "\\" : pattern;
	}

	public void setRemainingTrainingSteps(int steps) {
		remainingTrainingSteps = steps;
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
		String text = "Training: Geste \"" + currentTrainingPattern + "\" noch " + remainingTrainingSteps
				+ " mal zeichnen";
		InfoPainter.paintBox(g, text, drawPosition, FONT, BACKGROUND);
	}
}
