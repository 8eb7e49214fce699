package seeme.controller.message;

import org.apache.commons.lang.Validate;

import seeme.model.structure.Element;
import seeme.model.structure.Model;
import seeme.model.structure.TextContainer;
import seeme.model.structure.VaguenessMousehole;
import seeme.model.structure.attributeable.Specifing;

/**
 * Sets the vagueness of an element ("", "+", "...", "?", "???" or a text).
 * An element without vagueness gets a vagueness mousehole showing it.
 */
public class ChangeVaguenessMessage extends Message {
	private static final long serialVersionUID = 1240993807719425561L;

	/** The key of the vagueness specification. */
	private static final String VAGUENESS = "VAGUENESS";

	private final Element element;
	private final String vagueness;

	/**
	 * @param aElement the element, its vagueness mousehole or the TextContainer of its vagueness
	 * @param aVagueness the vagueness symbol or text
	 */
	public ChangeVaguenessMessage(Element aElement, String aVagueness) {
		Validate.notNull(aElement, "Parameter 'aElement' must not be null.");
		Validate.notNull(aVagueness, "Parameter 'aVagueness' must not be null.");
		element = aElement;
		vagueness = aVagueness;
	}

	/** {@inheritDoc} */
	@Override
	public void execute(Model model) {
		Element owner = SetConditionMessage.ownerOf(element, VAGUENESS);
		if (owner.hasVagueness()) {
			Specifing spec = owner.getVagueness();
			spec.setValue(vagueness);
			TextContainer tc = spec.getDisplay();
			if (tc != null) {
				tc.calculateStringDimension();
			}
		} else {
			VaguenessMousehole.createVaguenessMousehole(owner, vagueness);
		}
	}
}
