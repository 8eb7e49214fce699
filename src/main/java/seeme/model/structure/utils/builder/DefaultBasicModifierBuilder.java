/*
 * Singleton builder for basic modifiers that keeps the basic-element positioning and snapshot
 * components but replaces both geometry and the copy component with modifier-specific ones.
 */
package seeme.model.structure.utils.builder;

import seeme.model.structure.Element;
import seeme.model.structure.copyandpaste.CopyComponentOfBasicModifier;
import seeme.model.structure.copyandpaste.Copyable;
import seeme.model.structure.geometric.Geometric;
import seeme.model.structure.geometric.GeometricBasicModifier;

/**
 * Builder der Basismodifier (BASICMODIFIER, ein Basiselement).
 */
public final class DefaultBasicModifierBuilder extends DefaultBasicElementBuilder {

	private static final DefaultBasicModifierBuilder INSTANCE = new DefaultBasicModifierBuilder();

	private DefaultBasicModifierBuilder() {
	}

	public static DefaultBasicModifierBuilder getInstance() {
		return INSTANCE;
	}

	@Override
	public Geometric createGeometric(Element e) {
		return new GeometricBasicModifier(e);
	}

	/**
	 * Replaces the CopyComponentOfBasicElement inherited from DefaultBasicElementBuilder, so this
	 * is the only basic-element builder here whose copy component differs.
	 */
	@Override
	public Copyable createCopyComponent(Element e) {
		return new CopyComponentOfBasicModifier(e);
	}
}
