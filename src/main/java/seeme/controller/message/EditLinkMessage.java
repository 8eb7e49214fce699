package seeme.controller.message;

import org.apache.commons.lang.Validate;

import seeme.model.structure.Element;
import seeme.model.structure.Model;
import seeme.model.structure.TextContainer;
import seeme.model.structure.attributeable.LinkSpecification;

/**
 * Changes an existing link: its name, destination, application and text
 * format.
 */
public class EditLinkMessage extends Message {
	private static final long serialVersionUID = 5719460243359114472L;

	private final Element linkTextContainer;
	private final String linkName;
	private final String url;
	private final String application;
	private final boolean noApplication;
	private final TextFormatValue textFormat;

	/**
	 * @param aLinkTextContainer the TextContainer showing the link
	 * @param aLinkName the name of the link
	 * @param aUrl the destination of the link
	 * @param aApplication the application that opens the destination
	 * @param aNoApplication true if no application is given
	 * @param aTextFormat the text format, or null for the defaults
	 */
	public EditLinkMessage(Element aLinkTextContainer, String aLinkName, String aUrl, String aApplication,
			boolean aNoApplication, TextFormatValue aTextFormat) {
		Validate.notNull(aLinkTextContainer, "Parameter 'aLinkTextContainer' must not be null.");
		linkTextContainer = aLinkTextContainer;
		linkName = aLinkName;
		url = aUrl;
		application = aApplication;
		noApplication = aNoApplication;
		textFormat = aTextFormat;
	}

	/** {@inheritDoc} */
	@Override
	public void execute(Model model) {
		TextContainer tc = (TextContainer) linkTextContainer;
		LinkSpecification ls = (LinkSpecification) tc.getSpecification();
		ls.setLinkname(linkName);
		ls.setDestination(url);
		ls.setApplication(noApplication ? null : application);
		applyTextFormat(tc, textFormat);
	}
}
