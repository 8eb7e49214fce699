package seeme.model.structure.utils.builder;

import seeme.model.structure.Element;
import seeme.model.structure.alignable.Alignable;
import seeme.model.structure.anchorable.AnchorableComponent;
import seeme.model.structure.copyandpaste.Copyable;
import seeme.model.structure.deleteable.DeleteableComponent;
import seeme.model.structure.embedable.EmbedableComponent;
import seeme.model.structure.geometric.Geometric;
import seeme.model.structure.hideable.Hideable;
import seeme.model.structure.positionable.Positionable;
import seeme.model.structure.presentable.Presentation;
import seeme.model.structure.snapshotable.Snapshotable;

/**
 * Abstrakte Fabrik fuer die Komponenten eines Elementtyps. Jedes Element
 * erzeugt seine Komponenten ueber seinen Builder; die Copy-Komponenten
 * erzeugen sie beim Einfuegen ueber denselben Builder neu.
 */
public interface IElementBuilder {

	Alignable createAlignable(Element e);

	EmbedableComponent createEmbedable(Element e);

	AnchorableComponent createAnchorableComponent(Element e);

	Hideable createHideable(Element e);

	DeleteableComponent createDeleteable(Element e);

	Positionable createPositionable(Element e);

	Snapshotable createSnapshotable(Element e);

	Copyable createCopyComponent(Element e);

	Geometric createGeometric(Element e);

	Presentation createPresentation(Element e);
}
