/*
 * Copies and pastes a vertical segment element, which is copied only when its parent is selected.
 * The crt map is checked first, so an original already handled returns its recorded clone instead
 * of a duplicate. Paste attaches fresh alignment, hideable, deleteable, geometric, positionable,
 * snapshot and copy components, each built directly by constructor. It also sets the snapshot base
 * to the target model and makes the pasted segment always hide with its parent.
 */
package seeme.model.structure.copyandpaste;

import java.util.Collection;
import java.util.Map;

import org.apache.log4j.Logger;

import seeme.model.structure.Element;
import seeme.model.structure.Model;
import seeme.model.structure.alignable.AlignmentComponent;
import seeme.model.structure.deleteable.DeleteableComponent;
import seeme.model.structure.geometric.GeometricVerticalSegment;
import seeme.model.structure.hideable.HideableComponent;
import seeme.model.structure.positionable.PositionableComponentOfVerticalSegment;
import seeme.model.structure.snapshotable.SnapshotComponent;

public class CopyComponentOfVerticalSegment extends CopyComponent {

	private static final long		serialVersionUID	= -5688200829127083235L;
	private static final Logger LOGGER				= Logger.getLogger(CopyComponentOfVerticalSegment.class);
	
	public CopyComponentOfVerticalSegment(Element aKompositum) {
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
			// Binding a new copy component to the clone keeps later copies of it independent of
			// this original.
			e.setCopyComponent(new CopyComponentOfVerticalSegment(e));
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
			// The pasted vertical segment always hides together with its parent.
			e.setAlwaysHideWithParent(true);
			e.setDeleteableComponent(new DeleteableComponent(e));
			e.setGeometricComponent(new GeometricVerticalSegment(e));
			e.setPositionable(new PositionableComponentOfVerticalSegment(e));
			e.setSnapshotComponent(new SnapshotComponent(e));
			// Snapshots of the pasted segment refer to the model it is pasted into.
			e.setSnapshotBase(insertModel);
			e.setCopyComponent(new CopyComponentOfVerticalSegment(e));
		}
		return e;
	}
	
	@Override
	public boolean contextAllowsCopy(Collection<Element> selectedElements) {
		boolean allowance = false;
		Element orig = getKompositum();
		Element parent = orig.getParent();
		// Example: a vertical segment selected without its parent is not copied; with the parent
		// selected it is.
		if(selectedElements.contains(parent)) {
			allowance = true;
		}
		return allowance;
	}
	
}
