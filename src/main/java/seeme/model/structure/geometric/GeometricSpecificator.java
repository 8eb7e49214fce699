/*
 * Draws an element that sits on a relation as an arc whose ends are joined by a straight chord,
 * inside a box centred on the element's position. getShape reads the two base relation points and
 * the orientation point from the ElementOnRelation and stores integer copies of them in fields.
 * When the element returns null for them, getShape falls back on those stored copies. The arc's
 * angles come from Mathematics. Hit testing, containment and both feedback and transparent drawing
 * rebuild the shape through getShape, so each of these calls can refresh the stored points.
 * Alignment, anchor, start, end and resize-knob queries return null, -1 or 0.
 */
package seeme.model.structure.geometric;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import org.apache.log4j.Logger;

import seeme.canvas.shape.AnchorPoint2D;
import seeme.canvas.tools.Mathematics;
import seeme.canvas.tools.Transformation;
import seeme.model.structure.Element;
import seeme.model.structure.ElementOnRelation;
import seeme.model.structure.InnerMouseholeOfSpecificator;
import seeme.model.structure.RelationPoint;
import seeme.profiles.IProfile;

/**
 * Bitarc.
 */
public class GeometricSpecificator extends GeometricRectangle {

    /**
     * Die eindeutige Identifikationsnummer für dieses Objekt für den Gebrauch
     * innerhalb von java.io.Serializable.
     */
    private static final long serialVersionUID = 5612216534294043324L;

    /** Logger for this class. */
    private static final Logger LOGGER = Logger
            .getLogger(GeometricSpecificator.class);

    /**
     * Last known first base relation point, truncated to int; used again when the element cannot
     * supply both base points.
     */
    private Point lastBaseRelP1;

    /**
     * Last known second base relation point, kept under the same rule as the first.
     */
    private Point lastBaseRelP2;

    /**
     * Last known orientation point in int coordinates; inner mousehole children read it through
     * getLastOrientationP.
     */
    private Point lastOrientationP;

    /**
     * Orientation point used for the latest arc; transient, so it is not serialized and is null
     * after deserialization until getShape runs.
     */
    private transient Point myLastOP;

    /**
     * Erzeugt die geometrische Darstellung eines Specificators.
     * 
     * @param aKompositum das Kompositum
     */
    public GeometricSpecificator(Element aKompositum) {
        super(aKompositum);
    }

