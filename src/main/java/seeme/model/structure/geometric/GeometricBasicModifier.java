package seeme.model.structure.geometric;

import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import org.apache.log4j.Logger;

import seeme.canvas.shape.AnchorPoint2D;
import seeme.canvas.tools.GraphicUtilities;
import seeme.canvas.tools.Transformation;
import seeme.model.structure.Element;

/** 
 * Geometrische Komponente eines Modifiers. Der Umriss ist ein Sechseck, das in das
 * umgebende Rechteck des Elements eingepasst wird.
 */
public class GeometricBasicModifier extends GeometricRectangle{

  private static final long serialVersionUID = -5301023019256607271L;

  /**logger*/
  private final static Logger LOGGER = Logger.getLogger(GeometricBasicModifier.class);

	/** Konstruktor */
	public GeometricBasicModifier(final Element aKompositum) {
		super(aKompositum);
	}

  /**
   * Bestimmt die Farbtiefe von
   * Highlighting und Schatten.
   * @return Farbtiefe des Modifiers.
   */
  public int getColorDepth(){
    // Highlight and shadow depth is the same for all modifiers.
    return this.getModifierColorDepth();
  }

	 /**
	   * Für Modifier wird kein Einschub-Feedback gezeichnet.
	   */
	  public void drawEmbedFeedback(final Transformation trans, final Graphics2D g2D) {
	  }

  /**
   * Koordinaten des Anfangspunktes eines Ganges durch einen (Modifier)BasicElemnt.
   * Der Gang verläuft HORIZONTAL.
   */
  public Point2D.Double getStartPoint(final double xory) {
    // The parameter is the vertical offset from the element's top edge. The returned point lies on
    // the left-hand slanted edges of the hexagon.
    final double w = this.getKompositum().getWidth();
    final double h = this.getKompositum().getHeight();
    final double x = this.getKompositum().getX();
    final double y = this.getKompositum().getY();

    // Anpassung der Symbolkoordinaten
    final double myC = Math.min(h / 4D, w / 3D);
    // The inset shrinks linearly from myC at the top to 0 at mid-height, then grows back to myC at
    // the bottom. Example: h=40, w=90 gives myC=10; xory=10 gives |10-5| = 5.
    final double newx = Math.abs(myC - 2 * myC * xory / h);

    final Point2D.Double position = new Point2D.Double(x + newx, y + xory);
    return position;
  }

  /**
   * Koordinaten des Endpunktes eines Ganges durch einen (Modifier)BasicElemnt.
   * Der Gang verläuft HORIZONTAL.
   */
  public Point2D.Double getEndPoint(final double x) {
    final double w = this.getKompositum().getWidth();
    final double h = this.getKompositum().getHeight();
    final double x2 = this.getKompositum().getX();
    final double y2 = this.getKompositum().getY();

    // Anpassung der Symbolkoordinaten
    final double myC = Math.min(h / 4D, w / 3D);
    // This mirrors getStartPoint, measured from the right edge.
    final double newx = Math.abs(myC - 2 * myC * x / h);

    final Point2D.Double position = new Point2D.Double(x2 + w - newx, y2 + x);
    return position;
  }

  /**
   * Diese Methode konvertiert ein Rechteck in ein Sechseck, das in das Rechteck eingepasst ist.
   */
  private Polygon convertRect(final Rectangle2D.Double comprect) {
    // Coordinates are truncated to int, so the hexagon is on a whole-pixel grid.
    final Rectangle rect = new Rectangle(
      (int) comprect.getX(),
      (int) comprect.getY(),
      (int) comprect.getWidth(),
      (int) comprect.getHeight());
    // This is integer division, so myC is a whole number. Example: height 10 gives 2, not 2.5.
    final double myC = Math.min(rect.height / 4, rect.width / 3);

    // Vertex order is left middle, top left, top right, right middle, bottom right, bottom left.
    // The six-sided loops in getAnchorPoint and getPointOnOutline depend on this order and count.
    final int[] xpoint = new int[] {
      rect.x,
      (int) (rect.x + myC),
      (int) (rect.x + rect.width-myC),
      rect.x+rect.width,
      (int) (rect.x + rect.width-myC),
      (int) (rect.x + myC)};
    final int[] ypoint = new int[] {
      rect.y+(rect.height/2),
      rect.y,
      rect.y,
      rect.y+(rect.height/2),
      rect.y+rect.height,
      rect.y+rect.height};
    final Polygon comp = new Polygon(xpoint, ypoint, xpoint.length);
    return comp;
  }

