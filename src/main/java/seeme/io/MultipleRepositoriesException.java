package seeme.io;

import java.io.IOException;
import java.util.Collections;
import java.util.Set;
import java.util.TreeSet;

/**
 * Signals that more than one repository might open a given path.
 */
public class MultipleRepositoriesException extends IOException {

    private static final long serialVersionUID = 6297833594185212478L;

    /** The path several repositories might open. */
    private final String itsPath;

    /** The ids of the repositories that might open the path. */
    private final Set<String> itsRepositoryIds;

    /**
     * @param aMessage The (localized) message.
     * @param anAbsolutePath The path several repositories might open.
     * @param aRepositoryIds The ids of the repositories that might open the path (copied).
     */
    public MultipleRepositoriesException(final String aMessage, final String anAbsolutePath,
            final Set<String> aRepositoryIds) {
        super(aMessage);
        itsPath = anAbsolutePath;
        itsRepositoryIds = Collections.unmodifiableSet(new TreeSet<String>(aRepositoryIds));
    }

    /** @return The path several repositories might open. */
    public String getPath() {
        return itsPath;
    }

    /** @return The ids of the repositories that might open the path. */
    public Set<String> getRepositoryIds() {
        return itsRepositoryIds;
    }
}
