package seeme.io;

import java.io.IOException;

/**
 * Signals that no repository has a given id or accepts a given path.
 */
public class NoRepositoryException extends IOException {

    private static final long serialVersionUID = -2731490862250977313L;

    /** The path or id no repository was found for. */
    private final String itsReference;

    /**
     * @param aMessage The (localized) message.
     * @param aReference The path or id no repository was found for.
     */
    public NoRepositoryException(final String aMessage, final String aReference) {
        super(aMessage);
        itsReference = aReference;
    }

    /** @return The path or id no repository was found for. */
    public String getReference() {
        return itsReference;
    }
}
