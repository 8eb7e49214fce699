package seeme.model.structure.geometric;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

import org.apache.log4j.Logger;

import seeme.canvas.shape.Bollard;
import seeme.canvas.tools.GraphicUtilities;
import seeme.canvas.tools.Transformation;
import seeme.io.export.ITaggedGraphics2D;
import seeme.model.structure.AnchorPoint;
import seeme.model.structure.CanvasConnector;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.IntersectionPoint;
import seeme.model.structure.Relation;
import seeme.model.structure.RelationPoint;
import seeme.model.structure.RelationPointContainer;
import seeme.model.structure.presentable.PresentationOfAnchorPoint;
import seeme.model.structure.utils.Utils;
import seeme.profiles.DecorationStep;
import seeme.profiles.IProfile;

/**
 * Geometry and painting of a relation: a polyline through the points of its
 * RelationPointContainer, with a head drawn at each anchor point that allows one. Model points are
 * in doc coordinates and are converted to view coordinates through the Transformation just before
 * drawing. The remembered scheme points are transient, so they are null again after
 * deserialization.
 */
public class GeometricRelation extends GeometricRectangle {

    //in doc coordinates
    private transient Point2D.Double oldp1 = null;

    //in doc coordinates
    private transient Point2D.Double oldp2 = null;
    //in doc coordinates
    private transient Point2D.Double oldp3 = null;

    private static final long serialVersionUID = 3824697938155905461L;

    private static final Logger LOGGER = Logger.getLogger(GeometricRelation.class);

    /**
     * Head length in doc units. The arrow methods multiply it by the zoom, so at zoom 2 an arrow
     * is 28 view pixels long.
     */
    public static final int ARROW_LENGTH = 14;

    /**
     * Used as the divisor of PI for the half opening angle: PI / 12 is 15 degrees on each side of
     * the axis, giving a 30 degree head.
     */
    public static final int ARROW_ARC = 12;

    protected static final double MIN_ARROW_LENGTH = 1.2; // * line distance

    public GeometricRelation(final Element aKompositum) {
        super(aKompositum);
    }

    /**
     * Returns the point that splits the segment in the ratio d : 1, measured from (x1, y1). For
     * example, x1 = 0, x2 = 8, d = 3 gives (0 + 24) / 4 = 6. With d = 1 it is the midpoint, and as
     * d grows the point moves towards (x2, y2).
     */
    private static Point2D.Double getLinePointAt(final double x1, final double y1, final double x2, final double y2, final double d) {
        return new Point2D.Double((x1 + d * x2) / (1 + d), (y1 + d * y2) / (1 + d));
    }

    /**
     * Builds a rhombus in doc coordinates with its tip at (x2, y2), side length l and half angle
     * PI / pidiv, pointing from (x1, y1) towards (x2, y2). Only then is it moved to view
     * coordinates, so it scales with the zoom. theta uses y1 - y2 because doc y grows downwards.
     */
    private static Shape getPolygon(final Transformation transformation, final double x1, final double y1, final double x2, final double y2, final int l, final double pidiv) {
        double theta = Math.atan2(y1 - y2, x2 - x1);
        GeneralPath path = new GeneralPath();

        double x = x2 - l * Math.cos(theta + Math.PI / pidiv);
        double y = y2 + l * Math.sin(theta + Math.PI / pidiv);

        path.append(new Line2D.Double(x2, y2, x, y), false);

        double x3 = x2 - l * Math.cos(theta + Math.PI / pidiv) - l * Math.cos(theta - Math.PI / pidiv);
        double y3 = y2 + l * Math.sin(theta + Math.PI / pidiv) + l * Math.sin(theta - Math.PI / pidiv);

        path.append(new Line2D.Double(x, y, x3, y3), true);

        double x4 = x2 - l * Math.cos(theta - Math.PI / pidiv);
        double y4 = y2 + l * Math.sin(theta - Math.PI / pidiv);

        path.append(new Line2D.Double(x3, y3, x4, y4), true);
        path.append(new Line2D.Double(x4, y4, x2, y2), true);

        return transformation.toView(path);
    }

    // RELATION SPECIFIC

    /**
     * Specific Relation painting support. Every single part of the relation path
     * is displayed in SCHEME_COLOR using XOR mode; the last drawn points are remembered.
     */
    public void drawScheme(final Transformation transformation, final Graphics2D g2D, final boolean useOtherColor) {

        // XOR mode means drawing the same scheme a second time with unchanged points restores the
        // pixels beneath it. Callers rely on this to erase the previous frame.
        g2D.setStroke(getSchemeStroke(transformation));
        g2D.setPaint(SCHEME_COLOR);
        g2D.setXORMode(XOR_MODE_COLOR);

        Line2D.Double line = new Line2D.Double(0.0d, 0.0d, 0.0d, 0.0d);
        RelationPointContainer rpc = ((Relation) this.getKompositum()).getRelationPointContainer();
        Point2D.Double p1 = null, p2 = null;
        // With fewer than two points nothing is drawn and the remembered points keep their earlier
        // values.
        for (int i = 0; i < rpc.getNumberOfRelationPoints() - 1; i++) {
            p1 = new Point2D.Double(rpc.getAt(i).getX(), rpc.getAt(i).getY());
            // These are overwritten on each pass, so after the loop oldp1 and oldp2 hold the last
            // segment. oldp3 holds the point before it, and is set only when there are at least
            // two segments.
            this.oldp1 = p1;
            p2 = new Point2D.Double(rpc.getAt(i + 1).getX(), rpc.getAt(i + 1).getY());
            this.oldp2 = p2;
            if (i > 0) {

                this.oldp3 = new Point2D.Double(rpc.getAt(i - 1).getX(), rpc.getAt(i - 1).getY());
            }
            //convert from doc2view
            p1 = transformation.toView2D(p1);
            p2 = transformation.toView2D(p2);

            line.setLine(p1, p2);
            g2D.draw(line);
        }

        g2D.setPaintMode();
    }


