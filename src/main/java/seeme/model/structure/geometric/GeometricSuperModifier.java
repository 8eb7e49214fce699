/*
 * Paints a hexagon inside the element's view bounds, with a background fill, a border and resize
 * knobs. Shape queries use the inherited modifier shape instead of this hexagon. Relation and
 * embed feedback do nothing, and anchor and alignment queries return null. The constructor logs a
 * warning each time an instance is built.
 */
package seeme.model.structure.geometric;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

import org.apache.log4j.Logger;

import seeme.canvas.shape.AnchorPoint2D;
import seeme.canvas.tools.Transformation;
import seeme.model.structure.Element;
import seeme.profiles.IProfile;

/**
 * Ähnlich wie GeometricModifier; wird als Sechseck gezeichnet.
 */
public class GeometricSuperModifier extends GeometricRectangle {

    /**
     * Die eindeutige Identifikationsnummer für dieses Objekt für den Gebrauch
     * innerhalb von java.io.Serializable.
     */
    private static final long serialVersionUID = -9119708575724026707L;

    /** Logger for this class. */
    private static final Logger LOGGER = Logger.getLogger(GeometricSuperModifier.class);

    /**
     * @param aKompositum das Kompositum
     */
    @Deprecated
    public GeometricSuperModifier(Element aKompositum) {
        super(aKompositum);
        LOGGER.warn("Supermodifier erstellt! Solle nicht sein!");
    }

    /**
     * @param punkt ignored.
     * @param transformation ignored.
     * @param g2D ignored.
     */
    public void drawRelationFeedback(Point2D punkt,
            Transformation transformation, Graphics2D g2D) {
        // nur ein Feedback, nicht möglich!
    }

    /**
     * @param transformation ignored.
     * @param g2D ignored.
     */
    public void drawEmbedFeedback(Transformation transformation, Graphics2D g2D) {
        // nichts einbetten möglich.
    }

    /**
     * @param punkt
     * @return null.
     */
    public AnchorPoint2D getAnchorPoint(Point2D punkt) {
        return null;
    }

    /**
     * @param alpha ignored.
     * @return null.
     */
    public AnchorPoint2D getAnchorPoint(double alpha) {
        return null;
    }

    public Point2D.Double getAlignmentPointPosition(int alignmentPointNo) {
        return null;
    }

    @Override
    public void drawTransparent(Transformation transformation, Graphics2D g2D,
            IProfile profile, int alphacomposite) {

        Element o = this.getKompositum();
        Rectangle r;

        r = transformation.toView(o.getBounds());

        // c is the horizontal inset of the pointed ends: the smaller of a quarter of the height
        // and a third of the width, using integer division. For a 90 by 40 box, c = min(10, 30) =
        // 10.
        double c = Math.min(r.height / 4, r.width / 3);

        double x1 = r.x + c;
        double x2 = r.x + r.width - c;

        // Vertices run clockwise from the middle-left point: left tip, top edge from x1 to x2,
        // right tip, then bottom edge from x2 back to x1. With r.x 0 and width 90, the x values
        // are 0, 10, 80, 90, 80, 10.
        int[] xValues = new int[] { r.x, (int) x1, (int) x2, r.x + r.width,
                (int) x2, (int) x1 };
        int[] yValues = new int[] { r.y + r.height / 2, r.y, r.y,
                r.y + r.height / 2, r.y + r.height, r.y + r.height };
        g2D.setStroke(this.getStandardStroke(transformation, profile));

        Color col = this.kompositum.getBgColor1();
        // The alpha argument becomes the colour's alpha channel, so it must lie in 0 to 255, or
        // the Color constructor throws IllegalArgumentException.
        Color coltrans = new Color(col.getRed(), col.getGreen(), col.getBlue(),
                alphacomposite);
        g2D.setPaint(coltrans);

        col = kompositum.getBgColor1();
        coltrans = new Color(col.getRed(), col.getGreen(), col.getBlue(),
                alphacomposite);
        g2D.setPaint(coltrans);

        g2D.fillPolygon(xValues, yValues, xValues.length);

        // The border takes the class-wide BORDER_COLOR with the same alpha, not the element's
        // foreground colour.
        col = BORDER_COLOR;
        coltrans = new Color(col.getRed(), col.getGreen(), col.getBlue(),
                alphacomposite);
        g2D.setPaint(coltrans);

        g2D.drawPolygon(xValues, yValues, xValues.length);

        // Knobs are drawn last so they sit on top of the fill and border.
        this.drawResizeKnobs(transformation, g2D, profile);
    }

    @Override
    public GeneralPath getShape(Transformation transformation) {
        // Hit tests and outlines use the inherited modifier shape, not the hexagon built in
        // drawTransparent.
        return this.getModifierShape(transformation);
    }

}
