/*
 * Stores an element and a withRelations flag at construction and, when executed, passes both to
 * the model's hideSuperElement; the element is kept as given, and its parent is never looked up
 * here.
 */
package seeme.controller.message;

import org.apache.commons.lang.Validate;

import seeme.model.structure.Element;
import seeme.model.structure.Model;

/**
 * Hides the parent of an element exclusively.
 */
public class HideSuperElementMessage extends Message {
	private static final long serialVersionUID = -3470532647126757975L;

	private final Element element;
	private final boolean withRelations;

	public HideSuperElementMessage(Element aElement, boolean aWithRelations) {
		Validate.notNull(aElement, "Parameter 'aElement' must not be null.");
		element = aElement;
		withRelations = aWithRelations;
	}

	/** {@inheritDoc} */
	@Override
	public void execute(Model model) {
		model.hideSuperElement(element, withRelations);
	}
}
