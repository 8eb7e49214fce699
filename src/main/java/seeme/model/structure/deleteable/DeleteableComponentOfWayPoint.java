/*
 * Deletes a waypoint in three steps. First it tells the relation's element-on-relation and
 * modifier children which position it held among the relation points. It then removes itself from
 * the relation and finally runs the generic component teardown.
 */
package seeme.model.structure.deleteable;

import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

import seeme.model.structure.Element;
import seeme.model.structure.ElementOnRelation;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Modifier;
import seeme.model.structure.Relation;
import seeme.model.structure.RelationPoint;
import seeme.model.structure.WayPoint;

public class DeleteableComponentOfWayPoint extends DeleteableComponent {

	private static final long serialVersionUID = -4699110854571460589L;
	private static final Logger LOGGER = Logger.getLogger(DeleteableComponentOfWayPoint.class);

	public DeleteableComponentOfWayPoint(final WayPoint kompositum) {
		super(kompositum);
		LOGGER.debug("created.");
	}

	@Override
	public void delete() {

		Relation relation = ((WayPoint) getKompositum()).getRelation();
		// the waypoint may have no relation set
		if (relation != null) {
		
			Iterator<Element> childs = relation.getChilds().iterator();
			List<RelationPoint> relationPoints = relation.getRelationPoints();
			
			// Taken before removeWayPoint, while the waypoint is still listed; indexOf gives -1 if
			// it is absent.
			int indexOfDeletedWayPoint = relationPoints.indexOf(getKompositum());
			
			while (childs.hasNext()) {
				Element child = childs.next();
				// The two checks are independent, so a child that is both an element on relation
				// and a modifier is notified twice.
				if (child instanceof ElementOnRelation) {
					((ElementOnRelation) child).wayPointDeletedNotification(indexOfDeletedWayPoint);
				}
				if (ElementTypes.isModifier(child)) {
					((Modifier) child).wayPointDeletedNotification(indexOfDeletedWayPoint);
				}
				
			}
	
			relation.removeWayPoint((WayPoint) getKompositum());
		}
		
		super.delete();
	}
}
