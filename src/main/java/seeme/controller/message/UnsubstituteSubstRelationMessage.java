package seeme.controller.message;

import org.apache.commons.lang.Validate;

import seeme.model.structure.Model;
import seeme.model.structure.SubstitutionRelation;

/**
 * Dissolves a substitution relation: the relations it stands for are shown
 * again, which removes the substitute.
 */
public class UnsubstituteSubstRelationMessage extends Message {
	private static final long serialVersionUID = 5102388614706457823L;

	private final SubstitutionRelation relation;

	public UnsubstituteSubstRelationMessage(SubstitutionRelation aRelation) {
		Validate.notNull(aRelation, "Parameter 'aRelation' must not be null.");
		relation = aRelation;
	}

	/** {@inheritDoc} */
	@Override
	public void execute(Model model) {
		relation.unsubstitute();
	}
}
