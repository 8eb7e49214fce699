/*
 * Singleton builder for entities placed on relations. It inherits the basic-element snapshot
 * component and replaces the presentation, positioning and copy components with entity-on-relation
 * variants, so it overrides more components than any other builder here.
 */
package seeme.model.structure.utils.builder;

import seeme.model.structure.Element;
import seeme.model.structure.copyandpaste.CopyComponentOfEntityOnRelation;
import seeme.model.structure.copyandpaste.Copyable;
import seeme.model.structure.geometric.Geometric;
import seeme.model.structure.geometric.GeometricEntity;
import seeme.model.structure.positionable.Positionable;
import seeme.model.structure.positionable.PositionableComponentOfEntityOnRelation;
import seeme.model.structure.presentable.Presentation;
import seeme.model.structure.presentable.PresentationOfEntityOnRelation;

/**
 * Builder der Entitaeten auf Relationen (ENTITY_ON_RELATION).
 */
public final class DefaultEntityOnRelationBuilder extends DefaultBasicElementBuilder {

	private static final DefaultEntityOnRelationBuilder INSTANCE = new DefaultEntityOnRelationBuilder();

	private DefaultEntityOnRelationBuilder() {
	}

	public static DefaultEntityOnRelationBuilder getInstance() {
		return INSTANCE;
	}

	@Override
	public Geometric createGeometric(Element e) {
		// The geometry is the same GeometricEntity that DefaultEntityBuilder uses, so the two
		// entity kinds differ only in presentation, positioning and copying.
		return new GeometricEntity(e);
	}

	@Override
	public Presentation createPresentation(Element e) {
		// The only builder here that replaces the Presentation default from
		// AbstractElementBuilder.
		return new PresentationOfEntityOnRelation(e);
	}

	@Override
	public Positionable createPositionable(Element e) {
		// Replaces the PositionableComponentOfBasicTyp inherited from DefaultBasicElementBuilder.
		return new PositionableComponentOfEntityOnRelation(e);
	}

	@Override
	public Copyable createCopyComponent(Element e) {
		return new CopyComponentOfEntityOnRelation(e);
	}
}
