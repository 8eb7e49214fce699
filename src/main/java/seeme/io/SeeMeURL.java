package seeme.io;

import java.io.File;
import java.io.Serializable;

import org.apache.commons.lang.Validate;

/**
 * Locates a model resource as the pair of a repository id (the {@link ISeeMeRepository#getId()} of the owning
 * repository) and a repository specific absolute path, e.g. ("seeme.io.file.FileSystemRepository",
 * "/home/u/m.cme"). It has no scheme and is neither a {@link java.net.URL} nor a URI.
 * <p>
 * Additionally it caches the local file (template file) the repository created for the path. Two URLs are equal
 * if their repository ids and paths are equal; the template file does not count.
 */
public final class SeeMeURL implements Serializable {

    private static final long serialVersionUID = 4117216430736381473L;

    /** The repository specific absolute path. */
    private final String itsAbsolutePath;

    /** The id of the repository this URL belongs to. */
    private final String itsRepositoryId;

    /** The local file created by the repository for the path, might be <code>null</code>. */
    private File itsTemplateFile;

    private SeeMeURL(final String anAbsolutePath, final String aRepositoryId, final File aTemplateFile) {
        itsAbsolutePath = anAbsolutePath;
        itsRepositoryId = aRepositoryId;
        itsTemplateFile = aTemplateFile;
    }

    /**
     * Creates a new URL without a template file.
     * 
     * @param anAbsolutePath The repository specific absolute path.
     * @param aRepositoryId The id of the repository.
     * @return The new URL.
     */
    public static SeeMeURL newInstance(final String anAbsolutePath, final String aRepositoryId) {
        return newInstance(anAbsolutePath, aRepositoryId, null);
    }

    /**
     * Creates a new URL.
     * 
     * @param anAbsolutePath The repository specific absolute path.
     * @param aRepositoryId The id of the repository.
     * @param aTemplateFile The local file of the path, might be <code>null</code>.
     * @return The new URL.
     */
    public static SeeMeURL newInstance(final String anAbsolutePath, final String aRepositoryId,
            final File aTemplateFile) {
        Validate.notNull(anAbsolutePath, "Parameter 'anAbsolutePath' must not be null.");
        Validate.notNull(aRepositoryId, "Parameter 'aRepositoryId' must not be null.");
        return new SeeMeURL(anAbsolutePath, aRepositoryId, aTemplateFile);
    }

    /** @return The repository specific absolute path. */
    public String getAbsolutePath() {
        return itsAbsolutePath;
    }

    /** @return The id of the repository this URL belongs to. */
    public String getRepositoryId() {
        return itsRepositoryId;
    }

    /** @return The local file of the path, might be <code>null</code>. */
    public File getTemplateFile() {
        return itsTemplateFile;
    }

    /**
     * @param aTemplateFile The local file of the path, might be <code>null</code>.
     */
    public void setTemplateFile(final File aTemplateFile) {
        itsTemplateFile = aTemplateFile;
    }

    /** {@inheritDoc} */
    @Override
    public boolean equals(final Object anObject) {
        if (this == anObject) {
            return true;
        }
        if (!(anObject instanceof SeeMeURL)) {
            return false;
        }
        final SeeMeURL other = (SeeMeURL) anObject;
        return itsRepositoryId.equals(other.itsRepositoryId) && itsAbsolutePath.equals(other.itsAbsolutePath);
    }

    /** {@inheritDoc} */
    @Override
    public int hashCode() {
        return 31 * itsRepositoryId.hashCode() + itsAbsolutePath.hashCode();
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return "[" + itsRepositoryId + "] " + itsAbsolutePath;
    }
}
