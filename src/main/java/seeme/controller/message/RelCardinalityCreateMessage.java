package seeme.controller.message;

import org.apache.commons.lang.Validate;

import seeme.model.structure.AnchorPoint;
import seeme.model.structure.Element;
import seeme.model.structure.Model;
import seeme.model.structure.Relation;
import seeme.model.structure.TextContainer;
import seeme.model.structure.attributeable.Specifing;

/**
 * Sets the cardinality at one end of a relation. The end is found by the head
 * flags of the anchor points: if only the first anchor point is a head, the
 * first is the end and the second the start; otherwise the second is the end
 * and the first the start. An anchor point without cardinality gets a
 * cardinality container beside it.
 */
public abstract class RelCardinalityCreateMessage extends Message {
	private static final long serialVersionUID = 2274050364431197542L;

	/** Distance of a new cardinality container from its anchor point. */
	private static final double OFFSET = 5.0;

	private final Element relation;
	private final String cardinality;

	/**
	 * @param aRelation the relation
	 * @param aCardinality the cardinality
	 */
	protected RelCardinalityCreateMessage(Element aRelation, String aCardinality) {
		Validate.notNull(aRelation, "Parameter 'aRelation' must not be null.");
		Validate.notNull(aCardinality, "Parameter 'aCardinality' must not be null.");
		relation = aRelation;
		cardinality = aCardinality;
	}

	/**
	 * @return true for the end of the relation, false for its start
	 */
	protected abstract boolean isEnd();

	/** {@inheritDoc} */
	@Override
	public void execute(Model model) {
		Relation r = (Relation) relation;
		boolean firstIsOnlyHead = r.getAnchorPoint1().isHead() && !r.getAnchorPoint2().isHead();
		AnchorPoint ap;
		if (isEnd()) {
			ap = firstIsOnlyHead ? r.getAnchorPoint1() : r.getAnchorPoint2();
		} else {
			ap = firstIsOnlyHead ? r.getAnchorPoint2() : r.getAnchorPoint1();
		}
		TextContainer tc = ap.getCardinalityContainer();
		if (tc != null) {
			tc.setText(cardinality);
		} else {
			Specifing spec = ap.addSpecification("CARDINALITY", cardinality);
			TextContainer.createRelationCardinality(ap, ap.getX() + OFFSET, ap.getY() + OFFSET, spec,
					"FontOfCardinality");
		}
	}
}
