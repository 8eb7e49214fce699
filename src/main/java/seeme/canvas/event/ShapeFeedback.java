package seeme.canvas.event;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.util.ArrayList;
import java.util.List;

import seeme.canvas.layer.ILayerComponent;
import seeme.canvas.layer.feedback.FeedbackLayerFactory;
import seeme.canvas.tools.Transformation;

/**
 * Feedback of the move, resize and drawing trackers: outlines in document
 * coordinates, drawn on the feedback layer, optionally shifted by an offset.
 */
class ShapeFeedback implements ILayerComponent {

	private static final Stroke DASHED = new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1.0f,
			new float[] { 4.0f, 3.0f }, 0.0f);

	private final List<Shape> shapes = new ArrayList<Shape>();

	private double offsetX;
	private double offsetY;

	private Color color = Color.DARK_GRAY;

	private Stroke stroke = DASHED;

	/** solid stroke scaled with the zoom, for drawings (width in document units) */
	private float solidWidth = -1;

	/**
	 * sets the shapes (document coordinates) and shows the feedback.
	 */
	synchronized void setShapes(List<? extends Shape> newShapes) {
		shapes.clear();
		shapes.addAll(newShapes);
	}

	synchronized void setOffset(double dx, double dy) {
		offsetX = dx;
		offsetY = dy;
	}

	void setColor(Color aColor) {
		color = aColor;
	}

	/**
	 * draws solid lines of the given width in document units instead of the
	 * dashed outline.
	 */
	void setSolidWidth(float width) {
		solidWidth = width;
	}

	void show() {
		FeedbackLayerFactory.getFeedbackLayer().addLayerComponent(this);
	}

	void hide() {
		FeedbackLayerFactory.getFeedbackLayer().removeLayerComponent(this);
	}

	@Override
	public synchronized void paint(Graphics2D g, Transformation t) {
		g.setColor(color);
		if (solidWidth > 0) {
			g.setStroke(new BasicStroke((float) Math.max(1.0, solidWidth * t.getZoom()), BasicStroke.CAP_ROUND,
					BasicStroke.JOIN_ROUND));
		} else {
			g.setStroke(stroke);
		}
		AffineTransform shift = AffineTransform.getTranslateInstance(offsetX, offsetY);
		for (Shape s : shapes) {
			g.draw(t.toView(new GeneralPath(shift.createTransformedShape(s))));
		}
	}
}
