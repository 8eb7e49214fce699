package seeme.model.structure.utils;

import java.awt.Shape;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import seeme.canvas.tools.Transformation;
import seeme.model.structure.AnchorPoint;
import seeme.model.structure.Constants;
import seeme.model.structure.Element;

/**
 * Geometrische Hilfsmethoden fuer die Lage von Relationen und AnchorPoints an
 * den Umrissen von Elementen (z.B. beim Backsnap auf sichtbare Vorfahren).
 */
public final class Utils {

	/** Genauigkeit beim Abflachen gekruemmter Umrisse. */
	private static final double FLATNESS = 0.5;

	private Utils() {
	}

	/**
	 * Prueft, ob der Punkt auf oder innerhalb des Umrisses des Elements liegt
	 * (mit der Randbreite als Toleranz).
	 * 
	 * @param el
	 *            das Element
	 * @param p
	 *            der Punkt
	 * @return <code>true</code>, wenn der Punkt getroffen wird
	 */
	public static boolean contains(Element el, Point2D.Double p) {
		return el.isHit(p);
	}

	/**
	 * Liefert den Schnittpunkt des Strahls von (x1, y1) durch (x2, y2) mit dem
	 * Umriss des Elements, der (x1, y1) am naechsten liegt.
	 * 
	 * @return der Schnittpunkt oder <code>null</code>
	 */
	public static Point2D.Double getIntersection(Element el, double x1, double y1, double x2, double y2) {
		double dx = x2 - x1;
		double dy = y2 - y1;
		double len = Math.sqrt(dx * dx + dy * dy);
		if (len == 0) {
			return null;
		}
		Rectangle2D b = el.getBounds();
		double reach = Math.abs(x1 - b.getCenterX()) + Math.abs(y1 - b.getCenterY()) + b.getWidth()
				+ b.getHeight() + len;
		Line2D.Double ray = new Line2D.Double(x1, y1, x1 + dx / len * reach, y1 + dy / len * reach);

		Point2D.Double best = null;
		double bestDist = Double.MAX_VALUE;
		for (Line2D.Double edge : getOutline(el)) {
			Point2D.Double ip = intersect(ray, edge);
			if (ip != null) {
				double d = ip.distance(x1, y1);
				if (d < bestDist) {
					bestDist = d;
					best = ip;
				}
			}
		}
		return best;
	}

	/**
	 * Liefert den Punkt des Umrisses, der dem AnchorPoint am naechsten liegt.
	 * 
	 * @return der Punkt oder <code>null</code>, wenn das Element keinen
	 *         Umriss hat
	 */
	public static Point2D.Double getClosestPointOnBorder(Element el, AnchorPoint ap) {
		Point2D.Double p = new Point2D.Double(ap.getXOnParent(), ap.getYOnParent());
		Point2D.Double best = null;
		double bestDist = Double.MAX_VALUE;
		for (Line2D.Double edge : getOutline(el)) {
			Point2D.Double c = closestPointOnSegment(edge, p);
			double d = c.distance(p);
			if (d < bestDist) {
				bestDist = d;
				best = c;
			}
		}
		return best;
	}

	/**
	 * Liefert die Seite der Grenzen des Elements, die dem Punkt am naechsten
	 * liegt.
	 * 
	 * @return {@link Constants#NORTH}, {@link Constants#EAST},
	 *         {@link Constants#SOUTH} oder {@link Constants#WEST}
	 */
	public static String getDirectionWithMinDistanceToPoint(Element el, Point2D p) {
		Rectangle2D b = el.getBounds();
		double north = Math.abs(p.getY() - b.getMinY());
		double east = Math.abs(b.getMaxX() - p.getX());
		double south = Math.abs(b.getMaxY() - p.getY());
		double west = Math.abs(p.getX() - b.getMinX());
		String direction = Constants.NORTH;
		double min = north;
		if (east < min) {
			min = east;
			direction = Constants.EAST;
		}
		if (south < min) {
			min = south;
			direction = Constants.SOUTH;
		}
		if (west < min) {
			direction = Constants.WEST;
		}
		return direction;
	}

	/**
	 * Liefert die Kanten des (abgeflachten) Umrisses des Elements in
	 * Dokumentkoordinaten.
	 */
	private static List<Line2D.Double> getOutline(Element el) {
		List<Line2D.Double> edges = new ArrayList<Line2D.Double>();
		Shape shape = el.getShape(Transformation.IDENTITY);
		if (shape == null) {
			return edges;
		}
		PathIterator it = shape.getPathIterator(null, FLATNESS);
		double[] c = new double[6];
		Point2D.Double start = null;
		Point2D.Double last = null;
		while (!it.isDone()) {
			int type = it.currentSegment(c);
			Point2D.Double p = new Point2D.Double(c[0], c[1]);
			if (type == PathIterator.SEG_MOVETO) {
				start = p;
				last = p;
			} else if (type == PathIterator.SEG_LINETO) {
				if (last != null) {
					edges.add(new Line2D.Double(last, p));
				}
				last = p;
			} else if (type == PathIterator.SEG_CLOSE) {
				if (last != null && start != null) {
					edges.add(new Line2D.Double(last, start));
				}
				last = start;
			}
			it.next();
		}
		return edges;
	}

	private static Point2D.Double intersect(Line2D.Double a, Line2D.Double b) {
		double rx = a.x2 - a.x1;
		double ry = a.y2 - a.y1;
		double sx = b.x2 - b.x1;
		double sy = b.y2 - b.y1;
		double denom = rx * sy - ry * sx;
		if (denom == 0) {
			return null;
		}
		double qpx = b.x1 - a.x1;
		double qpy = b.y1 - a.y1;
		double t = (qpx * sy - qpy * sx) / denom;
		double u = (qpx * ry - qpy * rx) / denom;
		if (t < 0 || t > 1 || u < 0 || u > 1) {
			return null;
		}
		return new Point2D.Double(a.x1 + t * rx, a.y1 + t * ry);
	}

	private static Point2D.Double closestPointOnSegment(Line2D.Double s, Point2D.Double p) {
		double dx = s.x2 - s.x1;
		double dy = s.y2 - s.y1;
		double len2 = dx * dx + dy * dy;
		if (len2 == 0) {
			return new Point2D.Double(s.x1, s.y1);
		}
		double t = ((p.x - s.x1) * dx + (p.y - s.y1) * dy) / len2;
		t = Math.max(0, Math.min(1, t));
		return new Point2D.Double(s.x1 + t * dx, s.y1 + t * dy);
	}
}
