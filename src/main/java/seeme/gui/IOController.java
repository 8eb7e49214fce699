/*
 * Runs the editor's file workflows for models: open, save, save as, save all, export, close and
 * close-all-then-shutdown. Slow or blocking work runs on worker threads, which are the Thread and
 * Runnable "sequence" classes. Calls that touch the project manager or show the save-as dialog are
 * sent to the Swing event dispatch thread through the _anyThread helpers. Each file dialog is a
 * JFileChooser whose accessory holds a RepositorySelectionPanel, and the repository chosen there
 * becomes the default repository. The model's save-safe flag is switched on around each save or
 * export call and switched off again in finally blocks.
 */
package seeme.gui;

import java.awt.GridLayout;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;
import org.apache.log4j.Logger;

import seeme.Starter;
import seeme.gui.io.AlreadyOpened;
import seeme.gui.io.FileFilterProxy;
import seeme.gui.io.ModelDirty;
import seeme.gui.io.SeeMeURLExists;
import seeme.io.IOUtils;
import seeme.io.ISeeMeRepository;
import seeme.io.MarkerProfile;
import seeme.io.MultipleRepositoriesException;
import seeme.io.NoRepositoryException;
import seeme.io.RepositoryManager;
import seeme.io.SeeMeFileFilter;
import seeme.io.SeeMeURL;
import seeme.io.export.ExportException;
import seeme.io.export.ExportManager;
import seeme.io.export.IExportOptions;
import seeme.io.export.IExporter;
import seeme.io.export.IImporter;
import seeme.io.export.ITransporter;
import seeme.io.export.ImportManager;
import seeme.io.export.InvalidModelException;
import seeme.io.file.FileSystemRepository;
import seeme.model.structure.Model;
import seeme.model.structure.attributeable.Specifing;
import seeme.system.SeeMeContextFactory;
import seeme.utils.Toolbox;

public class IOController {
    private static final Logger LOGGER = Logger.getLogger(IOController.class);
    @Resource
    private ExportManager itsExportManager;
    @Resource
    private ImportManager itsImportManager;
    @Resource
    private SeeMeProjectManager itsProjectManager;
    @Resource(name = "seeMeFrame")
    private SeeMeFrame itsSeeMeFrame;
    @Resource
    private RepositoryManager itsRepositoryManager;
    @Resource
    private SeeMeSettings itsSeeMeSettings;