    /**
     * Method handles the display of a relation path which has an removed
     * way point. Lines are displayed which connect
     * the old relation points behind/before the removed point.
     *
     * @param transformation coordinate transformer between doc<->view
     * @param g2D graphics context
     */
    public void drawSchemeForRemovedWaypoint(final Transformation transformation, final Graphics2D g2D) {

        // Requires an earlier drawScheme on this relation, because oldp1 and oldp2 are used
        // without a null check.
        g2D.setStroke(getSchemeStroke(transformation));
        g2D.setPaint(SCHEME_COLOR);
        g2D.setXORMode(XOR_MODE_COLOR);

        Line2D.Double line = new Line2D.Double(0.0d, 0.0d, 0.0d, 0.0d);
        RelationPointContainer rpc = ((Relation) this.getKompositum()).getRelationPointContainer();
        Point2D.Double p1 = null, p2 = null;
        // Draws every segment except the last one; the last one is replaced by the remembered
        // lines below.
        for (int i = 0; i < rpc.getNumberOfRelationPoints() - 2; i++) {
            p1 = new Point2D.Double(rpc.getAt(i).getX(), rpc.getAt(i).getY());
            p2 = new Point2D.Double(rpc.getAt(i + 1).getX(), rpc.getAt(i + 1).getY());
            //convert from doc2view
            p1 = transformation.toView2D(p1);
            p2 = transformation.toView2D(p2);

            line.setLine(p1, p2);
            g2D.draw(line);
        }

        // Connects the remembered last point pair and, if present, the point before them, so the
        // removed waypoint is bridged on screen. Under XOR, calling this again with the same state
        // erases it.
        p1 = oldp1;
        p2 = oldp2;
        Point2D.Double p3 = null;
        if (oldp3 != null) {
            p3 = oldp3;
        }
        p1 = transformation.toView2D(p1);
        p2 = transformation.toView2D(p2);

        line.setLine(p1, p2);
        g2D.draw(line);

        if (p3 != null) {
            p3 = transformation.toView2D(p3);
            line.setLine(p1, p3);
            g2D.draw(line);
        }

        g2D.setPaintMode();
    }

    /**
     * The scheme stroke is one view pixel wide whatever the zoom, because the lines are drawn in
     * view coordinates. Subclasses may supply a different stroke.
     */
    protected Stroke getSchemeStroke(Transformation transformation) {
        return SCHEME_STROKE;
    }

    private static final Stroke SCHEME_STROKE = new BasicStroke(1.0f);

    // RELATION SPECIFIC

    @Override
    public boolean contains(final Rectangle2D rechteck) {
        // Only the top-left corner of the rectangle is tested, using the same point hit test as
        // contains(Point2D).
        return contains(new Point2D.Double(rechteck.getX(), rechteck.getY()));
    }

    // RELATION SPECIFIC

    /** Ermittelt fuer einen Punkt auf oder neben einer Relation
        * den zugehoerigen Index und einen Parameter lambda,
        * der den Abstand des Lotpunktes vom Startknickpunkt
        * des gefundenen Segments beschreibt.
        * @param   p  der gesuchte Punkt
        * @param   tolerance  int -Maximaler Abstand zum Suchpunkt, der noch als Treffer gewertet wird, (toleranz)
    */
    public Bollard getRelationBollard(final Point2D.Double p, final int tolerance) {
        Bollard bollard;
        double lambda = 0.0;

        boolean punktGefunden = false;
        // Starting value for the best distance. Segments farther away than tolerance are never
        // accepted anyway.
        double bestAbstand = 10000;
        int bestI = 0;

        // Computes the vector of the RelationPointContainer
        RelationPointContainer can = ((Relation) this.kompositum).getRelationPointContainer();
        for (int i = 0; i < can.size() - 1; i++) {
            RelationPoint p1 = can.getAt(i);
            RelationPoint p2 = can.getAt(i + 1);

            // Calculate offset between reference points
            double deltaX = p2.getX() - p1.getX();
            double deltaY = p2.getY() - p1.getY();

            // Projection parameter of p onto the segment line
            double h1 = ((p.getX() - p1.getX()) * deltaX + (p.getY() - p1.getY()) * deltaY) / (deltaX * deltaX + deltaY * deltaY);

            // Create perpendicular location
            Point2D.Double lotPunkt = new Point2D.Double(p1.getX() + h1 * deltaX, p1.getY() + h1 * deltaY);

            // Check distance to the segment.  If it was smaller
            // then previous tests then store information
            Line2D.Double testLine = new Line2D.Double(p1.getX(), p1.getY(), p2.getX(), p2.getY());
            double abstand = testLine.ptSegDist(p.getX(), p.getY());
            // The strict comparison lets the earlier segment win when two are equally close.
            if (abstand < bestAbstand && abstand <= tolerance) {

                // Check if outside the bounds of the perpendicular location
                // if so the info isn't valid so default to 0
                double distX = (lotPunkt.getX() - p1.getX()) * (Math.signum(p2.getX() - p1.getX()));
                // Each component is multiplied by the sign of the segment direction, so a foot
                // point lying behind the segment start comes out negative. For an axis-parallel
                // segment the sign of the zero component is 0, so that component does not count.
                double distY = (lotPunkt.getY() - p1.getY()) * (Math.signum(p2.getY() - p1.getY()));

                bestAbstand = abstand;
                bestI = i;

                // lambda is a distance in doc units from the segment start, not a fraction of the
                // segment. For segment (0,0)-(10,0) and p = (4,3): h1 = 0.4, foot = (4,0), lambda
                // = 4, and the distance of 3 is within tolerance 5.
                if ((distX < 0) || (distY < 0)) {
                    lambda = 0.0;
                } else {
                    lambda = Math.sqrt(distX * distX + distY * distY);
                }

                punktGefunden = true;
            }
        }

        // If no segment is hit, the result is index 0, lambda 0 and hit false.
        bollard = new Bollard();
        bollard.index = bestI;
        bollard.lambda = lambda;
        bollard.hit = punktGefunden;

        return bollard;
    }


