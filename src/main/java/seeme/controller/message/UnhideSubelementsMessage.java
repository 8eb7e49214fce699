package seeme.controller.message;

import org.apache.commons.lang.Validate;

import seeme.model.structure.Element;
import seeme.model.structure.Model;
import seeme.model.structure.hideable.Hidestep;

/**
 * Shows the hidden subelements of an element: all of them, or only the
 * next level (the last hide step of the element).
 */
public class UnhideSubelementsMessage extends Message {
	private static final long serialVersionUID = 2956613170420877561L;

	private final Element element;
	private final boolean all;

	/**
	 * @param aElement the element whose subelements are shown
	 * @param aAll true shows all hidden subelements, false the next level only
	 */
	public UnhideSubelementsMessage(Element aElement, boolean aAll) {
		Validate.notNull(aElement, "Parameter 'aElement' must not be null.");
		element = aElement;
		all = aAll;
	}

	/** {@inheritDoc} */
	@Override
	public void execute(Model model) {
		if (all) {
			model.unhideAllSubelements(element);
		} else {
			Hidestep hs = element.getHidestepList().getLast();
			if (hs != null) {
				model.makeShowStepWithRelations(hs);
			}
		}
	}
}
