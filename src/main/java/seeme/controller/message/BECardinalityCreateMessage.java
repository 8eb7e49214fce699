package seeme.controller.message;

import org.apache.commons.lang.Validate;

import seeme.model.structure.Element;
import seeme.model.structure.Model;
import seeme.model.structure.TextContainer;
import seeme.model.structure.attributeable.Specifing;

/**
 * Sets the cardinality of a basic element (e.g. "1" or "1..n"). An element
 * without cardinality gets a cardinality container at its top right corner.
 */
public class BECardinalityCreateMessage extends Message {
	private static final long serialVersionUID = -1069425193170618732L;

	private final Element element;
	private final String cardinality;

	/**
	 * @param aElement the basic element
	 * @param aCardinality the cardinality
	 */
	public BECardinalityCreateMessage(Element aElement, String aCardinality) {
		Validate.notNull(aElement, "Parameter 'aElement' must not be null.");
		Validate.notNull(aCardinality, "Parameter 'aCardinality' must not be null.");
		element = aElement;
		cardinality = aCardinality;
	}

	/** {@inheritDoc} */
	@Override
	public void execute(Model model) {
		TextContainer tc = element.getCardinalityContainer();
		if (tc != null) {
			tc.setText(cardinality);
		} else {
			Specifing spec = element.addSpecification("CARDINALITY", cardinality);
			tc = TextContainer.createElementCardinality(element, element.getX() + element.getWidth(),
					element.getY(), spec, "FontOfCardinality");
			tc.setX(element.getX() + element.getWidth() - tc.getWidth());
		}
	}
}
