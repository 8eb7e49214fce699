package seeme.canvas.tools;

import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import seeme.model.structure.Element;

/**
 * Geometrie in der Ebene (Dokument-Koordinaten): Schnittpunkte von Strecken,
 * Geraden, Halbgeraden und Ellipsen, Abstaende.
 */
public final class GraphicUtilities {

	/** Toleranz fuer "liegt auf" */
	private static final double EPSILON = 1e-6;

	private GraphicUtilities() {
	}

	/**
	 * Schnittpunkt zweier Strecken (Endpunkte eingeschlossen).
	 *
	 * @return der Schnittpunkt oder null, wenn sie sich nicht schneiden (auch
	 *         bei parallelen Strecken; liegen sie auf einer Geraden und
	 *         ueberlappen, wird ein gemeinsamer Endpunkt geliefert)
	 */
	public static Point2D.Double wayWayIntersection(Line2D a, Line2D b) {
		double rx = a.getX2() - a.getX1();
		double ry = a.getY2() - a.getY1();
		double sx = b.getX2() - b.getX1();
		double sy = b.getY2() - b.getY1();
		double denom = cross(rx, ry, sx, sy);
		double qpx = b.getX1() - a.getX1();
		double qpy = b.getY1() - a.getY1();
		if (Math.abs(denom) < EPSILON * EPSILON) {
			// parallel: only collinear overlapping ways have common points
			if (Math.abs(cross(qpx, qpy, rx, ry)) > EPSILON) {
				return null;
			}
			Point2D[] candidates = { b.getP1(), b.getP2(), a.getP1(), a.getP2() };
			for (Point2D c : candidates) {
				if (pointOnWay(c, a) && pointOnWay(c, b)) {
					return new Point2D.Double(c.getX(), c.getY());
				}
			}
			return null;
		}
		double t = cross(qpx, qpy, sx, sy) / denom;
		double u = cross(qpx, qpy, rx, ry) / denom;
		if (t < -EPSILON || t > 1 + EPSILON || u < -EPSILON || u > 1 + EPSILON) {
			return null;
		}
		return new Point2D.Double(a.getX1() + t * rx, a.getY1() + t * ry);
	}

	/**
	 * Schnittpunkt zweier (unendlicher) Geraden.
	 *
	 * @return der Schnittpunkt oder null, wenn sie parallel sind
	 */
	public static Point2D.Double lineLineIntersection(Line2D a, Line2D b) {
		double rx = a.getX2() - a.getX1();
		double ry = a.getY2() - a.getY1();
		double sx = b.getX2() - b.getX1();
		double sy = b.getY2() - b.getY1();
		double denom = cross(rx, ry, sx, sy);
		if (Math.abs(denom) < EPSILON * EPSILON) {
			return null;
		}
		double t = cross(b.getX1() - a.getX1(), b.getY1() - a.getY1(), sx, sy) / denom;
		return new Point2D.Double(a.getX1() + t * rx, a.getY1() + t * ry);
	}

	/**
	 * @return true, wenn p auf der Strecke liegt
	 */
	public static boolean pointOnWay(Point2D p, Line2D way) {
		return way.ptSegDist(p) <= EPSILON;
	}

	/**
	 * @return true, wenn p hoechstens tol von der Strecke entfernt ist
	 */
	public static boolean pointNearWay(Point2D p, Line2D way, double tol) {
		return way.ptSegDist(p) <= tol;
	}

	/**
	 * @return der Abstand zweier Punkte
	 */
	public static double pointDistance(Point2D a, Point2D b) {
		return coordinateDistance(a.getX(), a.getY(), b.getX(), b.getY());
	}

