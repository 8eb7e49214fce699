package seeme.model.structure;

import seeme.model.structure.attributeable.Specifing;

/**
 * Gemeinsame Sicht auf Modifier: eine optionale Bedingung (Condition) und ein
 * optionaler Unsicherheitswert (Uncertainty), jeweils in einem eigenen
 * TextContainer dargestellt.
 */
public interface IModifier {

	/**
	 * Setzt die Bedingung des Modifiers.
	 * 
	 * @param condition
	 *            der Text der Bedingung
	 */
	void setCondition(String condition);

	/**
	 * Liefert die Bedingung.
	 * 
	 * @return die Condition-Specification oder <code>null</code>
	 */
	Specifing getCondition();

	/**
	 * @return <code>true</code>, wenn eine Bedingung vorhanden ist
	 */
	boolean hasCondition();

	/**
	 * Setzt die Unsicherheit des Modifiers.
	 * 
	 * @param uncertainty
	 *            der Text der Unsicherheit
	 */
	void setUncertainty(String uncertainty);

	/**
	 * Liefert die Unsicherheit.
	 * 
	 * @return die Uncertainty-Specification oder <code>null</code>
	 */
	Specifing getUncertainty();

	/**
	 * @return <code>true</code>, wenn eine Unsicherheit vorhanden ist
	 */
	boolean hasUncertainty();
}
