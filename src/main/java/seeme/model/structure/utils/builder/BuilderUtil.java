package seeme.model.structure.utils.builder;

import java.util.MissingResourceException;

import org.apache.log4j.Logger;

import seeme.gui.SeeMeResourceGrabber;
import seeme.model.structure.Element;

/**
 * Hilfsmethoden rund um das Erzeugen von Elementen.
 */
public final class BuilderUtil {

	private static final Logger LOGGER = Logger.getLogger(BuilderUtil.class);

	private BuilderUtil() {
	}

	/**
	 * Liefert den Anfangstext des Namens eines neuen Elements: den
	 * lokalisierten Namen seines Typs.
	 * 
	 * @param element
	 *            das Element
	 * @return der Name, nie <code>null</code>
	 */
	public static String getDefaultName(Element element) {
		String type = element.getType();
		if (type == null) {
			return "";
		}
		try {
			return SeeMeResourceGrabber.getText(type);
		} catch (MissingResourceException e) {
			LOGGER.debug("no text for element type " + type, e);
			return type;
		}
	}
}
