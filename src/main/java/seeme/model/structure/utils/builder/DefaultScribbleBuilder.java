/*
 * Singleton builder for freehand drawings, based on DefaultBasicElementBuilder. It replaces the
 * geometry, hide and copy factories with scribble-container components and inherits the rest
 * unchanged.
 */
package seeme.model.structure.utils.builder;

import seeme.model.structure.Element;
import seeme.model.structure.copyandpaste.CopyComponentOfScribbleContainer;
import seeme.model.structure.copyandpaste.Copyable;
import seeme.model.structure.geometric.Geometric;
import seeme.model.structure.geometric.GeometricScribble;
import seeme.model.structure.hideable.Hideable;
import seeme.model.structure.hideable.HideableComponentOfScribbleContainer;

/**
 * Builder der Freihandzeichnungen (SCRIBBLECONTAINER).
 */
public final class DefaultScribbleBuilder extends DefaultBasicElementBuilder {

	private static final DefaultScribbleBuilder INSTANCE = new DefaultScribbleBuilder();

	private DefaultScribbleBuilder() {
	}

	public static DefaultScribbleBuilder getInstance() {
		return INSTANCE;
	}

	@Override
	public Geometric createGeometric(Element e) {
		return new GeometricScribble(e);
	}

	/**
	 * Hiding and copying use container-specific components, while all other factories come from
	 * DefaultBasicElementBuilder as they are.
	 */
	@Override
	public Hideable createHideable(Element e) {
		return new HideableComponentOfScribbleContainer(e);
	}

	@Override
	public Copyable createCopyComponent(Element e) {
		return new CopyComponentOfScribbleContainer(e);
	}
}
