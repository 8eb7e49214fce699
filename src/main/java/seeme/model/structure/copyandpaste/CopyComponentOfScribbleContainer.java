/*
 * Copies and pastes a scribble container element. Both copy and paste first look up the original
 * in the crt map, so an original already handled in the same operation yields its recorded clone
 * instead of a second one. A new copy is made only when the original's contextAllowsCopy accepts
 * the selection. Paste rebuilds each behaviour component of the clone through the container's own
 * element builder.
 */
package seeme.model.structure.copyandpaste;

import java.util.Collection;
import java.util.Map;

import org.apache.log4j.Logger;

import seeme.model.structure.Element;
import seeme.model.structure.Model;
import seeme.model.structure.ScribbleContainer;
import seeme.model.structure.utils.builder.IElementBuilder;

public class CopyComponentOfScribbleContainer extends CopyComponent {

	private static final long		serialVersionUID	= -7316593930512511325L;
	private static final Logger LOGGER				= Logger.getLogger(CopyComponentOfTextContainer.class);
	
	public CopyComponentOfScribbleContainer(Element aKompositum) {
		super(aKompositum);
		// Marks this component as copy-always, and contextAllowsCopy below accepts any selection
		// as well.
		setCopyAlways(true);
		LOGGER.debug("created.");
	}

	@Override
	public Element copy(Map<Object,Object> crt, Collection<Element> selectedElements) {
		Element e = null;
		Element orig = getKompositum();
		// A recorded entry means this original was already copied in this operation, so the
		// earlier clone is returned unchanged.
		if(crt.containsKey(orig)) {
			e = (Element)crt.get(orig);
		}
		else  if(orig.contextAllowsCopy(selectedElements)){
			e = super.copy(crt, selectedElements);
			// The clone gets its own copy component bound to it, so a later copy of the clone
			// starts from the clone rather than from this original.
			e.setCopyComponent(getBuilder().createCopyComponent(e));
		}
		return e;
	}
	
	@Override
	public Element paste(Map<Object,Object> crt, Collection<Element> elementsToPaste, Model insertModel) {
		Element orig = getKompositum();
		Element e = null;
		if(crt.containsKey(orig)) {
			e = (Element)crt.get(orig);
		}
		else {
			e = super.paste(crt, elementsToPaste, insertModel);
			IElementBuilder builder = getBuilder();
			e.setAlignmentComponent(builder.createAlignable(e));
			e.setHideableComponent(builder.createHideable(e));
			e.setAlwaysHideWithParent(true);
			e.setDeleteableComponent(builder.createDeleteable(e));
			e.setGeometricComponent(builder.createGeometric(e));
			e.setPositionable(builder.createPositionable(e));
			e.setSnapshotComponent(builder.createSnapshotable(e));
			e.setCopyComponent(builder.createCopyComponent(e));
		}
		return e;
	}
	
	@Override
	public IElementBuilder getBuilder() {
		// The cast requires the composite to be a ScribbleContainer; any other element type makes
		// this throw ClassCastException.
		return ((ScribbleContainer)getKompositum()).getBuilder();
	}
	
	@Override
	public boolean contextAllowsCopy(Collection<Element> selectedElements) {
		// Always true, so a scribble container passes this check whatever the selection holds,
		// even when it is empty.
		return true;
	}
	
}
