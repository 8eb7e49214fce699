package seeme.io.export;

/**
 * Signals that a model can't be exported, e.g. because of an unknown exporter id, an encoder failure or a ZIP
 * error.
 */
public class ExportException extends Exception {

    private static final long serialVersionUID = 2460195117405470387L;

    /**
     * @param aMessage The (localized) message.
     */
    public ExportException(final String aMessage) {
        super(aMessage);
    }

    /**
     * @param aMessage The (localized) message.
     * @param aCause The cause.
     */
    public ExportException(final String aMessage, final Throwable aCause) {
        super(aMessage, aCause);
    }
}
