package seeme.io;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.log4j.Logger;

import seeme.gui.SeeMeMessage;
import seeme.gui.SeeMeModel;
import seeme.io.export.DefaultExportOptions;
import seeme.io.export.ExportException;
import seeme.io.export.IExporter;
import seeme.io.export.impl.ZipArchiveExporter;
import seeme.model.structure.Model;
import seeme.model.view.IView;
import seeme.system.SeeMeContextFactory;
import seeme.utils.IProgressListener;
import seeme.utils.Toolbox;

/**
 * Takes care of saving {@link SeeMeModel}s.
 */
public class CMEModelSaver {

    /** My logger for this class. */
    private static final Logger LOGGER = Logger.getLogger(CMEModelSaver.class);

    /**
     * Saves the model (and optionally the SOM description and snapshots).
     * 
     * @param aRepository Used to get the streams from the existing repository. The URL must already refer to the
     *            template file or the latter must not exists yet.
     * @param aSeeMeUrl The URL of the template file set as URL.
     * @param aCme The model to be saved.
     * @param aProgressListener might be <code>null</code>.
     */
    public void run(final ISeeMeRepository aRepository, final SeeMeURL aSeeMeUrl, final SeeMeModel aCme,
            final IProgressListener aProgressListener) {

        // Saving does file I/O and is meant to run off the Event Dispatch Thread.
        Toolbox.validateNonEdt();

        final Model model = aCme.getModel();
        SeeMeURL newURL = null;

        if (aProgressListener != null) {
            aProgressListener.initProgress();
        }
        File file = null;
        Throwable exportException = null;
        try {
            // Resolves the local file for the URL and caches it on the URL before saving.
            file = aRepository.newFile(aSeeMeUrl, null);
            aSeeMeUrl.setTemplateFile(file);

            // reset the templates name in model.
            model.setName(file.getName());

            // before saving: save screen position.
            final IView mainView = model.getMainView();
            // Stores the main view's screen position in the model so it is saved along with it.
            if (mainView != null) {
                model.setStoredScreenPosition(mainView);
            }

            // save model
            newURL = aRepository.saveModel(aSeeMeUrl, model, "cme-inner");

            // 1st step done...
            if (aProgressListener != null) {
                // Saving the model counts as the first 20 percent; the exports report through the
                // same listener until 100 is set at the end.
                aProgressListener.setProgressStep(20f);
            }

            // The model is marked clean and the new URL adopted before the exports, so a failing
            // snapshot or SOM export does not lose the saved state.
            aCme.setDirty(false);

            // remember we ever saved this template even if exports fail.
            aCme.setEverSaved(true);

            // The saved CME file remains the current one, also if the export should fail.
            aCme.setSeeMeURL(newURL);

            final SeeMeFileFilter assumed = SeeMeFileFilter.CME;

            final boolean storeSnapshotImages = aCme.isSaveWithSnapshotImages();
            if (storeSnapshotImages && getZipArchiveExporter() != null) {
                exportException = writeArchive(aRepository, aProgressListener, model, newURL, assumed);
            }

            final boolean storeSom = aCme.isSaveWithSom();
            if (storeSom && getSOMExporter() != null) {
                final Throwable somException = writeSOM(aRepository, aProgressListener, model, newURL, assumed);
                // When both exports fail, the archive error wins and only one message is shown.
                if (exportException == null) {
                    exportException = somException;
                }
            }

        } catch (final IOException e) {
            // If newFile or saveModel fails, newURL stays null, so neither the state updates nor
            // the export message below apply.
            LOGGER.warn(e, e);
            SeeMeMessage.displayError(e.getMessage());
        }

        // As soon as the template has been saved to its file set it to the model.
        if (file != null && newURL != null) {
            aCme.setSeeMeURL(newURL);
            aCme.setName(file.getName());
            aCme.setDirty(false);
        }

        // Export errors are shown only when the model itself was saved.
        if (newURL != null && exportException != null) {
            // problem with snapshots or SOM
            SeeMeMessage.displayError(exportException.getMessage());
        }

        if (aProgressListener != null) {
            aProgressListener.setProgressStep(100f);
        }
    }

    /**
     * Returns the failure instead of throwing so a SOM problem cannot abort the save. Null means
     * success or no SOM location.
     */
    private Throwable writeSOM(final ISeeMeRepository aRepository, final IProgressListener aProgressListener,
            final Model model, final SeeMeURL newURL, final SeeMeFileFilter assumed) {

        OutputStream fout = null;

        try {
            // save SOM
            final IExporter somExporter = getSOMExporter();
            final SeeMeFileFilter fileFilter = somExporter.getFileFilter();
            final SeeMeURL somUrl = aRepository.getNeighbor(newURL, fileFilter, assumed);
            // Without a neighbour URL the SOM file is skipped silently.
            if (somUrl != null) {
                fout = aRepository.createOutputStream(somUrl, somExporter.getContentType());
                DefaultExportOptions options = new DefaultExportOptions();
                options.setProgressListener(aProgressListener);
                somExporter.export(model, fout, options, null);
            }
            return null;

        } catch (final IOException e) {
            return e;
        } catch (final ExportException e) {
            return e;
        } catch (Throwable e) {
            return e;
        } finally {
            // Closes the stream on every path, including failures.
            org.apache.commons.io.IOUtils.closeQuietly(fout);
        }
    }

    private Throwable writeArchive(final ISeeMeRepository aRepository, final IProgressListener aProgressListener,
            final Model model, final SeeMeURL newURL, final SeeMeFileFilter assumed) {

        OutputStream fout = null;

        try {
            // save ZIP archive with views.
            final IExporter archiveExporter = getZipArchiveExporter();
            final SeeMeFileFilter fileFilter = archiveExporter.getFileFilter();
            final SeeMeURL zipUrl = aRepository.getNeighbor(newURL, fileFilter, assumed);
            if (zipUrl != null) {
                fout = aRepository.createOutputStream(zipUrl, archiveExporter.getContentType());
                final DefaultExportOptions options = new DefaultExportOptions();

                options.setProgressListener(aProgressListener);

                // With a shrink manager, the archive is exported from a serialized deep copy, so
                // the export works on a separate model.
                if (model.hasShrinkManager()) {
                    final byte[] orig = Toolbox.getBytes(model);

                    // deep clone of the model
                    final Model modelcopy = Toolbox.getObject(orig, Model.class);

                    // a model that is not shown (e.g. saved by "save all") has no main view.
                    if (model.getMainView() != null) {
                        // The copy is given the main view for the export, and the view is handed
                        // back to the original afterwards.
                        modelcopy.addView(model.getMainView());
                    }
                    archiveExporter.export(modelcopy, fout, options, null);

                    // give the main view back to the original model.
                    if (modelcopy.getMainView() != null) {
                        model.addView(modelcopy.getMainView());
                    }

                } else {
                    archiveExporter.export(model, fout, options, null);
                }

            }
            return null;

        } catch (final IOException e) {
            return e;
        } catch (final ExportException e) {
            return e;
        } catch (Throwable e) {
            return e;
        } finally {
            org.apache.commons.io.IOUtils.closeQuietly(fout);
        }
    }

    /**
     * Always returns a fresh instance, so the null check in run never skips the archive.
     */
    private IExporter getZipArchiveExporter() {
        return new ZipArchiveExporter();
    }

    /**
     * Null when no exporter is registered under "som"; the save then skips the SOM file.
     */
    private IExporter getSOMExporter() {
        return (IExporter) SeeMeContextFactory.getContext()
                                  .getExportManager()
                                  .getExporters()
                                  .get("som");
    }
}
