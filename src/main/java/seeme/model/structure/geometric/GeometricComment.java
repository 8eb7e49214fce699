/*
 * Draws a comment as a speech balloon: a rounded rectangle widened by BALLOON on each side, joined
 * to a triangular nose that points at the parent element. getNoseTip chooses the nose's target
 * from the parent's kind, and getShape rebuilds the outline from the current bounds and nose tip
 * on every call. drawBalloon and drawFeedback both draw that shape, and drawTransparent paints the
 * balloon, then the text, then the resize knobs. After deserialization, readObject registers a
 * patch that swaps in a GeometricPreview for preview containers.
 */
package seeme.model.structure.geometric;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Vector;

import org.apache.log4j.Logger;

import seeme.canvas.shape.AnchorPoint2D;
import seeme.canvas.tools.Mathematics;
import seeme.canvas.tools.Transformation;
import seeme.io.export.ITaggedGraphics2D;
import seeme.io.serialization.IPatch;
import seeme.io.serialization.PatchCollector;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Relation;
import seeme.model.structure.TextContainer;
import seeme.model.structure.WayPoint;
import seeme.profiles.IProfile;
import seeme.swing.SwingTools;
import seeme.system.SeeMeContextFactory;

public class GeometricComment extends GeometricText {

  /** serialVersionUID */
  private static final long serialVersionUID = 2973403449787914991L;

  /**logger*/
  private static final Logger LOGGER = Logger.getLogger(GeometricComment.class);

  /** Abstand der Rundung des Kommentar-Ballons. */
  public static final double BALLOON = 16D;

  /** z.B. rot, blau etc.*/
  @Deprecated
    private Color colText;

  /** Hintergrundfarbe */
  @Deprecated
    private Color box;

  /** unsichtbare Höhe */
  @Deprecated
    private final int HEIGHT = 10;
  /** unsichtbare Breite */
  @Deprecated
    private final int WIDTH = 15;

  /**
   * Vektor von Strings zum Verwalten der Länge
   * des Kommentarfeldes
   */
  @Deprecated
    private Vector<?> stringList;

  /** Absolute Position */
  @Deprecated
    private int posx, posy;

  @Deprecated
  private int imagewidth;

  @Deprecated
  private int imageheight;
  /**
   * Konstruktor.
   */
  public GeometricComment(final Element aKompositum) {
    super(aKompositum);

    if (LOGGER.isDebugEnabled())
      LOGGER.debug("created.");
  }

  /**
   * Fills the balloon before stroking it, so the outline lies on top of the fill; alpha makes both
   * colors transparent, and the border color is the background darkened by 90.
   */
  protected void drawBalloon(final Transformation trans, final Graphics2D g2D, final IProfile prof, int alpha) {
    final TextContainer tc = (TextContainer) this.getKompositum();
    g2D.setStroke(getStandardStroke(trans, prof));

    final Color backgroundColor = tc.getBackgroundColor();
    // Füllen (Hintergrund)
    g2D.setPaint(prof.getElementPaint(
      makeTransparent(backgroundColor, alpha),
      trans,
      this.kompositum));
    final Shape s = getShape(trans);
                          // Tagged graphics get the element together with the shape in the fill
                          // call; any other Graphics2D just fills the shape.
                          if( g2D instanceof ITaggedGraphics2D){ 
                              final     ITaggedGraphics2D  tagged = (       ITaggedGraphics2D  ) g2D;
                              tagged.fill(s, this.kompositum); }
                          else {
      g2D.fill(s);
    }
    // Zeichnen (Kontur)
    g2D.setPaint(prof.getElementBorderColor(
      makeTransparent(  SwingTools.darker(  backgroundColor, 90),alpha),
      this.kompositum));

    g2D.draw(s);
  }