    /**
     * On the event dispatch thread the current model is set directly. From any other thread
     * invokeAndWait blocks until the EDT has done it. Interruption or an exception inside the call
     * is only logged, so the caller carries on as if the model were current.
     */
    private void _setCurrentSeeMeModel_anyThread(final SeeMeModel sm) {
        if (SwingUtilities.isEventDispatchThread())
            itsProjectManager.setCurrentSeeMeModel(sm);
        else {
            try {
                SwingUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                        itsProjectManager.setCurrentSeeMeModel(sm);
                    }
                });
            } catch (InterruptedException e) {
                LOGGER.warn(e, e);
            } catch (InvocationTargetException e) {
                LOGGER.warn(e, e);
            }
        }
    }

    /**
     * Blocking with invokeAndWait matters here: _innerSaveNowModel_nonEDT reads the dirty flag
     * right after this returns to decide whether the dialog saved the model.
     */
    private void _showSaveAsDialog_anyThread(final SeeMeModel sm) {
        if (SwingUtilities.isEventDispatchThread())
            showSaveAsDialog_EDT(sm);
        else {
            try {
                SwingUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                        showSaveAsDialog_EDT(sm);
                    }
                });
            } catch (InterruptedException e) {
                LOGGER.warn(e, e);
            } catch (InvocationTargetException e) {
                LOGGER.warn(e, e);
            }
        }
    }

    /**
     * Runnable.run cannot throw checked exceptions. The EDT branch therefore parks ModelDirty or
     * IOException in one-element arrays and rethrows them on the calling thread once invokeAndWait
     * returns. A ModelDirty is checked first.
     */
    private void _closeModel_anyThread(final SeeMeModel aSeeMeModel, final boolean failOnDirty) throws ModelDirty, IOException {
        if (SwingUtilities.isEventDispatchThread()) itsProjectManager.closeModel(aSeeMeModel, failOnDirty);
        else {
            final ModelDirty[] dirt = new ModelDirty[1];
            final IOException[] io = new IOException[1];
            try {
                SwingUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                        try {
                            itsProjectManager.closeModel(aSeeMeModel, failOnDirty);
                        } catch (ModelDirty d) {
                            dirt[0] = d;
                        } catch (IOException ioe) {
                            io[0] = ioe;
                        }
                    }
                });
            } catch (InterruptedException e) {
                LOGGER.warn(e, e);
            } catch (InvocationTargetException e) {
                LOGGER.warn(e, e);
            }
            if (dirt[0] != null) throw dirt[0];
            if (io[0] != null) throw io[0];
        }
    }

    /**
     * Unlike the other helpers this one does not wait: off the EDT it queues a runnable with
     * invokeLater. That runnable calls this method again, and since it then runs on the EDT it
     * takes the direct branch.
     */
    private void _flushObsoleteEmptyModel_anyThread(final SeeMeModel previousModel) {
        if (SwingUtilities.isEventDispatchThread())
            itsProjectManager.flushObsoleteEmptyModel(previousModel);
        else {
            Runnable r = new Runnable() {
                public void run() {
                    _flushObsoleteEmptyModel_anyThread(previousModel);
                }
            };
            SwingUtilities.invokeLater(r);
        }
    }

    /**
     * @param aSeeMeModel needs to be dirty
     * @return false if the user canceled save/close
     */
    private boolean _canceledOnSavingPlusClose_nonEDT(final SeeMeModel aSeeMeModel) {
        // Must run off the EDT, because it shows modal confirm prompts and then waits on
        // invokeAndWait. The result is the reverse of what the name suggests. It returns false
        // only when the prompt returns 2 or saving fails, and true after closing, including when
        // the close itself fails. An answer of 3 saves in place or via save-as and then closes. An
        // answer of 4 closes without saving, and any other answer returns true without closing.
        Toolbox.validateNonEdt();
        Validate.isTrue(aSeeMeModel.isDirty(), "Model is not dirty.");
        // The model is made current before the question, so the model named in the prompt is the
        // one on screen.
        _setCurrentSeeMeModel_anyThread(aSeeMeModel);
        final short saveModelConfirm = SeeMeMessage.getConfirm_cancel(SeeMeResourceGrabber.getText("saveModelBeforeClosing", aSeeMeModel.getName()));
        if (saveModelConfirm == 3) {
            try {
                final boolean userHappy = _innerSaveNowModel_nonEDT(aSeeMeModel, aSeeMeModel.getFormatTypeID());
                if (!userHappy) {
                    SeeMeMessage.displayError("Problem beim Speichern. Abbruch des Vorgangs.");
                    return false;
                }
            } catch (IOException e) {
                LOGGER.warn(e, e);
                SeeMeMessage.displayError("Problem beim Speichern. Abbruch des Vorgangs.");
                return false;
            }
            try {
                // failOnDirty is false here, so a ModelDirty is not expected and is ignored. An
                // IOException is reported, yet true is still returned because the save already
                // succeeded.
                _closeModel_anyThread(aSeeMeModel, false);
            } catch (IOException e) {
                LOGGER.warn(e, e);
                SeeMeMessage.displayError("Problem beim Schließen. Abbruch des Vorgangs.");
                return true;
            } catch (ModelDirty ignore) {
                // nop
            }
            return true;// attention: classical return point
        } else if (saveModelConfirm == 4) {
            try {
                _closeModel_anyThread(aSeeMeModel, false);
            } catch (ModelDirty ignore) {
                LOGGER.warn(ignore, ignore);
            } catch (IOException ignore) {
                LOGGER.warn(ignore, ignore);
            }
            return true;// finally closed, nothing left to say
        }
        if (saveModelConfirm == 2) {
            return false;
        }
        return true;
    }

    /**
     * Two paths. A model that was saved before and has a repository id is written in place to its
     * existing URL with failOnUrlExists false, and success means saveModel returned a non-null
     * URL. Otherwise the save-as dialog runs on the EDT, and success is read from the dirty flag
     * the dialog clears. Either way the dirty flag ends up as the opposite of the result. Must run
     * off the EDT.
     */
    private boolean _innerSaveNowModel_nonEDT(SeeMeModel aSeeMeModel, String aFormatId) throws IOException {
        Toolbox.validateNonEdt();
        SeeMeURL seeMeUrl;
        boolean saved;
        final SeeMeModel old;
        if (aSeeMeModel.isEverSaved() && aSeeMeModel.getRepositoryId() != null) {  // save now ...
            old = null;
            seeMeUrl = aSeeMeModel.getSeeMeURL();
            final SeeMeURL newUrl;
            try {
                aSeeMeModel.getModel().setSaveSafe(true);
                newUrl = itsProjectManager.saveModel(seeMeUrl, aFormatId, aSeeMeModel, false);
            } catch (AlreadyOpened e) {
                // AlreadyOpened and SeeMeURLExists are not expected on an in-place save, so they
                // are rethrown as Error instead of being reported.
                throw new Error(e);
            } catch (SeeMeURLExists e) {
                throw new Error(e);
            } finally {
                aSeeMeModel.getModel().setSaveSafe(false);
            }
            aSeeMeModel.setSeeMeURL(newUrl);
            saved = newUrl != null;
        } else {// ... or 'save as' dialog displayed
            // The previously current model is remembered only when another model is current. After
            // the dialog, focus returns to it; when the saved model was already current, nothing
            // is restored.
            if (itsProjectManager.getCurrentModel() != aSeeMeModel)
                old = itsProjectManager.getCurrentModel();
            else
                old = null;
            _setCurrentSeeMeModel_anyThread(aSeeMeModel);
            _showSaveAsDialog_anyThread(aSeeMeModel);
            final boolean dirty = aSeeMeModel.isDirty();
            saved = !dirty;
        }
        // On the in-place path a null URL from saveModel leaves the model marked dirty, even
        // though setSeeMeURL has already stored that null.
        aSeeMeModel.setDirty(!saved);
        if (saved) {
            aSeeMeModel.setEverSaved(true);
        }
        if (old != null)
            _setCurrentSeeMeModel_anyThread(old);
        return saved;
    }

    /**
     * Closes all models and shuts the editor down on a separate thread.
     */
    void closeAllAndShutdown() {
        // The sequence runs on its own thread because dirty models lead to modal prompts, which
        // must not block the EDT.
        new CloseAllAndShutdownSequence().start();
    }

    /**
     * Inner rather than static, because it reads itsImportManager. It accepts a file when the CME
     * filter or any importer's filter accepts it. The combined import filter is taken once, at
     * construction.
     */
    private final class AnyImporterOrCMEFileFilter extends FileFilter {
        private final FileFilter itsAllImportsFileFilter;

        private AnyImporterOrCMEFileFilter() {
            itsAllImportsFileFilter = itsImportManager.getAllImportsFileFilter();
        }

        /**
         * "All Formats"
         */
        @Override
        public String getDescription() {
            return SeeMeResourceGrabber.getText("FileFilterALLFORMATS_plain");
        }

        @Override
        public boolean accept(File aF) {
            return SeeMeFileFilter.CME.accept(aF) || itsAllImportsFileFilter.accept(aF);
        }
    }

    /**
     * Sets exit mode, then tries to close every open model. If a model is dirty, the user is
     * asked. A false answer clears exit mode and abandons the whole shutdown, leaving the
     * remaining models open. IO errors on close are shown, and the loop moves on to the next
     * model. Starter.shutdownEditor is called only after the loop finishes.
     */
    class CloseAllAndShutdownSequence extends Thread {
        CloseAllAndShutdownSequence() {
            super("CloseAllAndShutdown-Thread");
        }

        public void run() {
            itsProjectManager.setExitMode(true);

            // a copied list is necessary, because a close of a model modifies the list of open models ;-)
            final List<SeeMeModel> copiedList = new ArrayList<SeeMeModel>(itsProjectManager.getOpenModels());

            // Iterates the copy, so closing a model cannot disturb the iteration.
            for (final SeeMeModel sm : copiedList) {
                try {
                    // With Starter.debugFlag set, dirty models close without the save prompt.
                    boolean failOnDirty = !Starter.debugFlag;
                    _closeModel_anyThread(sm, failOnDirty);
                } catch (ModelDirty d) {
                    boolean ok = _canceledOnSavingPlusClose_nonEDT(sm);
                    if (!ok) {
                        itsProjectManager.setExitMode(false);
                        return;
                    }
                } catch (IOException e) {
                    SeeMeMessage.displayError(e.getMessage());
                }
            }
            Starter.shutdownEditor();
        }
    }

    /**
     * OpenModelSequence.run insists on a non-EDT thread. From the EDT the sequence is therefore
     * started as a thread, and from any other thread it runs synchronously in the caller.
     */
    void openModel(SeeMeURL aSeeMeURL, String aFormat) {
        Validate.notNull(aSeeMeURL, "Parameter 'aSeeMeURL' must not be null.");
        final OpenModelSequence omSequence = new OpenModelSequence(aSeeMeURL, aFormat);
        if (SwingUtilities.isEventDispatchThread())
            omSequence.start();
        else
            omSequence.run();
    }

    /**
     * @param aSeeMeURL - format id will be derived
     */
    void openModel(SeeMeURL aSeeMeURL) {
        openModel(aSeeMeURL, deriveFormat(aSeeMeURL));
    }

    /**
     * @param aUrl - format id will be derived
     */
    void openModel(URL aUrl) {
        // When selectRepository yields no URL (no repository found, or none confirmed), nothing is
        // opened and the user has only seen the message from selectRepository.
        Validate.notNull(aUrl, "Parameter 'aUrl' must not be null.");
        SeeMeURL seeMeURL = selectRepository(aUrl);
        if (seeMeURL != null)
            openModel(seeMeURL, deriveFormat(seeMeURL));
    }

    /**
     * Lowercases the absolute path. Any path ending in "cme" maps to the internal CME format id
     * "cme-inner". Otherwise the text after the last dot is the format id. Example: "/m/Plan.SOM"
     * becomes "/m/plan.som", which yields "som". A path without a dot yields the empty string.
     */
    private String deriveFormat(SeeMeURL aSeeMeURL) {
        String path = aSeeMeURL.getAbsolutePath();

        path = StringUtils.lowerCase(path);

        if (path.endsWith("cme")) return "cme-inner";// $NON-NLS-1$
        return StringUtils.substringAfterLast(path, ".");// $NON-NLS-1$
    }

    /**
     * Builds a file-system repository URL from a plain path. Only files accepted by the CME or SOM
     * filters are opened; any other file is ignored without a message. Thread handling follows
     * openModel.
     */
    public void openUnattended(String name) {
        File file = new File(name);
        SeeMeURL seeMeUrl = SeeMeURL.newInstance(file.getAbsolutePath(), FileSystemRepository.ID, file);
        if (SeeMeFileFilter.CME.accept(file))
            openModel(seeMeUrl, "cme-inner");
        else if (SeeMeFileFilter.SOM.accept(file))
            openModel(seeMeUrl, "som");
    }

    /**
     * Opens one model off the EDT, makes it current and then tidies up the model that was current
     * before.
     */
    class OpenModelSequence extends Thread {

        private final SeeMeURL itsSeeMeURL;
        private final String itsFormat;

        OpenModelSequence(SeeMeURL aSeeMeURL, String aFormat) {
            itsSeeMeURL = aSeeMeURL;
            itsFormat = aFormat;
        }

        public void run() {
            Toolbox.validateNonEdt();
            try {
                SeeMeModel previousModel = itsProjectManager.getCurrentModel();
                //--- try to open
                SeeMeModel openModel = itsProjectManager.openModel(itsSeeMeURL, itsFormat);
                _setCurrentSeeMeModel_anyThread(openModel);

                // The previous model is passed to flushObsoleteEmptyModel only if it is still
                // open. That call is queued on the EDT and not awaited.
                if (previousModel != null && itsProjectManager.getOpenModels().contains(previousModel))
                    _flushObsoleteEmptyModel_anyThread(previousModel);
            } catch (AlreadyOpened e) {
                // Opening an already open model is not an error: the existing instance carried by
                // the exception becomes current and an info message is shown.
                _setCurrentSeeMeModel_anyThread(e.getModel());
                SeeMeMessage.displayInfo("Modell war bereits geöffnet.");
            } catch (IOException e) {
                LOGGER.error(e, e);
                SeeMeMessage.displayError("Fehler beim Öffnen: " + e.getMessage());
            }
        }
    }

    /**
     * The repository is looked up from the URL's path. When several repositories match, the user
     * is asked about each id in turn and the first confirmed one is used. If none is confirmed, or
     * none matches at all, null is returned.
     */
    private SeeMeURL selectRepository(URL aURL) {
        Validate.notNull(aURL, "Parameter 'aURL' must not be null.");
        String externalForm = aURL.getPath();
        SeeMeURL seeMeURL = null;
        try {
            ISeeMeRepository repository = itsRepositoryManager.findRepository(externalForm);
            seeMeURL = SeeMeURL.newInstance(externalForm, repository.getId());
        } catch (MultipleRepositoriesException e) {
            SeeMeMessage.displayInfo("Mehrere Repositories stehen für '" + externalForm + "' zur Wahl: " + e.getRepositoryIds());
            for (String id : e.getRepositoryIds()) {
                boolean confirm = SeeMeMessage.getConfirm("'" + id + "' verwenden?");
                if (confirm) {
                    seeMeURL = SeeMeURL.newInstance(externalForm, id);
                    break;
                }
            }
        } catch (NoRepositoryException e) {
            SeeMeMessage.displayError("Kein passendes Repository gefunden für '" + externalForm + "'. PlugIn installiert und gestartet?");
        }
        return seeMeURL;
    }


    /**
     * SaveModelSequence always goes through the save-as dialog, never an in-place save, and it
     * targets the model that is current when this is called.
     */
    void performSave() {
        final SaveModelSequence smSequence = new SaveModelSequence(itsProjectManager.getCurrentModel());
        if (SwingUtilities.isEventDispatchThread())
            smSequence.run();
        else
            new Thread(smSequence).start();
    }

    /**
     * Runs on a new thread because _innerSaveNowModel_nonEDT refuses the EDT. Its boolean result
     * is not used, so a cancelled save-as dialog passes silently.
     */
    void performSaveNow() {
        final SaveNowModelSequence snmthread = new SaveNowModelSequence();
        snmthread.start();
    }

    class SaveNowModelSequence extends Thread {
        public void run() {
            // The inner method sets and clears the save-safe flag on the same model itself. Its
            // finally therefore resets the flag before this outer finally runs again.
            final SeeMeModel seeMeModel = itsProjectManager.getCurrentModel();
            Model model = seeMeModel.getModel();
            try {
                model.setSaveSafe(true);
                _innerSaveNowModel_nonEDT(seeMeModel, seeMeModel.getFormatTypeID());
            } catch (IOException e) {
                SeeMeMessage.displayError(e.getMessage());
            } finally {
                model.setSaveSafe(false);
            }
        }
    }

    /**
     * Shows the save-as dialog for a fixed model and records whether the dialog left that model
     * clean. isSaved reports that value and is false before run.
     */
    class SaveModelSequence implements Runnable {

        private final SeeMeModel itsSeeMeModel;
        private boolean saved;

        SaveModelSequence(SeeMeModel aSeeMeModel) {
            itsSeeMeModel = aSeeMeModel;
        }

        boolean isSaved() {
            return saved;
        }

        public void run() {
            showSaveAsDialog_EDT(itsSeeMeModel);
            saved = !itsSeeMeModel.isDirty();
        }
    }

    /**
     * Requires the EDT, because the chooser dialog is shown directly from here.
     */
    void performOpen() {
        Toolbox.validateEdt();
        showOpenModelDialog();
    }

    /**
     * Filter order is: the combined all-formats filter, then CME, then one proxy per importer
     * whose filter is non-null and not CME. The combined filter is preselected. After approval
     * each selected file is opened on its own. CME files use "cme-inner". Other files take their
     * importer from the chosen proxy filter, or, under the combined or accept-all filter, from the
     * single importer whose filter accepts the file.
     */
    private void showOpenModelDialog() {
        JFileChooser filechooser = GUIHelper.createFileChooser();
        filechooser.putClientProperty(GUIHelper.FileChooserType.class, GUIHelper.FileChooserType.OPEN_MODEL);
        filechooser.setDialogTitle(SeeMeResourceGrabber.getText("OpenDialogHeadlineMODEL"));
        filechooser.setMultiSelectionEnabled(true);
        FileFilter allFileFilter = new AnyImporterOrCMEFileFilter();
        filechooser.addChoosableFileFilter(allFileFilter);
        filechooser.addChoosableFileFilter(SeeMeFileFilter.CME);
        Set<Map.Entry<String, IImporter>> importers = itsImportManager.getImporters().entrySet();
        for (Map.Entry<String, IImporter> importerEntry : importers) {
            SeeMeFileFilter fileFilter = importerEntry.getValue().getFileFilter();
            if (fileFilter == null || SeeMeFileFilter.CME.equals(fileFilter)) continue; // CME filter was already added above
            FileFilter x = new FileFilterProxy(importerEntry.getValue(), fileFilter);
            filechooser.addChoosableFileFilter(x);
        }
        final RepositorySelectionPanel buildAccessory = prepareAccessory(filechooser);
        filechooser.setFileFilter(allFileFilter);
        filechooser.setCurrentDirectory(new File(itsSeeMeSettings.getWorkingDir()));
        int result = filechooser.showDialog(itsSeeMeFrame.getFrame(), SeeMeResourceGrabber.getText("OpenDialogButton"));

        if (result == JFileChooser.APPROVE_OPTION) {
            File[] files = filechooser.getSelectedFiles();
            nextFile:
            for (File file : files) {
                // Directory and repository are the same for every selected file. They are stored
                // as working dir, working repository and default repository.
                File directory = filechooser.getCurrentDirectory();
                ISeeMeRepository repository = buildAccessory.getCurrentRepository();
                if (directory != null) {
                    itsSeeMeSettings.setWorkingDir(directory.getAbsolutePath());
                    itsSeeMeSettings.setWorkingRepository(repository.getId());
                }
                itsRepositoryManager.setDefaultRepository(repository.getId());
                SeeMeURL seeMeUrl = SeeMeURL.newInstance(file.getAbsolutePath(), repository.getId(), file);
                if (SeeMeFileFilter.CME.accept(file))// CME files are opened directly
                    openModel(seeMeUrl, "cme-inner");
                else { // find perfectly matching filter
                    FileFilter fileFilter = filechooser.getFileFilter();
                    IImporter importer = null;
                    if (fileFilter instanceof FileFilterProxy) {
                        FileFilterProxy proxyFileFilter = (FileFilterProxy) fileFilter;
                        importer = proxyFileFilter.getImporter();
                    } else if (fileFilter == filechooser.getAcceptAllFileFilter() || fileFilter == allFileFilter) {
                        for (Map.Entry<String, IImporter> importerEntry : importers) {
                            if (importerEntry.getValue().getFileFilter() != null && importerEntry.getValue().getFileFilter().accept(file)) {
                                // A second matching importer makes the format ambiguous: an error
                                // is shown and this file is skipped, while the remaining files
                                // still open.
                                if (importer == null)
                                    importer = importerEntry.getValue();
                                else {
                                    SeeMeMessage.displayError("kann '" + file + "' nicht öffnen. Format nicht eindeutig (1).");
                                    continue nextFile;
                                }
                            }
                        }
                    }
                    if (importer == null) {
                        SeeMeMessage.displayError("kann '" + file + "' nicht öffnen. Kein Importer gefunden (2).");
                    } else {
                        String format = importer.getID();
                        openModel(seeMeUrl, format);
                    }
                }

            }
        }
    }


    void performSaveAll() {
        saveAllModels();
    }

    /**
     * Closes one model off the EDT. A dirty model leads to the save/close prompt. If the prompt
     * returns true, a second close with failOnDirty false follows, and both its exceptions are
     * ignored. Afterwards the model that was current at the start becomes current again, if it is
     * still open.
     */
    class CloseModelSequence extends Thread {

        private final SeeMeModel itsSeeMeModel;

        public CloseModelSequence(SeeMeModel aSeeMeModel) {
            itsSeeMeModel = aSeeMeModel;
            setName("CloseModelSequence(" + itsSeeMeModel.getName() + ")");
        }

        public void run() {
            final SeeMeModel old = itsProjectManager.getCurrentModel();
            final SeeMeModel sm = itsSeeMeModel;
            try {
                boolean failOnDirty = !Starter.debugFlag;
                _closeModel_anyThread(sm, failOnDirty);
            } catch (ModelDirty d) {
                boolean userHappy = _canceledOnSavingPlusClose_nonEDT(sm);
                if (userHappy)
                    try {
                        _closeModel_anyThread(sm, false);
                    } catch (ModelDirty ignore) {
                        // nop
                    } catch (IOException ignore) {
                        // nop
                    }
            } catch (IOException e) {
                SeeMeMessage.displayError(e.getMessage());
            }
            if (old != null && itsProjectManager.getOpenModels().contains(old))
                _setCurrentSeeMeModel_anyThread(old);
        }
    }

    /**
     * Runs on a new thread because the dirty-model prompt path must stay off the EDT.
     */
    void performCloseModel(SeeMeModel aSeeMeModel) {
        final CloseModelSequence cmSequence = new CloseModelSequence(aSeeMeModel);
        cmSequence.start();
    }

    void performClose() {
        performCloseModel(itsProjectManager.getCurrentModel());
    }

    void performExport() {
        Toolbox.validateEdt();
        showExportDialog();
    }

    /**
     * The default target is the model's absolute filename, a separator, then its native name.
     * Exporter filters plus the combined export filter are offered, with the combined one
     * preselected. The ExportOptionsPanel is stored as a client property and placed in the
     * accessory below the repository panel. On approval the exporter is looked up from the
     * options' exporter id, not from the selected file filter.
     */
    private void showExportDialog() {
        SeeMeModel seeMeModel = itsProjectManager.getCurrentModel();
        Model model = seeMeModel.getModel();
        // Divider selection is cleared before the dialog, so the export starts from the model with
        // no dividers selected.
        model.deselectAllDividers();
        String defaultFile = seeMeModel.getAbsoluteFilename() + File.separator + model.getNativeName();
        JFileChooser filechooser = GUIHelper.createFileChooser(defaultFile);
        filechooser.putClientProperty(GUIHelper.FileChooserType.class, GUIHelper.FileChooserType.EXPORT_MODEL);
        filechooser.setDialogTitle(SeeMeResourceGrabber.getText("SaveDialogHeadlineEXPORT"));

        ExportOptionsPanel exportOptions = ExportOptionsPanel.getInstance(filechooser, defaultFile, itsSeeMeFrame.getZoom());
        filechooser.putClientProperty(ExportOptionsPanel.class, exportOptions);
        for (IExporter exporter : itsExportManager.getExporters().values()) {
            if (exporter.getFileFilter() != null)
                filechooser.addChoosableFileFilter(exporter.getFileFilter());
        }
        filechooser.addChoosableFileFilter(itsExportManager.getAllExportsFileFilter());
        filechooser.setFileFilter(itsExportManager.getAllExportsFileFilter());


        RepositorySelectionPanel buildAccessory = prepareAccessory(filechooser, exportOptions);
        filechooser.setSelectedFile(new File(defaultFile));
        int confirmed = filechooser.showDialog(itsSeeMeFrame.getFrame(), SeeMeResourceGrabber.getText("SaveDialogButtonEXPORT"));
        if (confirmed == JFileChooser.APPROVE_OPTION) {
            File selectedFile = filechooser.getSelectedFile();
            ISeeMeRepository selectedRepository = buildAccessory.getCurrentRepository();

            // The working directory is taken from the selected file's parent, and the chosen
            // repository becomes both the working and the default repository.
            itsSeeMeSettings.setWorkingDir(selectedFile.getParentFile().getAbsolutePath());
            itsSeeMeSettings.setWorkingRepository(selectedRepository.getId());
            itsRepositoryManager.setDefaultRepository(selectedRepository.getId());

            final SeeMeURL seeMeUrl = SeeMeURL.newInstance(selectedFile.getAbsolutePath(), selectedRepository.getId(), selectedFile);

            String completeFilename = seeMeUrl.getAbsolutePath();
            IExportOptions options = exportOptions.getOptions();
            IExporter exporter = itsExportManager.getExporters().get(options.getExporterID());
            if (exporter == null) {
                SeeMeMessage.displayError(SeeMeResourceGrabber.getText("exportexception.unknown-type", options.getExporterID()));
                return;
            }
            SeeMeFileFilter fileFilter = exporter.getFileFilter();
            final SeeMeURL seeMeUrlExtended;
            if (fileFilter == null) {
                seeMeUrlExtended = seeMeUrl;
            } else {
                // When the exporter has a file filter, the name is passed through its complete
                // method, and the result keeps the repository id and template file of the first
                // URL.
                String filenameWithExtension = fileFilter.complete(completeFilename);
                seeMeUrlExtended = SeeMeURL.newInstance(filenameWithExtension, seeMeUrl.getRepositoryId(), seeMeUrl.getTemplateFile());
            }
            exportModel(seeMeModel, seeMeUrlExtended, options);
        }
    }

    /**
     * Same thread rule as openModel: from the EDT the export starts on its own thread, otherwise
     * it runs synchronously.
     */
    private void exportModel(SeeMeModel aSeeMeModel, SeeMeURL aSeeMeUrl, IExportOptions aOptions) {
        final ExportModelSequence exportModelSequence = new ExportModelSequence(aSeeMeModel, aSeeMeUrl, aOptions);
        if (SwingUtilities.isEventDispatchThread())
            exportModelSequence.start();
        else
            exportModelSequence.run();
    }

    class ExportModelSequence extends Thread {


        private SeeMeModel itsSeeMeModel;
        private final SeeMeURL itsSeeMeUrl;
        private final IExportOptions itsExportOptions;

        ExportModelSequence(SeeMeModel aSeeMeModel, SeeMeURL aSeeMeUrl, IExportOptions aExportOptions) {
            super("Export-Thread: " + aSeeMeModel.getName());
            itsSeeMeModel = aSeeMeModel;
            itsSeeMeUrl = aSeeMeUrl;
            itsExportOptions = aExportOptions;
        }

        public void run() {
            exportModel(itsSeeMeModel, itsSeeMeUrl, itsExportOptions);
        }

        /**
         * The save-safe flag is on only while the export manager runs. It is switched off in each
         * catch before any prompt and again in finally. The progress listener is finished in every
         * case with the success flag. That flag becomes true only when export returns normally.
         */
        private void exportModel(SeeMeModel aSeeMeModel, SeeMeURL seeMeUrl, IExportOptions exportOptions) {
            Model model = aSeeMeModel.getModel();
            boolean successFully = false;
            try {
                model.setSaveSafe(true);
                itsExportManager.export(model, seeMeUrl, exportOptions, new GUIHelper.PopupOverwriteCallBack());
                successFully = true;
            } catch (InvalidModelException e) {
                model.setSaveSafe(false);
                LOGGER.warn(e, e);
                // When the user agrees, the causing elements are highlighted through a view
                // profile. The marked set is the elements from the exception plus the parent of
                // each causing specification's display, and the main view is repainted.
                boolean confirm = SeeMeMessage.getConfirm("Export fehlgeschlagen:  Element markieren?");
                if (confirm) {
                    MarkerProfile profile = new MarkerProfile();
                    profile.marked = e.getCausingElements();
                    if (e.getCausingSpecifications() != null)
                        for (Specifing spec : e.getCausingSpecifications()) {
                            profile.marked.add(spec.getDisplay().getParent());
                        }
                    SeeMeContextFactory.getContext().getProfileManager().setViewProfile(profile);
                    SeeMeContextFactory.getContext().getMainView().repaint();
                }
            } catch (ExportException e) {
                model.setSaveSafe(false);
                LOGGER.warn(e, e);
                SeeMeMessage.displayError(e.getMessage());
            } catch (IOException e) {
                model.setSaveSafe(false);
                LOGGER.warn(e, e);
                SeeMeMessage.displayError(e.getMessage());
            } finally {
                exportOptions.getProgressListener().finishProgress(successFully);
                model.setSaveSafe(false);
            }
        }
    }

    /**
     * The collection from getOpenModels is iterated directly, unlike close-all, which copies the
     * list first.
     */
    private void saveAllModels() {
        final Collection<SeeMeModel> list = itsProjectManager.getOpenModels();
        final SaveAllModelsSequence samSequence = new SaveAllModelsSequence(list);
        samSequence.start();
    }

    class SaveAllModelsSequence extends Thread {

        private final Collection<SeeMeModel> itsList;

        public SaveAllModelsSequence(Collection<SeeMeModel> aList) {
            itsList = aList;
        }

        /**
         * Each model is saved in place or through the save-as dialog. An IO failure makes that
         * model current, shows the message and continues with the next model. A cancelled dialog
         * is not reported.
         */
        public void run() {
            for (final SeeMeModel sm : itsList) {
                try {
                    _innerSaveNowModel_nonEDT(sm, sm.getFormatTypeID());
                } catch (IOException e) {
                    _setCurrentSeeMeModel_anyThread(sm);
                    SeeMeMessage.displayError(e.getMessage());
                }
            }
        }
    }

    /**
     * Requires the EDT. The model becomes current first. CME is the initial filter via
     * getDefaultFileFilter. Proxies are added only for exporters that are ITransporter with a
     * non-null, non-CME filter. The proxy whose exporter id equals the model's format id is
     * preselected. The outer loop shows the dialog again after a declined overwrite, a name clash
     * or an IO error the user wants to retry. It ends on cancel, on success, or when a retry is
     * refused.
     */
    void showSaveAsDialog_EDT(SeeMeModel aModel) {
        Toolbox.validateEdt();
        _setCurrentSeeMeModel_anyThread(aModel);
        final String defaultFile = aModel.getAbsoluteFilename() + File.separator + aModel.getModel().getNativeName();
        JFileChooser filechooser = GUIHelper.createFileChooser();
        filechooser.setFileFilter(getDefaultFileFilter());
        filechooser.addChoosableFileFilter(SeeMeFileFilter.CME);
        Set<Map.Entry<String, IExporter>> exporters = itsExportManager.getExporters().entrySet();
        for (Map.Entry<String, IExporter> exporterEntry : exporters) {
            SeeMeFileFilter fileFilter = exporterEntry.getValue().getFileFilter();
            if (fileFilter == null || SeeMeFileFilter.CME.equals(fileFilter))// skipped, CME filter was already added above
                continue;
            if (!(exporterEntry.getValue() instanceof ITransporter))
                continue;
            final FileFilterProxy x = new FileFilterProxy(exporterEntry.getValue(), fileFilter);
            filechooser.addChoosableFileFilter(x);
            if (StringUtils.equals(aModel.getFormatTypeID(), exporterEntry.getValue().getID()))
                filechooser.setFileFilter(x);
        }
        filechooser.setDialogTitle(SeeMeResourceGrabber.getText("SaveDialogHeadlineMODEL"));
        SeeMeSaveModelOptionsPanel options = new SeeMeSaveModelOptionsPanel(aModel.isSaveWithSnapshotImages(), aModel.isSaveWithSom());
        RepositorySelectionPanel repositoryOptions = prepareAccessory(filechooser, options);

        filechooser.setCurrentDirectory(new File(itsSeeMeSettings.getWorkingDir()));
        filechooser.setSelectedFile(new File(defaultFile));

        filechooser.putClientProperty(SeeMeSaveModelOptionsPanel.class, options);
        filechooser.putClientProperty(GUIHelper.FileChooserType.class, GUIHelper.FileChooserType.SAVE_MODEL);
        while (true) {
            int returned = filechooser.showDialog(itsSeeMeFrame.getFrame(), SeeMeResourceGrabber.getText("SaveDialogButton"));
            if (JFileChooser.APPROVE_OPTION != returned) return;

            // The format is "cme-inner" unless a proxy filter is selected, in which case its
            // exporter's id is used.
            String formatId = "cme-inner";
            if (filechooser.getFileFilter() instanceof FileFilterProxy) {
                FileFilterProxy ffp = (FileFilterProxy) filechooser.getFileFilter();
                formatId = ffp.getExporter().getID();
            }
            aModel.setSaveWithSnapshotImages(options.isStoreWithImages());
            aModel.setSaveWithSom(options.isStoreWithSom());
            ISeeMeRepository currentRepository = repositoryOptions.getCurrentRepository();
            // With no repository selected in the panel, the default repository is used and a
            // warning is logged.
            if (currentRepository == null) {
                currentRepository = itsRepositoryManager.getDefaultRepository();
                LOGGER.warn("Kein Repository ausgewählt?? " + filechooser.getSelectedFile());
            }
            itsRepositoryManager.setDefaultRepository(currentRepository.getId());
            SeeMeURL seeMeUrl;
            File file = filechooser.getSelectedFile();
            String absolutePath = file.getAbsolutePath();
            // A name without a dot gets an extension. It comes from the selected SeeMeFileFilter,
            // or else from the proxy exporter's filter, each only if that filter has no wildcards;
            // otherwise the CME extension is used. Example: "plan" under the CME filter becomes
            // "plan" plus the CME extension. The repository then creates the file, and an
            // IOException ends the dialog after logging.
            if (!file.getName().contains(".")) {
                FileFilter fileFilter = filechooser.getFileFilter();
                String extension;
                if (fileFilter instanceof SeeMeFileFilter && ((SeeMeFileFilter) fileFilter).containsWildcards() == false) {
                    extension = ((SeeMeFileFilter) fileFilter).getExtension();
                } else if (fileFilter instanceof FileFilterProxy && ((FileFilterProxy) fileFilter).getExporter().getFileFilter().containsWildcards() == false) {
                    extension = ((FileFilterProxy) fileFilter).getExporter().getFileFilter().getExtension();
                } else {
                    extension = SeeMeFileFilter.CME.getExtension();
                }
                absolutePath = IOUtils.addExtension(absolutePath, extension);
                seeMeUrl = SeeMeURL.newInstance(absolutePath, currentRepository.getId());
                try {
                    file = currentRepository.newFile(seeMeUrl, file);
                } catch (IOException e) {
                    LOGGER.warn(e, e);
                    return;
                }
            }
            seeMeUrl = SeeMeURL.newInstance(file.getAbsolutePath(), currentRepository.getId(), file);
            aModel.setSeeMeURL(seeMeUrl);
            // The first attempt fails on an existing target. If the user confirms the overwrite,
            // the inner loop retries once with the check off. If the user declines, the inner loop
            // breaks and the dialog is shown again.
            boolean failOnUrlExists = true;// the first save atempt should discover, that input file exists ;-)
            while (true) {// [SAVE_AS_DIALOG] - retry save on exception - [SAVE_AS_DIALOG_LOOP]
                try {
                    aModel.getModel().setSaveSafe(true);
                    seeMeUrl = itsProjectManager.saveModel(seeMeUrl, formatId, aModel, failOnUrlExists);
                    // After a successful save the model is clean, points at the returned URL,
                    // counts as ever saved, uses the chosen format and is named after the file.
                    // The frame is then given the model.
                    aModel.setDirty(false);
                    aModel.setSeeMeURL(seeMeUrl);
                    aModel.setEverSaved(true);
                    aModel.setFormatTypeID(formatId);
                    aModel.setName(file.getName());
                    itsSeeMeFrame.setModel(aModel.getModel());
                } catch (AlreadyOpened e) {
                    aModel.getModel().setSaveSafe(false);
                    String errorMessage = "ein Modell dieses Namens ist bereits geöffnet.";//$NON-NLS-1$
                    SeeMeMessage.displayError(errorMessage);
                    break;
                } catch (SeeMeURLExists e) {
                    aModel.getModel().setSaveSafe(false);
                    boolean confirmed = GUIHelper.confirmOverwrite(e.getFile());
                    if (confirmed) {
                        failOnUrlExists = false;
                        continue;// restart - this will not endless on a 'no-more-exception' ;-)
                    }
                    break;
                } catch (IOException e) {
                    aModel.getModel().setSaveSafe(false);
                    LOGGER.warn(e, e);
                    final String errorMessage = "Ein Problem beim Speichern.\n\r" + e.getMessage()//$NON-NLS-1$
                            + ".\n\rNochmal versuchen?";//$NON-NLS-1$
                    // Confirming breaks back to the outer loop to show the dialog again. Declining
                    // leaves the dialog altogether.
                    boolean confirm = SeeMeMessage.getConfirm(errorMessage);
                    if (confirm)
                        break;// see upbove [SAVE_AS_DIALOG] - retry save on exception - [SAVE_AS_DIALOG_LOOP]
                    else
                        return;
                } finally {
                    // Each catch clears the flag before showing its modal message. This finally
                    // clears it again on every exit, including continue and return.
                    aModel.getModel().setSaveSafe(false);
                }

                return;// our normal end of story
            }// [SAVE_AS_DIALOG] - retry save on exception - [SAVE_AS_DIALOG_LOOP]/end
        }
    }

    /**
     * Protected hook that sets the filter preselected before the exporter proxies are added. A
     * proxy matching the model's format replaces it.
     */
    protected SeeMeFileFilter getDefaultFileFilter() {
        return SeeMeFileFilter.CME;
    }

    /**
     * Builds a single-column grid with one row for the repository panel plus one per option
     * component. Export therefore gets two rows, and the open dialog gets one. The panel starts on
     * the default repository and is returned, so callers can read the user's choice after the
     * dialog closes.
     */
    private RepositorySelectionPanel prepareAccessory(JFileChooser filechooser, JComponent... options) {
        RepositorySelectionPanel repositoryOptions = getAccessoryPanel(filechooser);

        JPanel accessoryPanel = new JPanel();
        accessoryPanel.setLayout(new GridLayout(1 + options.length, 1));
        accessoryPanel.add(repositoryOptions);
        for (JComponent c : options) {
            accessoryPanel.add(c);
        }
        filechooser.setAccessory(accessoryPanel);
        ISeeMeRepository repository = itsRepositoryManager.getDefaultRepository();
        repositoryOptions.setCurrentRepository(repository);
        return repositoryOptions;
    }

    private RepositorySelectionPanel getAccessoryPanel(JFileChooser aFilechooser) {
        return new RepositorySelectionPanel(itsRepositoryManager, aFilechooser);
    }

    /**
     * Creation is delegated to the project manager as is, with no thread handling in this class.
     */
    void performNew() {
        itsProjectManager.createNewModel();
    }
}
