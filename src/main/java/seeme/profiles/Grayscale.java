package seeme.profiles;

import java.awt.Color;
import java.awt.Paint;

import seeme.canvas.tools.Transformation;
import seeme.gui.SeeMeResourceGrabber;
import seeme.model.structure.Element;
import seeme.model.structure.TextContainer;

/**
 * Zeichnet in Grautoenen: Farben werden auf das Grau ihrer Helligkeit abgebildet, der Alphawert bleibt.
 */
public class Grayscale extends Default {

	@Override
	public Color getElementBorderColor(Color defaultColor, Element element) {
		return toGray(defaultColor);
	}

	@Override
	public Paint getElementPaint(Paint defaultPaint, Transformation transformation, Element element) {
		if (defaultPaint instanceof Color) {
			return toGray((Color) defaultPaint);
		}
		return defaultPaint;
	}

	@Override
	public Color getTextColor(Color defaultColor, TextContainer textContainer) {
		return toGray(defaultColor);
	}

	/**
	 * @param aColor
	 *            eine Farbe, darf <code>null</code> sein
	 * @return das Grau gleicher Helligkeit (Luminanz) mit gleichem Alphawert
	 */
	protected static Color toGray(Color aColor) {
		if (aColor == null) {
			return null;
		}
		int luminance = (int) Math.round(0.299 * aColor.getRed() + 0.587 * aColor.getGreen() + 0.114
				* aColor.getBlue());
		return new Color(luminance, luminance, luminance, aColor.getAlpha());
	}

	@Override
	public String getName() {
		return SeeMeResourceGrabber.getText("profile.grayscale.name");
	}

	@Override
	public String getDescription() {
		return SeeMeResourceGrabber.getText("profile.grayscale.description");
	}
}
