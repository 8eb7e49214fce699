package seeme.model.structure.backsnap;

import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

import seeme.model.structure.AnchorPoint;
import seeme.model.structure.Element;
import seeme.model.structure.Kompositum;
import seeme.model.structure.Relation;
import seeme.model.structure.RelationPoint;

/**
 * Forwards hiding, showing, moving and resizing of an anchorable element
 * (basic element, connector, modifier, way point) to the backsnap state of the
 * relations attached to it or to its descendants.
 */
public class BacksnapComponentOfAnchorable extends Kompositum {

	private static final long serialVersionUID = -1573920871562403391L;

	private static final Logger LOGGER = Logger.getLogger(BacksnapComponentOfAnchorable.class);

	public BacksnapComponentOfAnchorable(Element kompositum) {
		super(kompositum);
	}

	public void updateAfterHide() {
		for (Relation r : getAllRelations()) {
			r.getBacksnapComponentOfRelation().updateAfterHide(kompositum);
		}
	}

	/**
	 * Only the element itself has been hidden; its own relations are updated.
	 */
	public void updateAfterHideExclusive() {
		for (Relation r : getRelations(kompositum.getAnchorPoints())) {
			r.getBacksnapComponentOfRelation().updateAfterHide(kompositum);
		}
	}

	public void updateAfterMove() {
		for (Relation r : getAllRelations()) {
			r.getBacksnapComponentOfRelation().update();
		}
	}

	public void updateAfterResize() {
		for (Relation r : getAllRelations()) {
			r.getBacksnapComponentOfRelation().updateAfterResize(kompositum);
		}
	}

	public void updateAfterShow() {
		for (Relation r : getAllRelations()) {
			r.getBacksnapComponentOfRelation().updateAfterShow(kompositum);
		}
	}

	public void updateAllRelations() {
		for (Relation r : getAllRelations()) {
			r.getBacksnapComponentOfRelation().update();
		}
	}

	/**
	 * @return the relations ending at the kompositum or at one of its
	 *         descendants (and the relation of a way point), each once
	 */
	private List<Relation> getAllRelations() {
		List<Relation> relations = getRelations(kompositum.getAllAnchorPoints());
		if (kompositum instanceof RelationPoint) {
			Relation own = ((RelationPoint) kompositum).getRelation();
			if (own != null && own.hasBacksnapComponentOfRelation() && !relations.contains(own)) {
				relations.add(own);
			}
		}
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug(kompositum.print() + ": " + relations.size() + " relations");
		}
		return relations;
	}

	private static List<Relation> getRelations(List<AnchorPoint> anchorPoints) {
		List<Relation> relations = new Vector<Relation>();
		for (AnchorPoint ap : anchorPoints) {
			Relation r = ap.getRelation();
			if (r != null && r.hasBacksnapComponentOfRelation() && !relations.contains(r)) {
				relations.add(r);
			}
		}
		return relations;
	}
}
