/*
 * Singleton builder for roles that inherits every factory from DefaultBasicElementBuilder except
 * geometry, which it replaces with GeometricRole.
 */
package seeme.model.structure.utils.builder;

import seeme.model.structure.Element;
import seeme.model.structure.geometric.Geometric;
import seeme.model.structure.geometric.GeometricRole;

/**
 * Builder der Rollen (ROLE).
 */
public final class DefaultRoleBuilder extends DefaultBasicElementBuilder {

	private static final DefaultRoleBuilder INSTANCE = new DefaultRoleBuilder();

	private DefaultRoleBuilder() {
	}

	public static DefaultRoleBuilder getInstance() {
		return INSTANCE;
	}

	@Override
	public Geometric createGeometric(Element e) {
		return new GeometricRole(e);
	}
}
