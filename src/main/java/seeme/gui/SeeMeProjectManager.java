package seeme.gui;

import java.awt.SecondaryLoop;
import java.awt.Toolkit;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Resource;
import javax.swing.SwingUtilities;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;
import org.apache.log4j.Logger;

import seeme.gui.event.EventCenter;
import seeme.gui.io.AlreadyOpened;
import seeme.gui.io.ModelDirty;
import seeme.gui.io.SeeMeURLExists;
import seeme.io.CMEModelSaver;
import seeme.io.ISeeMeRepository;
import seeme.io.RepositoryManager;
import seeme.io.SeeMeURL;
import seeme.io.export.DefaultImportOptions;
import seeme.io.export.ImportException;
import seeme.io.export.ImportManager;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Model;
import seeme.system.ISystemExitAware;
import seeme.utils.settings.SettingsStore;

/**
 * Keeps the opened models and the current one: creates, opens, saves, closes
 * and replaces models and sends the focus and open/close events through the
 * {@link EventCenter}. It also keeps the list of the recently used model files.
 */
public class SeeMeProjectManager implements ISystemExitAware {

	private static final Logger LOGGER = Logger.getLogger(SeeMeProjectManager.class);

	/** format of the native model files */
	public static final String FORMAT_CME = "cme-inner";

	/** number of recently used files kept */
	private static final int MAX_USED_FILES = 8;

	private static final String NODE_USED_FILES = "UsedFiles";

	@Resource
	private EventCenter itsEventCenter;

	@Resource(name = "seeMeFrame")
	private SeeMeFrame itsSeeMeFrame;

	@Resource
	private RepositoryManager itsRepositoryManager;

	@Resource
	private ImportManager itsImportManager;

	@Resource
	private SeeMeSettings itsSeeMeSettings;

	/** the opened models, guarded by itself */
	private final List<SeeMeModel> itsOpenModels = new ArrayList<SeeMeModel>();

	/** the recently used files, the latest first, guarded by itself */
	private final List<SeeMeURL> itsUsedFiles = new ArrayList<SeeMeURL>();

	private volatile SeeMeModel itsCurrentModel;

	private volatile boolean itsExitMode;

	private int itsNewModelCounter;

	/**
	 * Reads the recently used files from the settings.
	 */
	public void init() {
		if (itsSeeMeSettings == null) {
			return;
		}
		SettingsStore node = itsSeeMeSettings.getBasePrefs().node(NODE_USED_FILES);
		synchronized (itsUsedFiles) {
			for (int i = 0; i < MAX_USED_FILES; i++) {
				String path = node.get("File" + i, null);
				if (StringUtils.isBlank(path)) {
					continue;
				}
				String repositoryId = node.get("Repository" + i, null);
				try {
					if (repositoryId == null) {
						repositoryId = itsRepositoryManager.findRepository(path).getId();
					}
					SeeMeURL url = SeeMeURL.newInstance(path, repositoryId);
					if (!itsUsedFiles.contains(url)) {
						itsUsedFiles.add(url);
					}
				} catch (IOException e) {
					LOGGER.debug("skipping used file '" + path + "': " + e.getMessage());
				}
			}
		}
	}

	/**
	 * Stores the recently used files in the settings.
	 */
	@Override
	public void beforeExit() {
		if (itsSeeMeSettings == null) {
			return;
		}
		SettingsStore node = itsSeeMeSettings.getBasePrefs().node(NODE_USED_FILES);
		node.clear();
		List<SeeMeURL> usedFiles = getUsedFiles();
		for (int i = 0; i < usedFiles.size(); i++) {
			node.put("File" + i, usedFiles.get(i).getAbsolutePath());
			node.put("Repository" + i, usedFiles.get(i).getRepositoryId());
		}
	}

	/**
	 * @return the current model; null only before the first model or after
	 *         the last was closed on exit.
	 */
	public SeeMeModel getCurrentModel() {
		return itsCurrentModel;
	}

	/**
	 * @return a copy of the list of opened models.
	 */
	public List<SeeMeModel> getOpenModels() {
		synchronized (itsOpenModels) {
			return Collections.unmodifiableList(new ArrayList<SeeMeModel>(itsOpenModels));
		}
	}

	/**
	 * @return a copy of the recently used files, the latest first.
	 */
	public List<SeeMeURL> getUsedFiles() {
		synchronized (itsUsedFiles) {
			return new ArrayList<SeeMeURL>(itsUsedFiles);
		}
	}

	/**
	 * While the exit mode is on, closing the last model creates no new empty
	 * model.
	 */
	public void setExitMode(boolean aExitMode) {
		itsExitMode = aExitMode;
	}

