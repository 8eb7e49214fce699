/*
 * Singleton builder for connectors that extends AbstractElementBuilder directly, not the
 * basic-element builder. A connector therefore gets the plain SnapshotComponent and the plain
 * Presentation, while positioning, copying and geometry are connector-specific.
 */
package seeme.model.structure.utils.builder;

import seeme.model.structure.Element;
import seeme.model.structure.copyandpaste.CopyComponentOfConnector;
import seeme.model.structure.copyandpaste.Copyable;
import seeme.model.structure.geometric.Geometric;
import seeme.model.structure.geometric.GeometricConnector;
import seeme.model.structure.positionable.Positionable;
import seeme.model.structure.positionable.PositionableComponentOfConnectorTyp;

/**
 * Builder der Konnektoren (AND-, OR-, EXOR-, Empty-, Optional- und
 * Sync-Konnektor).
 */
public final class DefaultConnectorBuilder extends AbstractElementBuilder {

	private static final DefaultConnectorBuilder INSTANCE = new DefaultConnectorBuilder();

	private DefaultConnectorBuilder() {
	}

	public static DefaultConnectorBuilder getInstance() {
		return INSTANCE;
	}

	@Override
	public Positionable createPositionable(Element e) {
		// Replaces the default PositionableComponent, one of three connector-specific components
		// that differ from the basic-element variants.
		return new PositionableComponentOfConnectorTyp(e);
	}

	@Override
	public Copyable createCopyComponent(Element e) {
		return new CopyComponentOfConnector(e);
	}

	@Override
	public Geometric createGeometric(Element e) {
		return new GeometricConnector(e);
	}
}
