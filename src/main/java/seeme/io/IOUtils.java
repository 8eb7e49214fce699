package seeme.io;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import org.apache.commons.collections.Transformer;
import org.apache.commons.lang.SystemUtils;
import org.apache.log4j.Logger;

import seeme.gui.SeeMeMessage;
import seeme.gui.SeeMeResourceGrabber;

/**
 * Small I/O helpers: adding an extension, opening the system browser, joining arrays for logs.
 */
public final class IOUtils {

    /** My logger for this class. */
    private static final Logger LOGGER = Logger.getLogger(IOUtils.class);

    /** Transforms a {@link File} to its absolute path. */
    public static final Transformer fileTransformer = new Transformer() {
        /** {@inheritDoc} */
        public Object transform(final Object anInput) {
            return anInput == null ? null : ((File) anInput).getAbsolutePath();
        }
    };

    private IOUtils() {
        super();
    }

    /**
     * @param aPath A path (without extension).
     * @param anExtension The extension without the leading dot.
     * @return The path with the extension appended.
     */
    public static String addExtension(final String aPath, final String anExtension) {
        return aPath + "." + anExtension;
    }

    /**
     * Joins the transformed items, e.g. "[a, b]".
     * 
     * @param anItems The items, might be <code>null</code>.
     * @param aTransformer Transforms each item before it is joined, might be <code>null</code>.
     * @return The joined items.
     */
    public static String toString(final Object[] anItems, final Transformer aTransformer) {
        if (anItems == null) {
            return "null";
        }
        final StringBuilder result = new StringBuilder("[");
        for (int i = 0; i < anItems.length; i++) {
            if (i > 0) {
                result.append(", ");
            }
            result.append(aTransformer == null ? anItems[i] : aTransformer.transform(anItems[i]));
        }
        return result.append(']').toString();
    }

    /**
     * Opens the URL in the system's browser. Failures are logged and shown to the user.
     * 
     * @param anUrl The URL to show.
     */
    public static void openBrowserURL(final String anUrl) {
        try {
            if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
                Desktop.getDesktop().browse(new URI(anUrl));
                return;
            }
            final String[] command;
            if (SystemUtils.IS_OS_WINDOWS) {
                command = new String[] { "rundll32", "url.dll,FileProtocolHandler", anUrl };
            } else if (SystemUtils.IS_OS_MAC_OSX) {
                command = new String[] { "open", anUrl };
            } else {
                command = new String[] { "xdg-open", anUrl };
            }
            Runtime.getRuntime().exec(command);
        } catch (final IOException e) {
            LOGGER.warn(anUrl + ": " + e, e);
            SeeMeMessage.displayError(SeeMeResourceGrabber.getText("io.browser.error", anUrl, e.getMessage()));
        } catch (final URISyntaxException e) {
            LOGGER.warn(anUrl + ": " + e, e);
            SeeMeMessage.displayError(SeeMeResourceGrabber.getText("io.browser.error", anUrl, e.getMessage()));
        }
    }
}