  /**
   * Berechnet den Punkt, auf den die Nase des Kommentars zeigt.
   * Liegt der Kommentar auf einer Relation, ist es deren Mitte bzw. der erste Wegpunkt.
   * Liegt er auf einem Relationspunkt, ist es dessen Position. Sonst ist es der
   * Verankerungspunkt des Parents in Richtung der linken unteren Ecke des Kommentars.
   */
  public Point2D.Double getNoseTip() {
    // The nose tip is computed in model coordinates from the parent's and the comment's bounds;
    // getShape maps the finished path to the view afterwards.
    final Element parent = kompositum.getParent();
    final Rectangle2D.Double rect = this.getKompositum().getBounds();
    final Rectangle2D.Double obj = parent.getBounds();

    Point2D.Double nosetip;
    if (ElementTypes.isRelation( kompositum.getParent())) {
      //1) wenn der Kommentar auf einer Relation ist
      nosetip = this.calcNosePointForCommentOnRelation((Relation) kompositum.getParent());
    } else if (ElementTypes.isRelationPoint( kompositum.getParent())) {
              //2) Wenn Relationpoint
              nosetip = parent. getPosition(); }
          else if (            ElementTypes.isMetaBasicElement(          kompositum.getParent())) {
      //3) Wenn Generic-Knoten
      nosetip = parent.getAnchorPoint(Mathematics.lineAngle(
        new Point2D.Double(obj.getX() + (obj.getWidth() / 2D), obj.getY() + (obj.getHeight() * 0.1D)),
        new Point2D.Double(rect.getX(), rect.getY() + rect.getHeight())));
    } else {
      //4) alle übrigen Elemente
              nosetip = parent.getAnchorPoint(
              Mathematics.lineAngle(
        new Point2D.Double(obj.getX() + (obj.getWidth() / 2D), obj.getY() + (obj.getHeight() / 2D)),
        new Point2D.Double(rect.getX(), rect.getY() + rect.getHeight()))); }
    return nosetip;
  }

  /**
   * Zeichnet keinen Kommentar, wenn das Zeichnen von Kommentaren abgeschaltet ist.
   */
  public void drawTransparent(Transformation trans, Graphics2D g2D, IProfile prof, int alphacomposite) {
    // When comment drawing is switched off, nothing is drawn at all, including the text and resize
    // knobs.
    if(!SeeMeContextFactory.getContext().getSeeMeSettings().isDrawingComments()){
      return;
    }

            TextContainer tc= (TextContainer) this.getKompositum();
              // Balloon
          this.drawBalloon(trans,g2D,prof,alphacomposite);

    // The text paint is set after drawBalloon, because the balloon's fill and outline replace the
    // paint.
    g2D.setPaint(prof.getTextColor(
      makeTransparent(tc.getTextColor(), alphacomposite),
      (TextContainer) this.kompositum));
    // Text
    this.drawMultilineText(trans, g2D, prof, tc,false);

                // Resizewürfel zeichnen.
            this.drawResizeKnobs(trans,g2D,prof);
  }

  /** Berechnet die Nasenspitze für einen Kommentar auf einer Relation. */
  private AnchorPoint2D calcNosePointForCommentOnRelation(Relation rel) {
    double noseposx;
    double noseposy;
    // Relation ohne Wegpunkte: Mitte zwischen den Verankerungspunkten
    if (rel.getWayPoints().isEmpty()) {
      // For anchors (10,20) and (50,60), distx and disty are both 40, so the nose tip is at
      // (30,40).
      final double ap1x = rel.getAnchorPoint1().getX();
      final double ap1y = rel.getAnchorPoint1().getY();
      final double ap2x = rel.getAnchorPoint2().getX();
      final double ap2y = rel.getAnchorPoint2().getY();

      final double distx = ap2x - ap1x;
      final double disty = ap2y - ap1y;
      final double middistx = distx / 2D;
      final double middisty = disty / 2D;

      noseposx = ap1x + middistx;
      noseposy = ap1y + middisty;
    } else { // Relation mit Wegpunkten: erster Wegpunkt
      // The first way point is used on its own, so the nose does not follow the other way points.
      noseposx = ((WayPoint) rel.getWayPoints().get(0)).getX();
      noseposy = ((WayPoint) rel.getWayPoints().get(0)).getY();
    }
    return new AnchorPoint2D(noseposx, noseposy);
  }

