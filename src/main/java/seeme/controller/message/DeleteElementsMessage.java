/*
 * Hands a fixed list of elements to the model's deleteElements, which takes a Vector. The message
 * keeps its own copy, so the list is the same on every execution.
 */
package seeme.controller.message;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.apache.commons.lang.Validate;

import seeme.model.structure.Element;
import seeme.model.structure.Model;

/**
 * Deletes elements together with their children and implicit parts.
 */
public class DeleteElementsMessage extends Message {
	private static final long serialVersionUID = 8547213320498871675L;

	private final List<Element> elements;

	public DeleteElementsMessage(List<Element> aElements) {
		Validate.notNull(aElements, "Parameter 'aElements' must not be null.");
		// Copied so later changes to the caller's list do not change which elements are deleted.
		elements = new ArrayList<Element>(aElements);
	}

	/** {@inheritDoc} */
	@Override
	public void execute(Model model) {
		// A new Vector each time, so whatever deleteElements does to its argument leaves the
		// stored list untouched.
		model.deleteElements(new Vector<Element>(elements));
	}
}
