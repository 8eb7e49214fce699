package seeme.model.structure.copyandpaste;

import java.util.Collection;
import java.util.Map;

import org.apache.log4j.Logger;

import seeme.model.structure.Element;
import seeme.model.structure.Model;

/**
 * Behandelt das Kopieren von CanvasConnectoren. Sie werden immer mitkopiert; beim Einfuegen wird nur eine bereits vorhandene Kopie aus der Map geliefert.
 */

public class CopyComponentOfCanvasConnector extends CopyComponent {

	/**
	 * Serial Version UID
	 */
	private static final long serialVersionUID = 3806935982816194433L;

	// Referenz auf eigene Klasse fuer Logging
	private static final Logger LOGGER = Logger.getLogger(CopyComponentOfCanvasConnector.class);

	/**
	 * Dies ist der konkrete CopyComponent-Konstruktor.
	 * @param aKompositum Das Element, fuer welches eine CopyComponent erzeugt wird.
	 */
	public CopyComponentOfCanvasConnector(Element aKompositum) {
		super(aKompositum);
		// Always copied, whatever the selection is.
		setCopyAlways(true);
	}
	
	@Override
	public Element copy(Map<Object, Object> crt, Collection<Element> selectedElements) {
		Element orig = getKompositum();
		Element e;
		if (crt.containsKey(orig)) {
			e = (Element)crt.get(orig);
		} else {
			// Because copyAlways is true, super.copy clones the connector here.
			e = super.copy(crt, selectedElements);
			e.setCopyComponent(new CopyComponentOfCanvasConnector(e));
		}
		return e;
	}
	
	@Override
	public Element paste(Map<Object, Object> crt, Collection<Element> otherElementsToPaste, Model insertModel) {

		Element e = null;

		Element orig = getKompositum();
		// paste never creates a connector. It only returns one that was already registered in the
		// map during the same operation, and otherwise logs an error and returns null.
		if (crt.containsKey(orig)) {
			e = (Element)crt.get(orig);
		} else {
			LOGGER.error("Fehler Copy/Paste: Original CanvasConnector nicht gefunden.");
		}
		return e;
	}
}