    /**
     * Die Arc-Form des Specificators in Abhängigkeit der Knoten der
     * Orientierungslinie.
     * 
     * @param transformation die Transformation die bei der Erzeugung des
     *            GeneralPath berücksichtigt werden soll.
     * 
     * @return einen GeneralPath, der das Aussehen der Komponente beschreibt.
     */
    public GeneralPath getShape(Transformation transformation) {
        // The stored bounds are read as centred on x/y: x 100, y 50, width 40, height 20 gives a
        // rectangle starting at (80, 40) with the same size.
        Rectangle2D.Double uncenteredBounds = getKompositum().getBounds();
        Rectangle2D.Double bounds = new Rectangle2D.Double(
                uncenteredBounds.getX() - uncenteredBounds.getWidth() / 2,
                uncenteredBounds.getY() - uncenteredBounds.getHeight() / 2,
                uncenteredBounds.getWidth(), uncenteredBounds.getHeight());

        // Fallback when the points cannot be found: a quarter arc from 0 to 90 degrees.
        double startAngle = 0d;
        double arcAngle = 90d;
        Point2D.Double baseRelPoint1 = null;
        // Starting from the stored copies lets a missing point keep the previous geometry instead
        // of dropping the arc.
        if (lastBaseRelP1 != null) {
            baseRelPoint1 = new Point2D.Double(lastBaseRelP1.getX(),
                    lastBaseRelP1.getY());
        }
        Point2D.Double baseRelPoint2 = null;
        if (lastBaseRelP2 != null) {
            baseRelPoint2 = new Point2D.Double(lastBaseRelP2.getX(),
                    lastBaseRelP2.getY());
        }
        Point2D.Double orientationPoint = null;
        if (lastOrientationP != null) {
            orientationPoint = new Point2D.Double(lastOrientationP.getX(),
                    lastOrientationP.getY());
        }

        // holt sich die aktuellen Koordinaten der BaseRelationPoints
        RelationPoint baseRelationPoint_1 = ((ElementOnRelation) getKompositum())
                .getBaseRelationPoint(1);
        RelationPoint baseRelationPoint_2 = ((ElementOnRelation) getKompositum())
                .getBaseRelationPoint(2);

        // The stored base points are only replaced when both are present; with one missing, both
        // old values stay.
        if (baseRelationPoint_1 != null && baseRelationPoint_2 != null) {
            baseRelPoint1 = new Point2D.Double(baseRelationPoint_1.getX(),
                    baseRelationPoint_1.getY());
            baseRelPoint2 = new Point2D.Double(baseRelationPoint_2.getX(),
                    baseRelationPoint_2.getY());
            // Storing as Point truncates, so 12.7 is kept as 12 and a later fallback draws
            // slightly off.
            lastBaseRelP1 = new Point((int) baseRelPoint1.getX(),
                    (int) baseRelPoint1.getY());
            lastBaseRelP2 = new Point((int) baseRelPoint2.getX(),
                    (int) baseRelPoint2.getY());
        }

        // holt sich die aktuellen Koordinaten des OrientationPoints
        Point2D orientationPoint2 = ((ElementOnRelation) getKompositum())
                .getOrientationPoint();
        if (orientationPoint2 != null) {
            orientationPoint = new Point2D.Double(orientationPoint2.getX(),
                    orientationPoint2.getY());
            lastOrientationP = new Point((int) orientationPoint.getX(),
                    (int) orientationPoint.getY());
        }

        // Angles are computed only when all three points are known, whether fresh or stored.
        if (baseRelPoint1 != null && baseRelPoint2 != null
                && orientationPoint != null) {
            Point2D.Double position = new Point2D.Double(
                    getKompositum().getX(), getKompositum().getY());
            startAngle = Mathematics.startAngle(baseRelPoint1, baseRelPoint2);
            // When the element lies level with the orientation point, an inner mousehole uses its
            // parent's stored orientation point, and that parent's geometric component must be a
            // GeometricSpecificator or the cast throws. Other elements keep the current point.
            if (position.getY() == orientationPoint.getY()) {
                if (getKompositum() instanceof InnerMouseholeOfSpecificator) {
                    myLastOP = new Point(((GeometricSpecificator) getKompositum()
                            .getParent().getGeometricComponent())
                            .getLastOrientationP());
                    orientationPoint = new Point2D.Double(myLastOP.getX(),
                            myLastOP.getY());
                }
            } else {
                // Records the orientation point actually used for this arc.
                myLastOP = new Point((int) orientationPoint.getX(),
                        (int) orientationPoint.getY());
            }

            // The arc's extent depends on both base points, the element's position and the chosen
            // orientation point.
            arcAngle = Mathematics.arcAngle(baseRelPoint1, baseRelPoint2,
                    position, orientationPoint);

        } else {
            // Missing points are only logged; the default angles still yield a shape.
            LOGGER.error("#getShape(): Kann korrekte Lage nicht ermitteln! Zeichnung erscheint falsch."
                    + "(baseRelPoint1 = "
                    + baseRelPoint1
                            + ", "
                            + "baseRelPoint2 = "
                            + baseRelPoint2
                            + ", "
                            + "orientationPoint = " + orientationPoint + ")");
        }
        // Arc2D.OPEN followed by closePath joins the arc's ends with a chord, so a fill covers the
        // segment between arc and chord.
        GeneralPath gp = new GeneralPath(new Arc2D.Double(bounds, startAngle,
                arcAngle, Arc2D.OPEN));
        gp.closePath();
        // The shape is built in document coordinates and converted to view coordinates only at the
        // end.
        return transformation.toView(gp);
    }

    /**
     * @param punkt parameter is ignored, because there are no interesting
     *            points (document.
     * @param transformation die Transformation die bei der Erzeugung des
     *            GeneralPath berücksichtigt werden soll.
     * @param g2D die Grafik auf die gezeichnet werden soll.
     */
    public void drawRelationFeedback(Point2D punkt,
            Transformation transformation, Graphics2D g2D) {

        // 1: die Form wird gefüllt hervorgehoben
        int newFeedbackStatus = 1;
        // drawFeedback paints in XOR mode, so the first call erases the old feedback and the
        // second paints the new one; nothing is drawn if the status is already 1.
        if (feedbackStatus != newFeedbackStatus) {
            drawFeedback(transformation, g2D);
            feedbackStatus = newFeedbackStatus;
            drawFeedback(transformation, g2D);
        }
    }

    /**
     * Embedding is impossible.
     * 
     * @param transformation ignored,
     * @param g2D ignored.
     */
    public void drawEmbedFeedback(Transformation transformation, Graphics2D g2D) {
        // Einbetten bei Rectangles nicht möglich.
    }

