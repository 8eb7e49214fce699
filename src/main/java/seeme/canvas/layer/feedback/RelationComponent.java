package seeme.canvas.layer.feedback;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;

import seeme.canvas.layer.ILayerComponent;
import seeme.canvas.tools.Transformation;

/**
 * Marks the last fixed point of a relation that is built click by click: a
 * double click near it finishes the relation.
 */
public class RelationComponent implements ILayerComponent {

	/** radius of the marker in view pixels (the finishing range is 25 px) */
	private static final double RADIUS = 25;

	private static final Color FILL = new Color(0.2f, 0.4f, 1.0f, 0.15f);
	private static final Color BORDER = new Color(0.2f, 0.4f, 1.0f, 0.6f);

	private final Point2D.Double viewPoint;

	/**
	 * @param aViewPoint the point in view pixels
	 */
	public RelationComponent(Point2D.Double aViewPoint) {
		viewPoint = new Point2D.Double(aViewPoint.x, aViewPoint.y);
	}

	@Override
	public void paint(Graphics2D g, Transformation t) {
		Ellipse2D.Double circle = new Ellipse2D.Double(viewPoint.x - RADIUS, viewPoint.y - RADIUS, 2 * RADIUS,
				2 * RADIUS);
		g.setColor(FILL);
		g.fill(circle);
		g.setColor(BORDER);
		g.setStroke(new BasicStroke(1.0f));
		g.draw(circle);
	}
}
