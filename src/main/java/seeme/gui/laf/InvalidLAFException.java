package seeme.gui.laf;

/**
 * The look and feel cannot be loaded or instantiated on this system.
 */
public class InvalidLAFException extends Exception {

	private static final long serialVersionUID = -6155010407786264718L;

	public InvalidLAFException(Throwable cause) {
		super(cause);
	}
}