  public GeneralPath getShape(
    final Transformation aSeeMeJComponent) {

    final Rectangle2D.Double rect = this.getKompositum().getBounds();
    final double abstand = BALLOON;
    // For bounds x=100, y=50, w=80, h=40 this gives x=84 and width 112. The arc height equals the
    // full height, so the left and right ends are rounded along their whole height, with a
    // horizontal radius set by the arc width of 16.
    final RoundRectangle2D.Double rec = new RoundRectangle2D.Double(
      rect.getX()-abstand,
                          rect.getY(),
      rect.getWidth()+2D*abstand,
      rect.getHeight(),
      abstand,rect.getHeight());

    final Point2D.Double nosetip = getNoseTip();

  final GeneralPath poly = new GeneralPath();
  // The nose triangle's base runs from 10% to 40% of the width at 40% of the height; with the
  // bounds above that is (108,66) to (132,66), and its apex is the nose tip.
  poly.moveTo  ((float) (rect.getX() + rect.getWidth()* 0.1D ),
                (float) (rect.getY() + rect.getHeight()*0.4D));
  poly.lineTo  ((float) (nosetip.getX()                      ),
                (float) (nosetip.getY()                      ));
  poly.lineTo  ((float) (rect.getX() + rect.getWidth()* 0.4D ),
                (float) (rect.getY() + rect.getHeight()*0.4D));
  poly.closePath();

  final GeneralPath poly2 = new GeneralPath();
  poly2.moveTo((float) (rect.getX()+rect.getWidth() * .25D),
               (float) (rect.getY()+rect.getHeight() * .1D));
  poly2.lineTo((float) (nosetip.getX()),
               (float) (nosetip.getY()));
  poly2.lineTo((float) (rect.getX()+rect.getWidth() * .25D),
               (float) (rect.getY()+rect.getHeight() * .7D));
  poly2.closePath();

  // The union of the rounded rectangle and the nose triangle forms a single outline, so fill and
  // draw handle one path with no inner seam.
  final Area area = new Area(rec);
      area.add(  new Area(poly));
    final GeneralPath path = new GeneralPath(area);

return      aSeeMeJComponent.toView(path);
  }

  protected void drawFeedback(final Transformation trans, final Graphics2D g2D) {
    // Status 1 fills the shape and status 2 outlines it with the feedback stroke. Any other status
    // draws no feedback.
    switch (this.feedbackStatus) {
      case 1:
        g2D.setColor(HIGHLIGHT_COLOR);
        g2D.setComposite(AlphaComposite.getInstance(
          AlphaComposite.SRC_OVER,
          0.8f));
        // XOR mode inverts the pixels under the shape; setPaintMode afterwards returns later
        // drawing to normal painting.
        g2D.setXORMode(XOR_MODE_COLOR);
        g2D.fill(this.getShape(trans));
        g2D.setPaintMode();
        break;
      case 2:
        g2D.setColor(HIGHLIGHT_COLOR);
        g2D.setStroke(getFeedbackStroke(trans));
        g2D.setComposite(AlphaComposite.getInstance(
          AlphaComposite.SRC_OVER,
          0.8f));
        g2D.setXORMode(XOR_MODE_COLOR);
        g2D.draw(this.getShape(trans));
        g2D.setPaintMode();
        break;
      default:
        break;
    }
  }

  /**
   * Registriert nach der Deserialisierung einen Patch, der bei Previewcontainern
   * diese geometrische Komponente durch eine GeometricPreview ersetzt.
   * @param ois
   * @throws IOException
   * @throws ClassNotFoundException
   */
  private void readObject(ObjectInputStream ois)
    throws IOException, ClassNotFoundException {
      // defaultReadObject restores the serialized fields first, including the element this
      // component belongs to, which the patch reads.
      ois.defaultReadObject();

    class UsePreviewContainerGeometric implements IPatch {

      /**
       * The exact class test leaves subclasses of GeometricComment untouched; only plain comment
       * components on preview containers are replaced.
       */
      public void patch() throws IOException, ClassNotFoundException {
        final Element e = GeometricComment.this.getKompositum();
        if(GeometricComment.this.getClass()==GeometricComment.class)
        if( ElementTypes.isPreviewContainer( e ))
          e.setGeometricComponent( new GeometricPreview(e));
      }

    };

    // The swap is handed to PatchCollector rather than done inside readObject.
    PatchCollector.add(new UsePreviewContainerGeometric());

  }
}
