package seeme.gui.prefs;

/**
 * The user entered a value in a preferences panel that cannot be saved.
 */
public class InvalidInputException extends Exception {

	private static final long serialVersionUID = -3085193318710498836L;

	public InvalidInputException(String aMessage) {
		super(aMessage);
	}

	public InvalidInputException(String aMessage, Throwable aCause) {
		super(aMessage, aCause);
	}
}
