/*
 * Draws a freehand scribble element by rendering each of its strokes as connected line segments in
 * the stroke's own color, after converting the scribble to absolute coordinates with the element's
 * bounds. Anchor angle, outline point and outline angle queries are answered with 0 or null.
 * Resize knobs are placed on the resize-area bounds instead of the element bounds, as squares of
 * side RESIZE_KNOB_SIZE / 2. getShape reports only the bounding box and not the strokes.
 */
package seeme.model.structure.geometric;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.List;

import org.apache.log4j.Logger;

import seeme.canvas.tools.Transformation;
import seeme.model.structure.Element;
import seeme.model.structure.Scribble;
import seeme.model.structure.ScribbleContainer;
import seeme.model.structure.ScribbleStroke;
import seeme.profiles.IProfile;

/**
 * Geometrie eines Scribbles (freihand gezeichnete Striche).
 */
public class GeometricScribble extends GeometricRectangle {
    /** UID */
    private static final long serialVersionUID = 3834993198192847600L;

    // Logger-Instanz
    private static final Logger LOGGER = Logger.getLogger(GeometricScribble.class);

    // constructor -----------------------------------------------------------------------------------------------------
    /**
     * to make a new GeometricGeometric with a element.
     * 
     * @param aKompositum
     *            the element with anchorpoints
     */
    public GeometricScribble(Element aKompositum) {
        super(aKompositum);
        LOGGER.debug("created.");
    }

    /**
     * These three outline queries return fixed values, so a scribble supplies no real angle or
     * outline point for relations.
     */
    @Override
    public double getAnchorAngle(Point2D p) {
        return 0.0;
    }

    @Override
    public Point2D.Double getPointOnOutline(Point2D start, Point2D end) {
        return null;
    }

    @Override
    public double getOrthogonalOutlineAngle(Point2D point) {
        return 0.0;
    }

    // Draw ------------------------------------------------------------------------------------------------------------
    @Override
    public void drawTransparent(Transformation transformation, Graphics2D g2D, IProfile profile, int alphacomposite) {
        // The element must implement ScribbleContainer, or this cast throws ClassCastException.
        Scribble scrib = ((ScribbleContainer) kompositum).getScribble();
        Scribble absScrib = scrib.transformToAbsolute(kompositum.getBounds());

        for (ScribbleStroke sStroke : absScrib.getStrokes()) {
            // Farbe ermitteln
            Color c = sStroke.getColor();

            c = makeTransparent(c, alphacomposite);
            g2D.setPaint(c);

            List<Point2D.Double> points = sStroke.getPoints();

            BasicStroke b = new BasicStroke(); // erzeuge Standard-Stroke als Basis
            // The line width is the default BasicStroke width of 1, times 2.5, times the
            // horizontal zoom, so at zoom 2 lines are 5 pixels wide; the other stroke settings are
            // copied from the default.
            BasicStroke b2 = new BasicStroke((float) (b.getLineWidth() * 2.5F * transformation.getZoomX()), b
                    .getEndCap(), b.getLineJoin(), b.getMiterLimit(), b.getDashArray(), b.getDashPhase());

            g2D.setStroke(b2);
            // Each pair of neighboring points becomes one line, so a stroke with fewer than two
            // points draws nothing.
            for (int i = 0; i < points.size() - 1; i++) {
                Point p1 = transformation.toView(points.get(i));
                Point p2 = transformation.toView(points.get(i + 1));

                g2D.drawLine(p1.x, p1.y, p2.x, p2.y);
            }
        }

        // ResizeKnobs (kein normales Highlight)
        drawResizeKnobs(transformation, g2D, profile);
    }

    // ResizeRectangle und Knobs
    @Override
    protected Rectangle2D.Double getResizeKnobRectangle(int resizeKnobIndex) {
        Rectangle2D.Double bounds = kompositum.getResizeAreaBounds();

        // Knobs im Uhrzeigersinn, beginnend oben links
        Point2D.Double position;
        // Indices 1 to 8 run clockwise from the top-left corner; any other index, including 0,
        // throws IllegalStateException.
        switch (resizeKnobIndex) {
        //@formatter:off

            case 1: { // oben links
                position = new Point2D.Double(bounds.x, bounds.y);
                break;
            }
            case 2: { // oben
                position = new Point2D.Double(bounds.x + bounds.width / 2, bounds.y);
                break;
            }
            case 3: { // oben rechts
                position = new Point2D.Double(bounds.x + bounds.width, bounds.y);
                break;
            }
            case 4: { // rechts
                position = new Point2D.Double(bounds.x + bounds.width, bounds.y + bounds.height / 2);
                break;
            }
            case 5: { // unten rechts
                position = new Point2D.Double(bounds.x + bounds.width, bounds.y + bounds.height);
                break;
            }
            case 6: { // unten
                position = new Point2D.Double(bounds.x + bounds.width / 2, bounds.y + bounds.height);
                break;
            }
            case 7: { // unten links
                position = new Point2D.Double(bounds.x, bounds.y + bounds.height);
                break;
            }
            case 8: { // links
                position = new Point2D.Double(bounds.x, bounds.y + bounds.height / 2);
                break;
            }
            default:
                throw new IllegalStateException("unbekannter resizeKnobIndex: " + resizeKnobIndex);
            //@formatter:on
        }

        // The knob is a square of side RESIZE_KNOB_SIZE / 2 centered on the chosen position; with
        // a size of 8 and position (10, 20) it covers x 8..12 and y 18..22.
        Rectangle2D.Double resizeKnobRect = new Rectangle2D.Double(position.x - RESIZE_KNOB_SIZE / 4, position.y
                - RESIZE_KNOB_SIZE / 4, RESIZE_KNOB_SIZE / 2, RESIZE_KNOB_SIZE / 2);

        return resizeKnobRect;
    }

    /**
     * The path is the element's bounds in view coordinates, independent of how many strokes the
     * scribble holds.
     */
    @Override
    public GeneralPath getShape(Transformation transformation) {
        // Nur die Box, nicht die Striche
        return new GeneralPath(transformation.toView(getKompositum().getBounds()));
    }
}
