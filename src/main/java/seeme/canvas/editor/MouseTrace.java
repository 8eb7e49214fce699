package seeme.canvas.editor;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.io.Serializable;
import java.util.ArrayList;

import seeme.canvas.layer.ILayerComponent;
import seeme.canvas.tools.Transformation;

/**
 * The mouse path of one gesture (document coordinates). It is drawn on the
 * feedback layer while the user gestures and kept as a training sample.
 */
public class MouseTrace implements Serializable, ILayerComponent {

	private static final long serialVersionUID = 8842616932071735604L;

	private static final Color TRACE_COLOR = new Color(0.9f, 0.1f, 0.1f, 0.6f);

	private final ArrayList<Point2D.Double> trace = new ArrayList<Point2D.Double>();

	/**
	 * appends a point.
	 *
	 * @param p the point (document)
	 */
	public synchronized void addPoint(Point2D.Double p) {
		trace.add(new Point2D.Double(p.x, p.y));
	}

	/**
	 * @return the points of the trace (the list itself)
	 */
	public ArrayList<Point2D.Double> getTrace() {
		return trace;
	}

	/**
	 * @return min x / min y of the trace, or null if it is empty
	 */
	public synchronized Point2D.Double getUpperLeftCorner() {
		if (trace.isEmpty()) {
			return null;
		}
		double minX = Double.MAX_VALUE;
		double minY = Double.MAX_VALUE;
		for (Point2D.Double p : trace) {
			minX = Math.min(minX, p.x);
			minY = Math.min(minY, p.y);
		}
		return new Point2D.Double(minX, minY);
	}

	@Override
	public synchronized void paint(Graphics2D g, Transformation t) {
		if (trace.size() < 2) {
			return;
		}
		GeneralPath path = new GeneralPath();
		Point2D.Double first = t.toView2D(trace.get(0));
		path.moveTo((float) first.x, (float) first.y);
		for (int i = 1; i < trace.size(); i++) {
			Point2D.Double p = t.toView2D(trace.get(i));
			path.lineTo((float) p.x, (float) p.y);
		}
		g.setColor(TRACE_COLOR);
		g.setStroke(new BasicStroke(3.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
		g.draw(path);
	}
}
