package seeme.model.util;

/**
 * Fehler beim Wiederherstellen eines Modells (z.B. beim Deserialisieren fuer
 * Undo und Redo).
 */
public class ModelException extends Exception {

	private static final long serialVersionUID = -3953418683322564120L;

	public ModelException(String message) {
		super(message);
	}

	public ModelException(Throwable cause) {
		super(cause);
	}

	public ModelException(String message, Throwable cause) {
		super(message, cause);
	}
}
