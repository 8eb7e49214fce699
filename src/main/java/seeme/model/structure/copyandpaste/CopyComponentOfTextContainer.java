/*
 * Copies and pastes text container elements. Copy is allowed when the parent is selected or the
 * parent is copy-always. Both copy and paste keep a removable-segment snapshot kind from the
 * original, and both re-create a free-text specification through the clone's parent. Paste also
 * chooses a cardinality positioner for cardinality containers. All other components come from the
 * container's builder, and the crt map short-circuits originals that were already handled.
 */
package seeme.model.structure.copyandpaste;

import java.util.Collection;
import java.util.Map;

import org.apache.log4j.Logger;

import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Model;
import seeme.model.structure.TextContainer;
import seeme.model.structure.attributeable.Specifing;
import seeme.model.structure.positionable.PositionableComponentOfCardinality;
import seeme.model.structure.snapshotable.SnapshotComponentOfElementOnRemovableSegment;
import seeme.model.structure.utils.builder.IElementBuilder;

public class CopyComponentOfTextContainer extends CopyComponent {

	private static final long		serialVersionUID	= -7316593930512511325L;
	private static final Logger LOGGER				= Logger.getLogger(CopyComponentOfTextContainer.class);
	
	public CopyComponentOfTextContainer(Element aKompositum) {
		super(aKompositum);
		setCopyAlways(true);
		LOGGER.debug("created.");
	}

	@Override
	public Element copy(Map<Object,Object> crt, Collection<Element> selectedElements) {
		Element e = null;
		Element orig = getKompositum();
		if(crt.containsKey(orig)) {
			e = (Element)crt.get(orig);
		}
		else  if(orig.contextAllowsCopy(selectedElements)){
			// The builder is read from the original composite, before super.copy produces the
			// clone.
			final IElementBuilder factory = getFactory();
			e = super.copy(crt, selectedElements);
			// Only the removable-segment snapshot kind is replaced here; in every other case the
			// clone keeps the snapshot component super.copy gave it.
			if(orig.hasSnapshotComponent() && (orig.getSnapshotComponent() instanceof SnapshotComponentOfElementOnRemovableSegment)) {
				e.setSnapshotComponent(new SnapshotComponentOfElementOnRemovableSegment(e));
			}
			e.setCopyComponent(factory.createCopyComponent(e));
			// For free text under a canvas connector, a new FREETEXT specification with the same
			// value is created on the clone parent's attribute component. This way the clone's
			// specification is owned by its new parent rather than the original's.
			if(isFreeText(e)) {
				Specifing spec = e.getParent().getAttributeComponent().createSpecification("FREETEXT",
																							((TextContainer)e).getSpecification().getValue());
				((TextContainer)e).setSpecification(spec);
			}
		}
		return e;
	}
	
	@Override
	public Element paste(Map<Object,Object> crt, Collection<Element> elementsToPaste, Model insertModel) {
		Element e = null;
		Element orig = getKompositum();
		if(crt.containsKey(orig)) {
			e = (Element)crt.get(orig);
		}
		else {
			e = super.paste(crt, elementsToPaste, insertModel);
			final IElementBuilder factory = getFactory();
			e.setAlignmentComponent(factory.createAlignable(e));
			e.setHideableComponent(factory.createHideable(e));
			e.setDeleteableComponent(factory.createDeleteable(e));
			e.setGeometricComponent(factory.createGeometric(e));
			// Both cardinality container kinds get PositionableComponentOfCardinality. Only a
			// cardinality container of an element also gets the fixed alignment value 3.
			if (ElementTypes.isCardinalityContainerOfRelation(e)) {
				e.setPositionable(new PositionableComponentOfCardinality(e));
			} else if(ElementTypes.isCardinalityContainerOfElement(e)) {
				e.setPositionable(new PositionableComponentOfCardinality(e));
				e.setAlignment(3);
			} else {
				e.setPositionable(factory.createPositionable(e));
			}
			// Mirrors copy: the removable-segment snapshot kind is preserved, and every other
			// element gets the builder's default snapshot component.
			if(orig.hasSnapshotComponent() && (orig.getSnapshotComponent() instanceof SnapshotComponentOfElementOnRemovableSegment)) {
				e.setSnapshotComponent(new SnapshotComponentOfElementOnRemovableSegment(e));
			}
			else {
				e.setSnapshotComponent(factory.createSnapshotable(e));
			}
			e.setSnapshotBase(insertModel);
			e.setCopyComponent(factory.createCopyComponent(e));
			if(isFreeText(e)) {
				Specifing spec = e.getParent().getAttributeComponent().createSpecification("FREETEXT",
																							((TextContainer)e).getSpecification().getValue());
				((TextContainer)e).setSpecification(spec);
			}
		}
		return e;
	}
	
	private boolean isFreeText(Element e) {
		// The && short-circuits, so the specification is read only when the parent is a canvas
		// connector. The cast requires e to be a TextContainer.
		return (ElementTypes.isCanvasConnector(e.getParent()) &&
				((TextContainer)e).getSpecification().getKey().equals("FREETEXT"));
	}
	
	@Override
	public boolean contextAllowsCopy(Collection<Element> selectedElements) {
		boolean allowance = false;
		Element orig = getKompositum();
		Element parent = orig.getParent();
		// Example: if parent P is not selected but P.isCopyAlways() is true, the text container is
		// still copied along.
		if(selectedElements.contains(parent) || parent.isCopyAlways()) {
			allowance = true;
		}
		return allowance;
	}

	private IElementBuilder getFactory() {
		// The cast requires the composite to be a TextContainer, otherwise this throws
		// ClassCastException.
		return ((TextContainer)getKompositum()).getBuilder();
	}
	
}
