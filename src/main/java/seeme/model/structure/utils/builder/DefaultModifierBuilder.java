/*
 * Singleton builder for element and relation modifiers. It extends AbstractElementBuilder and
 * overrides five factories (geometry, presentation, positioning, snapshot and copy) with
 * modifier-specific components. The remaining factories come from the base class. Each call wraps
 * the given element in a fresh component.
 */
package seeme.model.structure.utils.builder;

import seeme.model.structure.Element;
import seeme.model.structure.copyandpaste.CopyComponentOfModifier;
import seeme.model.structure.copyandpaste.Copyable;
import seeme.model.structure.geometric.Geometric;
import seeme.model.structure.geometric.GeometricModifier;
import seeme.model.structure.positionable.Positionable;
import seeme.model.structure.positionable.PositionableComponentOfModifier;
import seeme.model.structure.presentable.Presentation;
import seeme.model.structure.presentable.PresentationOfModifier;
import seeme.model.structure.snapshotable.SnapshotComponentOfModifier;
import seeme.model.structure.snapshotable.Snapshotable;

/**
 * Builder der Element- und Relationsmodifier (ELEMENTMODIFIER,
 * RELATIONMODIFIER).
 */
public final class DefaultModifierBuilder extends AbstractElementBuilder {

	private static final DefaultModifierBuilder INSTANCE = new DefaultModifierBuilder();

	/**
	 * The private constructor keeps INSTANCE the only object of this final class; callers obtain
	 * it through getInstance().
	 */
	private DefaultModifierBuilder() {
	}

	public static DefaultModifierBuilder getInstance() {
		return INSTANCE;
	}

	@Override
	public Geometric createGeometric(Element e) {
		return new GeometricModifier(e);
	}

	@Override
	public Presentation createPresentation(Element e) {
		return new PresentationOfModifier(e);
	}

	@Override
	public Positionable createPositionable(Element e) {
		return new PositionableComponentOfModifier(e);
	}

	@Override
	public Snapshotable createSnapshotable(Element e) {
		return new SnapshotComponentOfModifier(e);
	}

	/**
	 * Copying gets a modifier-specific component, so a pasted modifier is handled by modifier code
	 * rather than by the base class default.
	 */
	@Override
	public Copyable createCopyComponent(Element e) {
		return new CopyComponentOfModifier(e);
	}
}
