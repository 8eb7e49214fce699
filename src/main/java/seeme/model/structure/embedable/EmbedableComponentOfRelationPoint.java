package seeme.model.structure.embedable;

import org.apache.log4j.Logger;

import seeme.model.structure.Element;
import seeme.model.structure.Relation;
import seeme.model.structure.RelationPoint;

/**
 * Embedding of the way points of a relation. When a way point changes its
 * parent, the relation is re-embedded as well.
 */
public class EmbedableComponentOfRelationPoint extends EmbedableComponent {

	private static final long serialVersionUID = 5964101393418066417L;
	private static final Logger LOGGER = Logger.getLogger(EmbedableComponentOfRelationPoint.class);

	public EmbedableComponentOfRelationPoint(Element kompositum) {
		super(kompositum);
	}

	@Override
	public void embed(Element parent_) {
		Element oldParent = getParent();
		super.embed(parent_);
		if (oldParent != getParent()) {
			Relation r = ((RelationPoint) getKompositum()).getRelation();
			if (r != null && r.getEmbedableComponent() != null) {
				r.embed();
			}
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("embed(): " + getKompositum().print());
			}
		}
	}
}
