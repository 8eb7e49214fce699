package seeme.controller.message;

import org.apache.commons.lang.Validate;

import seeme.model.structure.AnchorPoint;
import seeme.model.structure.Model;
import seeme.model.structure.Relation;

/**
 * Reverses the direction of a relation by swapping the head flags of its
 * anchor points.
 */
public class ChangeRelationDirectionMessage extends Message {
	private static final long serialVersionUID = -6086471153367045912L;

	private final Relation relation;

	public ChangeRelationDirectionMessage(Relation aRelation) {
		Validate.notNull(aRelation, "Parameter 'aRelation' must not be null.");
		relation = aRelation;
	}

	/** {@inheritDoc} */
	@Override
	public void execute(Model model) {
		AnchorPoint ap1 = relation.getAnchorPoint1();
		AnchorPoint ap2 = relation.getAnchorPoint2();
		boolean head1 = ap1.isHead();
		ap1.setHead(ap2.isHead());
		ap2.setHead(head1);
	}
}
