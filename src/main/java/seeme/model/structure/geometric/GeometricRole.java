/*
 * Models a role as the ellipse inscribed in its element's bounds and answers geometry queries
 * against that ellipse rather than the rectangle. Intersection tests, anchor placement, the
 * distance to where a relation line leaves the outline, and the start and end points at a given
 * height all either solve the ellipse equation or call the ellipse helpers in Mathematics and
 * GraphicUtilities. getShape turns the view-space bounds into an ellipse path for drawing.
 */
package seeme.model.structure.geometric;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import org.apache.log4j.Logger;

import seeme.canvas.shape.AnchorPoint2D;
import seeme.canvas.tools.GraphicUtilities;
import seeme.canvas.tools.Mathematics;
import seeme.canvas.tools.Transformation;
import seeme.model.structure.AnchorPoint;
import seeme.model.structure.Element;

/**
 * Represents a Role (the circle)
 */
public class GeometricRole extends GeometricRectangle {
    /** UID */
    private static final long serialVersionUID = -8066235015823315779L;

    // Logger-Instanz
    private static final Logger LOGGER = Logger.getLogger(GeometricRole.class);

    // constructor -----------------------------------------------------------------------------------------------------
    /**
     * to make a new GeometricGeometric with a element.
     * 
     * @param aKompositum
     *            the element with anchorpoints
     */
    public GeometricRole(Element aKompositum) {
        super(aKompositum);
        LOGGER.debug("created.");
    }

    // Geometric Methods ----------------------------------------------------------------------------------------
    @Override
    public boolean contains(Rectangle2D rechteck) {
        // Only the top-left and bottom-right corners are tested, using the inherited point test.
        return contains(new Point2D.Double(rechteck.getX(), rechteck.getY()))
                && contains(new Point2D.Double(rechteck.getX() + rechteck.getWidth(), rechteck.getY()
                        + rechteck.getHeight()));
    }

    @Override
    public boolean intersects(Rectangle2D rechteck) {
        // The bounding-box test rejects rectangles outside the bounds first, and only those
        // overlapping the box reach the exact ellipse test.
        if (kompositum.getBounds().intersects(rechteck)) {
            return convertRect(getKompositum().getBounds()).intersects(rechteck.getX(), rechteck.getY(), rechteck.getWidth(),
                    rechteck.getHeight());
        } else {
            return false;
        }
    }

    @Override
    public boolean ellipseIntersect(Rectangle2D elp) {
        Rectangle2D b = kompositum.getBounds();
        return Mathematics.ellipseIntersect(b, elp);
    }

    @Override
    public AnchorPoint2D getAnchorPoint(double alpha) {
        return new AnchorPoint2D(Mathematics.getPointAtEllipse(kompositum.getBounds(), alpha));
    }

    @Override
    public AnchorPoint2D getAnchorPoint(Point2D punkt) {
        // Ellipse um die Randbreite verkleinern
        Rectangle2D.Double bounds = getKompositum().getBounds();
        // Shrinking by the border thickness makes a point on the drawn border count as outside, so
        // it is moved onto the ellipse at its angle; points strictly inside the shrunk ellipse are
        // kept as they are.
        bounds.x += BORDER_THICKNESS / 2;
        bounds.y += BORDER_THICKNESS / 2;
        bounds.width -= BORDER_THICKNESS;
        bounds.height -= BORDER_THICKNESS;

        if (!convertRect(bounds).contains(punkt)) { // ausserhalb der Ellipse?
            return getAnchorPoint(getAnchorAngle(punkt));
        } else {
            return new AnchorPoint2D(punkt);
        }
    }

    @Override
    public double getAnchorSpace(AnchorPoint anP, int alignment) {
        // Ermittle den Abstand vom Start bzw. Ende, bis das Relationsobjekt beginnt
        Point2D startP = anP.getPosition();
        // The anchor's next relation point must be non-null. The line from the anchor toward it is
        // cut with the ellipse, and the result is the straight distance from the anchor to that
        // cut point.
        Point2D endP = anP.getNextRelationPoint().getPosition();

        Point2D schnitt = Mathematics.ellipseLineIntersect(kompositum.getBounds(), new Line2D.Double(startP, endP));

        return Math.sqrt(Mathematics.square(startP.getX() - schnitt.getX())
                + Mathematics.square(startP.getY() - schnitt.getY()));
    }

