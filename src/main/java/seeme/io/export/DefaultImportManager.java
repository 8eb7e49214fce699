/*
 * Reads a model from a repository location through an importer chosen by ID, caching the importer
 * services by ID. importModel resolves the file for its name and looks up the importer. It reads
 * from the repository's input stream, then marks the result as a saved, unchanged model bound to
 * the source URL and the importer's format ID. A combined file filter accepts any file that some
 * importer accepts, and the default file filter is plain stored state.
 */
package seeme.io.export;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.annotation.Resource;
import javax.swing.filechooser.FileFilter;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

import seeme.gui.SeeMeModel;
import seeme.gui.SeeMeResourceGrabber;
import seeme.io.ISeeMeRepository;
import seeme.io.RepositoryManager;
import seeme.io.SeeMeFileFilter;
import seeme.io.SeeMeURL;
import seeme.system.service.ServiceManager;
import seeme.utils.Toolbox;

public class DefaultImportManager implements ImportManager {

    private static final Logger LOGGER = Logger.getLogger(DefaultImportManager.class);

    /**
     * Accepts a file if any importer's filter accepts it, skipping importers without a filter; the
     * description joins their sorted, deduplicated "*.ext" patterns.
     */
    private final class AllImportsFileFilter extends FileFilter {
        @Override
        public boolean accept(final File aFile) {
            for (final IImporter importer : getImporters().values()) {
                final SeeMeFileFilter aFileFilter = importer.getFileFilter();
                if (aFileFilter != null && aFileFilter.accept(aFile))
                    return true;
            }
            return false;
        }

        @Override
        public String getDescription() {
            Set<String> set = new TreeSet<>();
            for (IImporter importer : getImporters().values()) {
                if (importer.getFileFilter() != null && importer.getFileFilter().getExtension() != null) {
                    set.add("*." + importer.getFileFilter().getExtension());
                }
            }
            String full = StringUtils.join(set, ", ");
            return SeeMeResourceGrabber.getText("FileFilterALLFORMATS", full);
        }
    }

    private final FileFilter itsAllImportsFileFilter = new AllImportsFileFilter();

    private SeeMeFileFilter itsDefaultFileFilter;

    @Resource
    private RepositoryManager itsRepositoryManager;

    @Resource
    private ServiceManager itsServiceManager;

    /**
     * Null until the first getImporters call. Nothing here resets it, so the list captured then is
     * kept from that point on.
     */
    private Map<String, IImporter> itsImporters = null;

    @Override
    public SeeMeModel importModel(final SeeMeURL seeMeUrl, final IImportOptions options, final URL baseURL)
            throws MalformedURLException, IOException, ImportException {
        // Must be called off the event dispatch thread.
        Toolbox.validateNonEdt();

        // The file is used only for its name, taken from the last path segment; for example
        // ".../models/plan.cme" gives "plan.cme".
        final File file = itsRepositoryManager.getFile(seeMeUrl);

        final String type = options.getImporterID();

        final IImporter importer = getImporters().get(type);
        // An unknown ID fails before any stream is opened.
        if (importer == null)
            throw new ImportException("Unknown importer-type '" + type + "'.");

        final ISeeMeRepository repository = itsRepositoryManager.findRepository(seeMeUrl);
        final SeeMeModel cmeModel;
        // try-with-resources closes the input stream even when read throws, in which case cmeModel
        // is never used.
        try (InputStream in = repository.createInputStream(seeMeUrl)) {
            cmeModel = importer.read(in, options, baseURL);
        }
        cmeModel.setSeeMeURL(seeMeUrl);
        final String modelName = file.getName();
        cmeModel.setName(modelName);
        // Marked as saved and not dirty, so the freshly imported model counts as unchanged; the
        // format type ID records which importer produced it.
        cmeModel.setEverSaved(true);
        cmeModel.setDirty(false);
        cmeModel.setFormatTypeID(options.getImporterID());
        return cmeModel;
    }

    @Override
    public synchronized Map<String, IImporter> getImporters() {
        if (itsImporters == null) {
            LOGGER.debug("refreshing cached importers list.");
            Map<String, IImporter> r = new TreeMap<>();
            List<IImporter> services = itsServiceManager.getServices(IImporter.SERVICE_NAME, IImporter.class);
            for (IImporter iImporter : services) {
                // Keyed by importer ID in a TreeMap, so importers are sorted by ID, and a later
                // service with a duplicate ID replaces the earlier one.
                r.put(iImporter.getID(), iImporter);
            }
            itsImporters = r;
        }
        return itsImporters;
    }

    public void setDefaultFileFilter(SeeMeFileFilter aFileFilter) {
        itsDefaultFileFilter = aFileFilter;
    }

    @Override
    public SeeMeFileFilter getDefaultFileFilter() {
        return itsDefaultFileFilter;
    }

    @Override
    public FileFilter getAllImportsFileFilter() {
        return itsAllImportsFileFilter;
    }
}
