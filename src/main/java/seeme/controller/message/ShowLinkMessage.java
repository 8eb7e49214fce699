package seeme.controller.message;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;
import org.apache.log4j.Logger;

import seeme.gui.SeeMeMessage;
import seeme.gui.SeeMeModel;
import seeme.io.IOUtils;
import seeme.model.structure.Element;
import seeme.model.structure.Model;
import seeme.model.structure.TextContainer;
import seeme.model.structure.attributeable.LinkSpecification;
import seeme.system.SeeMeContextFactory;

/**
 * Follows a link: opens its destination with the link's application, opens a
 * linked SeeMe model in the editor, or shows the destination in the browser.
 * A destination "rel#path" is relative to the folder of the model file. The
 * model does not change, so the message is not recorded.
 */
public class ShowLinkMessage extends Message {
	private static final long serialVersionUID = 3458114830212467795L;
	private static final Logger LOGGER = Logger.getLogger(ShowLinkMessage.class);

	/** Prefix of a destination relative to the model file. */
	private static final String RELATIVE = "rel#";

	/** Extension of SeeMe model files. */
	private static final String MODEL_EXTENSION = ".cme";

	private final Element linkTextContainer;

	/**
	 * @param aLinkTextContainer the TextContainer showing the link
	 */
	public ShowLinkMessage(Element aLinkTextContainer) {
		Validate.notNull(aLinkTextContainer, "Parameter 'aLinkTextContainer' must not be null.");
		linkTextContainer = aLinkTextContainer;
		setShallBeRecorded(false);
	}

	/** {@inheritDoc} */
	@Override
	public void execute(Model model) {
		LinkSpecification link = (LinkSpecification) ((TextContainer) linkTextContainer).getSpecification();
		String destination = resolve(model, link.getDestination());
		if (StringUtils.isBlank(destination)) {
			LOGGER.warn("Link '" + link.getLinkname() + "' has no destination.");
			return;
		}
		if (link.isApplicationSet()) {
			try {
				new ProcessBuilder(link.getApplication(), destination).start();
			} catch (IOException e) {
				LOGGER.warn("Cannot start " + link.getApplication() + " " + destination, e);
				SeeMeMessage.displayError(link.getApplication() + ": " + e.getMessage());
			}
		} else if (destination.toLowerCase().endsWith(MODEL_EXTENSION)) {
			try {
				SeeMeContextFactory.getContext().getSeeMeController().openModel(toURL(destination));
			} catch (MalformedURLException e) {
				LOGGER.warn("Invalid link destination " + destination, e);
				SeeMeMessage.displayError(destination + ": " + e.getMessage());
			}
		} else {
			String url = destination;
			if (!isURL(destination)) {
				url = new File(destination).toURI().toString();
			}
			IOUtils.openBrowserURL(url);
		}
	}

	/**
	 * Turns a destination relative to the model file ("rel#path") into an
	 * absolute path; other destinations are returned unchanged.
	 */
	private static String resolve(Model model, String destination) {
		if (destination == null || !destination.startsWith(RELATIVE)) {
			return destination;
		}
		String relative = destination.substring(RELATIVE.length());
		String modelFile = null;
		for (SeeMeModel m : SeeMeContextFactory.getContext().getSeeMeProjectManager().getOpenModels()) {
			if (m.getModel() == model) {
				modelFile = m.getAbsoluteFilename();
			}
		}
		if (StringUtils.isBlank(modelFile)) {
			return relative;
		}
		return new File(new File(modelFile).getParentFile(), relative).getAbsolutePath();
	}

	private static boolean isURL(String destination) {
		try {
			new URL(destination);
			return true;
		} catch (MalformedURLException e) {
			return false;
		}
	}

	private static URL toURL(String destination) throws MalformedURLException {
		if (isURL(destination)) {
			return new URL(destination);
		}
		return new File(destination).toURI().toURL();
	}
}
