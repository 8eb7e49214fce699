package seeme.model.structure;

/**
 * Verschiedene Werte für Vagueness Mouseholes
 */
public interface VaguenessValue {

	/** Kein Inhalt als Vagueness-Wert */
	public static final String VAG_VAL_EMPTY = "";

	/** Plus als Vagueness-Wert */
	public static final String VAG_VAL_PLUS = "+";

	/** OK als Vagueness-Wert */
	public static final String VAG_VAL_OK = "OK";

	/** Tripple Dots als Vagueness-Wert */
	public static final String VAG_VAL_DOT_TRIPLE = "...";

	/** Fragezeichen als Vagueness-Wert */
	public static final String VAG_VAL_QUESTIONMARK = "?";

	/** Drei Fragezeichen als Vagueness-Wert */
	public static final String VAG_VAL_QUESTIONMARK_TRIPLE = "???";
}
