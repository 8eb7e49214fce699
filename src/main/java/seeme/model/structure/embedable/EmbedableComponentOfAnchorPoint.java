package seeme.model.structure.embedable;

import org.apache.log4j.Logger;

import seeme.model.structure.AnchorPoint;
import seeme.model.structure.Element;
import seeme.model.structure.Relation;

/**
 * Embedding of the end point of a relation into an element (basic elements,
 * connectors, modifiers and specificators). When the anchor point changes its
 * parent, its visible parent is computed again and the relation is re-embedded.
 */
public class EmbedableComponentOfAnchorPoint extends EmbedableComponent {

	private static final long serialVersionUID = -4375512282770870262L;
	private static final Logger LOGGER = Logger.getLogger(EmbedableComponentOfAnchorPoint.class);

	public EmbedableComponentOfAnchorPoint(Element kompositum) {
		super(kompositum);
	}

	/**
	 * Embeds the anchor point at the given position and stores its position
	 * relative to the size of the new parent.
	 */
	@Override
	public void embed(Element parent_, double x, double y) {
		embed(parent_);
		AnchorPoint ap = getAnchorPoint();
		ap.setPosition(x, y);
		ap.calcRealRelativeXOnParentCoordinate();
		ap.calcRealRelativeYOnParentCoordinate();
	}

	@Override
	public void embed(Element parent_) {
		Element oldParent = getParent();
		super.embed(parent_);
		if (oldParent != getParent()) {
			AnchorPoint ap = getAnchorPoint();
			if (ap.hasBacksnapComponentOfAnchorPoint()) {
				ap.getBacksnapComponentOfAnchorPoint().computeVisibleParent();
			}
			Relation r = ap.getRelation();
			if (r != null && r.getEmbedableComponent() != null) {
				r.embed();
			}
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("embed(): " + ap.print());
			}
		}
	}

	private AnchorPoint getAnchorPoint() {
		return (AnchorPoint) getKompositum();
	}
}
