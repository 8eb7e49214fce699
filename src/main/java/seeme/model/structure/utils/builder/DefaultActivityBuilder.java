/*
 * Singleton builder for activities that keeps the basic-element positioning, snapshot and copy
 * components and only adds GeometricActivity as geometry; the instance is created when the class
 * loads.
 */
package seeme.model.structure.utils.builder;

import seeme.model.structure.Element;
import seeme.model.structure.geometric.Geometric;
import seeme.model.structure.geometric.GeometricActivity;

/**
 * Builder der Aktivitaeten (ACTIVITY).
 */
public final class DefaultActivityBuilder extends DefaultBasicElementBuilder {

	private static final DefaultActivityBuilder INSTANCE = new DefaultActivityBuilder();

	private DefaultActivityBuilder() {
	}

	public static DefaultActivityBuilder getInstance() {
		return INSTANCE;
	}

	@Override
	public Geometric createGeometric(Element e) {
		return new GeometricActivity(e);
	}
}
