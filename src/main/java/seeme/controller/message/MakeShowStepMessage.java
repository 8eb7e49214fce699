package seeme.controller.message;

import org.apache.commons.lang.Validate;

import seeme.model.structure.Element;
import seeme.model.structure.Model;
import seeme.model.structure.Mousehole;

/**
 * Makes the show step of a mousehole: the elements of the hide step the
 * mousehole stands for become visible again.
 */
public class MakeShowStepMessage extends Message {
	private static final long serialVersionUID = 1736582035587201934L;

	private final Element mousehole;

	/**
	 * @param aMousehole an inner or outer mousehole
	 */
	public MakeShowStepMessage(Element aMousehole) {
		Validate.notNull(aMousehole, "Parameter 'aMousehole' must not be null.");
		mousehole = aMousehole;
	}

	/** {@inheritDoc} */
	@Override
	public void execute(Model model) {
		model.makeShowStep((Mousehole) mousehole);
	}
}
