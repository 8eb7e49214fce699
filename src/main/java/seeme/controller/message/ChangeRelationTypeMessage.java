package seeme.controller.message;

import org.apache.commons.lang.Validate;

import seeme.model.structure.AnchorPoint;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Model;
import seeme.model.structure.Relation;

/**
 * Changes the type of a relation. The standard relation comes in three
 * kinds that differ in their head flags: directed (one head), bidirectional
 * (both heads) and undirected (no head). Directed relations, and the other
 * types, keep the direction of a directed relation and are otherwise directed
 * from the first to the second anchor point.
 */
public class ChangeRelationTypeMessage extends Message {
	private static final long serialVersionUID = 8990736524188532011L;

	/** The standard relation kinds. */
	public static final int DIRECTED = 0;
	public static final int BIDIRECTIONAL = 1;
	public static final int UNDIRECTED = 2;

	private final Relation relation;
	private final String relationType;

	/** The kind of a standard relation; unused for the other types. */
	private final int kind;

	/**
	 * @param aRelation the relation
	 * @param aRelationType the new type, e.g. AGGREGATIONRELATION
	 * @param aKind for STANDARDRELATION: DIRECTED, BIDIRECTIONAL or UNDIRECTED
	 */
	public ChangeRelationTypeMessage(Relation aRelation, String aRelationType, int aKind) {
		Validate.notNull(aRelation, "Parameter 'aRelation' must not be null.");
		Validate.notNull(aRelationType, "Parameter 'aRelationType' must not be null.");
		relation = aRelation;
		relationType = aRelationType;
		kind = aKind;
	}

	/** {@inheritDoc} */
	@Override
	public void execute(Model model) {
		AnchorPoint ap1 = relation.getAnchorPoint1();
		AnchorPoint ap2 = relation.getAnchorPoint2();
		relation.setType(relationType);
		if (ElementTypes.STANDARDRELATION.equals(relationType)) {
			switch (kind) {
				case BIDIRECTIONAL:
					ap1.setHead(true);
					ap2.setHead(true);
					break;
				case UNDIRECTED:
					ap1.setHead(false);
					ap2.setHead(false);
					break;
				default:
					makeDirected(ap1, ap2);
					break;
			}
		} else {
			makeDirected(ap1, ap2);
		}
	}

	/**
	 * Keeps the direction of a directed relation; otherwise the relation is
	 * directed from the first to the second anchor point.
	 */
	private static void makeDirected(AnchorPoint ap1, AnchorPoint ap2) {
		if (ap1.isHead() == ap2.isHead()) {
			ap1.setHead(false);
			ap2.setHead(true);
		}
	}
}
