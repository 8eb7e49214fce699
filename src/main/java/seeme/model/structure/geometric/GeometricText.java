package seeme.model.structure.geometric;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.StringReader;

import javax.swing.JEditorPane;
import javax.swing.text.Document;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTMLDocument;

import org.apache.log4j.Logger;

import seeme.canvas.tools.Transformation;
import seeme.io.export.ITaggedGraphics2D;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.TextContainer;
import seeme.profiles.IProfile;

/**
 * This is the drawing of a text class that is used for most text elements in
 * the document.
 */
public class GeometricText extends GeometricRectangle {

    /**
     * Die eindeutige Identifikationsnummer für dieses Objekt für den Gebrauch
     * innerhalb von java.io.Serializable.
     */
    private static final long serialVersionUID = 3898134993192847600L;

    private static final Logger LOGGER = Logger.getLogger(GeometricText.class);

    /**
     * One pane shared by all instances. It is created on the first drawHtml call, and its style
     * rules are loaded only then.
     */
    private static JEditorPane pane = null;

    /**
     * @param aKompositum Das zugehoerige Kompositum.
     */
    public GeometricText(Element aKompositum) {
        super(aKompositum);
    }

    // most methods return null, since this class is not a node of an element.

    public double getAnchorAngle(Point2D p) {
        // Always 0, because text elements are not nodes with an outline.
        return 0;
    }

    public Point2D.Double getPointOnOutline(Point2D start, Point2D end) {
        return null;
    }

    /**
     * @param point ignoriert
     * @return immer 0
     */
    public double getOrthogonalOutlineAngle(Point2D point) {
        return 0.0d;
    }

    @Override
    public void drawTransparent(final Transformation transformation,
            final Graphics2D g2D, final IProfile profile,
            final int alphacomposite) {

        // Precondition: the kompositum must be a TextContainer, or the cast throws.
        TextContainer tc = (TextContainer) this.kompositum;

        // Called before the bounds are read below.
        tc.calculateStringDimension();
        Rectangle rect = transformation.toView(this.kompositum.getBounds());

        // draws the background color (if someone ever uses this)
        if (ElementTypes.isCanvasConnector(this.kompositum.getParent())) {
            g2D.setPaint(profile.getElementPaint(
                    this.makeTransparent(tc.getBackgroundColor(), alphacomposite),
                    transformation,
                    kompositum));
            g2D.fill(rect);
        }

        // detection of a hyperlink
        boolean linkflag = "LINK".equals(tc.getSpecification().getKey());

        Color c = tc.getTextColor();
        c = profile.getTextColor(c, (TextContainer) this.kompositum);
        c = this.makeTransparent(c, alphacomposite);
        g2D.setPaint(c);
        drawMultilineText(transformation, g2D, profile, tc, linkflag);

        this.drawResizeKnobs(transformation, g2D, profile);

    }

    protected void drawHtml(final Transformation transformation,
            final Graphics2D g2D, final IProfile profile,
            final TextContainer tc, final boolean underlined) {
        if (pane == null) {
            pane = new JEditorPane("text/html", null);
            pane.setOpaque(false);

            Document document = pane.getDocument();

            if (document instanceof HTMLDocument) {
                HTMLDocument htmlDocument = (HTMLDocument) document;

                try {
                    htmlDocument.getStyleSheet().loadRules(
                            new StringReader("a { font-size: 32px; color: yellow; }"), null);
                } catch (IOException e) {
                    GeometricText.LOGGER.warn(e, e);
                }
            }

        }

        Rectangle rect = transformation.toView(this.kompositum.getBounds());

        Rectangle parentRect = transformation.toView(
                this.kompositum.getParent().getBounds());

        // Drawing happens on a copy, so translate and scale do not change the caller's graphics.
        // The copy is disposed after painting.
        Graphics2D g2D2 = (Graphics2D) g2D.create();
        g2D2.translate(rect.getX(), rect.getY());
        g2D2.scale(transformation.getZoom(), transformation.getZoom());
        // The pane gets the space from the text's top left to the parent's bottom right. For
        // example, parent x = 0 and width 200 with text x = 50 give 150.
        pane.setSize((int) (parentRect.getWidth() - rect.getX()
                + parentRect.getX()), (int) (parentRect.getHeight()
                - rect.getY() + parentRect.getY()));
        if (underlined) {
            // The text is inserted as HTML unchanged, so markup inside it is rendered, not shown.
            pane.setText("<html><body><a href=\"#\">" + tc.getText()
                    + "</a></body></html>");
        } else {
            pane.setText("<html><body>" + tc.getText() + "</body></html>");
        }

        pane.paint(g2D2);

        g2D2.dispose();
    }

