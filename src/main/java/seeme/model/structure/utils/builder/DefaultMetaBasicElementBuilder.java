/*
 * Singleton builder that inherits every factory from DefaultBasicElementBuilder and replaces only
 * the geometry, returning a GeometricMetaBasicElement for the element it receives.
 */
package seeme.model.structure.utils.builder;

import seeme.model.structure.Element;
import seeme.model.structure.geometric.Geometric;
import seeme.model.structure.geometric.GeometricMetaBasicElement;

/**
 * Builder der Meta-Basiselemente (METABASICELEMENT).
 */
public final class DefaultMetaBasicElementBuilder extends DefaultBasicElementBuilder {

	private static final DefaultMetaBasicElementBuilder INSTANCE = new DefaultMetaBasicElementBuilder();

	private DefaultMetaBasicElementBuilder() {
	}

	public static DefaultMetaBasicElementBuilder getInstance() {
		return INSTANCE;
	}

	/**
	 * A new component is created on each call, so every element gets its own geometry object.
	 */
	@Override
	public Geometric createGeometric(Element e) {
		return new GeometricMetaBasicElement(e);
	}
}
