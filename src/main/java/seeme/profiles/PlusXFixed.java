/*
 * Profile that thickens BasicStroke lines by a fixed amount scaled with the zoom, keeping the cap,
 * join, miter and dash settings. The amount is its only state. getParameters stores it under key
 * "x", and restore hands that entry and the field name itsX to ProfileUtils.copy. Because the
 * amount is in the parameters, equals inherited from Default also tells two amounts apart.
 */
package seeme.profiles;

import java.awt.BasicStroke;
import java.awt.Stroke;
import java.util.Map;

import seeme.canvas.tools.Transformation;
import seeme.gui.SeeMeResourceGrabber;
import seeme.model.structure.Element;

/**
 * Dickere Linien: zur Linienbreite wird ein fester Betrag addiert (mit dem Zoom skaliert, wie die Linie
 * selbst).
 */
public class PlusXFixed extends Default {

	private static final String KEY_X = "x";

	/**
	 * der zur Linienbreite addierte Betrag
	 */
	private float itsX;

	public PlusXFixed(float x) {
		itsX = x;
	}

	@Override
	public Stroke getElementStroke(Stroke defaultStroke, Transformation transformation, Element element) {
		// Only BasicStroke exposes the settings rebuilt below, so any other stroke type passes
		// through unchanged.
		if (!(defaultStroke instanceof BasicStroke)) {
			return defaultStroke;
		}
		BasicStroke stroke = (BasicStroke) defaultStroke;
		// Without a transformation the zoom counts as 1. For example, width 1.0, itsX 2 and zoom
		// 1.5 give 1.0 + 2 * 1.5 = 4.0.
		double zoom = transformation == null ? 1 : transformation.getZoom();
		return new BasicStroke((float) (stroke.getLineWidth() + itsX * zoom), stroke.getEndCap(), stroke
				.getLineJoin(), stroke.getMiterLimit(), stroke.getDashArray(), stroke.getDashPhase());
	}

	@Override
	public Object getParameters() {
		Map<Object, Object> map = ProfileUtils.createMap();
		map.put(KEY_X, itsX);
		return map;
	}

	@Override
	public IProfile restore(Object params) {
		// Null parameters leave itsX as it was constructed.
		if (params == null) {
			return this;
		}
		Map<Object, Object> map = ProfileUtils.getMap(params);
		if (map != null) {
			ProfileUtils.copy(map, KEY_X, "itsX", this);
		}
		return this;
	}

	@Override
	public String getName() {
		return SeeMeResourceGrabber.getText("profile.plusxfixed.name", itsX);
	}

	@Override
	public String getDescription() {
		return SeeMeResourceGrabber.getText("profile.plusxfixed.description", itsX);
	}
}
