/*
 * Supplies the default component for each element aspect (alignment, embedding, anchoring, hiding,
 * deletion, positioning, snapshots, presentation), each created fresh and bound to the element
 * passed in. Because no field is kept, one builder object can serve every element, which is why
 * the concrete subclasses are singletons. Geometry and copying are not created here; each concrete
 * subclass supplies createGeometric and createCopyComponent, and may replace any default below.
 */
package seeme.model.structure.utils.builder;

import seeme.model.structure.Element;
import seeme.model.structure.alignable.Alignable;
import seeme.model.structure.alignable.AlignmentComponent;
import seeme.model.structure.anchorable.AnchorableComponent;
import seeme.model.structure.deleteable.DeleteableComponent;
import seeme.model.structure.embedable.EmbedableComponent;
import seeme.model.structure.hideable.Hideable;
import seeme.model.structure.hideable.HideableComponent;
import seeme.model.structure.positionable.Positionable;
import seeme.model.structure.positionable.PositionableComponent;
import seeme.model.structure.presentable.Presentation;
import seeme.model.structure.snapshotable.SnapshotComponent;
import seeme.model.structure.snapshotable.Snapshotable;

/**
 * Gemeinsame Basis der Builder mit den Standardkomponenten. Die Builder sind
 * zustandslos; sie erzeugen nur die Komponenten.
 */
public abstract class AbstractElementBuilder implements IElementBuilder {

	protected AbstractElementBuilder() {
	}

	@Override
	public Alignable createAlignable(Element e) {
		return new AlignmentComponent(e);
	}

	@Override
	public EmbedableComponent createEmbedable(Element e) {
		return new EmbedableComponent(e);
	}

	@Override
	public AnchorableComponent createAnchorableComponent(Element e) {
		return new AnchorableComponent(e);
	}

	@Override
	public Hideable createHideable(Element e) {
		return new HideableComponent(e);
	}

	@Override
	public DeleteableComponent createDeleteable(Element e) {
		return new DeleteableComponent(e);
	}

	@Override
	public Positionable createPositionable(Element e) {
		// The basic-element, connector and entity-on-relation builders replace this plain
		// positioning component with their own variants.
		return new PositionableComponent(e);
	}

	@Override
	public Snapshotable createSnapshotable(Element e) {
		// The basic-element builders replace this with SnapshotComponentOfBasicElement; the
		// connector builder keeps it.
		return new SnapshotComponent(e);
	}

	@Override
	public Presentation createPresentation(Element e) {
		// Only the entity-on-relation builder replaces this presentation.
		return new Presentation(e);
	}
}
