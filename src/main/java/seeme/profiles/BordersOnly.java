package seeme.profiles;

import java.awt.Color;
import java.awt.Paint;

import seeme.canvas.tools.Transformation;
import seeme.gui.SeeMeResourceGrabber;
import seeme.model.structure.Element;

/**
 * Zeichnet nur die Umrisse: Fuellungen werden weiss (der Alphawert einer Farbe bleibt), Raender werden
 * weiter gezeichnet. Spart z.B. beim Drucken Tinte.
 */
public class BordersOnly extends Default {

	@Override
	public Paint getElementPaint(Paint defaultPaint, Transformation transformation, Element element) {
		if (defaultPaint == null) {
			return null;
		}
		if (defaultPaint instanceof Color) {
			return new Color(255, 255, 255, ((Color) defaultPaint).getAlpha());
		}
		return Color.WHITE;
	}

	@Override
	public String getName() {
		return SeeMeResourceGrabber.getText("profile.bordersonly.name");
	}

	@Override
	public String getDescription() {
		return SeeMeResourceGrabber.getText("profile.bordersonly.description");
	}
}