    /**
     * This method is responsible for drawing a multiline text.
     * 
     * @param transformation the transformation to convert the document
     *            coordinates to display coordinates.
     * @param g2D the graphics to draw on.
     * @param tc the text container of the text, containing all relevant
     *            attributes.
     * @param underlined wether or not the text is to be drawn underlined.
     */
    protected void drawMultilineText(final Transformation transformation,
            final Graphics2D g2D, final IProfile profile, final TextContainer tc,
            final boolean underlined) {

        // relevante Größen auslesen ...
        String fontName = tc.getFontName();
        int fontStyle = tc.getFontStyle();
        String text = tc.getVisibleText();
        float pitch = tc.getPitch();

        double fs = tc.getFontSize();
        fs = profile.getTextSize(fs, transformation, tc);

        // Die Größe wird von Document auf Display übertragen
        int size = (int) (fs * transformation.getZoom());

        // The size is truncated to int, so very small sizes at low zoom can become 0.
        Font font = new Font(fontName, fontStyle, size);

        // das Font setzen
        g2D.setFont(font);

        // Größen des Textes/Zeichenkette ermitteln
        LineMetrics lm = font.getLineMetrics(text, new FontRenderContext(null,
                false, false));

        // Zielrechteck ermitteln
        Rectangle rect = transformation.toView(this.kompositum.getBounds());

        // Starts one line height below the top, so the first baseline lies inside the rectangle.
        double i = lm.getHeight();

        // Text in einzelne Tokens (Zeilen einer Zeichenkette durch \n Zeichen
        // gekennzeichnet) zerlegen
        String[] lines = text.split("\n");

        // The descent is subtracted from each baseline so descenders stay inside the line.
        double offset = lm.getDescent(); // Unterlänge der Schrift
        // (left, center, right, justify)
        int alignment = tc.getFontAlignment();

        // alle Zeilen einzeln Zeichnen
        for (int line = 0; line < lines.length; line++) {
            // split drops trailing empty strings, so trailing newlines add no lines.
            String tok = lines[line];

            // Linke untere Ecke des Rechtecks auf View Koordinaten
            double x = rect.getX();
            double y = rect.getY() + i;

            double j = font.getStringBounds(tok, new FontRenderContext(null,
                    false, false)).getWidth();

            // Breite des Rechtecks für Ausrichtung
            double rectwidth = rect.getWidth();

            // An Rechteck ausrichten, alle möglichen Ausrichtungen:
            switch (alignment) {
            // hier wird paragraph (Blocksatz) nicht unterstützt.
            case StyleConstants.ALIGN_CENTER:
                x = x + rectwidth / 2 - j / 2;
                break;
            case StyleConstants.ALIGN_RIGHT:
                x = x + rectwidth - j;
                break;
            // Standard Ausrichtung ist Links
            case StyleConstants.ALIGN_LEFT:

            // Justified text falls through and is drawn left aligned.
            case StyleConstants.ALIGN_JUSTIFIED:
            default:
                break;
            }

            // Unterstreichen eines Textes, wenn gewünscht
            if (underlined) {
                g2D.setStroke(new BasicStroke((float) transformation.getZoom()));
                // The underline is drawn on the text baseline.
                g2D.drawLine((int) x, (int) (y - offset), (int) (x + j),
                        (int) (y - offset));
            }

            // Tagged graphics also receive the container, so export can link each string to its
            // element.
            if (g2D instanceof ITaggedGraphics2D) {
                ITaggedGraphics2D t2D = (ITaggedGraphics2D) g2D;
                t2D.drawString(tok, (int) x, (int) (y - offset),
                        (TextContainer) this.kompositum);
            } else {
                g2D.drawString(tok, (int) x, (int) (y - offset));
            }

            // Each next line moves down by line height times pitch. For example, height 20 and
            // pitch 1.5 give 30 pixels.
            i += lm.getHeight() * pitch;
        }

    }

    @Override
    protected Rectangle2D.Double getResizeKnobRectangle(int resizeKnobIndex) {

        Point2D.Double position;
        Rectangle2D.Double bounds = this.kompositum.getResizeAreaBounds();

        // Knobs 1 to 8 run clockwise from the upper left corner. Any other index throws.
        switch (resizeKnobIndex) {
        // 1 - 8 the numbers of the resize boxes.
        case 1:
            // ul
            position = new Point2D.Double(bounds.x, bounds.y);
            break;

        case 2:
            // um
            position = new Point2D.Double(bounds.x + bounds.width / 2,
                    bounds.y);
            break;

        case 3:
            // ur
            position = new Point2D.Double(bounds.x + bounds.width, bounds.y);
            break;

        case 4:
            // mr
            position = new Point2D.Double(bounds.x + bounds.width, bounds.y
                    + bounds.height / 2);
            break;

        case 5:
            // lr
            position = new Point2D.Double(bounds.x + bounds.width, bounds.y
                    + bounds.height);
            break;

        case 6:
            // lm
            position = new Point2D.Double(bounds.x + bounds.width / 2,
                    bounds.y + bounds.height);
            break;

        case 7:
            // ll
            position = new Point2D.Double(bounds.x, bounds.y + bounds.height);
            break;

        case 8:
            // ml
            position = new Point2D.Double(bounds.x, bounds.y + bounds.height
                    / 2);
            break;

        default:
            throw new IllegalStateException("unbekannter resizeKnobIndex: "
                    + resizeKnobIndex);
        }

        // Knobs here are half the usual size, centred on the position by offsetting a quarter of
        // the size.
        Rectangle2D.Double resizeKnobRect = new Rectangle2D.Double(position.x
                - RESIZE_KNOB_SIZE / 4, position.y - RESIZE_KNOB_SIZE / 4,
                RESIZE_KNOB_SIZE / 2, RESIZE_KNOB_SIZE / 2);

        return resizeKnobRect;

    }

    @Override
    public GeneralPath getShape(final Transformation transformation) {
        // The outline is simply the element's bounds in view coordinates.
        return new GeneralPath(transformation.toView(this.getKompositum().getBounds()));
    }

}
