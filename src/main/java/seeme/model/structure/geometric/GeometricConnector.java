/*
 * Draws a connector as an ellipse inscribed in its bounds, with a short white label for its type.
 * drawTransparent lets the superclass paint first and then writes the label on top; types without
 * a label draw the shape alone.
 */
package seeme.model.structure.geometric;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

import org.apache.log4j.Logger;

import seeme.canvas.tools.Transformation;
import seeme.model.structure.Element;
import seeme.profiles.IProfile;

/**
 * Geometrische Komponente der Konnektoren: ein Kreis mit dem Kuerzel des
 * Konnektortyps.
 */
public class GeometricConnector extends GeometricRectangle {

	private static final long serialVersionUID = 2645381137052361405L;

	private static final Logger LOGGER = Logger.getLogger(GeometricConnector.class);

	public GeometricConnector(Element aKompositum) {
		super(aKompositum);
		LOGGER.debug("created.");
	}

	@Override
	public GeneralPath getShape(Transformation transformation) {
		Rectangle2D.Double b = kompositum.getBounds();
		// The ellipse fills the bounds exactly, so it is a circle only when width equals height.
		return transformation.toView(new GeneralPath(new Ellipse2D.Double(b.x, b.y, b.width, b.height)));
	}

	/**
	 * Zeichnet den Kreis und das Kuerzel des Typs.
	 */
	@Override
	public void drawTransparent(Transformation transformation, Graphics2D g2D, IProfile profile,
			int alphacomposite) {
		// The superclass paints first so that the label is drawn over the filled shape.
		super.drawTransparent(transformation, g2D, profile, alphacomposite);
		String symbol = getSymbol(kompositum.getType());
		// Any type not matched in getSymbol yields an empty string, and no text is drawn.
		if (symbol.length() > 0) {
			Rectangle2D.Double b = transformation.toView2D(kompositum.getBounds());
			// The font size is a third of the view height, but at least 1: a connector 30 pixels
			// high gets size 10.
			g2D.setFont(new Font("SansSerif", Font.BOLD, (int) Math.max(1, b.height / 3)));
			FontMetrics fm = g2D.getFontMetrics();
			g2D.setPaint(makeTransparent(Color.WHITE, alphacomposite));
			// Centres the text horizontally by subtracting half its width, and vertically by
			// putting the baseline half of (ascent minus descent) below the centre.
			g2D.drawString(symbol, (float) (b.getCenterX() - fm.stringWidth(symbol) / 2.0),
					(float) (b.getCenterY() + (fm.getAscent() - fm.getDescent()) / 2.0));
		}
	}

	/**
	 * Matching uses equals on the exact type string, so it is case-sensitive and a null type falls
	 * through to the empty label.
	 */
	private static String getSymbol(String type) {
		if ("ANDCONNECTOR".equals(type)) {
			return "AND";
		} else if ("ORCONNECTOR".equals(type)) {
			return "OR";
		} else if ("EXORCONNECTOR".equals(type)) {
			return "XOR";
		} else if ("OPTIONALCONNECTOR".equals(type)) {
			return "OPT";
		} else if ("SYNCCONNECTOR".equals(type)) {
			return "SYN";
		}
		return "";
	}
}
