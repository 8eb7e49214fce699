/*
 * Unchecked exception raised when an ID is assigned to an identifiable that already has one. The
 * message names the object and its existing ID, and the object is kept for the handler.
 */
package seeme.model.structure.identifiable;

public class IDAlreadySetException extends RuntimeException {
    
    private static final long serialVersionUID = -6721573702650266563L;
    
    protected final Identifiable itsIdentifiable;

    public IDAlreadySetException(Identifiable anIdentifiable) {
        super("Identifiable (" + anIdentifiable + ") already has an ID (" + anIdentifiable.getID() + ") assigned.");
        itsIdentifiable = anIdentifiable;
    }

}
