/*
 * Reads and writes models as local files, turning each SeeMeURL into a File through createFile and
 * handing parsing and writing to the base class's readModel and writeModel. Saving keeps one
 * backup: an existing file is renamed to its path plus ".bak", replacing any earlier backup.
 * moveOut stores a file chooser's FileSystemView and FileView, and moveIn puts them back onto a
 * chooser, so moveIn applies null values if moveOut never ran.
 */
package seeme.io.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.filechooser.FileSystemView;
import javax.swing.filechooser.FileView;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;

import seeme.gui.SeeMeResourceGrabber;
import seeme.io.SeeMeRepositoryBase;
import seeme.io.SeeMeURL;
import seeme.model.structure.Model;

/**
 * Repository that reads and writes models on the local file system.
 */
public class FileSystemRepository extends SeeMeRepositoryBase {

	/** Logger for class FileSystemRepository */
	private static final Logger LOGGER = Logger.getLogger(FileSystemRepository.class);

	/** identification under which this resolver can be retrieved. */
	public static final String ID = FileSystemRepository.class.getName();

	/** extension used to create backup files. */
	private final String BACKUP_EXTENSION = ".bak";

	/**
	 * Set by moveOut and read by moveIn; both stay null until moveOut has been called.
	 */
	private FileSystemView itsFileSystemView;
	private FileView itsFileView;

	public FileSystemRepository() {
		super();
	}

	@Override
	public String getId() {
		return ID;
	}

    /**
     * This implementation accepts absolute file paths and otherwise looks for a URL whose protocol equals 'file'. The new URL() method throws an
     * exception if no protocol handler is found, we therefore prevent this by simply checking the absolute path first.<br>
     */
    @Override
	public boolean mightOpen(String aAbsolutePath) {
        try {
            File file = new File(aAbsolutePath);
            if (file.isAbsolute()) {
            	return true;
            }
            
            URL url = new URL(aAbsolutePath);
            boolean isFile = "file".equals(url.getProtocol());
            return isFile;
        } catch (Exception e) {
        	LOGGER.debug(e, e);
            return false;
        }
    }

	@Override
	public String getShorterName(String absolutePath) {
		String shorterName = getShorterName(absolutePath, File.separatorChar);
		return shorterName;
	}

	@Override
	public void moveOut(final JFileChooser aFilechooser) {
		itsFileSystemView = aFilechooser.getFileSystemView();
		itsFileView = aFilechooser.getFileView();
	}

	@Override
	public String getName() {
		return SeeMeResourceGrabber.getText("filesystem.repository.name");
	}
	
	@Override
	public String getDescription() {
		return SeeMeResourceGrabber.getText("filesystem.repository.description");
	}

	@Override
	public Model openModel(SeeMeURL aSeeMeUrl, String aFormat) throws IOException, IllegalArgumentException, FileNotFoundException {
		validate(aSeeMeUrl);

		File file = createFile(aSeeMeUrl);
		LOGGER.debug("openModel()" + file);
		// The existence check comes first so a missing file gives a localized message carrying
		// only the file name.
		if (!file.exists()) {
			throw new FileNotFoundException(SeeMeResourceGrabber.getText("io.input.fileNotFoundException", file.getName()));
		}

		FileInputStream fis = null;
		try {
			fis = new FileInputStream(file);
			Model openModel = readModel(aSeeMeUrl, fis, aFormat);
			// The model takes the bare file name, e.g. "/d/m.xml" gives "m.xml"; the finally block
			// closes the stream whether reading succeeds or throws.
			openModel.setName(file.getName());
			return openModel;
		} finally {
			IOUtils.closeQuietly(fis);
		}
	}

	protected File createFile(SeeMeURL seeMeUrl) {
		return new File(seeMeUrl.getAbsolutePath());
	}

	@Override
	public SeeMeURL saveModel(SeeMeURL aSeeMeUrl, Model aModel, String aFormat) throws IOException, IllegalArgumentException {
		validate(aSeeMeUrl);

		String absolutePath = aSeeMeUrl.getAbsolutePath();
		if (absolutePath == null) {
			throw new FileNotFoundException(SeeMeResourceGrabber.getText("io.output.fileNotFoundException"));
		}

		File old = createFile(aSeeMeUrl);

		// ok gathers the results of delete and renameTo; a failure is only logged and saving goes
		// on, so the write below then replaces the original without a backup.
		boolean ok = true;

		// existierende datei finden und sichern, falls eine sichereung vorhanden ist, diese löschen
		if (old.exists()) {
			// For example, with "/d/m.xml" and "/d/m.xml.bak" both present, the old backup is
			// deleted and m.xml is renamed to m.xml.bak.
			File older = new File(absolutePath + BACKUP_EXTENSION);
			if (older.exists()) {
				ok &= older.delete();
			}
			ok &= old.renameTo(new File(absolutePath + BACKUP_EXTENSION));
		}

		if (!ok) {
			LOGGER.warn("Existing file failed to be renamed / removed: '" + old.getAbsolutePath() + "'");
		}
		File saveFile = createFile(aSeeMeUrl);

		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(saveFile);
			writeModel(aSeeMeUrl, aModel, fos, aFormat);
		} finally {
			IOUtils.closeQuietly(fos);
		}

		// The name is set only after writeModel returns without throwing, and the same URL is
		// returned.
		aModel.setName(saveFile.getName());
		return aSeeMeUrl;
	}

	@Override
	public InputStream createInputStream(SeeMeURL seeMeUrl) throws IOException, IllegalArgumentException, FileNotFoundException {
		validate(seeMeUrl);
		File file = createFile(seeMeUrl);
		// The caller owns this stream and must close it; there is no existence check, so a missing
		// file raises FileInputStream's own FileNotFoundException.
		FileInputStream fis = new FileInputStream(file);
		return fis;
	}

	@Override
	public OutputStream createOutputStream(SeeMeURL seeMeUrl, String contentType) throws IOException, IllegalArgumentException {
		validate(seeMeUrl);
		File file = createFile(seeMeUrl);
		// contentType is not used; opening the stream truncates an existing file and makes no
		// backup, unlike saveModel.
		FileOutputStream fos = new FileOutputStream(file);
		return fos;
	}

	@Override
	public File newFile(SeeMeURL seeMeUrl, File aNeighborFile) throws IOException, IllegalArgumentException {
		validate(seeMeUrl);
		// aNeighborFile is not used, and only a File object is built; nothing is created on disk.
		File file = createFile(seeMeUrl);
		return file;
	}

	@Override
	public void moveIn(JFileChooser aFileChooser, JPanel aAccessoryPanel) {
		aFileChooser.setFileSystemView(itsFileSystemView);
		aFileChooser.setFileView(itsFileView);
		// updateUI makes the chooser redraw with the views it has just been given.
		aFileChooser.updateUI();
	}

}
