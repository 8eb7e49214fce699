package seeme.canvas.editor;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

import seeme.canvas.layer.ILayerComponent;
import seeme.canvas.tools.Transformation;

/**
 * The circle drawn around a recognised "O" gesture. Dragging around it zooms
 * about its centre.
 */
public class ZoomCircleTool implements ILayerComponent {

	private static final Color FILL = new Color(0.3f, 0.5f, 1.0f, 0.10f);
	private static final Color BORDER = new Color(0.2f, 0.3f, 0.9f, 0.7f);

	/** centre, document */
	private Point2D.Double centerPoint = new Point2D.Double();

	/** radius, view pixels */
	private double radius;

	/** the angle of the current drag point (radians), NaN if none */
	private double handleAngle = Double.NaN;

	/**
	 * @param p the centre (document)
	 */
	public void setCenterPoint(Point2D.Double p) {
		centerPoint = new Point2D.Double(p.x, p.y);
	}

	/**
	 * @return the centre (document)
	 */
	public Point2D.Double getCenterPoint() {
		return new Point2D.Double(centerPoint.x, centerPoint.y);
	}

	/**
	 * @param r the radius (view pixels)
	 */
	public void setRadius(double r) {
		radius = r;
	}

	/**
	 * @return the radius (view pixels)
	 */
	public double getRadius() {
		return radius;
	}

	/**
	 * @param angle the angle of the drag handle (radians, counter-clockwise),
	 *            NaN for none
	 */
	public void setHandleAngle(double angle) {
		handleAngle = angle;
	}

	@Override
	public void paint(Graphics2D g, Transformation t) {
		Point2D.Double c = t.toView2D(centerPoint);
		Ellipse2D.Double circle = new Ellipse2D.Double(c.x - radius, c.y - radius, 2 * radius, 2 * radius);
		g.setColor(FILL);
		g.fill(circle);
		g.setColor(BORDER);
		g.setStroke(new BasicStroke(2.0f));
		g.draw(circle);
		// Kreuz im Mittelpunkt
		g.draw(new Line2D.Double(c.x - 5, c.y, c.x + 5, c.y));
		g.draw(new Line2D.Double(c.x, c.y - 5, c.x, c.y + 5));
		if (!Double.isNaN(handleAngle)) {
			double hx = c.x + radius * Math.cos(handleAngle);
			double hy = c.y - radius * Math.sin(handleAngle);
			g.draw(new Line2D.Double(c.x, c.y, hx, hy));
			g.fill(new Ellipse2D.Double(hx - 4, hy - 4, 8, 8));
		}
	}
}
