package seeme.controller.message;

import seeme.model.structure.Element;
import seeme.model.structure.Model;
import seeme.model.structure.SubstitutionRelation;

/**
 * Substitutes the relations between two elements by one substitution
 * relation: the relations are hidden, the substitute is shown instead.
 */
public class SubstitutionRelationMessage extends Message {
	private static final long serialVersionUID = -7325008640173190863L;

	private final Element firstElement;

	/** The second element; null stands for the canvas. */
	private final Element secondElement;

	/**
	 * @param aFirstElement the first element (nothing happens if it is null)
	 * @param aSecondElement the second element, null for the canvas
	 */
	public SubstitutionRelationMessage(Element aFirstElement, Element aSecondElement) {
		firstElement = aFirstElement;
		secondElement = aSecondElement;
	}

	/** {@inheritDoc} */
	@Override
	public void execute(Model model) {
		SubstitutionRelation.makeSubstitution(firstElement, secondElement, model);
	}
}
