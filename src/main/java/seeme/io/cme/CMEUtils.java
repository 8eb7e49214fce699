/*
 * Reads and writes models as gzip-compressed Java serialization through extension-aware object
 * streams. readModel_cmeRaw unwraps gzip and deserializes a Model. It turns each kind of failure
 * into an IOException with a localized message, or into a CMEFormatException when the gzip layer
 * rejects the bytes. writeModel_cmeRaw does the reverse and returns the extension names the output
 * stream recorded while writing. Both methods close what they open in finally blocks, and reading
 * also closes the caller's stream; createIOException tags unexpected failures with a random id
 * shared by the message and the log entry.
 */
package seeme.io.cme;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.NotSerializableException;
import java.io.ObjectInputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Set;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.RandomStringUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

import seeme.gui.SeeMeResourceGrabber;
import seeme.io.serialization.ExtensionAwareObjectInputStream;
import seeme.io.serialization.ExtensionAwareObjectOutputStream;
import seeme.io.serialization.PatchCollector;
import seeme.model.structure.Model;
import seeme.utils.Toolbox;

public class CMEUtils {

    private static final Logger LOGGER = Logger.getLogger(CMEUtils.class);

    public static final String CME = "cme-inner";

    public static final String CONTENT_TYPE = "x-application/cme";

    /**
     * Closes `in` on every path, success included, so callers must not reuse the stream
     * afterwards.
     */
    public static Model readModel_cmeRaw(final InputStream in) throws IOException, CMEFormatException {
        GZIPInputStream gzipis;
        ObjectInputStream ois;
        Model model;
        // Both streams start as null so the finally block can close whichever ones were built
        // before a failure; closeQuietly ignores null.
        ois = null;
        gzipis = null;
        try {
            gzipis = new GZIPInputStream(in);
            ois = new ExtensionAwareObjectInputStream(gzipis);
            // The root object is read through PatchCollector with Model as the expected type;
            // model is assigned only if this returns normally.
            model = PatchCollector.readObjectPatched(ois, Model.class);
        } catch (final SecurityException e) {
            LOGGER.error(e, e);
            throw new IOException(SeeMeResourceGrabber
                    .getText("io.cme.input.securityException", e.getLocalizedMessage()));
        } catch (final ExtensionAwareObjectInputStream.ExtensionNotFoundException e) {
            LOGGER.error(e, e);
            throw new IOException(SeeMeResourceGrabber.getText("io.cme.input.extensionNotFoundException", e
                    .getExtension()));
        } catch (final ClassNotFoundException e) {
            // definitive Klasse (=Typ) im Modell konnte nicht
            // geladen werden
            LOGGER.error(e, e);
            throw new IOException(SeeMeResourceGrabber.getText("io.cme.input.classNotFoundException", e.getMessage()));
        } catch (final InvalidClassException e) {
            LOGGER.error(e, e);
            throw new IOException(SeeMeResourceGrabber.getText("io.cme.input.invalidClassException", e.getMessage()));
        } catch (final EOFException e) {
            // Dateiende erreicht

            throw createIOException(e, "io.cme.input.uncheckedThrowable");
        } catch (final IOException e) {
            // Reached only by IOExceptions that are not EOFException, InvalidClassException or
            // their subclasses, because those are caught above; a truncated file therefore gets
            // the generic message with an id instead of a format error.
            LOGGER.error(e, e);
            // trimToEmpty turns a null message into an empty string, so the equals calls below
            // cannot throw.
            final String msg = StringUtils.trimToEmpty(e.getMessage());
            // The exact gzip error texts mark input that is not a valid gzip container; for
            // example a plain text file yields "Not in GZIP format" and becomes a
            // CMEFormatException, while any other IOException is rethrown unchanged.
            if (msg.equals("Not in GZIP format") || msg.equals("Unsupported compression method")
                    || msg.equals("Corrupt GZIP header") || msg.equals("Corrupt GZIP trailer")) {
                throw new CMEFormatException(SeeMeResourceGrabber.getText("io.cme.input.cmeFormatException", msg), e);
            }
            throw e;
        } catch (final OutOfMemoryError e) {
            // Only the error text is logged, not its stack.
            LOGGER.error(e + " (stack suppressed.)");
            throw new IOException(SeeMeResourceGrabber.getText("io.outOfMemoryError"));
        } catch (final StackOverflowError e) {
            LOGGER.error(e + " (stack suppressed.)");
            throw new IOException(SeeMeResourceGrabber.getText("io.stackOverflowError"));
        } catch (Throwable e) {
            Toolbox.rethrowChecked(e, ThreadDeath.class);

            throw createIOException(e, "io.cme.input.uncheckedThrowable");
        } finally {
            // Closes from the outermost wrapper inward; repeated closes of an already closed
            // stream are swallowed by closeQuietly.
            IOUtils.closeQuietly(ois);
            IOUtils.closeQuietly(gzipis);
            IOUtils.closeQuietly(in);
        }
        // Only the successful try path reaches this return, since every catch block throws.
        return model;
    }

