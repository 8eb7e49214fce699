package seeme.model.structure.geometric;

import org.apache.log4j.Logger;

import seeme.model.structure.Element;

/**
 * Geometrische Komponente eines Meta-Basiselements (generischer Knoten): ein
 * Rechteck wie das einer Entitaet.
 */
public class GeometricMetaBasicElement extends GeometricEntity {

	private static final long serialVersionUID = 6879224411391226346L;

	private static final Logger LOGGER = Logger.getLogger(GeometricMetaBasicElement.class);

	public GeometricMetaBasicElement(Element aKompositum) {
		super(aKompositum);
		LOGGER.debug("created.");
	}
}
