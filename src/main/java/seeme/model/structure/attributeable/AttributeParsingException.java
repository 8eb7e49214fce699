package seeme.model.structure.attributeable;

/**
 * Thrown when a specification string (key:value, LINK:(...)) does not follow
 * the syntax of the SeeMe language.
 */
public class AttributeParsingException extends Exception {

	private static final long serialVersionUID = -3384722437415286263L;

	/**
	 * @param message description of the syntax error
	 */
	public AttributeParsingException(String message) {
		super(message);
	}

}
