package seeme.controller.message;

import org.apache.commons.lang.Validate;

import seeme.model.structure.Element;
import seeme.model.structure.Model;
import seeme.model.structure.hideable.Hidestep;

/**
 * Shows the last hide step of an element's hidestep list, i.e. unfolds the
 * elements that were hidden last inside the element.
 */
public class UnhideNextElementMessage extends Message {
	private static final long serialVersionUID = -8125637043350372108L;

	private final Element element;
	private final boolean withRelations;

	/**
	 * @param aElement the element whose last hide step is shown
	 * @param aWithRelations true shows the relations of the step too
	 */
	public UnhideNextElementMessage(Element aElement, boolean aWithRelations) {
		Validate.notNull(aElement, "Parameter 'aElement' must not be null.");
		element = aElement;
		withRelations = aWithRelations;
	}

	/** {@inheritDoc} */
	@Override
	public void execute(Model model) {
		Hidestep hs = element.getHidestepList().getLast();
		if (hs == null) {
			return;
		}
		if (withRelations) {
			model.makeShowStepWithRelations(hs);
		} else {
			model.makeShowStep(hs);
		}
	}
}
