package seeme.canvas.tools;

import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * Mathematische Hilfsfunktionen. Winkel laufen gegen den Uhrzeigersinn, wie er
 * auf dem Bildschirm erscheint (die y-Achse zeigt nach unten): 0 = rechts,
 * PI/2 = oben.
 */
public final class Mathematics {

	private static final double TWO_PI = 2 * Math.PI;

	private Mathematics() {
	}

	public static double square(double x) {
		return x * x;
	}

	/**
	 * @return der Winkel der Linie from-to in [0, 2*PI) (Bogenmass)
	 */
	public static double lineAngle(Point2D from, Point2D to) {
		double angle = Math.atan2(from.getY() - to.getY(), to.getX() - from.getX());
		if (angle < 0) {
			angle += TWO_PI;
		}
		if (angle >= TWO_PI) {
			angle -= TWO_PI;
		}
		return angle;
	}

	/**
	 * @return der Punkt der Ellipse in bounds, der vom Mittelpunkt aus in
	 *         Richtung alpha liegt
	 */
	public static Point2D getPointAtEllipse(Rectangle2D bounds, double alpha) {
		double a = bounds.getWidth() / 2;
		double b = bounds.getHeight() / 2;
		double cos = Math.cos(alpha);
		double sin = Math.sin(alpha);
		double denom = Math.sqrt(square(b * cos) + square(a * sin));
		double r = denom == 0 ? 0 : a * b / denom;
		return new Point2D.Double(bounds.getCenterX() + r * cos, bounds.getCenterY() - r * sin);
	}

	/**
	 * @return true, wenn sich die in die Rechtecke eingeschriebenen Ellipsen
	 *         schneiden oder ueberdecken
	 */
	public static boolean ellipseIntersect(Rectangle2D outer, Rectangle2D inner) {
		if (!outer.intersects(inner) && !outer.contains(inner) && !inner.contains(outer)) {
			return false;
		}
		Area area = new Area(new Ellipse2D.Double(outer.getX(), outer.getY(), outer.getWidth(), outer.getHeight()));
		area.intersect(new Area(new Ellipse2D.Double(inner.getX(), inner.getY(), inner.getWidth(), inner.getHeight())));
		return !area.isEmpty();
	}

	/**
	 * Wo die Strecke (vom Ankerpunkt zum naechsten Punkt) die Ellipse in
	 * ellipseBounds kreuzt: der letzte Schnittpunkt auf der Strecke; gibt es
	 * keinen, der der Strecke naechste Schnittpunkt der Geraden, sonst der
	 * Anfang der Strecke. Nie null.
	 */
	public static Point2D ellipseLineIntersect(Rectangle2D ellipseBounds, Line2D seg) {
		double[] ts = ellipseLineParameters(ellipseBounds, seg);
		if (ts == null) {
			return new Point2D.Double(seg.getX1(), seg.getY1());
		}
		double best;
		if (ts[1] <= 1 && ts[1] >= 0) {
			best = ts[1];
		} else if (ts[0] <= 1 && ts[0] >= 0) {
			best = ts[0];
		} else {
			// beide ausserhalb [0,1]: den naechstgelegenen nehmen
			best = distanceToUnit(ts[0]) <= distanceToUnit(ts[1]) ? ts[0] : ts[1];
		}
		return new Point2D.Double(seg.getX1() + best * (seg.getX2() - seg.getX1()),
				seg.getY1() + best * (seg.getY2() - seg.getY1()));
	}

	private static double distanceToUnit(double t) {
		if (t < 0) {
			return -t;
		}
		return t > 1 ? t - 1 : 0;
	}

	/**
	 * Parameter t (aufsteigend) der Schnittpunkte P1 + t*(P2-P1) der Geraden
	 * durch seg mit der Ellipse in bounds, oder null.
	 */
	static double[] ellipseLineParameters(Rectangle2D bounds, Line2D seg) {
		double a = bounds.getWidth() / 2;
		double b = bounds.getHeight() / 2;
		if (a <= 0 || b <= 0) {
			return null;
		}
		double x0 = (seg.getX1() - bounds.getCenterX()) / a;
		double y0 = (seg.getY1() - bounds.getCenterY()) / b;
		double dx = (seg.getX2() - seg.getX1()) / a;
		double dy = (seg.getY2() - seg.getY1()) / b;
		double qa = dx * dx + dy * dy;
		double qb = 2 * (x0 * dx + y0 * dy);
		double qc = x0 * x0 + y0 * y0 - 1;
		if (qa == 0) {
			return null;
		}
		double disc = qb * qb - 4 * qa * qc;
		if (disc < 0) {
			return null;
		}
		double sq = Math.sqrt(disc);
		return new double[] { (-qb - sq) / (2 * qa), (-qb + sq) / (2 * qa) };
	}

	/**
	 * @return der Startwinkel (Grad, fuer Arc2D) eines Bogens, der der
	 *         Richtung base1-base2 der Relation folgt
	 */
	public static double startAngle(Point2D.Double base1, Point2D.Double base2) {
		return Math.toDegrees(lineAngle(base1, base2));
	}

	/**
	 * @return die Ausdehnung (Grad, fuer Arc2D) des Bogens: ein Halbkreis, der
	 *         sich zur Seite des Orientierungspunktes (gegenueber der Relation
	 *         base1-base2 durch position) oeffnet; das Vorzeichen waehlt die
	 *         Seite
	 */
	public static double arcAngle(Point2D.Double base1, Point2D.Double base2, Point2D.Double position,
			Point2D.Double orientationPoint) {
		double dx = base2.x - base1.x;
		double dy = base2.y - base1.y;
		double ox = orientationPoint.x - position.x;
		double oy = orientationPoint.y - position.y;
		double cross = dx * oy - dy * ox;
		// cross < 0: der Punkt liegt (auf dem Bildschirm) links der Richtung,
		// also auf der Seite, zu der ein positiver Bogen laeuft
		return cross <= 0 ? 180d : -180d;
	}
}