    public Bollard getRelationBollard(final Point2D.Double p) {
        // The default hit tolerance is 5 doc units.
        return getRelationBollard(p, 5);
    }

    @Override
    public void drawRelationFeedback(final Point2D punkt, final Transformation transformation, final Graphics2D g2D) {
        Relation relation = (Relation) getKompositum();
        AnchorPoint a1 = relation.getAnchorPoint1();
        RelationPoint p1 = a1;
        RelationPoint p2 = p1.getVisibleRelationPointBehind();

        int newFeedbackStatus = 0;
        while (p2 != null) {

            Line2D.Double line = new Line2D.Double(0.0d, 0.0d, 0.0d, 0.0d);
            RelationPointContainer rpc = ((Relation) this.getKompositum()).getRelationPointContainer();

            for (int i = 0; i < rpc.getNumberOfRelationPoints() - 1; i++) {
                line.setLine(rpc.getAt(i).getX(), rpc.getAt(i).getY(), rpc.getAt(i + 1).getX(), rpc.getAt(i + 1).getY());
                // ptLineDist measures the distance to the infinite line through the segment, not
                // to the segment itself. Any segment closer than BORDER_THICKNESS sets status 2.
                if (line.ptLineDist(punkt) < BORDER_THICKNESS) {
                    newFeedbackStatus = 2;
                }
            }

            // Advance to the next visible relation point
            p1 = p2;
            p2 = p1.getVisibleRelationPointBehind();
        }
        // Feedback is redrawn only when the status changes: once with the old status, then once
        // with the new one.
        if (newFeedbackStatus != feedbackStatus) {
            drawFeedback(transformation, g2D);
            feedbackStatus = newFeedbackStatus;
            drawFeedback(transformation, g2D);
        }

    }

    // RELATION SPECIFIC

    /**
     * Fuer die Traversierung der Relation in der Kompositum-Struktur.
     * Ausgehend vom AnchorPoint wird der erste Schnittpunkt der Relation
     * mit dem Umriss von element gesucht. Dabei uebersprungene Waypoints
     * werden im Ergebnis zum Loeschen vorgemerkt.
     *
     * @param element
     * @param ap
     * @return ip
     */

    public IntersectionPoint getIntersection(final Element element, final AnchorPoint ap) {
        Point2D.Double centerPoint = null;
        double angle = 0;
        Vector<RelationPoint> deleteWayPoints = new Vector<RelationPoint>();
        RelationPoint currentRelationPoint = ap;
        RelationPoint nextRelationPoint = currentRelationPoint;
        Point2D.Double intersectionPoint = null;
        // Walks from ap towards the other end, one segment at a time, until a segment crosses the
        // outline of element. The loop also ends when there is no next point.
        do {

            // Starting at anchor point 1 means moving forwards through the points; starting at
            // anchor point 2 means moving backwards.
            if (ap == ap.getRelation().getAnchorPoint1()) {
                nextRelationPoint = currentRelationPoint.getRelationPointBehind();
            } else {
                nextRelationPoint = currentRelationPoint.getRelationPointBefore();
            }
            if (nextRelationPoint == null) {
                break;
            }

            Point2D.Double current = null;
            if (currentRelationPoint == ap) {
                // An anchor on a CanvasConnector uses its own position. Any other anchor uses the
                // real position on its parent taken from its presentation.
                if (ap.getParent() instanceof CanvasConnector) {
                    current = new Point2D.Double(ap.getX(), ap.getY()); // doc coordinates
                } else {
                    PresentationOfAnchorPoint pap = (PresentationOfAnchorPoint) ap.getPresentation();
                    current = new Point2D.Double(pap.getRealRelativeXOnParent(), pap.getRealRelativeYOnParent()); // doc coordinates
                }
            } else {
                current = new Point2D.Double(currentRelationPoint.getX(), currentRelationPoint.getY());
            }
            Point2D.Double next;
            if (nextRelationPoint instanceof AnchorPoint) {
                if (nextRelationPoint.getParent() instanceof CanvasConnector)
                    {
                    next = new Point2D.Double(nextRelationPoint.getX(), nextRelationPoint.getY()); // doc coordinates
                } else {
                    AnchorPoint nextAp = (AnchorPoint) nextRelationPoint;
                    next = new Point2D.Double(nextAp.getRealRelativeXOnParent(), nextAp.getRealRelativeYOnParent()); // doc coordinates
                }
            } else {
                next = new Point2D.Double(nextRelationPoint.getX(), nextRelationPoint.getY());
            }
            intersectionPoint = element.getPointOnOutline(new Point2D.Double(current.getX(), current.getY()), next);

            // An outline point that Utils.contains rejects counts as no crossing, so the walk
            // continues.
            if (intersectionPoint != null && !Utils.contains(element, intersectionPoint)) {
                intersectionPoint = null;
            }

            if (intersectionPoint != null) {
                centerPoint = intersectionPoint;
                angle = element.getOrthogonalOutlineAngle(centerPoint);
                break;
            } else {
                // Every waypoint passed before the crossing is found is collected, and returned in
                // the result for deletion.
                if (ElementTypes.isWayPoint(nextRelationPoint)) {
                    deleteWayPoints.add(nextRelationPoint);
                }
                currentRelationPoint = nextRelationPoint;
                // Zur naechsten Relation traversieren...
            }
        } while (true);

        // Fallbacks, in order: the outline point on the line from the element centre to the
        // anchor, then the border point closest to the anchor.
        if (centerPoint == null) {
            LOGGER.debug("Failsave1: Centerpoint ist null;");
            centerPoint = Utils.getIntersection(element, element.getBounds().getCenterX(), element.getBounds().getCenterY(), ap.getXOnParent(), ap.getYOnParent());

            if (centerPoint == null) {
                LOGGER.debug("Failsave2: Centerpoint immernoch null: ClosestPointOnBorder aufgefufen.");
                centerPoint = Utils.getClosestPointOnBorder(element, ap);
            }
            angle = element.getOrthogonalOutlineAngle(centerPoint);
        }

        // null is returned only when every fallback also failed.
        IntersectionPoint ip = null;
        if (centerPoint != null) {
            ip = new IntersectionPoint(centerPoint, angle);
            ip.deleteWayPoints = deleteWayPoints;
        } else {
            LOGGER.warn("#getIntersection(): centerPoint == null!");
        }

        return ip;
    }


