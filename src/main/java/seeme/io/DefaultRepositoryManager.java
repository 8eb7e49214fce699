package seeme.io;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;
import org.apache.commons.collections.PredicateUtils;
import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;
import org.apache.log4j.Logger;

import seeme.gui.SeeMeResourceGrabber;
import seeme.system.service.ServiceManager;

/**
 * Verwaltet die Repositories, die ein ServiceManager hostet, und implementiert dazu {@link RepositoryManager}.
 */
public class DefaultRepositoryManager implements RepositoryManager {

    /** My logger for this class. */
    private static final Logger LOGGER = Logger.getLogger(DefaultRepositoryManager.class);

    /**
     * Repositories are fetched from the service manager on every call, so newly registered ones
     * are seen immediately.
     */
    @Resource
    private ServiceManager itsServiceManager;

    /** The id of the default repository. */
    private String itsDefaultRepositoryId = "seeme.io.file.FileSystemRepository";

    /**
     * Creates a {@link Predicate} that takes a repository to evaluate it's boolean result of
     * {@link ISeeMeRepository#mightOpen(String)} for a given absolutePath.
     * 
     * @param anAbsolutePath The absolute path to refer to.
     * @return The predicate that filters on an absolute path.
     */
    @SuppressWarnings("serial")
    @Override
    public Predicate createCandidatePredicate(final String anAbsolutePath) {

        // Accepts repositories whose mightOpen accepts the path; toString shows the path in logs.
        return new Predicate() {
            /** {@inheritDoc} */
            public boolean evaluate(final Object anObject) {
                final ISeeMeRepository aRep = (ISeeMeRepository) anObject;
                return aRep.mightOpen(anAbsolutePath);
            }

            /** {@inheritDoc} */
            @Override
            public String toString() {
                return "[mightOpen: " + anAbsolutePath + "]";
            }
        };
    }

    public void init() {
    }

    /** {@inheritDoc} */
    @Override
    public Map<String, ISeeMeRepository> getAllRepositories() {
        return getRepositories();
    }

    /** {@inheritDoc} */
    @Override
    public Map<String, ISeeMeRepository> getRepositories(Predicate... predicates) {
        // A null varargs array is treated as no filter.
        if (predicates == null) {
            predicates = new Predicate[0];
        }
        // With no predicates, the combined predicate accepts every repository.
        Predicate pred = PredicateUtils.allPredicate(predicates);

        // Keyed by id in sorted order; of two repositories with the same id, only the later one
        // remains.
        final Map<String, ISeeMeRepository> result = new TreeMap<String, ISeeMeRepository>();
        for (final ISeeMeRepository rep : getAll()) {
            result.put(rep.getId(), rep);
        }
        // Filtering the values view also removes the rejected entries from the map.
        CollectionUtils.filter(result.values(), pred);

        return result;
    }

    /** {@inheritDoc} */
    @Override
    public void setDefaultRepository(final String id) {
        // The id is not checked against registered repositories; an unknown id only shows up later
        // as a null default.
        itsDefaultRepositoryId = id;
    }

    /**
     * Caches the real file in {@link seeme.io.SeeMeURL} and returns it.
     * 
     * @param seeMeUrl The given URI.
     * @return The cached or newly created file.
     * @throws IOException If anything goes wrong.
     * @throws NoRepositoryException If no repository with the URL's repository id exists.
     */
    @Override
    public File getFile(final SeeMeURL seeMeUrl) throws IOException, NoRepositoryException {

        // The cached file is reused only if its absolute path still matches the URL. Otherwise the
        // repository creates a new file, receiving the stale one, and the cache is replaced.
        if (seeMeUrl.getTemplateFile() != null) {
            final File file = seeMeUrl.getTemplateFile();
            if (ObjectUtils.equals(file.getAbsolutePath(), seeMeUrl.getAbsolutePath())) {
                return file;
            }
        }

        final File newFile = getRepositoryById(seeMeUrl.getRepositoryId()).newFile(seeMeUrl,
                seeMeUrl.getTemplateFile());
        seeMeUrl.setTemplateFile(newFile);
        return newFile;
    }

    /** {@inheritDoc} */
    @Override
    public ISeeMeRepository findRepository(final SeeMeURL seeMeUrl) throws NoRepositoryException {

        Validate.notNull(seeMeUrl, "Parameter 'seeMeUrl' must not be null.");

        final String repId = seeMeUrl.getRepositoryId();

        return getRepositoryById(repId);
    }

    /**
     * Returns the only repository that might open the given path.
     * 
     * @param anAbsolutePath The URI is dependent on the appropriate resource repository.
     * @return An ISeeMeRepository.
     * @throws NoRepositoryException If no appropriate repository could be found.
     * @throws MultipleRepositoriesException If multiple repositories could be found.
     */
    @Override
    public ISeeMeRepository findRepository(final String anAbsolutePath) throws NoRepositoryException,
            MultipleRepositoriesException {

        final Map<String, ISeeMeRepository> reps = getRepositories(createCandidatePredicate(anAbsolutePath));

        // Exactly one repository must accept the path. None is an error, and several is an error
        // that reports all their ids.
        if (reps.isEmpty()) {
            final String msg = SeeMeResourceGrabber.getText("io.noRepositoryException.path", anAbsolutePath);
            throw new NoRepositoryException(msg, anAbsolutePath);
        }

        if (reps.size() > 1) {
            final String msg = SeeMeResourceGrabber.getText("io.multipleRepositoriesException", anAbsolutePath);
            throw new MultipleRepositoriesException(msg, anAbsolutePath, reps.keySet());
        }

        final Map.Entry<String, ISeeMeRepository> rep = reps.entrySet().iterator().next();

        return rep.getValue();
    }

    /** {@inheritDoc} */
    @Override
    public ISeeMeRepository getRepositoryById(final String anId) throws NoRepositoryException {
        final List<ISeeMeRepository> services = getAll();
        for (final ISeeMeRepository seeMeRepository : services) {
            // The first repository with an equal id wins; a null id matches only a repository
            // whose id is also null.
            if (StringUtils.equals(seeMeRepository.getId(), anId)) {
                return seeMeRepository;
            }
        }
        final String msg = SeeMeResourceGrabber.getText("io.noRepositoryException.id", anId);
        throw new NoRepositoryException(msg, anId);
    }

    private List<ISeeMeRepository> getAll() {
        final List<ISeeMeRepository> services = itsServiceManager.getServices(ISeeMeRepository.SERVICE_NAME,
                ISeeMeRepository.class);
        return services;
    }

    /** {@inheritDoc} */
    @Override
    public ISeeMeRepository getDefaultRepository() {
        try {
            // NoRepositoryException is caught as an IOException here, so a missing default
            // repository is logged and null is returned.
            return getRepositoryById(itsDefaultRepositoryId);
        } catch (final IOException e) {
            LOGGER.warn(e, e);
        }
        return null;
    }
}