  /**
   * Berechnet den Verankerungspunkt auf dem Rand des Modifiers zu dem übergebenen Punkt.
   * Liegt der Punkt innerhalb der inneren Grenze, wird er selbst zurückgegeben. Liegt er
   * zwischen innerer und äußerer Grenze, wird der Schnittpunkt der Halbgeraden vom
   * Mittelpunkt durch den Punkt mit dem Umriss bestimmt. Liegt er außerhalb der äußeren
   * Grenze, wird eine Warnung protokolliert und der Punkt selbst zurückgegeben.
   *
   * @param punkt Absoluter Punkt, von dem die Verbindungslinie zum Rand gezeichnet wird.
   */
  public AnchorPoint2D getAnchorPoint(final Point2D punkt) {
    Point2D sp = null;
    // The inner limit shrinks the bounds by half the border thickness on each side.
    Rectangle2D.Double stat = this.getKompositum().getBounds();
		// die innere Grenze ausrechnen
		stat.x += GeometricRectangle.BORDER_THICKNESS / 2;
		stat.y += GeometricRectangle.BORDER_THICKNESS / 2;
		stat.width -= GeometricRectangle.BORDER_THICKNESS;
		stat.height -= GeometricRectangle.BORDER_THICKNESS;

    if (this.convertRect(stat).contains(punkt)) {
      // Ist der Punkt innerhalb der inneren Grenze ....
      sp = punkt;
    } else { // wenn er außerhalb ist ...
      // The outer limit grows the bounds by half the border thickness on each side.
      stat = this.getKompositum().getBounds();
			// die äußere Grenze ausrechnen
			stat.x -= GeometricRectangle.BORDER_THICKNESS / 2;
			stat.y -= GeometricRectangle.BORDER_THICKNESS / 2;
			stat.width += GeometricRectangle.BORDER_THICKNESS;
			stat.height += GeometricRectangle.BORDER_THICKNESS;

      // und innerhalb der äußeren Grenze liegt ...
      if (convertRect(stat).contains(punkt)) {

        // Polygon der äußeren Grenze
        final Polygon borderout = convertRect(stat);
        stat = this.getKompositum().getBounds();
        // Polygon des eigentlichen Umrisses
        final Polygon polyorig = convertRect(stat);
        // Anzahl der Seiten
        final int divi = 6;
        // Mittelpunkt
        final Point2D mp = new Point2D.Double(stat.x + (stat.width / 2D), stat.y + (stat.height / 2D));
        // Berechnung des Schnittpunktes
        for (int i = 0; i < divi; i++) {
          // The half-line runs from the centre through the point. There is no break, so if several
          // edges are hit, the last one wins.
          if (GraphicUtilities.halflineIntersectsWay(
            new Point2D.Double(polyorig.xpoints[i], polyorig.ypoints[i]),
            new Point2D.Double(polyorig.xpoints[(i + 1) % divi], polyorig.ypoints[(i + 1) % divi]),
            mp,
            punkt)) {
            sp = GraphicUtilities.wayHalflineIntersection(
              new Point2D.Double(polyorig.xpoints[i], polyorig.ypoints[i]),
              new Point2D.Double(polyorig.xpoints[(i + 1) % divi], polyorig.ypoints[(i + 1) % divi]),
              mp,
              punkt);
          }
        }
      } else {
        // The point itself is still returned below, so callers always receive an anchor.
        LOGGER.warn("GeometricComponentOfAnchorpoint:Fehler beim Versuche" +
        "inen Verankerungspunkt auf dem Rand des Modifiers" +
        "zu berechnen. Der übergebene Punkt liegt nicht innerhalb " +
        "der äußeren Grenze. Bitte vorher mit isBorderHit() oder contains() prüfen.");
      }
    }
    // sp stays null when no edge is hit, and then the point is returned unchanged.
    if (sp != null)
      return new AnchorPoint2D(sp);
    return new AnchorPoint2D(punkt);
  }

  /**
   * Liefert den Schnittpunkt der Halbgeraden vom Mittelpunkt des Modifiers durch den
   * übergebenen Punkt mit dem Umriss. Gibt es keinen Schnittpunkt, wird der Punkt
   * selbst zurückgegeben.
   *
   * @param punkt Absoluter Punkt, von dem die Verbindungslinie zum Rand gezeichnet wird.
   */
  public AnchorPoint2D getPointOnOutline(final Point2D.Double punkt) {
    Point2D sp = null;
    Rectangle2D.Double stat = this.getKompositum().getBounds();
    // Polygon des eigentlichen Umrisses
    final Polygon polyorig = convertRect(stat);
    // Anzahl der Seiten
    final int divi = 6;
    // Mittelpunkt
    final Point2D mp = new Point2D.Double(stat.x + (stat.width / 2D), stat.y + (stat.height / 2D));
    // Berechnung des Schnittpunktes
    for (int i = 0; i < divi; i++) {
      // This does the same edge search as getAnchorPoint, but without checking the inner or outer
      // limit first.
      if (GraphicUtilities.halflineIntersectsWay(
        new Point2D.Double(polyorig.xpoints[i], polyorig.ypoints[i]),
        new Point2D.Double(polyorig.xpoints[(i + 1) % divi], polyorig.ypoints[(i + 1) % divi]),
        mp,
        punkt)) {
        sp = GraphicUtilities.wayHalflineIntersection(
          new Point2D.Double(polyorig.xpoints[i], polyorig.ypoints[i]),
          new Point2D.Double(polyorig.xpoints[(i + 1) % divi], polyorig.ypoints[(i + 1) % divi]),
          mp,
          punkt);
      }
    }
    if (sp != null)
      return new AnchorPoint2D(sp);
    return new AnchorPoint2D(punkt);
  }

  /** Gibt die Form der Komponente zurück */
  public GeneralPath getShape(final Transformation aSeeMeJComponent){
    return this.getModifierShape(aSeeMeJComponent);
  }

  /**
   * Erzeugt einen Verankerungspunkt zu dem übergebenen Winkel.
   */
  public AnchorPoint2D getAnchorPoint(final double angle){
    return getModifierAnchorPoint(angle);
  }

}
