/*
 * Singleton builder for specifiers placed on relations. It extends AbstractElementBuilder with its
 * own geometry, presentation, positioning and copy components; every other factory falls back to
 * the base class.
 */
package seeme.model.structure.utils.builder;

import seeme.model.structure.Element;
import seeme.model.structure.copyandpaste.CopyComponentOfSpecificator;
import seeme.model.structure.copyandpaste.Copyable;
import seeme.model.structure.geometric.Geometric;
import seeme.model.structure.geometric.GeometricSpecificator;
import seeme.model.structure.positionable.Positionable;
import seeme.model.structure.positionable.PositionableComponentOfElementOnRelation;
import seeme.model.structure.presentable.Presentation;
import seeme.model.structure.presentable.PresentationOfSpecificator;

/**
 * Builder der Specifier (SPECIFIER) auf Relationen.
 */
public final class DefaultSpecificatorBuilder extends AbstractElementBuilder {

	private static final DefaultSpecificatorBuilder INSTANCE = new DefaultSpecificatorBuilder();

	private DefaultSpecificatorBuilder() {
	}

	public static DefaultSpecificatorBuilder getInstance() {
		return INSTANCE;
	}

	@Override
	public Geometric createGeometric(Element e) {
		return new GeometricSpecificator(e);
	}

	@Override
	public Presentation createPresentation(Element e) {
		return new PresentationOfSpecificator(e);
	}

	/**
	 * Positioning reuses PositionableComponentOfElementOnRelation rather than a specifier-only
	 * class, so specifiers share the positioning component used for elements that sit on a
	 * relation.
	 */
	@Override
	public Positionable createPositionable(Element e) {
		return new PositionableComponentOfElementOnRelation(e);
	}

	@Override
	public Copyable createCopyComponent(Element e) {
		return new CopyComponentOfSpecificator(e);
	}
}
