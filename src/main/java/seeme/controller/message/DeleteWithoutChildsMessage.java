package seeme.controller.message;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.apache.commons.lang.Validate;

import seeme.model.structure.Element;
import seeme.model.structure.Model;

/**
 * Deletes elements but keeps their visible children: those are embedded into
 * the parent of the deleted element.
 */
public class DeleteWithoutChildsMessage extends Message {
	private static final long serialVersionUID = -2215890783314250996L;

	private final List<Element> elements;

	public DeleteWithoutChildsMessage(List<Element> aElements) {
		Validate.notNull(aElements, "Parameter 'aElements' must not be null.");
		elements = new ArrayList<Element>(aElements);
	}

	/** {@inheritDoc} */
	@Override
	public void execute(Model model) {
		model.deleteWithoutChilds(new Vector<Element>(elements));
	}
}
