/*
 * Gives a waypoint element a fixed-size rectangle centered on the element's position, with width
 * and height read from the model's defaults when it is constructed. The hit tests and the
 * selection drawing all use that rectangle from getBounds_Double. Anchor points, alignment points,
 * resize knobs and start and end points are answered with null or 0. Nothing is drawn unless the
 * waypoint is selected and the profile paints selections, and getShape yields a zero-length path
 * at the element's position.
 */
package seeme.model.structure.geometric;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import org.apache.log4j.Logger;

import seeme.canvas.shape.AnchorPoint2D;
import seeme.canvas.tools.Transformation;
import seeme.model.structure.Defaults;
import seeme.model.structure.Element;
import seeme.profiles.IProfile;

/**
 * Geometrie eines Relationspunktes (WAYPOINT): ein kleines Rechteck, zentriert um die Position des Elements.
 */
public class GeometricRelationPoint extends GeometricRectangle {
    /** UID */
    private static final long serialVersionUID = -866118955278134574L;

    // Logger-Instanz
    private static final Logger LOGGER = Logger.getLogger(GeometricRelationPoint.class);

    // Size --------------------------------------------------------------------------------------
    /** Breite bzw. Länge eines WAYPOINTS */
    protected double width;

    /** Hoehe eines WAYPOINTS */
    protected double height;

    // constructor -----------------------------------------------------------------------------------------------------
    /**
     * to make a new GeometricGeometric with a element.
     * 
     * @param aKompositum
     *            the element with anchorpoints
     */
    public GeometricRelationPoint(Element aKompositum) {
        super(aKompositum);
        Defaults d = getKompositum().getModel().getDefaults();

        // The size is read once here and kept in fields, so later changes to the defaults do not
        // affect this instance.
        width = d.getDouble("WidthOfWAYPOINT");
        height = d.getDouble("HeightOfWAYPOINT");

        LOGGER.debug("created");
    }

    // Geometric Methods -----------------------------------------------------------------------------------------------
    /**
     * Erzeugt das Bounding-Rechteck dieses GeometricObjectes, zentriert um die Position des Elements.
     * 
     * @return Rechteck
     */
    protected Rectangle2D.Double getBounds_Double() {
        Rectangle2D bounds = getKompositum().getBounds();
        // The element's x and y are taken as the center, not the corner: with position (100, 40)
        // and size 6 by 4 the rectangle spans x 97..103 and y 38..42. A new rectangle is built on
        // each call, so isHit can enlarge it without side effects.
        return new Rectangle2D.Double(bounds.getX() - width / 2, bounds.getY() - height / 2, width, height);
    }

    // External Methods --------------------------------------------------------------------------------------------------
    // relation
    @Override
    public void drawRelationFeedback(Point2D punkt, Transformation transformation, Graphics2D g2D) {
    }

    @Override
    public void drawEmbedFeedback(Transformation transformation, Graphics2D g2D) {
    }

    /** Hier keine besondere Darstellung */
    @Override
    protected void drawFeedback(Transformation transformation, Graphics2D g2D) {}

    /**
     * Waypoints have no anchors, alignment points, knobs or start and end points, so the overrides
     * below answer every such query with null or 0.
     */
    @Override
    public AnchorPoint2D getAnchorPoint(Point2D punkt) {
        // Kein Anker an einem WAYPOINT
        return null;
    }

    @Override
    public Point2D.Double getAlignmentPointPosition(int alignmentPointNo) {
        return null;
    }

    @Override
    public AnchorPoint2D getAnchorPoint(double alpha) {
        return null;
    }

    /** HitPoint */
    @Override
    public int whichAlignmentPoint(Point2D punkt) {
        return 0;
    }

    // Resizing
    @Override
    protected Rectangle2D.Double getResizeKnobRectangle(int resizeKnobIndex) {
        return null;
    }

    @Override
    public int whichResizeKnob(Point2D punkt) {
        return 0;
    }

    // Geometric
    @Override
    public boolean contains(Point2D punkt) {
        return getBounds_Double().contains(punkt);
    }

    @Override
    public boolean contains(Rectangle2D rechteck) {
        return getBounds_Double().contains(rechteck);
    }

    @Override
    public boolean isHit(Point2D punkt) {
        Rectangle2D.Double bounds = getBounds_Double();
        // Grows the rectangle by half the border thickness on each side so that a click on the
        // drawn border still counts; with thickness 2, a 6 by 4 box is tested as 8 by 6.
        bounds.x -= BORDER_THICKNESS / 2;
        bounds.y -= BORDER_THICKNESS / 2;
        bounds.width += BORDER_THICKNESS;
        bounds.height += BORDER_THICKNESS;
        return bounds.contains(punkt);
    }

    @Override
    public Point2D.Double getStartPoint(double hoehe) {
        return null;
    }

    @Override
    public Point2D.Double getEndPoint(double hoehe) {
        return null;
    }

    // Draw
    @Override
    public void drawTransparent(Transformation transformation, Graphics2D g2D, IProfile profile, int alphacomposite) {
        // Draws only a selected waypoint whose profile paints selections; otherwise the waypoint
        // stays invisible.
        if (profile.isSelectionPainted(kompositum) && getKompositum().getModel().isInSelection(getKompositum())) {
            Rectangle2D.Double rect = transformation.toView2D(getBounds_Double());

            g2D.setStroke(getStandardStroke(transformation, profile));

            Color col;
            // java.awt.Color rejects components above 255, so this relies on the scheme color's
            // red and green being at most 205, and in the other branch on its blue being at most
            // 155.
            if (getKompositum().getDepth() % 2 == 1) { // Farbe wechselt mit der Verschachtelungstiefe
                col = new Color(SCHEME_COLOR.getRed() + 50, SCHEME_COLOR.getGreen() + 50, SCHEME_COLOR.getBlue());
            } else {
                col = new Color(SCHEME_COLOR.getRed(), SCHEME_COLOR.getGreen(), SCHEME_COLOR.getBlue() + 100);
            }
            g2D.setPaint(makeTransparent(col, alphacomposite));
            g2D.fill(rect);

            g2D.setStroke(getStandardStroke(transformation, profile));
            g2D.draw(rect);
        }
    }

    @Override
    public GeneralPath getShape(Transformation transformation) {
        // Entarteter Pfad, der nur aus der Position des Elements besteht
        GeneralPath gp = new GeneralPath();
        // moveTo and lineTo at the same point give a zero-length path at the element's position in
        // model coordinates, before it is mapped to the view.
        gp.moveTo((float) kompositum.getX(), (float) kompositum.getY());
        gp.lineTo((float) kompositum.getX(), (float) kompositum.getY());
        gp.closePath();

        return transformation.toView(gp);
    }
}
