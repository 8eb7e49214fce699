/*
 * Builder for text containers that overrides the presentation, geometry, hide, positioning and
 * copy factories with text-container components and leaves the rest to AbstractElementBuilder.
 * Like DefaultRelationBuilder, it is non-final with a protected constructor, so a subclass can
 * replace single factories and keep the others.
 */
package seeme.model.structure.utils.builder;

import seeme.model.structure.Element;
import seeme.model.structure.copyandpaste.CopyComponentOfTextContainer;
import seeme.model.structure.copyandpaste.Copyable;
import seeme.model.structure.geometric.Geometric;
import seeme.model.structure.geometric.GeometricText;
import seeme.model.structure.hideable.Hideable;
import seeme.model.structure.hideable.HideableComponentOfTextcontainer;
import seeme.model.structure.positionable.Positionable;
import seeme.model.structure.positionable.PositionableComponentOfTextContainer;
import seeme.model.structure.presentable.Presentation;
import seeme.model.structure.presentable.PresentationOfTextContainer;

/**
 * Builder der TextContainer (Namen, Attribute, Kardinalitaeten, Freitexte).
 */
public class DefaultTextBuilder extends AbstractElementBuilder {

	private static final DefaultTextBuilder INSTANCE = new DefaultTextBuilder();

	/**
	 * The constructor is protected so subclasses can exist; other callers obtain the shared object
	 * through getInstance().
	 */
	protected DefaultTextBuilder() {
	}

	public static DefaultTextBuilder getInstance() {
		return INSTANCE;
	}

	@Override
	public Presentation createPresentation(Element e) {
		return new PresentationOfTextContainer(e);
	}

	@Override
	public Geometric createGeometric(Element e) {
		return new GeometricText(e);
	}

	@Override
	public Hideable createHideable(Element e) {
		return new HideableComponentOfTextcontainer(e);
	}

	@Override
	public Positionable createPositionable(Element e) {
		return new PositionableComponentOfTextContainer(e);
	}

	@Override
	public Copyable createCopyComponent(Element e) {
		return new CopyComponentOfTextContainer(e);
	}
}
