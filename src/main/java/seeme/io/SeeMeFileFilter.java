package seeme.io;

import java.io.File;

import javax.swing.filechooser.FileFilter;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOCase;

import seeme.gui.SeeMeResourceGrabber;

/**
 * File chooser filter for one extension (given without the leading dot, it may contain dots, e.g.
 * "images.zip", or the wildcards '*' and '?'). Directories are always accepted. Filters with equal extensions
 * (ignoring case) are equal.
 */
public class SeeMeFileFilter extends FileFilter {

    /** SeeMe models. */
    public static final SeeMeFileFilter CME = new SeeMeFileFilter("cme");

    /** SOM files (semi-structured model exchange format of the SOM plug-in). */
    public static final SeeMeFileFilter SOM = new SeeMeFileFilter("som");

    /** PNG images. */
    public static final SeeMeFileFilter PNG = new SeeMeFileFilter("png");

    /** JPEG images. */
    public static final SeeMeFileFilter JPG = new SeeMeFileFilter("jpg");

    /** GIF images. */
    public static final SeeMeFileFilter GIF = new SeeMeFileFilter("gif");

    /** TIFF images. */
    public static final SeeMeFileFilter TIF = new SeeMeFileFilter("tif");

    /** Gesture pattern lists. */
    public static final SeeMeFileFilter PL = new SeeMeFileFilter("pl");

    /** Applications (for links). */
    public static final SeeMeFileFilter EXE = new SeeMeFileFilter("exe");

    /** The extension without the leading dot. */
    private final String itsExtension;

    /**
     * @param anExtension The extension without the leading dot, may contain dots or wildcards.
     */
    public SeeMeFileFilter(final String anExtension) {
        itsExtension = anExtension;
    }

    /**
     * @return The extension without the leading dot.
     */
    public String getExtension() {
        return itsExtension;
    }

    /**
     * @return <code>true</code> if the extension contains the wildcards '*' or '?'.
     */
    public boolean containsWildcards() {
        return itsExtension != null && (itsExtension.indexOf('*') >= 0 || itsExtension.indexOf('?') >= 0);
    }

    /**
     * @param aFilename A file name or path.
     * @return The name with this filter's extension appended, unless it already ends with it.
     */
    public String complete(final String aFilename) {
        if (aFilename == null || itsExtension == null || containsWildcards() || hasExtension(aFilename)) {
            return aFilename;
        }
        return aFilename + "." + itsExtension;
    }

    /** {@inheritDoc} */
    @Override
    public boolean accept(final File aFile) {
        if (aFile == null) {
            return false;
        }
        if (aFile.isDirectory()) {
            return true;
        }
        if (itsExtension == null) {
            return false;
        }
        return hasExtension(aFile.getName());
    }

    private boolean hasExtension(final String aFilename) {
        if (containsWildcards()) {
            return FilenameUtils.wildcardMatch(aFilename, "*." + itsExtension, IOCase.INSENSITIVE);
        }
        return aFilename.toLowerCase().endsWith("." + itsExtension.toLowerCase());
    }

    /** {@inheritDoc} */
    @Override
    public String getDescription() {
        final String pattern = "*." + itsExtension;
        final String key = "FileFilter." + itsExtension;
        if (SeeMeResourceGrabber.hasValue(key)) {
            return SeeMeResourceGrabber.getText(key, pattern);
        }
        return pattern;
    }

    /** {@inheritDoc} */
    @Override
    public boolean equals(final Object anObject) {
        if (this == anObject) {
            return true;
        }
        if (anObject == null || anObject.getClass() != getClass()) {
            return false;
        }
        final String other = ((SeeMeFileFilter) anObject).itsExtension;
        return itsExtension == null ? other == null : itsExtension.equalsIgnoreCase(other);
    }

    /** {@inheritDoc} */
    @Override
    public int hashCode() {
        return itsExtension == null ? 0 : itsExtension.toLowerCase().hashCode();
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return "[SeeMeFileFilter " + itsExtension + "]";
    }
}