	/**
	 * @return der Abstand der Punkte (x1,y1) und (x2,y2)
	 */
	public static double coordinateDistance(double x1, double y1, double x2, double y2) {
		return Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1));
	}

	/**
	 * @return true, wenn die Halbgerade von rayOrigin durch rayThrough die
	 *         Strecke wayStart-wayEnd schneidet
	 */
	public static boolean halflineIntersectsWay(Point2D wayStart, Point2D wayEnd, Point2D rayOrigin,
			Point2D rayThrough) {
		return wayHalflineIntersection(wayStart, wayEnd, rayOrigin, rayThrough) != null;
	}

	/**
	 * @return der Schnittpunkt der Halbgeraden von rayOrigin durch rayThrough
	 *         mit der Strecke wayStart-wayEnd, oder null
	 */
	public static Point2D wayHalflineIntersection(Point2D wayStart, Point2D wayEnd, Point2D rayOrigin,
			Point2D rayThrough) {
		double rx = rayThrough.getX() - rayOrigin.getX();
		double ry = rayThrough.getY() - rayOrigin.getY();
		double sx = wayEnd.getX() - wayStart.getX();
		double sy = wayEnd.getY() - wayStart.getY();
		if (rx == 0 && ry == 0) {
			return null;
		}
		double denom = cross(rx, ry, sx, sy);
		if (Math.abs(denom) < EPSILON * EPSILON) {
			return null;
		}
		double qpx = wayStart.getX() - rayOrigin.getX();
		double qpy = wayStart.getY() - rayOrigin.getY();
		double t = cross(qpx, qpy, sx, sy) / denom;
		double u = cross(qpx, qpy, rx, ry) / denom;
		if (t < -EPSILON || u < -EPSILON || u > 1 + EPSILON) {
			return null;
		}
		return new Point2D.Double(rayOrigin.getX() + t * rx, rayOrigin.getY() + t * ry);
	}

	/**
	 * Erster Schnittpunkt (vom Anfang der Strecke aus) der Strecke mit der
	 * Ellipse, die in ellipseBounds liegt.
	 *
	 * @return der Schnittpunkt oder null, wenn es keinen gibt
	 */
	public static Point2D.Double wayEllipseIntersection(Line2D seg, Rectangle2D ellipseBounds) {
		double[] ts = Mathematics.ellipseLineParameters(ellipseBounds, seg);
		if (ts == null) {
			return null;
		}
		for (double t : ts) {
			if (t >= -EPSILON && t <= 1 + EPSILON) {
				return new Point2D.Double(seg.getX1() + t * (seg.getX2() - seg.getX1()),
						seg.getY1() + t * (seg.getY2() - seg.getY1()));
			}
		}
		return null;
	}

	/**
	 * Koordinate des Umrisses (Ellipse) einer Rolle auf der Hauptachse im
	 * Abstand crossOffset vom oberen (vertical) bzw. linken Rand.
	 *
	 * @param role die Rolle
	 * @param crossOffset Abstand vom oberen (vertical) bzw. linken Rand
	 * @param vertical true: liefert x bei y = top + crossOffset; false:
	 *            liefert y bei x = left + crossOffset
	 * @param first true: der kleinere der beiden Werte, sonst der groessere
	 * @return die Koordinate; ausserhalb der Ellipse die der Mitte
	 */
	public static double getIntersectionOnRole(Element role, double crossOffset, boolean vertical, boolean first) {
		Rectangle2D b = role.getBounds();
		double mainCenter = vertical ? b.getCenterX() : b.getCenterY();
		double mainRadius = (vertical ? b.getWidth() : b.getHeight()) / 2;
		double crossRadius = (vertical ? b.getHeight() : b.getWidth()) / 2;
		if (crossRadius <= 0) {
			return mainCenter;
		}
		double d = (crossOffset - crossRadius) / crossRadius;
		double q = 1 - d * d;
		double half = q > 0 ? mainRadius * Math.sqrt(q) : 0;
		return first ? mainCenter - half : mainCenter + half;
	}

	private static double cross(double ax, double ay, double bx, double by) {
		return ax * by - ay * bx;
	}
}
