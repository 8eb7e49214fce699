package seeme.io.cme;

import java.io.IOException;

/**
 * Signals that an input is not in the CME format (not a GZIP stream, or one with a corrupt header or trailer).
 */
public class CMEFormatException extends IOException {

    private static final long serialVersionUID = -6004839162741203358L;

    /**
     * @param aMessage The (localized) message.
     */
    public CMEFormatException(final String aMessage) {
        super(aMessage);
    }

    /**
     * @param aMessage The (localized) message.
     * @param aCause The cause.
     */
    public CMEFormatException(final String aMessage, final Throwable aCause) {
        super(aMessage, aCause);
    }
}