    // RELATION SPECIFIC

    /**
     * Zoom-dependent stroke for relation lines, adjusted by the profile.
     */
    @Override
    protected Stroke getStandardStroke(Transformation transformation, IProfile profile) {
        // The line width is 1 doc unit scaled by the zoom, with round caps and joins. The profile
        // may replace the stroke.
        Stroke b = new BasicStroke((float) (1.0 * transformation.getZoom()), BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
        b = profile.getElementStroke(b, transformation, kompositum);
        return b;
    }

    // RELATION SPECIFIC

    /**
     * Relations are drawn differently, and therefore there is a separate implementation of the drawing
     * method.
     */
    @Override
    public void drawTransparent(final Transformation transformation, final Graphics2D g2D, IProfile profile, final int alphacomposite) {
        Relation relation = (Relation) getKompositum();
        AnchorPoint a1 = relation.getAnchorPoint1(); // doc coordinates
        AnchorPoint a2 = relation.getAnchorPoint2(); // doc coordinates

        // The checked anchor positions are the tips of the heads. The line itself stops short of
        // them through getLineEnd.
        Point2D.Double a1_pos = GeometricAnchorPoint.checkAnchorpointPosition(a1);
        Point2D.Double a2_pos = GeometricAnchorPoint.checkAnchorpointPosition(a2);

        // An end is shortened only when its head will actually be drawn; otherwise the line runs
        // right to the anchor.
        Point2D.Double a1_pos_line = isHeadDrawable(a1, a1_pos) ? getLineEnd(a1_pos, a1) : a1_pos;
        Point2D.Double a2_pos_line = isHeadDrawable(a2, a2_pos) ? getLineEnd(a2_pos, a2) : a2_pos;

        RelationPoint p1 = a1;
        RelationPoint p2 = p1.getVisibleRelationPointBehind();

        g2D.setStroke(getStandardStroke(transformation, profile));

        Color c = BORDER_COLOR;
        c = profile.getElementBorderColor(c, kompositum);
        c = makeTransparent(c, alphacomposite);
        g2D.setPaint(c);

        while (p2 != null) {
            double p2x = p2.getX();
            double p2y = p2.getY();
            double p1x = p1.getX();
            double p1y = p1.getY();
            // Only the first and last visible segments use the adjusted anchor ends; inner points
            // are used as they are.
            if (p1 == a1) {
                p1x = a1_pos_line.getX();
                p1y = a1_pos_line.getY();
            }
            if (p2 == a2) {
                p2x = a2_pos_line.getX();
                p2y = a2_pos_line.getY();
            }
            // A meta relation is drawn as a zigzag on each visible segment instead of a straight
            // line.
            if (ElementTypes.isMetaRelation(relation)) {
                // Special drawing-method for Meta links
                drawMetaRelationTransparent(transformation, g2D, p1x, p1y, p2x, p2y, alphacomposite);
            } else {
                drawLineTransparent(transformation, g2D, profile, new Point2D.Double(p1x, p1y), new Point2D.Double(p2x, p2y), c, alphacomposite);
            }
            p1 = p2;
            // Advance to the next visible relation point
            p2 = p1.getVisibleRelationPointBehind();
        }

        // Heads point from the neighbouring visible point towards the unshortened anchor position.
        Point2D.Double start = a1_pos;
        Point2D.Double end = a2_pos;

        // ArrowHeads
        RelationPoint startAfter = a1.getVisibleRelationPointBehind(); // doc coordinates
        Point2D.Double startAfterPoint;
        if (startAfter instanceof AnchorPoint) {
            startAfterPoint = GeometricAnchorPoint.checkAnchorpointPosition((AnchorPoint) startAfter);
        } else {
            startAfterPoint = startAfter.getPosition(); // doc coordinates
        }
        RelationPoint endvor = a2.getVisibleRelationPointBefore(); // doc coordinates
        Point2D.Double endVorPoint;
        if (endvor instanceof AnchorPoint) {
            endVorPoint = GeometricAnchorPoint.checkAnchorpointPosition((AnchorPoint) endvor);
        } else {
            endVorPoint = endvor.getPosition(); // doc coordinates
        }

        // Decorations are drawn in three steps: BEFORE comes after the lines, MIDDLE after the
        // heads, AFTER after the selection handles.
        profile.drawDecoration(g2D, kompositum, transformation, DecorationStep.BEFORE);

        double minimalLength = MIN_ARROW_LENGTH * (((a1.isHead() && a2.isHead()) ? 2 : 1));

        // Standard and meta relations get filled arrows, aggregations get rhombi, and inheritance
        // gets hollow triangles. A type that matches none of these gets no head.
        if (ElementTypes.isStandardRelation(relation) || ElementTypes.isMetaRelation(relation)) {
            if (isHeadDrawable(a1, a1_pos)) {
                drawArrowTransparent(transformation, g2D, startAfterPoint.getX(), startAfterPoint.getY(), start.getX(), start.getY(), ARROW_LENGTH, ARROW_ARC, true, minimalLength, alphacomposite);
            }
            if (isHeadDrawable(a2, a2_pos)) {
                drawArrowTransparent(transformation, g2D, endVorPoint.getX(), endVorPoint.getY(), end.getX(), end.getY(), ARROW_LENGTH, ARROW_ARC, true, minimalLength, alphacomposite);
            }
        }
        if (ElementTypes.isAggregationRelation(relation)) {
            if (isHeadDrawable(a1, a1_pos)) {
                drawRhombusTransparent(transformation, g2D, startAfterPoint.getX(), startAfterPoint.getY(), start.getX(), start.getY(), ARROW_LENGTH, ARROW_ARC, minimalLength, alphacomposite);
            }
            if (isHeadDrawable(a2, a2_pos)) {
                drawRhombusTransparent(transformation, g2D, endVorPoint.getX(), endVorPoint.getY(), end.getX(), end.getY(), ARROW_LENGTH, ARROW_ARC, minimalLength, alphacomposite);
            }
        }
        if (ElementTypes.isInheritanceRelation(relation)) {
            if (isHeadDrawable(a1, a1_pos)) {
                drawInheritanceArrowTransparent(transformation, g2D, startAfterPoint.getX(), startAfterPoint.getY(), start.getX(), start.getY(), ARROW_LENGTH, ARROW_ARC, minimalLength, alphacomposite);
            }
            if (isHeadDrawable(a2, a2_pos)) {
                drawInheritanceArrowTransparent(transformation, g2D, endVorPoint.getX(), endVorPoint.getY(), end.getX(), end.getY(), ARROW_LENGTH, ARROW_ARC, minimalLength, alphacomposite);
            }
        }
        profile.drawDecoration(g2D, kompositum, transformation, DecorationStep.MIDDLE);

        // Are we selected??
        if (profile.isSelectionPainted(kompositum) && relation.getModel().isInSelection(relation)) {
            // Draw some handles if we're in SelectionMode
            for (p1 = a1; p1 != null; p1 = p1.getVisibleRelationPointBehind()) {
                // A black square of RESIZE_KNOB_SIZE doc units is centred on each visible point's
                // own position.
                final Rectangle2D.Double r = transformation.toView2D(new Rectangle2D.Double(p1.getX() - RESIZE_KNOB_SIZE / 2, p1.getY() - RESIZE_KNOB_SIZE / 2, RESIZE_KNOB_SIZE, RESIZE_KNOB_SIZE));
                g2D.setStroke(getStandardStroke(transformation, profile));
                g2D.setPaint(Color.black);
                g2D.fill(r);
            }
        }

        profile.drawDecoration(g2D, kompositum, transformation, DecorationStep.AFTER);
    }

    protected void drawLineTransparent(final Transformation transformation, final Graphics2D g2D, IProfile profile, final Point2D.Double start_Doc, final Point2D.Double end_Doc, Color lineColor, final int alphacomposite) {

        Point2D.Double start_View = transformation.toView2D(start_Doc);
        Point2D.Double end_View = transformation.toView2D(end_Doc);

        // Tagged graphics receive the element along with the line, so the export can link the two.
        if (g2D instanceof ITaggedGraphics2D) {
            ((ITaggedGraphics2D) g2D).drawLine(new Line2D.Double(start_View.x, start_View.y, end_View.x, end_View.y), kompositum);
        } else {
            g2D.draw(new Line2D.Double(start_View.x, start_View.y, end_View.x, end_View.y));
        }

    }

    /**
     * Draws a Meta-relation in a transparant way
     * @param transformation Transformation between view and doc
     * @param g2D Graphics2D
     * @param x1 x - value of the first point, doc
     * @param y1 y - value of the first point, doc
     * @param x2 x - value of the second point, doc
     * @param y2 y - value of the second point, doc
     */
    protected void drawMetaRelationTransparent(final Transformation transformation, final Graphics2D g2D, final double x1, final double y1, final double x2, final double y2, final int alphacomposite) {
        // With pCount at 2 or below, only the straight path start, p, end is drawn.
        int pCount = 2;
        // p lies near the segment end. For a segment of length 50, d = 10, so p sits 50/11, about
        // 4.5 units, before the end; the last stretch is always straight.
        Point2D.Double p = getLinePointAt(x1, y1, x2, y2, GraphicUtilities.coordinateDistance(x1, y1, x2, y2) / 5);
        // The absolute differences keep theta between 0 and PI/2. The real direction is applied
        // through the sign branches below.
        final double theta = Math.atan2(Math.abs(y1 - y2), Math.abs(x2 - x1));
        // Because theta is in that range, l lies between about 2.8 and 5. A horizontal segment of
        // length 50 gives l of about 2.77 and pCount of about 16.
        double l = 5 * Math.sin(theta + Math.sin(0.2 * Math.PI));
        if (l != 0) {
            pCount = (int) (GraphicUtilities.coordinateDistance(x1, y1, p.x, p.y) / l);
        }

        GeneralPath pol = new GeneralPath();
        pol.moveTo((float) x1, (float) y1);
        double a = x1;
        double b = y1;
        if (pCount > 2) {
            for (int i = 0; i < pCount - 2; i++) {
                // cos(PI * (i % 2)) alternates between +1 and -1, so each step turns PI/5 to one
                // side and then to the other, which makes the zigzag.
                double alpha = theta + Math.cos(Math.PI * (i % 2)) * Math.PI / 5;
                double x, y;
                // The first and last steps are 4 units long and the inner steps are 8, so the
                // zigzag starts and ends with half strokes.
                if (i != 0 && i != pCount - 3) {
                    x = 8 * Math.cos(alpha);
                    y = 8 * Math.sin(alpha);
                } else {
                    x = 4 * Math.cos(alpha);
                    y = 4 * Math.sin(alpha);
                }
                // Chooses the sign of each step from where p lies relative to the start.
                if (x1 < p.x) {
                    if (y1 < p.y) {
                        a += x;
                        b += y;
                    } else if (y1 > p.y) {
                        a += x;
                        b -= y;
                    } else {
                        a += x;
                        b -= y;
                    }
                } else if (x1 > p.x) {
                    if (y1 < p.y) {
                        a -= x;
                        b += y;
                    } else if (y1 > p.y) {
                        a -= x;
                        b -= y;
                    } else {
                        a -= x;
                        b -= y;
                    }
                } else {
                    if (y1 < p.y) {
                        a -= x;
                        b += y;
                    } else if (y1 > p.y) {
                        a -= x;
                        b -= y;
                    }
                }

                // Vertices that would go past p are skipped, so the zigzag never extends beyond p.
                if (GraphicUtilities.coordinateDistance(x1, y1, p.x, p.y) >= GraphicUtilities.coordinateDistance(x1, y1, a, b)) {
                    pol.lineTo((float) a, (float) b);
                }
            }
            pol.lineTo((float) p.x, (float) p.y);
            pol.lineTo((float) x2, (float) y2);
        } else {
            pol.lineTo((float) p.x, (float) p.y);
            pol.lineTo((float) x2, (float) y2);
        }
        if (g2D instanceof ITaggedGraphics2D) {
            ITaggedGraphics2D tagged = (ITaggedGraphics2D) g2D;
            tagged.drawLine(transformation.toView(pol), kompositum);
        } else {
            // The general path is in  doc coordinates and have to be transformed in view
            g2D.draw(transformation.toView(pol));
        }
    }

    /**
     * Draws an arrowhead
     * @param transformation the current coordinate transformer
     * @param g2D Graphics2D to draw the arrow-head to
     * @param x_1  x coordinate of the last point before the end-point of the directed line
     * @param y_1  y-coordinate of the last point before the end-point of the directed line
     * @param x_2  x- coordinate of the end-point
     * @param y_2  y- coordinate of the end-point
     * @param length length of the arrowhead at zoom 1; it is scaled with the zoom.
     * @param arc controls the opening angle of the arrow
     * @param filled
     */

    protected void drawArrowTransparent(final Transformation transformation, final Graphics2D g2D, final double x_1, final double y_1, final double x_2, final double y_2, final double length, final double arc, final boolean filled, final double minL, final int alphacomposite) {
        double x1 = x_1;
        double y1 = y_1;
        double x2 = x_2;
        double y2 = y_2;
        double leng = length;
        // Both points are converted to view coordinates first, so the length must be scaled by the
        // zoom as well.
        Point2D.Double start = transformation.toView2D(new Point2D.Double(x1, y1));
        Point2D.Double end = transformation.toView2D(new Point2D.Double(x2, y2));
        x1 = start.x;
        y1 = start.y;
        x2 = end.x;
        y2 = end.y;
        leng = leng * transformation.getZoom();

        GeneralPath shape = new GeneralPath();
        shape.moveTo((float) x2, (float) y2);

        // theta is the direction from the previous point to the tip, with view y flipped so that
        // up is positive.
        double theta = Math.atan2(y1 - y2, x2 - x1);
        double x = leng * Math.cos(theta + Math.PI / arc);
        double y = leng * Math.sin(theta + Math.PI / arc);
        shape.lineTo((float) (x2 - x), (float) (y2 + y));

        // Both curve control points lie at 80% of the way from the tip to the midpoint of the wing
        // ends. This bends the back edge in towards the tip: about 10.8 of the 13.5 units at
        // length 14.
        double fac = 0.8;
        double x4 = leng * Math.cos(theta - Math.PI / arc);
        double y4 = leng * Math.sin(theta - Math.PI / arc);
        shape.curveTo((float) (x2 - ((x + x4) * fac / 2)), (float) (y2 + ((y + y4) * fac / 2)), (float) (x2 - ((x + x4) * fac / 2)), (float) (y2 + ((y + y4) * fac / 2)), (float) (x2 - x4), (float) (y2 + y4));

        shape.closePath();

        // A filled arrow takes the current relation colour. An unfilled one gets an opaque white
        // interior with a coloured outline.
        Paint back = g2D.getPaint();
        if (filled) {
            g2D.fill(shape);
            g2D.setPaint(back);
        } else {
            g2D.setPaint(Color.white);
            g2D.fill(shape);
            g2D.setPaint(back);
            g2D.draw(shape);
        }
    }

    /**
     Inheritance arrows are never filled.
     See drawArrowTransparent() for details about the parameters;
     the calculation of the dimension and the direction of the inheritance arrow is the same.
     */

    protected void drawInheritanceArrowTransparent(final Transformation transformation, final Graphics2D g2D, final double x_1, final double y_1, final double x_2, final double y_2, final double length, final double arc, final double minL, final int alphacomposite) {
        double x1 = x_1;
        double y1 = y_1;
        double x2 = x_2;
        double y2 = y_2;
        double leng = length;
        Point2D.Double start = transformation.toView2D(new Point2D.Double(x1, y1));
        Point2D.Double end = transformation.toView2D(new Point2D.Double(x2, y2));
        x1 = start.x;
        y1 = start.y;
        x2 = end.x;
        y2 = end.y;

        leng = leng * transformation.getZoom();

        GeneralPath shape = new GeneralPath();
        shape.moveTo((float) x2, (float) y2);

        final double theta = Math.atan2(y1 - y2, x2 - x1);
        double x = leng * Math.cos(theta + Math.PI / arc);
        double y = leng * Math.sin(theta + Math.PI / arc);
        shape.lineTo((float) (x2 - x), (float) (y2 + y));
        double x4 = leng * Math.cos(theta - Math.PI / arc);
        double y4 = leng * Math.sin(theta - Math.PI / arc);
        shape.lineTo((float) (x2 - x4), (float) (y2 + y4));
        shape.closePath();

        Paint back = g2D.getPaint();
        // The interior is opaque white, which hides the line beneath the triangle. The outline
        // uses the paint that was current on entry.
        g2D.setPaint(Color.white);
        g2D.fill(shape);
        g2D.setPaint(back);
        g2D.draw(shape);
    }


    protected void drawRhombusTransparent(final Transformation transformation, final Graphics2D g2D, final double x1, final double y1, final double x2, final double y2, final int l, final double pidiv, final double minL, final int alphacomposite) {
        Shape arrowPolygon = getPolygon(transformation, x1, y1, x2, y2, l, pidiv);


        // As with the inheritance arrow, the interior is white and the outline uses the incoming
        // paint.
        Paint p = g2D.getPaint();
        g2D.setPaint(Color.white);
        g2D.fill(arrowPolygon);
        g2D.setPaint(p);
        g2D.draw(arrowPolygon);
    }


    /**
     * Tests if a arrow head can be drawn for an end point of the relation.
     *
     * The end point must have the arrow property and its neighbor must be far
     * enough away. Aggregations always need room for the full diamond.
     *
     * @param ap end point of the relation
     * @param posAP the position of the end point in doc coordinates
     * @return true - if the arrow head can be drawn
     */
    protected boolean isHeadDrawable(final AnchorPoint ap, final Point2D.Double posAP) {
        // Past this check ap is always a head, so each ternary below takes its head branch.
        if (!ap.isHead())
            return false;

        Relation relation = (Relation) kompositum;
        RelationPoint neighbor;
        if (ap == relation.getAnchorPoint1()) {
            neighbor = ap.getRelationPointBehind();
        } else {
            neighbor = ap.getRelationPointBefore();
        }

        Point2D.Double posNeighbor;
        if (neighbor instanceof AnchorPoint) {
            posNeighbor = GeometricAnchorPoint.checkAnchorpointPosition((AnchorPoint) neighbor);
        } else {
            posNeighbor = neighbor.getPosition();
        }

        double dist = GraphicUtilities.pointDistance(posAP, posNeighbor);
        // calculate the required distance between end point and its neighbor
        // for drawing the arrow/diamond heads. Both is doc coordinates
        double required;
        // Required distance between the end point and its neighbour in doc units: 28 for
        // aggregations, 28 when both ends are heads and there are no waypoints, otherwise 14.
        if (ElementTypes.isAggregationRelation(relation)) {
            // with aggregations the full diamond length is required
            required = ap.isHead() ? 2 * ARROW_LENGTH : 0;
        }
        // check if both endpoints are arrows, in this case the distance has to be 2*ARROW_LENGTH
        else if (relation.getAnchorPoint1().isHead() && relation.getAnchorPoint2().isHead() && relation.getWayPoints().isEmpty()) {
            required = 2 * ARROW_LENGTH;
        } else {
            required = ap.isHead() ? ARROW_LENGTH : 0;
        }
        return required <= dist;
    }

    /**
     * Gets the end point of the line for drawing a relation-line
     *
     * @return End of the line in doc coordinates
     */
    protected Point2D.Double getLineEnd(final Point2D.Double pos, final AnchorPoint a) {
        String type = a.getRelation().getType();
        double offset;
        // Arrow lines stop 7 units back, inside the filled part of the 14-unit head. Aggregation
        // lines stop 26 units back, just short of the far vertex of the rhombus. Other types are
        // not shortened.
        if (ElementTypes.isMetaRelation(type)) {
            offset = a.isHead() ? 0.5 * ARROW_LENGTH : 0;
        } else if (ElementTypes.isStandardRelation(type)) {
            offset = a.isHead() ? 0.5 * ARROW_LENGTH : 0;
        } else if (ElementTypes.isAggregationRelation(type)) {
            offset = a.isHead() ? 2 * ARROW_LENGTH - 2 : 0;
        } else {
            offset = 0;
        }

        Point2D.Double p;
        // The offset is applied along the direction towards the nearest visible neighbour.
        if (offset != 0) {
            final RelationPoint b;
            if (a == a.getRelation().getAnchorPoint1()) {
                b = a.getVisibleRelationPointBehind();
            } else {
                b = a.getVisibleRelationPointBefore();
            }
            final Point2D.Double bpos;
            if (b instanceof AnchorPoint) {
                bpos = GeometricAnchorPoint.checkAnchorpointPosition((AnchorPoint) b);
            } else {
                bpos = b.getPosition();
            }

            double dist = GraphicUtilities.pointDistance(pos, bpos);
            // If the neighbour is closer than the offset, the offset drops to zero and the line
            // runs to the anchor itself.
            if (dist < offset) {
                offset = 0;
            }

            double ax = pos.getX() + (bpos.getX() - pos.getX()) / dist * offset;
            double ay = pos.getY() + (bpos.getY() - pos.getY()) / dist * offset;

            p = new Point2D.Double(ax, ay);
        } else {
            p = pos;
        }
        return p;
    }

    // RELATION SPECIFIC

    /**
     * No resize knobs for a whole relation; resizing is  for single RelationPoints only.
     */
    @Override
    protected void drawResizeKnobs(final Transformation transformation, final Graphics2D g2D, IProfile p) {
    }

    // RELATION SPECIFIC

    /**
     * Concatenates all segments of the relation into a single path.
     *
     * @param transformation coordinate transformer
     * @return shape created with coordinate transformer
     */
    @Override
    public GeneralPath getShape(Transformation transformation) {
        AnchorPoint a1 = ((Relation) kompositum).getAnchorPoint1();
        AnchorPoint a2 = ((Relation) kompositum).getAnchorPoint2();

        Point2D.Double a1_pos = GeometricAnchorPoint.checkAnchorpointPosition(a1);
        Point2D.Double a2_pos = GeometricAnchorPoint.checkAnchorpointPosition(a2);
        RelationPoint p1 = a1;
        RelationPoint p2 = p1.getVisibleRelationPointBehind();

        GeneralPath gp = new GeneralPath();

        while (p2 != null) {
            double p2x = p2.getX();
            double p2y = p2.getY();
            double p1x = p1.getX();
            double p1y = p1.getY();
            if (p1 == a1) {
                p1x = a1_pos.getX();
                p1y = a1_pos.getY();
            }
            if (p2 == a2) {
                p2x = a2_pos.getX();
                p2y = a2_pos.getY();
            }
            // Segments are appended connected, so the visible points form one continuous subpath.
            // The anchor ends are not shortened here.
            gp.append(new Line2D.Double(p1x, p1y, p2x, p2y), true);

            p1 = p2;
            // Advance to the next visible relation point
            p2 = p1.getVisibleRelationPointBehind();
        }

        // The path is built in doc coordinates and returned in view coordinates.
        gp = transformation.toView(gp);
        return gp;
    }

    // RELATION SPECIFIC

    /**
     * Tests, if a segment of a directed line contains a point (e.g. find if a point has been hit by a click)
     *
     */
    @Override
    public boolean contains(final java.awt.geom.Point2D punkt) {

        boolean hit = false;

        RelationPointContainer can = ((Relation) this.kompositum).getRelationPointContainer();

        Line2D.Double testLine = new Line2D.Double();

        // All points in the container are tested, not only the visible ones. punkt must be in doc
        // coordinates.
        for (int i = 0; i < can.size() - 1; i++) {
            Element p1 = can.getAt(i);
            Element p2 = can.getAt(i + 1);

            testLine.setLine(p1.getX(), p1.getY(), p2.getX(), p2.getY());

            // The tolerance of 5 doc units matches the default of getRelationBollard.
            hit = hit || GraphicUtilities.pointNearWay(punkt, testLine, 5);
        }
        return hit;
    }

    @Override
    public boolean isHit(final Point2D punkt) {
        return contains(punkt);
    }

    /**
     * Ermittelt einen Punkt, der sich auf einer Relation befindet und den kürzesten
     * Abstand zum gegebenen Punkt hat.
     *
     * @return Bollard with segment index, lambda and the coordinates of the perpendicular point
     */
    public Bollard getPointOnRelationWithShortestDistanceTo(final Point2D.Double p) {
        Bollard bollard;
        double lambda = 0.0;

        boolean punktGefunden = false;
        double letzterAbstand = 0.0;


        // Computes the vector of the RelationPointContainer
        RelationPointContainer can = ((Relation) this.kompositum).getRelationPointContainer();
        Point2D.Double lotPunkt = new Point2D.Double(0, 0); // The computed intersection point
        Point2D.Double besterLotPunkt = lotPunkt;

        boolean firsttime = true;
        int letzterIndex = 0;

        // Loop over all edges
        for (int i = 0; i < can.size() - 1; i++) {
            // Entnimm Aufeinanderfolgende relationPoints
            RelationPoint p1 = can.getAt(i);
            RelationPoint p2 = can.getAt(i + 1);

            // Calculate offset between reference points
            double deltaX = p2.getX() - p1.getX();
            double deltaY = p2.getY() - p1.getY();

            // Projection parameter of p onto the segment line
            double h1 = ((p.getX() - p1.getX()) * deltaX + (p.getY() - p1.getY()) * deltaY) / (deltaX * deltaX + deltaY * deltaY);
            // Clamping keeps the foot point on the segment. For segment (0,0)-(10,0) and p =
            // (14,3): h1 = 1.4 becomes 1, the foot is (10,0), and lambda is 10.
            h1 = Math.max(0.0, Math.min(1.0, h1));

            // Create perpendicular Punkt
            lotPunkt = new Point2D.Double(p1.getX() + h1 * deltaX, p1.getY() + h1 * deltaY);

            // Check distance to the segment.  If it was smaller
            // then previous tests then store info
            Line2D.Double testLine = new Line2D.Double(p1.getX(), p1.getY(), p2.getX(), p2.getY());
            double momentanerAbstand = testLine.ptSegDist(p.getX(), p.getY());


            // The first segment is always taken. After that, <= lets the later segment win on
            // equal distance, unlike getRelationBollard.
            if (momentanerAbstand <= letzterAbstand || firsttime) {
                // Berechne auf der aktuellen Kante die Entfernung zwischen Lotpunkt und ersten Knickpunkt
                double distX = lotPunkt.getX() - p1.getX();
                double distY = lotPunkt.getY() - p1.getY();

                lambda = Math.sqrt(distX * distX + distY * distY);

                punktGefunden = true;
                letzterAbstand = momentanerAbstand;
                letzterIndex = i;
                besterLotPunkt = lotPunkt;
                firsttime = false;
            }
        }

        // With fewer than two points, hit stays false and the result holds index 0 and coordinates
        // (0,0).
        bollard = new Bollard();
        bollard.index = letzterIndex;
        bollard.lambda = lambda;
        bollard.hit = punktGefunden;
        bollard.x = besterLotPunkt.getX();
        bollard.y = besterLotPunkt.getY();

        return bollard;
    }
}
