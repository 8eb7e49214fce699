/*
 * Draws a segment as a straight line across its parent element at the height given by the
 * element's distance, taking the start and end points from the parent. A distance of 0 means no
 * line: isHit is false and only the resize knobs are drawn. Outline queries and the resize-knob
 * test answer 0 or null.
 */
package seeme.model.structure.geometric;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

import org.apache.log4j.Logger;

import seeme.canvas.tools.GraphicUtilities;
import seeme.canvas.tools.Transformation;
import seeme.model.structure.Element;
import seeme.profiles.IProfile;

/**
 * Repraesentiert eine Linie durch das Eltern-Element in der Hoehe der Distanz des Elements.
 */
public class GeometricSegment extends GeometricRectangle {
    /** UID */
    private static final long serialVersionUID = -949769819551141589L;

    // Logger-Instanz
    private static final Logger LOGGER = Logger.getLogger(GeometricSegment.class);

    // constructor -----------------------------------------------------------------------------------------------------
    /**
     * to make a new GeometricGeometric with a element.
     * 
     * @param aKompositum
     *            the element with anchorpoints
     */
    public GeometricSegment(Element aKompositum) {
        super(aKompositum);

        LOGGER.debug("created.");
    }

    // External Methods --------------------------------------------------------------------------------------------------
    @Override
    public boolean isHit(Point2D punkt) {
        double d = getKompositum().getDistance();
        if (d != 0) {
            // The hit line is rebuilt from the parent's edge points on each call, and the click is
            // tested against it with a tolerance of 2.0 passed to pointNearWay.
            Line2D.Double l = new Line2D.Double(getStartPoint(d), getEndPoint(d));

            return GraphicUtilities.pointNearWay(punkt, l, 2.0);
        } else {
            return false;
        }
    }

    // positionen
    @Override
    public Point2D.Double getStartPoint(double d) {
        // Delegates to the parent element on every call, so nothing is cached and the segment's
        // ends follow the parent's current shape.
        return getKompositum().getParent().getStartPoint(d);
    }

    @Override
    public Point2D.Double getEndPoint(double d) {
        return getKompositum().getParent().getEndPoint(d);
    }

    // transformation
    @Override
    public double getAnchorAngle(Point2D p) {
        return 0;// muss implementiert sein
    }

    @Override
    public Point2D.Double getPointOnOutline(Point2D start, Point2D end) {
        return null;
    }

    @Override
    public double getOrthogonalOutlineAngle(Point2D point) {
        return 0;
    }

    // Resizing
    @Override
    public int whichResizeKnob(Point2D punkt) {
        return 0;
    }

    // Draw
    @Override
    public void drawTransparent(Transformation transformation, Graphics2D g2D, IProfile profile, int alphacomposite) {
        if (kompositum.getDistance() != 0) {
            // The standard stroke must be a BasicStroke for this cast to succeed; its width, join,
            // miter limit and dash pattern are kept, and only the cap is switched to round.
            BasicStroke old = (BasicStroke) getStandardStroke(transformation, profile);
            BasicStroke n = new BasicStroke(old.getLineWidth(), BasicStroke.CAP_ROUND, old.getLineJoin(), old.getMiterLimit(),
                    old.getDashArray(), old.getDashPhase());

            g2D.setStroke(n);
            Color c = BORDER_COLOR;
            // The profile may replace the default border color for this element before
            // transparency is applied.
            c = profile.getElementBorderColor(c, kompositum);
            g2D.setPaint(makeTransparent(c, alphacomposite));

            g2D.draw(getShape(transformation));
        }
        // ResizeKnobs (kein normales Highlight)
        drawResizeKnobs(transformation, g2D, profile);
    }

    @Override
    public GeneralPath getShape(Transformation transformation) {
        // Unlike drawTransparent, this does not check for a distance of 0, so it still builds a
        // line from the parent's points at height 0.
        double d = getKompositum().getDistance();
        Point2D start = getStartPoint(d);
        Point2D ende = getEndPoint(d);
        Shape shape = new Line2D.Double(start, ende);
        return transformation.toView(new GeneralPath(shape));
    }
}
