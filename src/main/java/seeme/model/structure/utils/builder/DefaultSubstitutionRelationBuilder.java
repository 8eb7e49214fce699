/*
 * Singleton builder for substitution relations. It inherits every relation factory, including the
 * backsnap component, from DefaultRelationBuilder and overrides only createGeometric.
 */
package seeme.model.structure.utils.builder;

import seeme.model.structure.Element;
import seeme.model.structure.geometric.Geometric;
import seeme.model.structure.geometric.GeometricSubstitutionRelation;

/**
 * Builder der Substitutionsrelationen (SUBSTITUTERELATION); nur die Geometrie
 * unterscheidet sich von den uebrigen Relationen.
 */
public final class DefaultSubstitutionRelationBuilder extends DefaultRelationBuilder {

	/**
	 * This is separate from DefaultRelationBuilder's INSTANCE. Static getInstance methods are not
	 * overridden, so each class returns its own singleton.
	 */
	private static final DefaultSubstitutionRelationBuilder INSTANCE = new DefaultSubstitutionRelationBuilder();

	private DefaultSubstitutionRelationBuilder() {
	}

	public static DefaultSubstitutionRelationBuilder getInstance() {
		return INSTANCE;
	}

	@Override
	public Geometric createGeometric(Element e) {
		return new GeometricSubstitutionRelation(e);
	}
}
