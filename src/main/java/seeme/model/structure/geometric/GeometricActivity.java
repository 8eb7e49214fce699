/*
 * Outlines an activity as a rounded rectangle filling the element's bounds and mapped into the
 * view; all other geometry is inherited from GeometricRectangle.
 */
package seeme.model.structure.geometric;

import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;

import org.apache.log4j.Logger;

import seeme.canvas.tools.Transformation;
import seeme.model.structure.Element;

/**
 * Geometrische Komponente einer Aktivitaet: ein Rechteck mit abgerundeten
 * Ecken.
 */
public class GeometricActivity extends GeometricRectangle {

	private static final long serialVersionUID = -3520785286350873924L;

	private static final Logger LOGGER = Logger.getLogger(GeometricActivity.class);

	public GeometricActivity(Element aKompositum) {
		super(aKompositum);
		LOGGER.debug("created.");
	}

	@Override
	public GeneralPath getShape(Transformation transformation) {
		Rectangle2D.Double b = kompositum.getBounds();
		// The arc width and height are half the shorter side, so the rounding scales with the
		// element: a 100 by 40 box gets 20 by 20 corner arcs.
		double arc = Math.min(b.width, b.height) / 2;
		return transformation.toView(new GeneralPath(new RoundRectangle2D.Double(b.x, b.y, b.width,
				b.height, arc, arc)));
	}
}
