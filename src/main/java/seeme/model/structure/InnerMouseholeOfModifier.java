package seeme.model.structure;

import org.apache.log4j.Logger;

import seeme.model.structure.presentable.PresentationOfInnerMouseholeOfModifier;

/**
 * Das innere Mauseloch eines Modifiers. Es verhaelt sich wie ein
 * InnerMousehole, wird aber relativ zur Darstellung des Modifiers platziert.
 */
public class InnerMouseholeOfModifier extends InnerMousehole {

	private static final long serialVersionUID = 4629113935870245021L;

	private static final Logger LOGGER = Logger.getLogger(InnerMouseholeOfModifier.class);

	/**
	 * Konstruktor.
	 * 
	 * @param parent
	 *            der Modifier, zu dem das Mauseloch gehoert
	 */
	public InnerMouseholeOfModifier(Element parent) {
		super(parent);
		setPresentation(new PresentationOfInnerMouseholeOfModifier(this));

		// Preferences erneut setzen, da die Darstellung neu ist
		setPreferencesOfType();
		LOGGER.debug("created.");
	}
}
