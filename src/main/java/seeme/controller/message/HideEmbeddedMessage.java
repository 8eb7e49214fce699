/*
 * Holds an element and two switches fixed at construction; execute forwards all three to the
 * model's hideEmbedded in the same order, relations first, then attributes, so swapping
 * constructor arguments silently swaps their meaning.
 */
package seeme.controller.message;

import org.apache.commons.lang.Validate;

import seeme.model.structure.Element;
import seeme.model.structure.Model;

/**
 * Folds the embedded elements of an element into its inner mousehole.
 */
public class HideEmbeddedMessage extends Message {
	private static final long serialVersionUID = -3521289658049934810L;

	private final Element element;
	private final boolean withRelations;
	private final boolean withAttributes;

	public HideEmbeddedMessage(Element aElement, boolean aWithRelations, boolean aWithAttributes) {
		// A null element throws IllegalArgumentException.
		Validate.notNull(aElement, "Parameter 'aElement' must not be null.");
		element = aElement;
		withRelations = aWithRelations;
		withAttributes = aWithAttributes;
	}

	/** {@inheritDoc} */
	@Override
	public void execute(Model model) {
		model.hideEmbedded(element, withRelations, withAttributes);
	}
}