    @Override
    public Point2D.Double getAnchorCompanion(AnchorPoint anP) {
        // Schnittpunkt der Linie zum naechsten Relationspunkt mit der Ellipse
        Point2D startP = anP.getPosition();
        // Uses the same intersection as getAnchorSpace, but returns the cut point itself as a new
        // Point2D.Double.
        Point2D endP = anP.getNextRelationPoint().getPosition();

        Point2D erg = Mathematics.ellipseLineIntersect(kompositum.getBounds(), new Line2D.Double(startP, endP));
        return new Point2D.Double(erg.getX(), erg.getY());
    }

    // Position
    @Override
    public Point2D.Double getStartPoint(double d) {
        // d ist Abstand von der oberen Kante; zurueck kommt ein Punkt auf dem linken Rand der Ellipse
        double w = getKompositum().getWidth();
        double h = getKompositum().getHeight();
        double x = getKompositum().getX();
        double y = getKompositum().getY();

        Point2D.Double position = new Point2D.Double();

        // Berechnung, indem die Ellipsengleichung nach x umgestellt wird
        double xShift = Math.sqrt(Math.pow(w / 2, 2) - Math.pow((w / 2) * (y + d - (y + h / 2)) / (h / 2), 2));

        // xShift comes from solving ((X - cx)/(w/2))^2 + ((Y - cy)/(h/2))^2 = 1 for X at Y = y +
        // d, and it is subtracted from the center. With w 100 and h 50, a d of 25 gives xShift 50,
        // which is the leftmost point, and a d of 0 gives xShift 0, which is the top point. A d
        // outside 0..h makes the root negative and the result NaN.
        position.setLocation(x + w / 2 - xShift, y + d);
        return position;
    }

    @Override
    public Point2D.Double getEndPoint(double d) {
        // d ist Abstand von der oberen Kante; zurueck kommt ein Punkt auf dem rechten Rand der Ellipse
        double w = getKompositum().getWidth();
        double h = getKompositum().getHeight();
        double x = getKompositum().getX();
        double y = getKompositum().getY();

        Point2D.Double position = new Point2D.Double();

        // Berechnung, indem die Ellipsengleichung nach x umgestellt wird
        double xShift = Math.sqrt(Math.pow(w / 2, 2) - Math.pow((w / 2) * (y + d - (y + h / 2)) / (h / 2), 2));

        // Mirror of getStartPoint: the same xShift is added to the center, giving the right edge
        // at height d.
        position.setLocation(x + w / 2 + xShift, y + d);
        return position;
    }

    // External Methods --------------------------------------------------------------------------------------------------
    // converter
    private Ellipse2D.Double convertRect(Rectangle2D.Double bounds) {
        return new Ellipse2D.Double(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
    }

    // transformation
    @Override
    public double getOrthogonalOutlineAngle(Point2D point) {
        return Math.PI - getAnchorAngle(point);
    }

    @Override
    public Point2D.Double getPointOnOutline(Point2D start, Point2D end) {
        return GraphicUtilities.wayEllipseIntersection(new Line2D.Double(start, end), getKompositum().getBounds());
    }

    // Draw
    @Override
    public GeneralPath getShape(Transformation transformation) {
        // Ellipse (Linienbreite unbeachtet)
        Rectangle bounds = transformation.toView(getKompositum().getBounds());
        // The bounds are mapped to view space first, so the ellipse is built from the integer
        // rectangle that toView returns, and the border width is not taken into account.
        Shape shape = new Ellipse2D.Double(bounds.x, bounds.y, bounds.width, bounds.height);
        return new GeneralPath(shape);
    }
}
