package seeme.io.export;

/**
 * Signals that a file can't be imported, e.g. because of an unknown importer id or invalid content.
 */
public class ImportException extends Exception {

    private static final long serialVersionUID = -5523418957204735121L;

    /**
     * @param aMessage The (localized) message.
     */
    public ImportException(final String aMessage) {
        super(aMessage);
    }

    /**
     * @param aMessage The (localized) message.
     * @param aCause The cause.
     */
    public ImportException(final String aMessage, final Throwable aCause) {
        super(aMessage, aCause);
    }
}
