/*
 * Copies and pastes a vagueness mousehole element. Copy is allowed when the parent is selected or
 * the parent is a Segment. The crt map is checked first, so an original already handled returns
 * its recorded clone. Paste attaches fresh components built directly by constructor, keeps a
 * removable-segment snapshot kind when the original has one, sets the snapshot base to the target
 * model, and does not tie hiding to the parent.
 */
package seeme.model.structure.copyandpaste;

import java.util.Collection;
import java.util.Map;

import org.apache.log4j.Logger;

import seeme.model.structure.Element;
import seeme.model.structure.Model;
import seeme.model.structure.Segment;
import seeme.model.structure.alignable.AlignmentComponent;
import seeme.model.structure.deleteable.DeleteableComponent;
import seeme.model.structure.geometric.GeometricMousehole;
import seeme.model.structure.hideable.HideableComponent;
import seeme.model.structure.positionable.PositionableComponentOfVaguenessMousehole;
import seeme.model.structure.snapshotable.SnapshotComponent;
import seeme.model.structure.snapshotable.SnapshotComponentOfElementOnRemovableSegment;

public class CopyComponentOfVaguenessMousehole extends CopyComponent {

	private static final long		serialVersionUID	= -6179957536282176150L;
	private static final Logger LOGGER				= Logger.getLogger(CopyComponentOfVaguenessMousehole.class);
	
	public CopyComponentOfVaguenessMousehole(Element aKompositum) {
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
			// The removable-segment snapshot kind is carried over to the clone; otherwise the
			// clone keeps the snapshot component from super.copy.
			if(orig.hasSnapshotComponent() && (orig.getSnapshotComponent() instanceof SnapshotComponentOfElementOnRemovableSegment)) {
				e.setSnapshotComponent(new SnapshotComponentOfElementOnRemovableSegment(e));
			}
			// The clone gets its own copy component, so a later copy starts from the clone.
			e.setCopyComponent(new CopyComponentOfVaguenessMousehole(e));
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
			// The pasted mousehole is not forced to hide with its parent, unlike pasted segments
			// and scribble containers.
			e.setAlwaysHideWithParent(false);
			e.setDeleteableComponent(new DeleteableComponent(e));
			e.setGeometricComponent(new GeometricMousehole(e));
			e.setPositionable(new PositionableComponentOfVaguenessMousehole(e));
			// When the original has no removable-segment snapshot, the clone gets a plain
			// SnapshotComponent.
			if(orig.hasSnapshotComponent() && (orig.getSnapshotComponent() instanceof SnapshotComponentOfElementOnRemovableSegment)) {
				e.setSnapshotComponent(new SnapshotComponentOfElementOnRemovableSegment(e));
			}
			else {
				e.setSnapshotComponent(new SnapshotComponent(e));
			}
			// Snapshots of the pasted mousehole refer to the model it is pasted into.
			e.setSnapshotBase(insertModel);
			e.setCopyComponent(new CopyComponentOfVaguenessMousehole(e));
		}
		return e;
	}
	
	@Override
	public boolean contextAllowsCopy(Collection<Element> selectedElements) {
		boolean allowance = false;
		Element orig = getKompositum();
		Element parent = orig.getParent();
		if(selectedElements.contains(parent)) {
			allowance = true;
		}
		else if(parent instanceof Segment) {
			allowance = true;
		}
		return allowance;
	}
}
