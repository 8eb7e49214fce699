package seeme.controller.message;

import org.apache.commons.lang.Validate;
import org.apache.log4j.Logger;

import seeme.model.structure.Element;
import seeme.model.structure.Model;
import seeme.model.structure.TextContainer;
import seeme.model.structure.attributeable.Specifing;

/**
 * Adds a link to an element and shows it in a new TextContainer.
 */
public class CreateLinkMessage extends Message {
	private static final long serialVersionUID = -3014583862925770158L;
	private static final Logger LOGGER = Logger.getLogger(CreateLinkMessage.class);

	private final Element parent;

	/** The link, or null if its text could not be parsed. */
	private final Specifing linkSpecification;

	private final double x;
	private final double y;
	private final String linkName;
	private final TextFormatValue textFormat;

	/**
	 * @param aParent the element that gets the link
	 * @param aLinkSpecification the link, parsed by the element's attribute component (null if parsing failed)
	 * @param aX x of the link's TextContainer
	 * @param aY y of the link's TextContainer
	 * @param aLinkName the name of the link
	 * @param aTextFormat the text format, or null for the defaults
	 */
	public CreateLinkMessage(Element aParent, Specifing aLinkSpecification, double aX, double aY, String aLinkName,
			TextFormatValue aTextFormat) {
		Validate.notNull(aParent, "Parameter 'aParent' must not be null.");
		parent = aParent;
		linkSpecification = aLinkSpecification;
		x = aX;
		y = aY;
		linkName = aLinkName;
		textFormat = aTextFormat;
	}

	/** {@inheritDoc} */
	@Override
	public void execute(Model model) {
		if (linkSpecification == null) {
			LOGGER.warn("No link created: the link '" + linkName + "' could not be parsed.");
			return;
		}
		parent.addSpecification(linkSpecification);
		TextContainer tc = TextContainer.createTextContainer(parent, x, y, linkSpecification, "FontOfLink");
		applyTextFormat(tc, textFormat);
	}
}
