package seeme.canvas.tools;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

import org.apache.log4j.Logger;

/**
 * Rechnet zwischen Dokumenten- und view-Koordinaten-System um, anhand
 * eines Zoom-Werts je Achse und eines Ursprungs.
 *
 */
public
class Transformation implements Serializable {

    private static final long serialVersionUID = -7709313213915507014L;

    private static final Logger LOGGER = Logger.getLogger(Transformation.class);
    
    /**
     *  Eine Transformation, deren Zoom nicht veraendert werden kann.
     *
     */
    public static final Transformation IDENTITY =
        new Transformation() {
            private static final long serialVersionUID = -3915507014770931321L;

            /**
             * Ueberschreibt das setZoom(double) um den Zoom unveraendert zu lassen.
             * @param d ist irrelevant.
             */
            public void setZoom(double d) {
                // Logs with a stack trace instead of changing the zoom, so IDENTITY keeps zoom 1.
                LOGGER.warn("versucht, die IDENTITY-Transformation zu ver\u00e4ndern.",
                        new Exception("callstack."));
            }

            /**
             * Ueberschreibt das setZoom(double,double) um den Zoom unveraendert zu lassen.
             * @param dx ist irrelevant.
             * @param dy ist irrelevant.
             */
            public void setZoom(double dx, double dy) {
                LOGGER.warn("versucht, die IDENTITY-Transformation zu ver\u00e4ndern.",
                        new Exception("callstack."));
            }
        };

    /**
     * Zoom: X-Richtung.
     */
    double zoomX = 1;

    /**
     * Zoom: Y-Richtung.
     */
    double zoomY = 1;

    /**
     * Ursprung des Koordinatensystems.
     */
    transient Point2D.Double origin = new Point2D.Double(0, 0);

    /**
     * origin is transient and is not written. After reading, it is reset to (0,0) so it is never
     * null, which means a saved origin is not restored.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        origin = new Point2D.Double(0, 0);
    }


    /**
     * Dokumenten-Koordinaten-System --> view-Koordinaten-System.
     */
    public double toView(double val) {
        // Scalar conversions use zoomX only and ignore origin, so they fit lengths rather than
        // positions. The +0.5 lets a later int cast round to nearest for non-negative values.
        return val * zoomX + 0.5; // for rounding
    }

    /**
     * view-Koordinaten-System --> Dokumenten-Koordinaten-System.
     */
    public double toDocument(double val) {
        return val / zoomX;
    }

    /**
     * Dokumenten-Koordinaten-System --> view-Koordinaten-System.
     */
    public Point toView(Point2D p) {
        // Adding 0.5 before the int cast rounds to nearest for non-negative results. Example: x 3,
        // origin 1, zoom 1.3 gives 2.6 + 0.5 = 3.1, which becomes 3.
        return new Point((int) ((p.getX() - origin.getX()) * zoomX + 0.5),
                         (int) ((p.getY() - origin.getY()) * zoomY + 0.5));
    }

    /**
     * Dokumenten-Koordinaten-System --> view-Koordinaten-System.
     */
    public double toViewX(double x) {
        return (x - origin.getX()) * zoomX + 0.5;
    }

    /**
     * Dokumenten-Koordinaten-System --> view-Koordinaten-System.
     */
    public double toViewY(double y) {
        return (y - origin.getY()) * zoomY + 0.5;
    }

    /**
     * Dokumenten-Koordinaten-System --> view-Koordinaten-System.
     */
    public Point2D.Double toView2D(Point2D.Double p) {
        // There is no +0.5 here, so the result stays unrounded.
        return new Point2D.Double((p.getX() - origin.getX()) * zoomX,
                                  (p.getY() - origin.getY()) * zoomY);
    }

    /**
     * view-Koordinaten-System --> Dokumenten-Koordinaten-System.
     */
    public Point2D.Double toDocument(Point p) {
        return new Point2D.Double(p.getX() / zoomX + origin.getX(),
                                  p.getY() / zoomY + origin.getY());
    }

    /**
     * view-Koordinaten-System --> Dokumenten-Koordinaten-System.
     */
    public Point2D.Double toDocument(Point2D.Double p) {
        return new Point2D.Double(p.x / zoomX + origin.getX(),
                                  p.y / zoomY + origin.getY());
    }

    /**
     * Dokumenten-Koordinaten-System --> view-Koordinaten-System.
     */
    public Dimension toView(Dimension d) {
        return new Dimension((int) (d.getWidth() * zoomX + 0.5),
                             (int) (d.getHeight() * zoomY + 0.5));
    }

    /**
     * view-Koordinaten-System --> Dokumenten-Koordinaten-System.
     */
    public Dimension toDocument(Dimension d) {
        return new Dimension((int) (d.getWidth() / zoomX),
                             (int) (d.getHeight() / zoomY));
    }

