/*
 * Collects the exporters registered with the service manager, caches them by ID, and writes a
 * model to a repository target through the exporter named in the options. init adds a listener and
 * then registers the built-in image exporters. Whenever exporter services change, the listener
 * drops the cache and enables or disables the "action.Export" action by whether any exporter
 * remains. getExporters rebuilds the cache lazily; both export and the combined file filter read
 * through it. export must run off the event dispatch thread, asks the overwrite callback when the
 * target exists, and closes the stream it opens.
 */
package seeme.io.export;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.annotation.Resource;
import javax.swing.filechooser.FileFilter;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;
import org.apache.log4j.Logger;

import seeme.gui.SeeMeAction;
import seeme.gui.SeeMeActions;
import seeme.gui.SeeMeResourceGrabber;
import seeme.io.ISeeMeRepository;
import seeme.io.OverwriteCallBack;
import seeme.io.RepositoryManager;
import seeme.io.SeeMeURL;
import seeme.io.export.impl.ExporterUtils;
import seeme.io.export.impl.GIFExporter;
import seeme.io.export.impl.JPEGExporter;
import seeme.io.export.impl.PNGExporter;
import seeme.io.export.impl.TIFFExporter;
import seeme.model.structure.Model;
import seeme.plugin.SimplePlugInImpl;
import seeme.system.service.ServiceAdapter;
import seeme.system.service.ServiceEvent;
import seeme.system.service.ServiceManager;
import seeme.utils.Toolbox;

public class DefaultExportManager implements ExportManager {

    private static final Logger LOGGER = Logger.getLogger(DefaultExportManager.class);

    /**
     * Listener limited to IExporter services; each change flushes the cache and refreshes the
     * export action.
     */
    private final class UIUpdates_on_ServiceChanges extends ServiceAdapter<IExporter> {
        private UIUpdates_on_ServiceChanges() {
            super(IExporter.SERVICE_NAME);
        }

        @Override
        protected void serviceChangedFiltered(ServiceEvent aEvent) {
            // Setting null makes the next getExporters call query the service manager again;
            // refreshUI right after does exactly that.
            itsExporters = null; // flush cache
            refreshUI();
        }

        private void refreshUI() {
            SeeMeAction exportAction = SeeMeActions.getSeeMeAction("action.Export");
            if (exportAction != null) {
                // The export action stays enabled only while at least one exporter is registered.
                boolean enabled = !getExporters().isEmpty();
                exportAction.setEnabled(enabled);
            }
        }
    }

    /**
     * Accepts a file if any exporter's own filter accepts it, skipping exporters without a filter.
     * The description lists their extensions through a TreeSet, so they are sorted and
     * deduplicated; exporters reporting png and gif give "*.gif, *.png".
     */
    private final class AllExportsFileFilter extends FileFilter {
        @Override
        public boolean accept(File aFile) {
            for (IExporter exporter : getExporters().values()) {
                if (exporter.getFileFilter() != null && exporter.getFileFilter().accept(aFile)) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public String getDescription() {
            Set<String> set = new TreeSet<>();
            for (IExporter exporter : getExporters().values()) {
                if (exporter.getFileFilter() != null && exporter.getFileFilter().getExtension() != null) {
                    set.add("*." + exporter.getFileFilter().getExtension());
                }
            }
            String full = StringUtils.join(set, ", ");
            return SeeMeResourceGrabber.getText("FileFilterALLFORMATS", full);
        }
    }

    /**
     * Starts as an empty map rather than null, so getExporters serves this empty map until the
     * service listener first flushes it to null.
     */
    private Map<String, IExporter> itsExporters = new TreeMap<>();

    @Resource
    private RepositoryManager itsRepositoryManager;

    @Resource
    private ServiceManager itsServiceManager;

    private final AllExportsFileFilter itsAllExportsFileFilter = new AllExportsFileFilter();

    /**
     * The listener is added before the built-in exporters are registered, so it is already in
     * place when those registrations happen.
     */
    public void init() {
        itsServiceManager.addServiceListener(new UIUpdates_on_ServiceChanges());
        itsServiceManager.registerService(IExporter.SERVICE_NAME, new PNGExporter(), SimplePlugInImpl.ranking(10));
        itsServiceManager.registerService(IExporter.SERVICE_NAME, new JPEGExporter(), SimplePlugInImpl.ranking(20));
        itsServiceManager.registerService(IExporter.SERVICE_NAME, new GIFExporter(), SimplePlugInImpl.ranking(30));
        // TIFF is registered only when the JAI image I/O check reports the format as available,
        // and it gets no ranking, unlike the other three.
        if (ExporterUtils.isFormatAvailableByJAI_IIO("TIFF")) {
            itsServiceManager.registerService(IExporter.SERVICE_NAME, new TIFFExporter(), null);
        }
    }

    // caching... isn't it nice?
    @Override
    public Map<String, IExporter> getExporters() {
        // Keys are exporter IDs in a TreeMap, so the map iterates sorted by ID. If two services
        // share an ID, the one later in the service list replaces the earlier one.
        if (itsExporters == null) {
            LOGGER.debug("refreshing cached exporters list.");
            Map<String, IExporter> r = new TreeMap<>();
            List<IExporter> services = itsServiceManager.getServices(IExporter.SERVICE_NAME, IExporter.class);
            for (IExporter iExporter : services) {
                r.put(iExporter.getID(), iExporter);
            }
            itsExporters = r;
        }
        return itsExporters;
    }

    @Override
    public boolean export(Model aModel, SeeMeURL aSeeMeUrl, IExportOptions options,
            OverwriteCallBack aOverwriteCallback) throws ExportException, IOException {
        // Must be called off the event dispatch thread. aOverwriteCallback is not checked for
        // null, but it is used only when the target file already exists.
        Toolbox.validateNonEdt();
        Validate.notNull(aModel, "Parameter 'aModel' must not be null.");
        Validate.notNull(aSeeMeUrl, "Parameter 'aSeeMeUrl' must not be null.");
        Validate.notNull(options, "Parameter 'options' must not be null.");

        final ISeeMeRepository repository = itsRepositoryManager.getRepositoryById(aSeeMeUrl.getRepositoryId());
        // An ID missing from the map fails with ExportException before any file is touched.
        final IExporter exporter = getExporters().get(options.getExporterID());
        if (exporter == null)
            throw new ExportException(SeeMeResourceGrabber.getText("exportexception.unknown-type", options
                    .getExporterID()));

        // The file is resolved only to test whether the target exists; writing goes through the
        // repository's output stream.
        final File base = itsRepositoryManager.getFile(aSeeMeUrl);
        final File file = repository.newFile(aSeeMeUrl, base);

        // An existing target is written only if the callback agrees; a refusal or Canceled returns
        // false with nothing written.
        if (file.exists()) {
            try {
                if (!aOverwriteCallback.overwrite(file)) {
                    return false;
                }
            } catch (OverwriteCallBack.Canceled e) {
                return false;
            }
        }
        OutputStream out = null;
        try {
            // The stream is opened with the exporter's content type, and null is passed as the
            // exporter's page-base URL. If opening fails, out stays null, which closeQuietly
            // tolerates.
            out = repository.createOutputStream(aSeeMeUrl, exporter.getContentType());
            exporter.export(aModel, out, options, null);
            return true;
        } finally {
            IOUtils.closeQuietly(out);
        }
    }

    @Override
    public FileFilter getAllExportsFileFilter() {
        return itsAllExportsFileFilter;
    }
}
