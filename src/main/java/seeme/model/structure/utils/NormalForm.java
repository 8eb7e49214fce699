package seeme.model.structure.utils;

import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.io.Serializable;

import org.apache.log4j.Logger;

/**
 * a line in normalform as y = m*x + y0
 */
public class NormalForm implements Serializable {
    
    /** Serial Version UID. */
    private static final long serialVersionUID = 2606789581181476272L;

    private static final Logger LOGGER = Logger.getLogger(NormalForm.class);
    
    private double m;
    private double y0;
    
    /**
     * creates a NormalForm of a line with the given slope and the given y-intercept
     * @param m the slope
     * @param y0 the point of intersection with the y-Axis
     */
    public NormalForm(double m, double y0) {
        this.setM(m);
        this.setY0(y0);
        LOGGER.debug("erzeugt. (" + m + ", "  + y0 + ")");
    }
    
    /** creates a NormalForm of a line with the given slope going through the given point */
    private NormalForm(double m, Point2D.Double point) {
        // y0 = y - x*m. Slope 2 through (1, 5) gives y0 = 3.
        this(m, point.y - point.x * m);
    }
    
    /**
     * creates a Normal form of a line with the given Start and endpoint
     * @param p1 one point of the line
     * @param p2 an other point of the line
     */
    private NormalForm(Point2D.Double p1, Point2D.Double p2) {
        // A vertical pair (equal x) has no slope form. m and y0 then stay 0, so the object
        // describes y = 0. With (0, 0) and (2, 4), m = 2 and y0 = 0.
        if(p1.x != p2.x) {
            double dx = p1.x - p2.x;
            double dy = p1.y - p2.y;
            this.setM(dy / dx);
            this.setY0(p1.y - this.getM() * p1.x);
            LOGGER.debug("NormalForm(" + p1 + ", " + p2 + ")ENDE ");
        }
        else {
            LOGGER.warn("NormalForm(" + p1 + ", " + p2 + ") Fehler.");
        }
    }
    
    /** creates a Normal form of a line */
    public NormalForm(Line2D.Double line) {
        this((Point2D.Double)line.getP1(), (Point2D.Double)line.getP2());
    }
    
    /**
     * calculates the Intersection between this NormalForm's line and its orthogonal
     * which goes through the given point
     * @param point the point the orthogonal goes through
     * @return the intersection point
     */
    public Point2D.Double getIntersection(Point2D.Double point) {
        Point2D.Double intersection = null;
        
        // For a horizontal line the perpendicular is vertical, so its foot is (point.x, y0).
        // Otherwise the perpendicular slope is -1/m, for example -0.5 for m = 2.
        if(this.getM() == 0) {
            intersection = new Point2D.Double(point.x , this.getY0());
        }
        else {
            intersection = this.getIntersection(new NormalForm(-1./this.getM(), point));
        }
        LOGGER.debug("getIntersection(" + point + ") ENDE returns: " + intersection);
        return intersection;
    }
    
    /*
     * Gets the Intersection between this NormalForm and the given NormalForm.
     * If the slopes is equal the intersection includes no "real" intersection point,
     * then null will be returned!
     */
    private Point2D.Double getIntersection(NormalForm nf) {
        Point2D.Double intersection = null;
        // Equal slopes mean parallel or identical lines, so null is returned.
        if(this.getM() != nf.getM()) {
            // Solves m*x + y0 = m'*x + y0'. For y = 2x and y = -0.5x + 5: x = 5 / 2.5 = 2 and y =
            // 4.
            double x = (nf.getY0() - this.getY0()) / (this.getM() - nf.getM());
            intersection = new Point2D.Double(x, this.getY(x));
            LOGGER.debug("getIntersection(" + nf + ") x:" + x + " ENDE: " + intersection);
        }
        return intersection;
    }
    
    /** calculates the Intersection between this NormalForms line and the given Line */
    public Point2D.Double getIntersection(Line2D.Double line) {
        // A vertical line cannot be put in this form, so this line is evaluated at its x instead.
        if(line.x1 == line.x2) {
            return new Point2D.Double(line.x1, this.getY(line.x1));
        }
        return this.getIntersection(new NormalForm((Point2D.Double)line.getP1(), (Point2D.Double)line.getP2()));
    }
    
    private double getM() {
        return m;
    }

    private double getY0() {
        return y0;
    }
    
    private double getY(double x) {
        return this.getY0() + x * this.getM();
    }
    
    private void setM(double m) {
        this.m = m;
    }

    private void setY0(double y0) {
        this.y0 = y0;
    }

    @Override
    public String toString() {
        return "m: " + this.getM() + " y0:" + this.getY0();
    }
}