	/**
	 * Makes the given opened model the current one and sends the focus event.
	 * Nothing happens if it is the current one already. May be called from
	 * any thread; the work is done on the EDT.
	 */
	public void setCurrentSeeMeModel(final SeeMeModel aSeeMeModel) {
		Validate.notNull(aSeeMeModel, "Parameter 'aSeeMeModel' must not be null.");
		if (!SwingUtilities.isEventDispatchThread()) {
			runOnEdtAndWait(new Runnable() {
				public void run() {
					setCurrentSeeMeModel(aSeeMeModel);
				}
			});
			return;
		}
		if (aSeeMeModel == itsCurrentModel) {
			return;
		}
		Validate.isTrue(isOpen(aSeeMeModel), "model is not open: " + aSeeMeModel);
		itsCurrentModel = aSeeMeModel;
		LOGGER.debug("current model: " + aSeeMeModel);
		if (itsEventCenter != null) {
			itsEventCenter.fireModelFocused(aSeeMeModel);
		}
		updateFrame();
	}

	/**
	 * Creates a new empty model and makes it the current one. On the EDT.
	 */
	public SeeMeModel createNewModel() {
		itsNewModelCounter++;
		String name = SeeMeResourceGrabber.getText("newModel.name", itsNewModelCounter);
		SeeMeModel seeMeModel = new SeeMeModel(new Model(name));
		addOpenModel(seeMeModel);
		setCurrentSeeMeModel(seeMeModel);
		return seeMeModel;
	}

	/**
	 * Opens a model. It is added to the opened models, but does not become the
	 * current one. Not on the EDT.
	 * 
	 * @param aSeeMeURL the model file.
	 * @param aFormatId "cme-inner" (or null) for a model file, else the ID of
	 *            the importer.
	 * @throws AlreadyOpened if the file is open already.
	 */
	public SeeMeModel openModel(SeeMeURL aSeeMeURL, String aFormatId) throws AlreadyOpened, IOException {
		Validate.notNull(aSeeMeURL, "Parameter 'aSeeMeURL' must not be null.");
		SeeMeModel opened = findOpenModel(aSeeMeURL);
		if (opened != null) {
			throw new AlreadyOpened(aSeeMeURL, opened);
		}

		final SeeMeModel seeMeModel;
		if (aFormatId == null || FORMAT_CME.equals(aFormatId)) {
			ISeeMeRepository repository = itsRepositoryManager.findRepository(aSeeMeURL);
			Model model = repository.openModel(aSeeMeURL, FORMAT_CME);
			seeMeModel = new SeeMeModel(model, aSeeMeURL, null);
		} else {
			URL baseURL = itsRepositoryManager.getFile(aSeeMeURL).toURI().toURL();
			try {
				seeMeModel = itsImportManager.importModel(aSeeMeURL, new DefaultImportOptions(aFormatId), baseURL);
			} catch (ImportException e) {
				throw new IOException(e.getMessage(), e);
			}
		}
		seeMeModel.setDirty(false);
		seeMeModel.setEverSaved(true);
		LOGGER.debug("opened: " + seeMeModel);

		addOpenModel(seeMeModel);
		addUsedFile(aSeeMeURL);
		return seeMeModel;
	}

