package seeme.gui.io;

import java.io.File;

import org.apache.commons.lang.Validate;

import seeme.io.SeeMeURL;

/**
 * occurs on attempt of saving a project-file as if it is in use. <br>
 */
public class SeeMeURLExists extends ProjectFault {

	private static final long serialVersionUID = -7451743643140935090L;
	private final SeeMeURL itsSeeMeUrl;
	private final File itsFile;

	public SeeMeURLExists(SeeMeURL aSeeMeUrl, File aFile) {
		// A null URL fails here with an IllegalArgumentException; the file is stored as given.
		Validate.notNull(aSeeMeUrl, "Parameter 'aSeeMeUrl' must not be null.");
		Validate.notNull(aSeeMeUrl, "Parameter 'aFile' must not be null.");
		this.itsSeeMeUrl = aSeeMeUrl;
		this.itsFile = aFile;
	}

	public SeeMeURL getSeeMeUrl() {
		return itsSeeMeUrl;
	}

	public File getFile() {
		return itsFile;
	}

}
