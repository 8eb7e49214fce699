package seeme.model.structure.hideable;

import org.apache.log4j.Logger;

import seeme.model.structure.Element;

/**
 * @see Hideable#getHideableComponent()
 */
public class HideableComponentOfInnerMouseholeOfSpecificator extends
		HideableComponent {

	private static final long serialVersionUID = 2113697933282513887L;
	private static final Logger LOGGER = Logger
			.getLogger(HideableComponentOfInnerMouseholeOfSpecificator.class);

	/**
	 * Takes an InnerMouseholeOfSpecificator. Hiding uses the inherited behaviour, and show() below
	 * does nothing.
	 */
	public HideableComponentOfInnerMouseholeOfSpecificator(Element element) {
		super(element);
		LOGGER.debug("created.");
	}

	/**
	 * Overrides the method in HideableComponent so that the
	 * InnerMouseholeOfSpecificator is not shown.
	 */
	@Override
	public void show() {
	    // do nothing
	}
}
