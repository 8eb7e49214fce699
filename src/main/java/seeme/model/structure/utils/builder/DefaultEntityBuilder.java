/*
 * Singleton builder for entities that keeps the basic-element positioning, snapshot and copy
 * components and only adds GeometricEntity as geometry.
 */
package seeme.model.structure.utils.builder;

import seeme.model.structure.Element;
import seeme.model.structure.geometric.Geometric;
import seeme.model.structure.geometric.GeometricEntity;

/**
 * Builder der Entitaeten (ENTITY).
 */
public final class DefaultEntityBuilder extends DefaultBasicElementBuilder {

	private static final DefaultEntityBuilder INSTANCE = new DefaultEntityBuilder();

	private DefaultEntityBuilder() {
	}

	public static DefaultEntityBuilder getInstance() {
		return INSTANCE;
	}

	@Override
	public Geometric createGeometric(Element e) {
		return new GeometricEntity(e);
	}
}