    /**
     * Dokumenten-Koordinaten-System --> view-Koordinaten-System.
     */
    public Rectangle2D.Double toView2D(Rectangle2D rect) {
        double x = (rect.getX() - origin.getX()) * zoomX + 0.5;
        double y = (rect.getY() - origin.getY()) * zoomY + 0.5;
        // The 0.5 offsets cancel here, so width is exactly the rect width times zoomX.
        double width = (rect.getX() - origin.getX() + rect.getWidth()) * zoomX + 0.5 - x;
        double height = (rect.getY() - origin.getY() + rect.getHeight()) * zoomY + 0.5 - y;
        return new Rectangle2D.Double(x,y,width,height);
    }


    /**
     * Dokumenten-Koordinaten-System --> view-Koordinaten-System.
     */
    public Rectangle toView(Rectangle2D rect) {
        // Width and height are the rounded right/bottom edge minus the rounded left/top edge, so
        // adjacent rectangles share edges. Example: x 0.3, width 1, zoom 2, origin 0 gives x = 1,
        // right edge (int)(2.6 + 0.5) = 3, width 2.
        int x = (int) ((rect.getX() - origin.getX()) * zoomX + 0.5);
        int y = (int) ((rect.getY() - origin.getY()) * zoomY + 0.5);
        int width = (int) ((rect.getX() - origin.getX() + rect.getWidth()) * zoomX + 0.5) - x;
        int height = (int) ((rect.getY() - origin.getY() + rect.getHeight()) * zoomY + 0.5) - y;
        return new Rectangle(x,y,width,height);
    }

    /**
     * view-Koordinaten-System --> Dokumenten-Koordinaten-System.
     */
    public Rectangle2D toDocument(Rectangle rect) {
        return new Rectangle2D.Double(rect.getX()     / zoomX + origin.getX(),
                                      rect.getY()     / zoomY + origin.getY(),
                                      rect.getWidth() / zoomX,
                                      rect.getHeight()/ zoomY);
    }

    /**
     * view-Koordinaten-System --> Dokumenten-Koordinaten-System.
     */
    public Rectangle2D toDocument(Rectangle2D rect) {
        return new Rectangle2D.Double(rect.getX()     / zoomX + origin.getX(),
                                      rect.getY()     / zoomY + origin.getY(),
                                      rect.getWidth() / zoomX,
                                      rect.getHeight()/ zoomY);
    }

    /**
     * Setzt den Zoom-Wert fuer X und Y.
     * 
     * @param z der neue Zoom-Wert.
     */
    public void setZoom(double z) {
        zoomX = z;
        zoomY = z;
    }

    /**
     * Setzt Zoom-X und Zoom-Y-Werte.
     */
    public void setZoom(double dx, double dy) {
        zoomX = dx;
        zoomY = dy;
    }

    /**
     * Liefert den Zoom-X-Wert.
     * 
     * @return Der Zoom-X-Wert.
     */
    public double getZoomX() {
        return zoomX;
    }
    
    /**
     * Liefert den Zoom-Wert.
     * @return Der Zoom-Wert.
     */
    public double getZoom() {
        // Returns only zoomX, even when zoomY differs.
        return getZoomX();
    }

    /**
     * Setzt den Punkt des Ursprungs.
     * 
     * @param origin der Punkt des neuen Ursprungs.
     */
    public void setOrigin(Point2D.Double origin) {
        // The point is stored, not copied, so changing it later moves the origin.
        this.origin = origin;
    }

    /**
     * Liefert den Ursprung.
     * 
     * @return Der Ursprung.
     */
    public Point2D.Double getOrigin() {
        return origin;
    }

    /**
     * Verwandelt einen GeneralPath im absoluten Koordinatensystem in einen GeneralPath im Bildschirmkoordinatensystem.
     * 
     * @param p der GeneralPath.
     * @return Der in ein Bildschirmkoordinatensystem verschobener GeneralPath.
     */
    public GeneralPath toView(GeneralPath p) {
        GeneralPath path = new GeneralPath(
                AffineTransform.getTranslateInstance(-getOrigin().getX(), -getOrigin().getY())
                        .createTransformedShape(p));
        path = new GeneralPath(
                AffineTransform.getScaleInstance(zoomX, zoomY).createTransformedShape(path));

        return path;
    }
    
    /**
     * Verwandelt einen GeneralPath im Bildschirmkoordinatensystem in einen GeneralPath im absoluten Koordinatensystem.
     * 
     * @param p der GeneralPath.
     * @return Der in ein absolutes Koordinatensystem verschobener GeneralPath.
     */
    public GeneralPath toDocument(GeneralPath p) {
        GeneralPath path = new GeneralPath(
                AffineTransform.getScaleInstance(1.0 / zoomX, 1.0 / zoomY).createTransformedShape(p));
        path = new GeneralPath(
                AffineTransform.getTranslateInstance(getOrigin().getX(), getOrigin().getY())
                        .createTransformedShape(path));

        return path;
    }
    
    /**
     *  Gibt diese Instanz als String aus, zur Diagnose.
     *
     *  @return Der String, der diese Instanz darstellt.
     */
    public String toString() {
        return "[Transformation zoomX=" + zoomX + "; zoomY=" + zoomY + "; origin=" + origin + "; "
                + super.toString() + "]";
    }
}
