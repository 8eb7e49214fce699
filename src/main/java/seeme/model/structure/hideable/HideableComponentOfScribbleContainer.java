/*
 * Attaches to a scribble container a hideable component that overrides nothing, so hiding and
 * showing work exactly as in HideableComponent; construction only adds a debug log entry.
 */
package seeme.model.structure.hideable;

import org.apache.log4j.Logger;

import seeme.model.structure.Element;

/**
 * @see Hideable#getHideableComponent()
 */
public class HideableComponentOfScribbleContainer extends HideableComponent {

	private static final long serialVersionUID = 1979203816725965214L;
	private static final Logger LOGGER = Logger
			.getLogger(HideableComponentOfScribbleContainer.class);

	/**
	 * constructs a HideableComponentOfScribbleContainer for element.
	 * 
	 * @param element
	 *            Element
	 */
	public HideableComponentOfScribbleContainer(Element element) {
		super(element);
		LOGGER.debug("created.");
	}

}
