package seeme.canvas.layer.feedback;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import seeme.canvas.layer.ILayerComponent;
import seeme.canvas.tools.Transformation;

/**
 * The rubber band rectangle of the select tool, in document coordinates.
 */
public class SelectTrackerFeedback implements ILayerComponent {

	private static final Stroke STROKE = new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1.0f,
			new float[] { 3.0f, 3.0f }, 0.0f);
	private static final Color BORDER = Color.DARK_GRAY;
	private static final Color BROOM_BORDER = new Color(0.8f, 0.4f, 0.0f);
	private static final Color BROOM_FILL = new Color(1.0f, 0.6f, 0.0f, 0.15f);

	/** the press point */
	private Point2D.Double start;

	/** the current opposite corner */
	private Point2D.Double corner;

	private boolean autoBroom;

	/**
	 * starts the rectangle at the press point and shows it.
	 *
	 * @param p press point (document)
	 */
	public void start(Point2D.Double p) {
		start = new Point2D.Double(p.x, p.y);
		corner = new Point2D.Double(p.x, p.y);
		FeedbackLayerFactory.getFeedbackLayer().addLayerComponent(this);
	}

	/**
	 * @return x of the start point (document)
	 */
	public double getX() {
		return start.x;
	}

	/**
	 * @return y of the start point (document)
	 */
	public double getY() {
		return start.y;
	}

	/**
	 * @param p the opposite corner (document)
	 */
	public void setSecondCorner(Point2D.Double p) {
		corner = new Point2D.Double(p.x, p.y);
	}

	/**
	 * @param b draw in broom mode
	 */
	public void setAutoBroom(boolean b) {
		autoBroom = b;
	}

	/**
	 * @return the normalised rectangle (document)
	 */
	public Rectangle2D getBounds2D() {
		Rectangle2D.Double r = new Rectangle2D.Double(start.x, start.y, 0, 0);
		r.add(corner);
		return r;
	}

	/**
	 * hides the rectangle.
	 */
	public void stop() {
		FeedbackLayerFactory.getFeedbackLayer().removeLayerComponent(this);
	}

	@Override
	public void paint(Graphics2D g, Transformation t) {
		if (start == null) {
			return;
		}
		Rectangle2D r = t.toView2D(getBounds2D());
		if (autoBroom) {
			g.setColor(BROOM_FILL);
			g.fill(r);
			g.setColor(BROOM_BORDER);
		} else {
			g.setColor(BORDER);
		}
		g.setStroke(STROKE);
		g.draw(r);
	}
}