    /**
     * @param hoehe ignored.
     * @return null.
     */
    public Point2D.Double getStartPoint(double hoehe) {
        // ignore hoehe
        return null;
    }

    /**
     * @param hoehe ignored.
     * @return null
     */
    public Point2D.Double getEndPoint(double hoehe) {
        // ignore hoehe.
        return null;
    }

    public int whichAlignmentPoint(Point2D punkt) {
        return -1;
    }

    public Point2D.Double getAlignmentPointPosition(int alignmentPointNo) {
        return null;
    }

    public boolean contains(Rectangle2D rechteck) {
        // Uses the identity transformation, so the rectangle must be given in document
        // coordinates.
        GeneralPath graphicalElement = getShape(Transformation.IDENTITY);
        return graphicalElement.contains(rechteck);
    }

    public boolean isHit(Point2D punkt) {
        // Tests against the shape enlarged 1.5 times about its centre, which gives the thin arc a
        // margin for clicks.
        return getShapeAura(Transformation.IDENTITY, 1.5).contains(punkt);
    }

    public AnchorPoint2D getAnchorPoint(double alpha) {
        return null;
    }

    protected void drawFeedback(Transformation transformation, Graphics2D g2D) {
        // Status 1 fills the shape and status 2 outlines it with the feedback stroke; any other
        // status draws nothing. Because of XOR mode, a second identical call undoes the first.
        switch (feedbackStatus) {
        case 1:
            g2D.setColor(HIGHLIGHT_COLOR);
            g2D.setComposite(AlphaComposite.getInstance(
                    AlphaComposite.SRC_OVER, 0.8f));
            g2D.setXORMode(XOR_MODE_COLOR);
            g2D.fill(getShape(transformation));
            g2D.setPaintMode();
            break;
        case 2:
            g2D.setColor(HIGHLIGHT_COLOR);
            g2D.setStroke(getFeedbackStroke(transformation));
            g2D.setComposite(AlphaComposite.getInstance(
                    AlphaComposite.SRC_OVER, 0.8f));
            g2D.setXORMode(XOR_MODE_COLOR);
            g2D.draw(getShape(transformation));
            g2D.setPaintMode();
            break;
        default:
            break;
        }
    }

    @Override
    protected java.awt.geom.Rectangle2D.Double getResizeKnobRectangle(
            int resizeKnobIndex) {
        // With no knob rectangles and knob index 0, this shape offers no resizing.
        return null;
    }

    @Override
    public int whichResizeKnob(Point2D punkt) {
        return 0;
    }

    @Override
    public void drawTransparent(Transformation transformation, Graphics2D g2D,
            IProfile profile, int alphacomposite) {
        // Fills with the first background colour, then outlines with the foreground colour; both
        // pass through the profile and get the requested alpha.
        Shape shape = getShape(transformation);
        Color col = getKompositum().getBgColor1();
        Paint p = makeTransparent(col, alphacomposite);
        p = profile.getElementPaint(p, transformation, kompositum);
        g2D.setPaint(p);
        g2D.fill(shape);

        g2D.setStroke(getStandardStroke(transformation, profile));
        Color c = kompositum.getForegroundColor();
        c = profile.getElementBorderColor(c, kompositum);
        g2D.setPaint(makeTransparent(c, alphacomposite));
        g2D.draw(shape);
    }

    /**
     * Liefert die um ihren Mittelpunkt skalierte Form.
     */
    protected GeneralPath getShapeAura(Transformation transformation,
            double centerZoom) {
        // Scaling works about the origin, so the centre is moved back afterwards. For example,
        // bounds at x 10 with width 20 have centre 20; after scaling by 1.5 they start at 15 with
        // width 30 and centre 30, and a shift of -10 restores the centre.
        GeneralPath path = getShape(transformation);
        Rectangle pathBounds = path.getBounds();
        AffineTransform aft = new AffineTransform();
        aft.scale(centerZoom, centerZoom);
        path.transform(aft);
        Rectangle pathBoundsScaled = path.getBounds();
        aft.setToTranslation(pathBounds.x + pathBounds.width / 2
                - (pathBoundsScaled.x + pathBoundsScaled.width / 2),
                pathBounds.y + pathBounds.height / 2
                        - (pathBoundsScaled.y + pathBoundsScaled.height / 2));
        path.transform(aft);
        return path;
    }

    public void setLastOrientationP(Point lastOrientationP) {
        this.lastOrientationP = lastOrientationP;
    }

    public Point getLastOrientationP() {
        return lastOrientationP;
    }
}
