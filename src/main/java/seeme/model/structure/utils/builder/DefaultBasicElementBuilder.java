/*
 * Swaps three defaults for basic-element variants (positioning, snapshots and copying) and leaves
 * geometry to each concrete subclass. Everything else comes from AbstractElementBuilder, so an
 * element built here differs from a connector in these components and in its geometry.
 */
package seeme.model.structure.utils.builder;

import seeme.model.structure.Element;
import seeme.model.structure.copyandpaste.CopyComponentOfBasicElement;
import seeme.model.structure.copyandpaste.Copyable;
import seeme.model.structure.positionable.Positionable;
import seeme.model.structure.positionable.PositionableComponentOfBasicTyp;
import seeme.model.structure.snapshotable.SnapshotComponentOfBasicElement;
import seeme.model.structure.snapshotable.Snapshotable;

/**
 * Gemeinsame Basis der Builder der Basiselemente (Entitaet, Aktivitaet, Rolle,
 * Meta-Basiselement); sie unterscheiden sich nur in der Geometrie.
 */
public abstract class DefaultBasicElementBuilder extends AbstractElementBuilder {

	protected DefaultBasicElementBuilder() {
	}

	@Override
	public Positionable createPositionable(Element e) {
		return new PositionableComponentOfBasicTyp(e);
	}

	@Override
	public Snapshotable createSnapshotable(Element e) {
		return new SnapshotComponentOfBasicElement(e);
	}

	@Override
	public Copyable createCopyComponent(Element e) {
		// DefaultBasicModifierBuilder overrides this once more, so only the other basic-element
		// builders copy through CopyComponentOfBasicElement.
		return new CopyComponentOfBasicElement(e);
	}
}
