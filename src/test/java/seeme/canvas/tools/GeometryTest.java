package seeme.canvas.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import org.junit.Test;

/**
 * The geometry rules the canvas rests on: cuts of ways (segments), lines and half lines, angles and ellipses.
 */
public class GeometryTest {

	private static Point2D.Double p(double x, double y) {
		return new Point2D.Double(x, y);
	}

	private static void near(Point2D expected, Point2D actual) {
		// The message shows both points; the tolerance is 1e-9.
		assertEquals(expected + " != " + actual, 0, expected.distance(actual), 1e-9);
	}

	/**
	 * GraphicUtilities: crossing ways, ways touching at an end, parallel ways, ways that would cross past an end,
	 * collinear ways, lines; a half line cuts only in its own direction; a way leaving an ellipse
	 */
	@Test
	public void intersections() {
		Line2D a = new Line2D.Double(0, 0, 10, 10);
		near(p(5, 5), GraphicUtilities.wayWayIntersection(a, new Line2D.Double(0, 10, 10, 0)));
		near(p(10, 10), GraphicUtilities.wayWayIntersection(a, new Line2D.Double(10, 10, 20, 0)));
		// This way runs parallel to a, one unit above it, so there is no cut.
		assertNull(GraphicUtilities.wayWayIntersection(a, new Line2D.Double(0, 1, 10, 11)));
		// The lines would meet at (5, 5), but this way ends at (4, 6), before that point.
		assertNull(GraphicUtilities.wayWayIntersection(a, new Line2D.Double(0, 10, 4, 6)));
		// The ways are collinear and overlap; the expected cut is the start of the second way.
		near(p(5, 5), GraphicUtilities.wayWayIntersection(a, new Line2D.Double(5, 5, 20, 20)));
		// As lines, not ways: the second lies on y = 30 - x and meets y = x at (15, 15).
		near(p(15, 15), GraphicUtilities.lineLineIntersection(a, new Line2D.Double(30, 0, 40, -10)));
		assertNull(GraphicUtilities.lineLineIntersection(a, new Line2D.Double(0, 1, 10, 11)));
		// The half line starts at (5, 5) and heads towards larger y, so it reaches y = 10 at (5,
		// 10).
		near(p(5, 10), GraphicUtilities.wayHalflineIntersection(p(0, 10), p(10, 10), p(5, 5), p(5, 6)));
		// Pointed towards smaller y, the half line moves away from the way.
		assertNull(GraphicUtilities.wayHalflineIntersection(p(0, 10), p(10, 10), p(5, 5), p(5, 0)));
		// With start and direction point equal, the half line has no direction.
		assertNull(GraphicUtilities.wayHalflineIntersection(p(0, 10), p(10, 10), p(5, 5), p(5, 5)));
		Rectangle2D r = new Rectangle2D.Double(0, 0, 100, 50);
		// The ellipse fills the rectangle: centre (50, 25), radii 50 and 25. A way from (50, 80)
		// to the centre leaves it at the bottom, (50, 50).
		near(p(50, 50), GraphicUtilities.wayEllipseIntersection(new Line2D.Double(50, 80, 50, 25), r));
		// Both ends lie below the ellipse.
		assertNull(GraphicUtilities.wayEllipseIntersection(new Line2D.Double(50, 80, 50, 60), r));
	}

	/**
	 * Mathematics: angles run counter-clockwise as seen on the screen (y down), in [0, 2 PI); points on an ellipse
	 * by angle; where a way leaves an ellipse (no cut: the start of the way)
	 */
	@Test
	public void anglesAndEllipses() {
		assertEquals(0, Mathematics.lineAngle(p(0, 0), p(10, 0)), 1e-9);
		// With y down, (0, -10) is straight up on screen, so the angle is PI / 2.
		assertEquals(Math.PI / 2, Mathematics.lineAngle(p(0, 0), p(0, -10)), 1e-9);
		assertEquals(3 * Math.PI / 2, Mathematics.lineAngle(p(0, 0), p(0, 10)), 1e-9);
		Rectangle2D r = new Rectangle2D.Double(0, 0, 100, 50);
		// Angle 0 is the right end of the ellipse; PI / 2 is its top, y 0.
		near(p(100, 25), Mathematics.getPointAtEllipse(r, 0));
		near(p(50, 0), Mathematics.getPointAtEllipse(r, Math.PI / 2));
		near(p(100, 25), Mathematics.ellipseLineIntersect(r, new Line2D.Double(50, 25, 150, 25)));
		// This way never meets the ellipse, so its start comes back.
		near(p(0, 100), Mathematics.ellipseLineIntersect(r, new Line2D.Double(0, 100, 100, 100)));
	}
}
