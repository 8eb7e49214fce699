package seeme.model.structure.hideable;

import org.apache.log4j.Logger;

import seeme.model.structure.Element;
import seeme.model.structure.TextContainer;

/**
 * This hideable component makes a textcontainer hideable.
 * 
 */
public class HideableComponentOfTextcontainer extends HideableComponent {

	private static final long serialVersionUID = 1979225903816765214L;
	private static final Logger LOGGER = Logger
			.getLogger(HideableComponentOfTextcontainer.class);

	/**
	 * Constructor for HideableComponentOfTextcontainer.
	 * 
	 * @param element
	 *            (TextContainer)
	 */
	public HideableComponentOfTextcontainer(Element element) {
		super(element);
		LOGGER.debug("created.");
	}

	@Override
	public TextContainer getKompositum() {
		return (TextContainer) super.getKompositum();
	}

	/**
	 * Shows the text container, unless it is a comment or a cardinality; those
	 * are not shown by this method.
	 */
	@Override
	public void show() {
		// Comments and cardinalities are never shown through this method. The type comparison is
		// exact and case-sensitive.
		if (!"COMMENT".equals(getKompositum().getSpecification().getType())
				&& !"CARDINALITY".equals(getKompositum().getSpecification()
						.getType())) {
			super.show();
		}
	}

}
