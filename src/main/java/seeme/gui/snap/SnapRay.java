/*
 * A ray from a start point along a unit direction vector, used as a snap target and intersected
 * with other rays. fromPoints and byAngle build rays, and rotate returns a new ray instead of
 * modifying this one. Positions on the ray are start + direction * l, and containsPoint keeps only
 * those ahead of the start. snap accepts a point near the line when its mapped point lies on the
 * ray at a similar heading. getSnapPoint turns the crossing of two rays into a SnapPoint.
 */
package seeme.gui.snap;

import java.awt.Rectangle;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

import seeme.canvas.tools.GraphicUtilities;
import seeme.canvas.tools.Mathematics;

public class SnapRay implements SnapComponent {
    /**
     * start is stored as passed in, and parameter always holds a normalized direction.
     */
    private Point2D.Double start, parameter;
    private int attraction;

    public static SnapRay fromPoints (Point2D.Double start, Point2D.Double ende) {
        Point2D.Double parameter = new Point2D.Double (
                ende.getX () - start.getX (), ende.getY () - start.getY ());

        return new SnapRay (start, parameter);
    }

    public static SnapRay byAngle (Point2D.Double start, double angle) {
        // The angle is in radians and is applied to the direction (1, 0) through rotate.
        SnapRay g = new SnapRay (start, new Point2D.Double (1.0, 0.0));

        return g.rotate (angle);
    }

    private SnapRay (Point2D.Double start, Point2D.Double parameter) {
        this.start = start;
        this.parameter = normalize (parameter);
    }

    private Point2D.Double normalize (Point2D.Double p) {
        // If both components are 0, for example fromPoints with equal points, l is 0 and both
        // results become NaN.
        double l = Math.sqrt (Mathematics.square (p.getX ()) + Mathematics.square (p.getY ()));

        return new Point2D.Double (p.getX () / l, p.getY () / l);
    }

    public SnapRay rotate (double angle) {
        double sin = Math.sin (angle), cos = Math.cos (angle);

        // Standard rotation of the direction vector; for example, (1, 0) rotated by pi/2 gives (0,
        // 1).
        double x = parameter.getX () * cos - parameter.getY () * sin;
        double y = parameter.getY () * cos + parameter.getX () * sin;

        Point2D.Double p = new Point2D.Double (x, y);

        return new SnapRay (start, p);
    }

    public double getAngle (Point2D.Double p) {
        double x1 = start.getX () - p.getX (), y1 = start.getY () - p.getY ();
        double x2 = -parameter.getX (), y2 = -parameter.getY ();

        // This is the angle between (p - start) and the direction, in 0 to pi. If p equals start,
        // l1 is 0 and the result is NaN.
        double s = x1 * x2 + y1 * y2;
        double l1 = Math.sqrt (x1 * x1 + y1 * y1);
        double l2 = Math.sqrt (x2 * x2 + y2 * y2);

        return Math.acos (s / (l1 * l2));
    }

    public Line2D.Double asLine2D () {
        // A unit-length segment from start; callers use ptLineDist and lineLineIntersection on it,
        // which treat it as an infinite line.
        Point2D.Double p = new Point2D.Double (
                start.getX () + parameter.getX (),
                start.getY () + parameter.getY ());

        return new Line2D.Double (start, p);
    }
    
    public String toString () {
        return "SnapRay[P = (" + start.getX () + ", " + start.getY ()
                + "); p = (" + parameter.getX () + ", " + parameter.getY () + ")]";
    }

    public Point2D.Double getPoint (double l) {
        Point2D.Double p = new Point2D.Double (
                start.getX () + parameter.getX () * l, 
                start.getY () + parameter.getY () * l);
        
        // Returns null for positions that containsPoint places behind the start, such as a
        // negative l.
        if (containsPoint (p))
            return p;
        else
            return null;
    }

    public Point2D.Double getStartPoint () {
        return start;
    }
    
    public SnapPoint getSnapPoint (SnapRay g) {
        Point2D.Double c = GraphicUtilities.lineLineIntersection (asLine2D (), g.asLine2D ());

        if (c == null)
            return null;
        else if (containsPoint (c) && g.containsPoint (c))
            return new SnapPoint (c);
        else
            return null;
    }

    private boolean containsPoint (Point2D.Double p) {
        double dx = p.getX () - start.getX (), dy = p.getY () - start.getY ();
        // The test is per component, not a dot product. With direction (0.6, 0.8) and offset (5,
        // -1), tx = 3 and ty = -0.8, so the point is rejected.
        double tx = dx * parameter.getX (), ty = dy * parameter.getY ();
        
        /* falsch negativ, liegt hinter (0,0) falls tx bzw. ty < 0 */
        if (tx < 0)
            return false;
        if (ty < 0)
            return false;
        
        return true;
    }
    
    public double getAngle () {
        // The reference point lies one unit along +y from start, so this is the direction's angle
        // to the +y axis.
        return getAngle (new Point2D.Double (start.getX (), start.getY () + 1.0));
    }

    public Point2D.Double getPoint (Point2D.Double pp) {
        // Maps pp to the ray point at the same distance from start, not to the perpendicular foot.
        // From start (0, 0) with direction (1, 0), pp (3, 4) gives l = 5 and (5, 0).
        double l = GraphicUtilities.pointDistance (pp, getStartPoint ());
        Point2D.Double np = getPoint (l);

        return np;
    }
    
    public boolean snap (Point2D.Double p) {
        // A fixed 20-unit band around the infinite line comes first.
        if (asLine2D ().ptLineDist (p) > 20.0)
            return false;
        
        Point2D.Double np = getPoint (p);
        
        if (np == null)
            return false;
        
        double l = GraphicUtilities.pointDistance (p, getStartPoint ());
        
        // np and p are both l from start, so this passes when their angle is at most about 66.7
        // degrees. For example, (5, 0) vs (3, 4) differ by 4.47, which is within 5.5.
        if (GraphicUtilities.pointDistance (np, p) > 1.1 * l)
            return false;

        return true;
    }

    public int getAttraction () {
        // No shown code assigns attraction, so it stays 0.
        return attraction;
    }
    
    public Rectangle getBounds () {
        // An empty rectangle at the start point, with coordinates truncated to int.
        return new Rectangle ((int) start.getX (), (int) start.getY (), 0, 0);
    }
}
