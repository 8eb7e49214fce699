package seeme.profiles;

/**
 * Der Abschnitt beim Zeichnen eines Elements, in dem
 * {@link IProfile#drawDecoration(java.awt.Graphics2D, seeme.model.structure.Element, seeme.canvas.tools.Transformation, DecorationStep)}
 * aufgerufen wird.
 */
public enum DecorationStep {

	/**
	 * vor dem Fuellen (Rechtecke) bzw. vor den Pfeilspitzen (Relationen)
	 */
	BEFORE,

	/**
	 * vor dem Rand (Rechtecke) bzw. vor den Auswahlmarkierungen (Relationen)
	 */
	MIDDLE,

	/**
	 * nach dem Rand bzw. am Ende
	 */
	AFTER
}
