/*
 * Copies and pastes a waypoint, which is copied only when its relation is selected and that
 * relation accepts the selection itself. Copy and paste also copy or paste the waypoint's relation
 * using the same crt map, and the result is set as the clone's relation. The crt map is checked
 * first, so an original already handled returns its recorded clone. Paste attaches
 * waypoint-specific components built directly by constructor and sets the snapshot base to the
 * target model.
 */
package seeme.model.structure.copyandpaste;

import java.util.Collection;
import java.util.Map;

import org.apache.log4j.Logger;

import seeme.model.structure.Element;
import seeme.model.structure.Model;
import seeme.model.structure.Relation;
import seeme.model.structure.RelationPoint;
import seeme.model.structure.WayPoint;
import seeme.model.structure.alignable.AlignmentComponent;
import seeme.model.structure.anchorable.AnchorableComponent;
import seeme.model.structure.deleteable.DeleteableComponentOfWayPoint;
import seeme.model.structure.geometric.GeometricRelationPoint;
import seeme.model.structure.positionable.PositionableComponentOfRelationPoint;
import seeme.model.structure.snapshotable.SnapshotComponentOfWaypoint;

public class CopyComponentOfWaypoint extends CopyComponent {

	private static final long		serialVersionUID	= -24943818788972326L;
	private static final Logger LOGGER				= Logger.getLogger(CopyComponentOfWaypoint.class);
	
	public CopyComponentOfWaypoint(Element aKompositum) {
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
			// Only a non-null copy is linked to a relation and given a copy component.
			if(e != null) {
				((RelationPoint)e).setRelation((Relation)((RelationPoint)orig).getRelation().copy(crt, selectedElements));
				e.setCopyComponent(new CopyComponentOfWaypoint(e));
			}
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
			((RelationPoint)e).setRelation((Relation)((RelationPoint)orig).getRelation().paste(crt, elementsToPaste, insertModel));
			e.setAlignmentComponent(new AlignmentComponent(e));
			e.setAnchorableComponent(new AnchorableComponent(e));
			// The cast requires the pasted element to be a WayPoint, otherwise this throws
			// ClassCastException.
			e.setDeleteableComponent(new DeleteableComponentOfWayPoint((WayPoint)e));
			e.setPositionable(new PositionableComponentOfRelationPoint(e));
			e.setSnapshotComponent(new SnapshotComponentOfWaypoint(e));
			e.setCopyComponent(new CopyComponentOfWaypoint(e));
			e.setGeometricComponent(new GeometricRelationPoint(e));
			e.setSnapshotBase(insertModel);
			// The pasted waypoint is not forced to hide with its parent.
			e.setAlwaysHideWithParent(false);
		}
		return e;
	}
	
	@Override
	public boolean contextAllowsCopy(Collection<Element> selectedElements) {
		boolean allowance = false;
		Element orig = getKompositum();
		Relation rel = ((RelationPoint)orig).getRelation();
		if(selectedElements.contains(rel)) {
			// Both conditions must hold. Example: relation R selected but R.contextAllowsCopy
			// false gives false, and R unselected gives false without asking R at all.
			allowance = rel.contextAllowsCopy(selectedElements);
		}
		return allowance;
	}
}
