package seeme.canvas.editor;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.RoundRectangle2D;

/**
 * Draws the text boxes of the gesture infos.
 */
final class InfoPainter {

	private static final int GAP = 6;

	private InfoPainter() {
	}

	/**
	 * draws a text in a box whose bottom left corner is at bottomLeft (view
	 * pixels), with a small gap to the corner.
	 */
	static void paintBox(Graphics2D g, String text, Point2D.Double bottomLeft, Font font, Color background) {
		g.setFont(font);
		FontMetrics fm = g.getFontMetrics();
		int w = fm.stringWidth(text) + 2 * GAP;
		int h = fm.getHeight() + GAP;
		double x = bottomLeft.x + GAP;
		double y = bottomLeft.y - GAP - h;
		RoundRectangle2D.Double box = new RoundRectangle2D.Double(x, y, w, h, 8, 8);
		g.setColor(background);
		g.fill(box);
		g.setColor(Color.DARK_GRAY);
		g.draw(box);
		g.drawString(text, (float) (x + GAP), (float) (y + GAP / 2 + fm.getAscent()));
	}
}
