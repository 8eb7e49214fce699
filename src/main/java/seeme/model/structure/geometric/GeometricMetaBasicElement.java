package seeme.model.structure.geometric;

import java.awt.geom.GeneralPath;

import org.apache.log4j.Logger;

import seeme.canvas.tools.Transformation;
import seeme.model.structure.Element;

/**
 * Geometrische Komponente eines Meta-Basiselements (generischer Knoten): ein
 * Rechteck.
 */
public class GeometricMetaBasicElement extends GeometricRectangle {

	private static final long serialVersionUID = 6879224411391226346L;

	private static final Logger LOGGER = Logger.getLogger(GeometricMetaBasicElement.class);

	public GeometricMetaBasicElement(Element aKompositum) {
		super(aKompositum);
		LOGGER.debug("created.");
	}

	@Override
	public GeneralPath getShape(Transformation transformation) {
		return transformation.toView(new GeneralPath(kompositum.getBounds()));
	}
}
