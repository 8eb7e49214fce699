package seeme.io;

import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * An {@link java.io.OutputStream} that decodes the bytes written to it as UTF-8 and writes the characters to a
 * {@link Writer} immediately, so nothing is lost if the stream is never flushed or closed.
 */
public class WriterOutputStream extends org.apache.commons.io.output.WriterOutputStream {

    /** The size of the decoding buffer. */
    private static final int BUFFER_SIZE = 1024;

    /**
     * @param aWriter The writer to write the characters to.
     */
    public WriterOutputStream(final Writer aWriter) {
        super(aWriter, StandardCharsets.UTF_8, BUFFER_SIZE, true);
    }
}
