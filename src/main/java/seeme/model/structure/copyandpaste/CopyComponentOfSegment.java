/*
 * Copies and pastes a segment element, which is copied only together with its parent. The crt map
 * is checked first in both operations, so an original already handled returns its recorded clone.
 * Paste attaches segment-specific components built directly by constructor and points the snapshot
 * base at the target model. It then links the hideable component to an inner mousehole, reusing
 * the one embedded in the pasted segment when there is one.
 */
package seeme.model.structure.copyandpaste;

import java.util.Collection;
import java.util.Map;

import org.apache.log4j.Logger;

import seeme.model.structure.Element;
import seeme.model.structure.InnerMousehole;
import seeme.model.structure.Model;
import seeme.model.structure.alignable.AlignmentComponent;
import seeme.model.structure.deleteable.DeleteableComponentOfSegment;
import seeme.model.structure.geometric.GeometricSegment;
import seeme.model.structure.hideable.HideableComponent;
import seeme.model.structure.positionable.PositionableComponentOfSegment;
import seeme.model.structure.snapshotable.SnapshotComponentOfSegment;

public class CopyComponentOfSegment extends CopyComponent {

	private static final long		serialVersionUID	= -6670127644012772048L;
	private static final Logger LOGGER				= Logger.getLogger(CopyComponentOfSegment.class);
	
	public CopyComponentOfSegment(Element aKompositum) {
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
		else if(orig.contextAllowsCopy(selectedElements)){
			e = super.copy(crt, selectedElements);
			// The clone gets its own copy component, so copying the clone later works on the
			// clone's parent and not on the original's.
			e.setCopyComponent(new CopyComponentOfSegment(e));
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
			e.setAlignmentComponent(new AlignmentComponent(e));
			e.setHideableComponent(new HideableComponent(e));
			e.setAlwaysHideWithParent(true);
			e.setDeleteableComponent(new DeleteableComponentOfSegment(e));
			e.setGeometricComponent(new GeometricSegment(e));
			e.setPositionable(new PositionableComponentOfSegment(e));
			e.setSnapshotComponent(new SnapshotComponentOfSegment(e));
			// Snapshots of the pasted segment are taken against the model it is pasted into.
			e.setSnapshotBase(insertModel);
			e.setCopyComponent(new CopyComponentOfSegment(e));
			// The lookup comes after the new HideableComponent is set, so the mousehole is linked
			// to the clone's hideable component. The cast requires the INNERMOUSEHOLE child, if
			// present, to be an InnerMousehole.
			InnerMousehole imh = (InnerMousehole)e.getEmbedableComponent().getSpecialChild("INNERMOUSEHOLE");
			if(imh != null) {
				e.getHideableComponent().setInnerMousehole(imh);
			}
			else {
				// A new InnerMousehole is made only when the pasted segment has none embedded, so
				// the hideable component always gets one.
				e.getHideableComponent().setInnerMousehole(new InnerMousehole(e));	
			}
			
		}
		return e;
	}
	
	
	@Override
	public boolean contextAllowsCopy(Collection<Element> selectedElements) {
		// Example: with parent P in the selection the result is true, and with P absent it is
		// false, even if the segment itself is selected.
		boolean allowance = false;
		Element orig = getKompositum();
		Element parent = orig.getParent();
		if(selectedElements.contains(parent)) {
			allowance = true;
		}
		return allowance;
	}
}
