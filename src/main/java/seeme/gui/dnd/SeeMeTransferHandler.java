/*
 * Accepts files dropped onto the component it is installed on and passes each file's absolute path
 * to the IO controller to be opened unattended. The files arrive either as a Java file list or as
 * a text/uri-list string. canImport filters drops by flavor, importData gets the files through
 * getFiles, and success is reported only when at least one file was found.
 */
package seeme.gui.dnd;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.TransferHandler;

import org.apache.log4j.Logger;

import seeme.system.SeeMeContextFactory;

/**
 * Opens the model files dropped on the canvas.
 */
public class SeeMeTransferHandler extends TransferHandler {

	private static final long serialVersionUID = -1540361307146219062L;

	private static final Logger LOGGER = Logger.getLogger(SeeMeTransferHandler.class);

	/** the file list flavour of the X11 desktops */
	private static final DataFlavor URI_LIST_FLAVOR = createUriListFlavor();

	/**
	 * The MIME string is fixed and names java.lang.String, so the checked exception is rethrown as
	 * an Error instead of being declared.
	 */
	private static DataFlavor createUriListFlavor() {
		try {
			return new DataFlavor("text/uri-list;class=java.lang.String");
		} catch (ClassNotFoundException e) {
			throw new Error(e);
		}
	}

	@Override
	public boolean canImport(TransferSupport aSupport) {
		// Only drag and drop is handled; paste transfers are refused.
		if (!aSupport.isDrop()) {
			return false;
		}
		return aSupport.isDataFlavorSupported(DataFlavor.javaFileListFlavor)
				|| aSupport.isDataFlavorSupported(URI_LIST_FLAVOR);
	}

	@Override
	public boolean importData(TransferSupport aSupport) {
		if (!canImport(aSupport)) {
			return false;
		}
		List<File> files;
		try {
			files = getFiles(aSupport.getTransferable());
		} catch (UnsupportedFlavorException e) {
			LOGGER.warn(e, e);
			return false;
		} catch (IOException e) {
			LOGGER.warn(e, e);
			return false;
		}
		for (File file : files) {
			LOGGER.debug("dropped: " + file);
			SeeMeContextFactory.getContext().getSeeMeController().getIOController().openUnattended(
					file.getAbsolutePath());
		}
		// An empty list, for example a URI list holding only non-file URIs, counts as a failed
		// import.
		return !files.isEmpty();
	}

	@SuppressWarnings("unchecked")
	private static List<File> getFiles(Transferable aTransferable) throws UnsupportedFlavorException, IOException {
		if (aTransferable.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
			return new ArrayList<File>((List<File>) aTransferable.getTransferData(DataFlavor.javaFileListFlavor));
		}
		List<File> files = new ArrayList<File>();
		String uriList = (String) aTransferable.getTransferData(URI_LIST_FLAVOR);
		StringTokenizer st = new StringTokenizer(uriList, "\r\n");
		while (st.hasMoreTokens()) {
			String line = st.nextToken().trim();
			// In the uri-list format, lines starting with # are comments.
			if (line.length() == 0 || line.startsWith("#")) {
				continue;
			}
			try {
				// Malformed lines, and file URIs that new File rejects (for example ones with a
				// host or query part), are logged and skipped, so one bad entry does not drop the
				// rest.
				URI uri = new URI(line);
				if ("file".equals(uri.getScheme())) {
					files.add(new File(uri));
				}
			} catch (URISyntaxException e) {
				LOGGER.debug(e, e);
			} catch (IllegalArgumentException e) {
				LOGGER.debug(e, e);
			}
		}
		return files;
	}
}