    /** @return der Namen der Extensions, die für die Erstellung der Objekte notwendig waren. */
    public static Set<String> writeModel_cmeRaw(final OutputStream os, final Model model) throws IOException {
        // The streams are built outside the try, so a failure while creating them, which already
        // writes the gzip and object-stream headers, propagates untranslated and skips the finally
        // block.
        final GZIPOutputStream gzipos;
        final ExtensionAwareObjectOutputStream out;
        gzipos = new GZIPOutputStream(os);
        out = new ExtensionAwareObjectOutputStream(gzipos);
        try {
            out.writeObject(model);
            // Closing inside the try writes the gzip trailer, so errors during that final flush
            // get the same translation as write errors; the closes in finally then repeat quietly.
            out.close();
        } catch (final SecurityException e) {
            LOGGER.error(e, e);
            throw new IOException(SeeMeResourceGrabber.getText("io.cme.output.securityException"));
        } catch (final NotSerializableException e) {
            throw createIOException(e, "io.cme.output.uncheckedThrowable");
        } catch (final InvalidClassException e) {
            throw createIOException(e, "io.cme.output.uncheckedThrowable");
        } catch (final StackOverflowError e) {
            LOGGER.error(e + " (stack suppressed.)");
            throw new IOException(SeeMeResourceGrabber.getText("io.stackOverflowError"));
        } catch (Throwable e) {
            Toolbox.rethrowChecked(e, IOException.class);
            throw createIOException(e, "io.cme.output.uncheckedThrowable");
        } finally {
            // Also runs after a failed write, logging whatever extensions were recorded up to that
            // point.
            if (!out.getExtensionNames().isEmpty()) {
                LOGGER.info("Objekte von Klassen, die über einen ExtensionClassLoader geladen wurden, wurden mit diesem Modell gespeichert. Die Erweiterungen: "
                        + Arrays.toString(out.getExtensionNames().toArray()));
            }
            // aufräumen:
            IOUtils.closeQuietly(out);
            // Closing the gzip stream also closes the caller's os, as a GZIPOutputStream closes
            // the stream it wraps.
            IOUtils.closeQuietly(gzipos);
        }
        // Read after close; the set reflects every extension class that was written.
        return out.getExtensionNames();
    }

    /**
     * The id is two groups of four random lowercase alphanumerics joined by a hyphen, for example
     * "k3x9-0abq". It is passed with the cause message into the localized text. The exception is
     * logged with its stack and returned, so the caller must throw it.
     */
    private static IOException createIOException(final Throwable e, final String key) {
        final String id = RandomStringUtils.randomAlphanumeric(4).toLowerCase() + '-'
                + RandomStringUtils.randomAlphanumeric(4).toLowerCase();
        final IOException ioException = new IOException(SeeMeResourceGrabber.getText(key, e.getMessage(), id), e);
        LOGGER.error(ioException, ioException);
        return ioException;
    }

}
