/*
 * Draws a substitution relation segment as one straight line between its end points, converted
 * from document to view coordinates. The line uses a stroke four document units wide with rounded
 * caps and joins. Only the line drawing is overridden; the rest comes from GeometricRelation.
 */
package seeme.model.structure.geometric;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

import org.apache.log4j.Logger;

import seeme.canvas.tools.Transformation;
import seeme.model.structure.Element;
import seeme.profiles.IProfile;

/**
 * The substitution relation, drawn as a single thick line with round caps and
 * joins.
 */
public class GeometricSubstitutionRelation extends GeometricRelation {

    /**
     * Die eindeutige Identifikationsnummer für dieses Objekt für den Gebrauch
     * innerhalb von java.io.Serializable.
     */
    private static final long serialVersionUID = -2328902705855639103L;

    private static final Logger LOGGER =
            Logger.getLogger(GeometricSubstitutionRelation.class);

    public GeometricSubstitutionRelation(Element aKompositum) {
        super(aKompositum);
        LOGGER.debug("created.");
    }

    @Override
    protected void drawLineTransparent(Transformation transformation,
            Graphics2D g2D, IProfile profile, Point2D.Double start_Doc,
            Point2D.Double end_Doc, Color lineColor, int alphacomposite) {

        Point2D.Double start_View = transformation.toView2D(start_Doc);
        Point2D.Double end_View = transformation.toView2D(end_Doc);

        // Width scales with zoom: four units at zoom 1.5 gives a 6-pixel stroke. Round caps and
        // joins make consecutive segments meet without gaps or spikes.
        g2D.setStroke(new BasicStroke((float) (4.0d * transformation.getZoom()),
                BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));

        g2D.draw(new Line2D.Double(start_View, end_View));

    }

}
