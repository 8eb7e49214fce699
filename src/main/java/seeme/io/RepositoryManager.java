package seeme.io;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.apache.commons.collections.Predicate;

/**
 * Registry and lookup of the {@link ISeeMeRepository repository} services: keeps the default repository, maps an
 * URL or a path to its repository and gives the local file of an URL.
 */
public interface RepositoryManager {

    /** Accepts repositories models can be read from. */
    Predicate READABLE = new Predicate() {
        /** {@inheritDoc} */
        public boolean evaluate(final Object anObject) {
            return ((ISeeMeRepository) anObject).isReadable();
        }

        /** {@inheritDoc} */
        @Override
        public String toString() {
            return "[readable]";
        }
    };

    /** Accepts repositories models can be written to. */
    Predicate WRITEABLE = new Predicate() {
        /** {@inheritDoc} */
        public boolean evaluate(final Object anObject) {
            return ((ISeeMeRepository) anObject).isWriteable();
        }

        /** {@inheritDoc} */
        @Override
        public String toString() {
            return "[writeable]";
        }
    };

    /** Accepts repositories that can be browsed with a file chooser. */
    Predicate BROWSABLE = new Predicate() {
        /** {@inheritDoc} */
        public boolean evaluate(final Object anObject) {
            return ((ISeeMeRepository) anObject).isBrowsable();
        }

        /** {@inheritDoc} */
        @Override
        public String toString() {
            return "[browsable]";
        }
    };

    /**
     * @param anAbsolutePath The absolute path to refer to.
     * @return A predicate accepting the repositories that might open the path.
     */
    Predicate createCandidatePredicate(String anAbsolutePath);

    /** @return All repositories by their ids. */
    Map<String, ISeeMeRepository> getAllRepositories();

    /**
     * @param predicates The predicates all returned repositories fulfill.
     * @return The repositories by their ids.
     */
    Map<String, ISeeMeRepository> getRepositories(Predicate... predicates);

    /**
     * @param anId The id of the new default repository.
     */
    void setDefaultRepository(String anId);

    /** @return The default repository or <code>null</code> if it is not available. */
    ISeeMeRepository getDefaultRepository();

    /**
     * @param aSeeMeUrl The URL.
     * @return The local file of the URL (cached in the URL).
     * @throws IOException If the file can't be provided.
     */
    File getFile(SeeMeURL aSeeMeUrl) throws IOException;

    /**
     * @param aSeeMeUrl The URL.
     * @return The repository of the URL.
     * @throws NoRepositoryException If no repository has the URL's repository id.
     */
    ISeeMeRepository findRepository(SeeMeURL aSeeMeUrl) throws NoRepositoryException;

    /**
     * @param anAbsolutePath An absolute path.
     * @return The only repository that might open the path.
     * @throws NoRepositoryException If no repository might open the path.
     * @throws MultipleRepositoriesException If several repositories might open the path.
     */
    ISeeMeRepository findRepository(String anAbsolutePath) throws NoRepositoryException,
            MultipleRepositoriesException;

    /**
     * @param anId The id of a repository.
     * @return The repository with this id.
     * @throws NoRepositoryException If no repository has this id.
     */
    ISeeMeRepository getRepositoryById(String anId) throws NoRepositoryException;
}
