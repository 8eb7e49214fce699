/*
 * Copies and pastes a specificator element. Copy is allowed only when the parent is selected and
 * at least one of the element's anchor points accepts the selection as well. The crt map is
 * checked first, so an original already handled returns its recorded clone. Paste rebuilds every
 * component through the specificator's own builder, including an anchorable component, and sets
 * the snapshot base to the target model. Unlike segments, the pasted specificator does not always
 * hide with its parent.
 */
package seeme.model.structure.copyandpaste;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

import seeme.model.structure.AnchorPoint;
import seeme.model.structure.Element;
import seeme.model.structure.Model;
import seeme.model.structure.Specificator;
import seeme.model.structure.utils.builder.IElementBuilder;

public class CopyComponentOfSpecificator extends CopyComponent {

	private static final long		serialVersionUID	= -7135348851048526518L;
	private static final Logger LOGGER				= Logger.getLogger(CopyComponentOfSpecificator.class);
	
	public CopyComponentOfSpecificator(Element aKompositum) {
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
			e = super.copy(crt, selectedElements);
			// Only a non-null copy gets a new copy component bound to it.
			if(e != null) {
				e.setCopyComponent(getBuilder().createCopyComponent(e));
			}
		}
		return e;
	}

	@Override
	public IElementBuilder getBuilder() {
		// The cast requires the composite to be a Specificator, otherwise this throws
		// ClassCastException.
		return ((Specificator)getKompositum()).getBuilder();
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
			e.setAnchorableComponent(builder.createAnchorableComponent(e));
			e.setHideableComponent(builder.createHideable(e));
			e.setDeleteableComponent(builder.createDeleteable(e));
			e.setPositionable(builder.createPositionable(e));
			e.setSnapshotComponent(builder.createSnapshotable(e));
			e.setCopyComponent(builder.createCopyComponent(e));
			e.setGeometricComponent(builder.createGeometric(e));
			// Snapshots of the pasted element refer to the model it is pasted into.
			e.setSnapshotBase(insertModel);
			e.setAlwaysHideWithParent(false);
		}
		return e;
	}
	
	@Override
	public boolean contextAllowsCopy(Collection<Element> selectedElements) {
		boolean allowance = false;
		boolean firstrule = false;
		Element orig = getKompositum();
		Element parent = orig.getParent();
		// First rule: the parent must be selected. If it is not, the anchor points are never
		// checked and the result is false.
		if(selectedElements.contains(parent)) {
			firstrule = true;
		}
		if(firstrule) {
			List<AnchorPoint> aps = orig.getAnchorPoints();
			boolean secondrule = false;
			// With no anchor points, secondrule stays false, so the check fails even when the
			// parent is selected.
			if(!aps.isEmpty()) {
				Iterator<AnchorPoint> apsenum = aps.iterator();
				// The loop does not stop at the first match, but any single accepting anchor point
				// is enough. Example: A false and B true gives true, while A false and B false
				// gives false.
				while(apsenum.hasNext()) {
					AnchorPoint testap = apsenum.next();
					if(testap.contextAllowsCopy(selectedElements)) {
						secondrule = true;
					}
				}
			}
			allowance = secondrule;
		}
		return allowance;
	}
}