	/**
	 * Saves a model. Runs the save on a worker thread if called on the EDT.
	 * 
	 * @param aSeeMeURL where to save.
	 * @param aFormatId "cme-inner" (or null) for a model file, else the ID of
	 *            the exporter (an ITransporter).
	 * @param aSeeMeModel the model to save.
	 * @param failOnUrlExists true to refuse overwriting an existing file.
	 * @return the URL written.
	 * @throws AlreadyOpened if another opened model has this URL.
	 * @throws SeeMeURLExists if failOnUrlExists and the file exists.
	 * @throws IOException if the model could not be saved.
	 */
	public SeeMeURL saveModel(final SeeMeURL aSeeMeURL, final String aFormatId, final SeeMeModel aSeeMeModel,
			final boolean failOnUrlExists) throws AlreadyOpened, SeeMeURLExists, IOException {
		Validate.notNull(aSeeMeURL, "Parameter 'aSeeMeURL' must not be null.");
		Validate.notNull(aSeeMeModel, "Parameter 'aSeeMeModel' must not be null.");
		if (!SwingUtilities.isEventDispatchThread()) {
			return innerSaveModel(aSeeMeURL, aFormatId, aSeeMeModel, failOnUrlExists);
		}

		// the savers must not run on the EDT: save on a worker, keep the EDT
		// pumping (for the messages of the savers) until it is done.
		final Object[] result = new Object[1];
		final Throwable[] failure = new Throwable[1];
		final SecondaryLoop loop = Toolkit.getDefaultToolkit().getSystemEventQueue().createSecondaryLoop();
		Thread worker = new Thread("SaveModel: " + aSeeMeModel.getName()) {
			public void run() {
				try {
					result[0] = innerSaveModel(aSeeMeURL, aFormatId, aSeeMeModel, failOnUrlExists);
				} catch (Throwable t) {
					failure[0] = t;
				} finally {
					// queued, so it runs inside the loop even if the save was quick
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							loop.exit();
						}
					});
				}
			}
		};
		worker.start();
		loop.enter();
		try {
			worker.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new IOException("interrupted while saving " + aSeeMeModel.getName(), e);
		}

		Throwable t = failure[0];
		if (t instanceof AlreadyOpened) {
			throw (AlreadyOpened) t;
		} else if (t instanceof SeeMeURLExists) {
			throw (SeeMeURLExists) t;
		} else if (t instanceof IOException) {
			throw (IOException) t;
		} else if (t instanceof RuntimeException) {
			throw (RuntimeException) t;
		} else if (t instanceof Error) {
			throw (Error) t;
		}
		return (SeeMeURL) result[0];
	}

	private SeeMeURL innerSaveModel(SeeMeURL aSeeMeURL, String aFormatId, SeeMeModel aSeeMeModel,
			boolean failOnUrlExists) throws AlreadyOpened, SeeMeURLExists, IOException {
		SeeMeModel opened = findOpenModel(aSeeMeURL);
		if (opened != null && opened != aSeeMeModel) {
			throw new AlreadyOpened(aSeeMeURL, opened);
		}
		ISeeMeRepository repository = itsRepositoryManager.findRepository(aSeeMeURL);
		if (failOnUrlExists) {
			File file = itsRepositoryManager.getFile(aSeeMeURL);
			if (file != null && file.exists()) {
				throw new SeeMeURLExists(aSeeMeURL, file);
			}
		}

		final SeeMeURL written;
		if (aFormatId == null || FORMAT_CME.equals(aFormatId)) {
			final SeeMeURL oldURL = aSeeMeModel.getSeeMeURL();
			final boolean wasDirty = aSeeMeModel.isDirty();
			// the saver sets the URL written, so null afterwards means failure.
			aSeeMeModel.setSeeMeURL(null);
			new CMEModelSaver().run(repository, aSeeMeURL, aSeeMeModel, null);
			written = aSeeMeModel.getSeeMeURL();
			if (written == null) {
				aSeeMeModel.setSeeMeURL(oldURL);
				aSeeMeModel.setDirty(wasDirty);
				throw new IOException(SeeMeResourceGrabber.getText("io.output.saveFailed", aSeeMeModel.getName()));
			}
		} else {
			written = repository.saveModel(aSeeMeURL, aSeeMeModel.getModel(), aFormatId);
			if (written == null) {
				throw new IOException(SeeMeResourceGrabber.getText("io.output.saveFailed", aSeeMeModel.getName()));
			}
			aSeeMeModel.setSeeMeURL(written);
			aSeeMeModel.setDirty(false);
			aSeeMeModel.setEverSaved(true);
		}
		LOGGER.debug("saved: " + aSeeMeModel + " to " + written);

		addUsedFile(written);
		return written;
	}

	/**
	 * Closes an opened model. If it was the current one, another model gets
	 * the focus; after the last model a new empty one is created, except in
	 * exit mode. On the EDT.
	 * 
	 * @param failOnDirty true to refuse closing a model with unsaved changes.
	 * @throws ModelDirty if failOnDirty and the model has unsaved changes.
	 */
	public void closeModel(SeeMeModel aSeeMeModel, boolean failOnDirty) throws ModelDirty, IOException {
		Validate.notNull(aSeeMeModel, "Parameter 'aSeeMeModel' must not be null.");
		if (failOnDirty && aSeeMeModel.isDirty()) {
			throw new ModelDirty(aSeeMeModel);
		}
		final int index;
		final SeeMeModel next;
		synchronized (itsOpenModels) {
			index = itsOpenModels.indexOf(aSeeMeModel);
			if (index < 0) {
				LOGGER.debug("not open: " + aSeeMeModel);
				return;
			}
			itsOpenModels.remove(index);
			next = itsOpenModels.isEmpty() ? null : itsOpenModels.get(Math.min(index, itsOpenModels.size() - 1));
		}
		LOGGER.debug("closed: " + aSeeMeModel);
		if (itsEventCenter != null) {
			itsEventCenter.fireModelClosed(aSeeMeModel);
		}

		if (aSeeMeModel == itsCurrentModel) {
			if (next != null) {
				setCurrentSeeMeModel(next);
			} else if (!itsExitMode) {
				createNewModel();
			} else {
				itsCurrentModel = null;
			}
		} else {
			updateFrame();
		}
	}

	/**
	 * Closes the given model if it is an untouched new model (never saved, no
	 * changes, no elements) that is not the current one. On the EDT.
	 */
	public void flushObsoleteEmptyModel(SeeMeModel aSeeMeModel) {
		if (aSeeMeModel == null || aSeeMeModel == itsCurrentModel || !isOpen(aSeeMeModel)) {
			return;
		}
		if (!aSeeMeModel.isEverSaved() && !aSeeMeModel.isDirty() && isEmpty(aSeeMeModel.getModel())) {
			try {
				closeModel(aSeeMeModel, true);
			} catch (ModelDirty e) {
				LOGGER.debug(e, e);
			} catch (IOException e) {
				LOGGER.warn(e, e);
			}
		}
	}

	/**
	 * Exchanges the model of the current model, e.g. on undo or redo. On the
	 * EDT.
	 */
	public void replaceModelInCurrentModel(Model aModel) {
		Validate.notNull(aModel, "Parameter 'aModel' must not be null.");
		SeeMeModel current = itsCurrentModel;
		Model previous = current.getModel();
		current.setModel(aModel);
		current.setDirty(true);
		if (itsEventCenter != null) {
			itsEventCenter.fireModelReplaced(current, previous, true);
		}
	}

	/**
	 * The current model has been changed by an edit: it has unsaved changes.
	 */
	public void currentModelChanged() {
		SeeMeModel current = itsCurrentModel;
		if (current != null) {
			current.setDirty(true);
		}
	}

	/**
	 * @return true if the model holds no element besides its canvas and the
	 *         canvas' mousehole, and no divider.
	 */
	private static boolean isEmpty(Model aModel) {
		if (!aModel.getDividerList().isEmpty()) {
			return false;
		}
		for (Element element : aModel.getAllElements()) {
			if (element != aModel.getCanvasConnector() && !ElementTypes.isInnerMousehole(element)) {
				return false;
			}
		}
		return true;
	}

	private boolean isOpen(SeeMeModel aSeeMeModel) {
		synchronized (itsOpenModels) {
			return itsOpenModels.contains(aSeeMeModel);
		}
	}

	private SeeMeModel findOpenModel(SeeMeURL aSeeMeURL) {
		synchronized (itsOpenModels) {
			for (SeeMeModel m : itsOpenModels) {
				if (aSeeMeURL.equals(m.getSeeMeURL())) {
					return m;
				}
			}
		}
		return null;
	}

	private void addOpenModel(final SeeMeModel aSeeMeModel) {
		synchronized (itsOpenModels) {
			itsOpenModels.add(aSeeMeModel);
		}
		runOnEdt(new Runnable() {
			public void run() {
				if (itsEventCenter != null) {
					itsEventCenter.fireModelOpened(aSeeMeModel);
				}
			}
		});
	}

	private void addUsedFile(SeeMeURL aSeeMeURL) {
		synchronized (itsUsedFiles) {
			itsUsedFiles.remove(aSeeMeURL);
			itsUsedFiles.add(0, aSeeMeURL);
			while (itsUsedFiles.size() > MAX_USED_FILES) {
				itsUsedFiles.remove(itsUsedFiles.size() - 1);
			}
		}
		runOnEdt(new Runnable() {
			public void run() {
				updateFrame();
			}
		});
	}

	/**
	 * Shows the opened models and the used files in the frame. On the EDT.
	 */
	private void updateFrame() {
		List<SeeMeModel> openModels = getOpenModels();
		if (itsSeeMeFrame == null || openModels.isEmpty()) {
			return;
		}
		itsSeeMeFrame.setOpenedModelList(openModels, itsCurrentModel);
		itsSeeMeFrame.setUsedFileList(getUsedFiles());
	}

	private static void runOnEdt(Runnable aRunnable) {
		if (SwingUtilities.isEventDispatchThread()) {
			aRunnable.run();
		} else {
			SwingUtilities.invokeLater(aRunnable);
		}
	}

	private static void runOnEdtAndWait(Runnable aRunnable) {
		try {
			SwingUtilities.invokeAndWait(aRunnable);
		} catch (InterruptedException e) {
			LOGGER.warn(e, e);
			Thread.currentThread().interrupt();
		} catch (InvocationTargetException e) {
			LOGGER.warn(e.getCause(), e.getCause());
			if (e.getCause() instanceof RuntimeException) {
				throw (RuntimeException) e.getCause();
			}
		}
	}
}
