/*
 * Outlines an entity as exactly its bounds rectangle, mapped into the view; all other geometry,
 * including drawing and hit tests, comes from GeometricRectangle.
 */
package seeme.model.structure.geometric;

import java.awt.geom.GeneralPath;

import org.apache.log4j.Logger;

import seeme.canvas.tools.Transformation;
import seeme.model.structure.Element;

/**
 * Geometrische Komponente einer Entitaet (auch auf einer Relation): ein
 * Rechteck.
 */
public class GeometricEntity extends GeometricRectangle {

	private static final long serialVersionUID = 4433902779613320211L;

	private static final Logger LOGGER = Logger.getLogger(GeometricEntity.class);

	public GeometricEntity(Element aKompositum) {
		super(aKompositum);
		LOGGER.debug("created.");
	}

	@Override
	public GeneralPath getShape(Transformation transformation) {
		// The GeneralPath constructor copies the outline of the bounds, so changes to that
		// rectangle do not alter the returned path.
		return transformation.toView(new GeneralPath(kompositum.getBounds()));
	}
}
