/*
 * Turns named GUI actions into calls on the canvas controller, the IO controller, the project
 * manager, AlignmentHelper and several dialogs, and reads the start-up command-line arguments to
 * open a model and snapshot. currentAction is the central dispatcher: it tells
 * SeeMeActionListeners about the action before and after, decides whether a repeated click locks a
 * tool, then runs the one branch matching the name. Tool branches share the lastAction and
 * lockedAction fields, swap action icons between their normal and locked forms, and announce the
 * new tool to ToolChangeListeners. The canvas and overview are not injected but set through
 * setView and setOverview, so both must be set before setupInitialModel, paste, duplicate, undo,
 * redo or the overview toggle use them. Most editing commands act on the model shown in the frame,
 * either through its message controller or by passing a numeric code to the canvas controller.
 */
package seeme.gui;

import java.awt.geom.Point2D;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.annotation.Resource;
import javax.swing.Icon;
import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

import seeme.Starter;
import seeme.canvas.Canvas;
import seeme.canvas.InPlaceEditor;
import seeme.canvas.ViewOverview;
import seeme.canvas.editor.InfoWindow;
import seeme.canvas.event.Controller;
import seeme.canvas.event.GestureTracker;
import seeme.canvas.event.SelectTracker;
import seeme.canvas.renderer.AlignmentHelper;
import seeme.controller.message.IElementCreationMessage;
import seeme.controller.message.IMessage;
import seeme.gui.copypaste.CopyPasteManager;
import seeme.gui.event.SeeMeActionListener;
import seeme.gui.event.ToolChangeListener;
import seeme.gui.info.SeeMeInfo;
import seeme.gui.prefs.PreferencesDialog;
import seeme.gui.props.PropsDialog;
import seeme.gui.undoredo.UndoRedoManager;
import seeme.help.IHelpManager;
import seeme.io.IOUtils;
import seeme.io.ISeeMeRepository;
import seeme.io.RepositoryManager;
import seeme.io.SeeMeURL;
import seeme.io.SeeMeUpdateManager;
import seeme.io.file.FileSystemRepository;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Model;
import seeme.model.structure.ScribbleContainer;
import seeme.model.structure.TextContainer;
import seeme.model.structure.shrinkable.ShrinkManager;
import seeme.model.util.ModelException;
import seeme.system.ISystemExitAware;
import seeme.system.SeeMeContext;
import seeme.system.SeeMeContextFactory;
import seeme.utils.Toolbox;

/**
 * Controller class for the GUI.
 */
public class SeeMeController {

	private static final Logger LOGGER = Logger.getLogger(SeeMeController.class);

	/**
	 * Target of every file command (new, open, save, export, close, shutdown) and of the som=
	 * start argument.
	 */
	@Resource
	private IOController 		  ioController;

	/**
	 * Preferences store: flushed on exit, handed to the preferences dialog, and told whether the
	 * overview window is visible.
	 */
	@Resource
	private SeeMeSettings seeMeSettings;

	/**
	 * Overview window, set through setOverview; createNewModel adds it as a second view of each
	 * new model, and performOverviewWindow shows or hides its frame.
	 */
	private ViewOverview overview;

	@Resource(name = "seeMeFrame")
	private SeeMeFrame seeMeFrame;

	/**
	 * Main canvas, set through setView; undo and redo save and restore its center and zoom, and
	 * paste and duplicate place elements relative to it.
	 */
	private Canvas view;

	/**
	 * Receives tool codes through setCurrentTool and one-shot action codes through
	 * setCurrentAction.
	 */
	@Resource
	private Controller controller;

	@Resource
	private SeeMeProjectManager   seeMeProjectManager;

	@Resource
	private CopyPasteManager	  copyPasteManager;

	@Resource
	private UndoRedoManager	      undoRedoManager;

	@Resource
	private IHelpManager 		  helpManager;

	@Resource
	private RepositoryManager repositoryManager;

	/**
	 * Last tool-choosing action, stored at the end of currentAction; when the next action has the
	 * same name it counts as a second click, which locks the tool or, for the select tool, toggles
	 * semantic clicking.
	 */
	private String lastAction;
	/**
	 * Name of the tool whose buttons show the locked icon, or null; the lock helpers only act
	 * while it is null, so at most one name is held, and every tool-choosing action clears it
	 * before its own branch runs.
	 */
	private String lockedAction;

	/**
	 * Holds both ToolChangeListeners and SeeMeActionListeners in one list, kept apart by the class
	 * key used in add, remove and getListeners.
	 */
	private final EventListenerList listenerList = new EventListenerList();

	/**
	 * Builds the first model on the event dispatch thread and blocks until it exists; an
	 * interruption or an exception from createNewModel is caught and the method returns normally
	 * without a model.
	 */
	public void setupInitialModel() {
		try {
			SwingUtilities.invokeAndWait(new Runnable() {

				@Override
				public void run() {
					createNewModel();
				} });
		} catch (InterruptedException e) {
		} catch (InvocationTargetException e) {
		}
	}
	
	/**
	 * Loads a file if an argument with the applications start contained
	 * a possible file path.
	 */
	public void processStartArguments(String[] argv) {
		// Arguments are scanned in order and later ones replace earlier ones of the same kind, so
		// only the last url=, snapshot= and plain argument count; a som= argument is opened right
		// away inside the loop.
		URL url = null;
		String snapshotNameValue = null;
		String filename = null;
		LOGGER.debug("#processStartArguments(): " + Arrays.toString(argv));
		for (String arg : argv) {
			// Null, blank and dash-prefixed arguments are skipped, so option flags never end up
			// treated as a file name.
			if (arg == null || arg.trim().length() == 0 || arg.startsWith("-") ) {
				continue;
			}

			// The text after the four-character prefix is URL-decoded as UTF-8, e.g.
			// url=file%3A%2Ftmp%2Fa.som gives file:/tmp/a.som; a malformed result is only logged
			// and leaves url as it was.
			if (arg.startsWith("url=")) {
				try {
					url = new URL(URLDecoder.decode(arg.substring(4), "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					LOGGER.debug(e, e);
				} catch (MalformedURLException e) {
					LOGGER.debug(e, e);
				}
			} else if (arg.startsWith("snapshot=")) {
				try {
					// Skips the nine characters of "snapshot=" and decodes the rest; the name is
					// only used when a url= argument is present too.
					snapshotNameValue = URLDecoder.decode(arg.substring(9), "UTF-8");
				} catch (UnsupportedEncodingException e) {
					LOGGER.debug(e, e);
				}
			} else if (arg.startsWith("som=")) {
				try {
					// Opened at once and independently of any url= or file argument in the same
					// call.
					ioController.openUnattended(URLDecoder.decode(arg.substring(4), "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					LOGGER.debug(e, e);
				}
			} else {
				// Any other argument is treated as a file path, which may carry a snapshot name
				// after a '#'.
				filename = arg;
			}
		}

		// check if this URL is already loaded
		if (url != null) {
			// Keeps the last open model whose URL points to the same file; a model whose URL
			// cannot be read is logged and skipped.
			Collection<SeeMeModel> all = seeMeProjectManager.getOpenModels();
			SeeMeModel openModel = null;
			for (SeeMeModel m : all) {
				try {
					if (m.getURL().sameFile(url)) {
						openModel = m;
					}
				} catch (IOException e) {
					LOGGER.debug(e, e);
				}
			}

			// load a model if id doesn't already exist
			if (openModel == null) {
				try {
					// http and https URLs are opened as they are; file URLs are turned into a
					// file-system repository URL built from the absolute path; other protocols are
					// only logged and nothing opens.
					if ("http".equals(url.getProtocol()) || "https".equals(url.getProtocol())) {
						openModel(url);
					} else {
						if ("file".equals(url.getProtocol())) {
							File file = new File(url.toURI());
							SeeMeURL seeMeUrl = SeeMeURL.newInstance(file.getAbsolutePath(), FileSystemRepository.ID, file);
							openModel(seeMeUrl);
						} else {
							LOGGER.error("wasn das?" + url.toExternalForm());
						}
					}
				} catch (URISyntaxException e) {
					LOGGER.warn(e, e);
				}
			} else {
				// ... otherwise select the already loaded model
				seeMeProjectManager.setCurrentSeeMeModel(openModel);
			}
			// The snapshot is restored on whatever model is current after the open or selection
			// step; an unknown snapshot name is only logged.
			if (snapshotNameValue != null) {
				if (seeMeProjectManager.getCurrentModel().getModel().exists(snapshotNameValue)) {
					seeMeProjectManager.getCurrentModel().getModel().restoreSnapshot(snapshotNameValue);
				} else {
					LOGGER.warn("#loadStartFile(): snapshot not found.  url:" + url + "; snapshot=" + snapshotNameValue);
				}
			}
		} else if (filename != null) {
			// TODO check if this file path is already loaded
			filename = filename.replace('"', ' ').trim();
			// Quotes were turned into spaces and trimmed just above; any snapshot= value is
			// dropped here, since a plain path carries its snapshot after '#'.
			snapshotNameValue = null;
			// Only the first '#' splits: C:\models\a.som#Step2 gives file C:\models\a.som and
			// snapshot Step2, while a path without '#' keeps a null snapshot.
			int hPos = filename.indexOf("#");
			if (hPos > -1) {
				snapshotNameValue = filename.substring(hPos + 1);
				filename = filename.substring(0, hPos);
			}
			try {
				// The repository is chosen from the path and its id goes into the SeeMeURL; an
				// IOException while finding or opening is logged and ends the start-up load.
				ISeeMeRepository repository = repositoryManager.findRepository(filename);
				SeeMeURL seeMeUrl = SeeMeURL.newInstance(filename, repository.getId());
				openModel(seeMeUrl);
				if (snapshotNameValue != null) {
					if (seeMeProjectManager.getCurrentModel().getModel().exists(snapshotNameValue)) {
						seeMeProjectManager.getCurrentModel().getModel().restoreSnapshot(snapshotNameValue);
					} else {
						LOGGER.warn(
							"#loadStartFile(): snapshot not found. fileURL:" + filename + "; snapshot=" + snapshotNameValue);
					}
				}
			} catch (IOException e) {
				LOGGER.warn(e, e);
			}
		}
		LOGGER.debug("#processStartArguments():ENDE");
	}

	/**
	 * Must run on the event dispatch thread, which validateEdt checks. Listeners get
	 * actionWillPerform first and actionPerformed last for every name, including unknown ones that
	 * only produce an error log.
	 */
	public void currentAction(String actionName, boolean locked) {
		Toolbox.validateEdt();
		fireSeeMeActionWillPerform(actionName);
		
		// Computed before the lock is cleared below. If the name is a tool-choosing action, the
		// first click gives false, a second click gives true and locks, and a third click finds
		// the tool already locked, gives false, and the tool is released and chosen unlocked; a
		// locked argument of true forces true.
		boolean lockNow = isLockedBy2ndClick(actionName) || locked;

		// Choosing any tool releases the previous lock: the locked action's buttons get their
		// normal icon back and lockedAction becomes null, so the branch below may lock again.
		if (SeeMeActions.isToolChooseAction(actionName)) {
			if (lockedAction != null) {
				SeeMeAction action = SeeMeActions.getSeeMeAction(lockedAction);
				Icon	    unlockIcon = (Icon)action.getAction().getValue(".Icon");
				applyIconToActionButtons(lockedAction, unlockIcon);
			}
			lockedAction = null;
		}

		if ("action.New".equals(actionName)) {
			ioController.performNew();
		} else if ("action.Open".equals(actionName)) {
			ioController.performOpen();
		} else if ("action.Close".equals(actionName)) {
			ioController.performClose();
		} else if ("action.Save".equals(actionName)) {
			ioController.performSave();
		} else if ("action.SaveNow".equals(actionName)) {
			ioController.performSaveNow();
		} else if ("action.SaveAll".equals(actionName)) {
			ioController.performSaveAll();
		} else if ("action.Export".equals(actionName)) {
			ioController.performExport();
		} else if ("action.grid.in".equals(actionName)) {
			performGridIn();
		} else if ("action.grid.out".equals(actionName)) {
			performGridOut();
		} else if ("action.zoom.in".equals(actionName)) {
			performZoomIn();
		} else if ("action.zoom.out".equals(actionName)) {
			performZoomOut();
		} else if ("action.zoom.changed".equals(actionName)) {
			// nothing to do
		} else if ("action.Cut".equals(actionName)) {
			performCut();
		} else if ("action.Copy".equals(actionName)) {
			performCopy();
		} else if ("action.Paste".equals(actionName)) {
			performPaste();
		} else if ("action.Duplicate".equals(actionName)) {
			performDuplicate();
		} else if ("action.UnDo".equals(actionName)) {
			performUnDo();
		} else if ("action.ReDo".equals(actionName)) {
			performReDo();
		} else if ("action.Print".equals(actionName)) {
			performShowPrintDialog();
		} else if ("action.Snap".equals(actionName)) {
			performShowSnapshotDialog();
		} else if ("action.NextSnap".equals(actionName)) {
			performNextSnap();
		} else if ("action.PrevSnap".equals(actionName)) {
			performPrevSnap();
		} else if ("action.PrintSetupPage".equals(actionName)) {
			performPrintSetupPage();
		} else if ("action.Exit".equals(actionName)) {
			performExit();
		} else if ("action.InfoHelp".equals(actionName)) {
			performInfoHelp();
		} else if ("action.ShowBugTracker".equals(actionName)) {
			performShowBugTracker();
		} else if ("action.AboutHelp".equals(actionName)) {
			performAboutHelp();
		} else if ("action.MainHelp".equals(actionName)) {
			performMainHelp();
		} else if ("action.PresentationView".equals(actionName)) {
			// Presentation mode switches to the hide tool and its button first, then enters
			// presentation mode; if the canvas controller's current tracker is a GestureTracker,
			// its state is reset.
			fireToolChanged("action.Hide");
			seeMeFrame.setFocus("action.Hide");
			performPresentationView();
			performHide();
			if (SeeMeContextFactory.getContext().getController()
				.getCurrentTracker() instanceof GestureTracker) {
				GestureTracker gtr = (GestureTracker)SeeMeContextFactory
						.getContext().getController().getCurrentTracker();
				gtr.reset();
			}
		} else if ("action.EditView".equals(actionName)) {
			performEditView();
		} else if ("action.OrientationToolBarOn".equals(actionName)) {
			performOrientationToolBarOn();
		} else if ("action.ShrinkToolBarOn".equals(actionName)) {
			performShrinkToolBarOn();
		} else if ("action.EditToolBarOn".equals(actionName)) {
			performEditToolBarOn();
		} else if ("action.FileAndEditToolBarOn".equals(actionName)) {
			performFileAndEditToolBarOn();
		} else if ("action.OverviewWindow".equals(actionName)) {
			performOverviewWindow();
		} else if ("action.NextModel".equals(actionName)) {
			seeMeFrame.performNextModel();
		} else if ("action.PreviousModel".equals(actionName)) {
			seeMeFrame.performPreviousModel();
		} else if ("action.ZoomToolBarOn".equals(actionName)) {
			performZoomToolBarOn();
		} else if ("action.GridToolBarOn".equals(actionName)) {
			performGridToolBarOn();
		} else if ("action.Update".equals(actionName)) {
			LOGGER.info("Checking for updates");
			performUpdate();
		} else if ("action.Divider".equals(actionName)) {
			// The three divider tools differ only in the type code passed on to the canvas
			// controller.
			performAnyDivider(actionName, lockNow, (short) 34);
		} else if ("action.DividerArea".equals(actionName)) {
			performAnyDivider(actionName, lockNow, (short) 35);
		} else if ("action.DividerSwim".equals(actionName)) {
			performAnyDivider(actionName, lockNow, (short) 36);
		} else if ("action.Left".equals(actionName)) {
			performLeft();
		} else if ("action.Right".equals(actionName)) {
			performRight();
		} else if ("action.AsHighest".equals(actionName)) {
			performAsHighest();
		} else if ("action.AsLowest".equals(actionName)) {
			performAsLowest();
		} else if ("action.HCentered".equals(actionName)) {
			performHCentered();
		} else if ("action.VCentered".equals(actionName)) {
			performVCentered();
		} else if ("action.HSameDiff".equals(actionName)) {
			performHSameDiff();
		} else if ("action.VSameDiff".equals(actionName)) {
			performVSameDiff();
		} else if ("action.FirstHeight".equals(actionName)) {
			performFirstHeight();
		} else if ("action.FirstWidth".equals(actionName)) {
			performFirstWidth(); // unify alignments to the first selected
		} else if ("action.AsStandard".equals(actionName)) {
			performAsStandard();
		} else if ("action.alignTopLeft".equals(actionName)) {
			// Alignment buttons pass a code to setCurrentAction, so they trigger a one-shot action
			// rather than changing the current tool.
			performAlignment((short) 9);
		} else if ("action.alignTopCenter".equals(actionName)) {
			performAlignment((short) 10);
		} else if ("action.alignTopRight".equals(actionName)) {
			performAlignment((short) 11);
		}

		else if ("action.alignRightCenter".equals(actionName)) {
			performAlignment((short) 12);
		} else if ("action.alignBottomRight".equals(actionName)) {
			performAlignment((short) 13);
		} else if ("action.alignBottomCenter".equals(actionName)) {
			performAlignment((short) 14);
		} else if ("action.alignBottomLeft".equals(actionName)) {
			performAlignment((short) 15);
		} else if ("action.alignLeftCenter".equals(actionName)) {
			performAlignment((short) 16);
		} else if ("action.alignCenter".equals(actionName)) {
			performAlignment((short) 17);
		}
		else if ("action.SelAttribute".equals(actionName)) {
			performSelAttribut();

		} else if ("action.MBE".equals(actionName)) {
			// Element-creation tools lock through maybeLock and focus a single button, while
			// connectors and relations below use the multi-button versions.
			short elementTypeConstant = 14;
			performAnyBaseElement(actionName, lockNow, elementTypeConstant);
		} else if ("action.Role".equals(actionName)) {
			short elementTypeConstant = 13;
			performAnyBaseElement(actionName, lockNow, elementTypeConstant);
		} else if ("action.Activity".equals(actionName)) {
			short elementTypeConstant = 12;
			performAnyBaseElement(actionName, lockNow, elementTypeConstant);
		} else if ("action.Entity".equals(actionName)) {
			short elementTypeConstant = 11;
			performAnyBaseElement(actionName, lockNow, elementTypeConstant);
		} else if ("action.Modifier".equals(actionName)) {
			short elementTypeConstant = 15;
			performAnyBaseElement(actionName, lockNow, elementTypeConstant);
		} else if ("action.Supermodifier".equals(actionName)) {
			short elementTypeConstant = 50;
			performAnyBaseElement(actionName, lockNow, elementTypeConstant);
		} else if ("action.AndCon".equals(actionName)) {
			short connectorConstant = 18;
			performAnyConnector(actionName, lockNow, connectorConstant);
		} else if ("action.OrCon".equals(actionName)) {
			short connectorConstant = 19;
			performAnyConnector(actionName, lockNow, connectorConstant);
		} else if ("action.XorCon".equals(actionName)) {
			short connectorConstant = 20;
			performAnyConnector(actionName, lockNow, connectorConstant);
		} else if ("action.OptCon".equals(actionName)) {
			short connectorConstant = 21;
			performAnyConnector(actionName, lockNow, connectorConstant);
		} else if ("action.SyncCon".equals(actionName)) {
			short connectorConstant = 22;
			performAnyConnector(actionName, lockNow, connectorConstant);
		} else if ("action.OpenCon".equals(actionName)) {
			short connectorConstant = 33;
			performAnyConnector(actionName, lockNow, connectorConstant);
		} else if ("action.Relation".equals(actionName)) {
			short relationConstant = 23;
			performAnyRelation(actionName, lockNow, relationConstant);
		} else if ("action.EntiOnRel".equals(actionName)) {
			// Same steps as an element tool, written out: lock if asked, set the tool, notify
			// listeners, focus the button.
			maybeLock(lockNow, actionName);
			performEntityOnRelation(lockNow);
			fireToolChanged(actionName);
			seeMeFrame.setFocus(actionName);
		} else if ("action.NoArrowRelation".equals(actionName)) {
			short relationConstant = 28;
			performAnyRelation(actionName, lockNow, relationConstant);
		} else if ("action.InheritanceRelation".equals(actionName)) {
			short relationConstant = 27;
			performAnyRelation(actionName, lockNow, relationConstant);
		} else if ("action.AggregationRelation".equals(actionName)) {
			short relationConstant = 26;
			performAnyRelation(actionName, lockNow, relationConstant);
		} else if ("action.Mousehole".equals(actionName)) {
			maybeLock(lockNow, actionName);
			performVaguenessMousehole(lockNow);
			fireToolChanged(actionName);
			seeMeFrame.setFocus(actionName);
		} else if ("action.Hide".equals(actionName)) {
			performHide();
			fireToolChanged(actionName);
			seeMeFrame.setFocus(actionName);
		} else if ("action.HideNegation".equals(actionName)) {
			// Hiding works on the current selection directly, then records an undo step and
			// repaints; the current tool does not change.
			getCurrentModel().hideNotSelected(getCurrentModel().getAllSelectedElements());
			getCurrentModel().getMessageController().createUndoStep();
			getCurrentModel().repaint();
		} else if ("action.HideSelected".equals(actionName)) {
			getCurrentModel().hideSelected(getCurrentModel().getAllSelectedElements());
			getCurrentModel().getMessageController().createUndoStep();
			getCurrentModel().repaint();
		} else if ("action.Select".equals(actionName)) {
			// For the select tool a repeated click toggles semantic clicking instead of locking,
			// and the check ignores lockedAction.
			boolean toggleSmart = isToggledBy2ndClick(actionName);
			performSelect(toggleSmart);
			fireToolChanged(actionName);
			seeMeFrame.setFocus(actionName);
		} else if ("action.Scribble.Black".equals(actionName)) {
			// Scribble tools always pass true, so they lock on the first click whenever no other
			// tool holds the lock.
			maybeLock_multi(true, actionName);
			performScribble_Black(true);
			fireToolChanged(actionName);
			seeMeFrame.setFocusForMultibuttons(actionName, true);
		} else if ("action.Scribble.Blue".equals(actionName)) {
			maybeLock_multi(true, actionName);
			performScribble_Blue(true);
			fireToolChanged(actionName);
			seeMeFrame.setFocusForMultibuttons(actionName, true);
		} else if ("action.Scribble.Red".equals(actionName)) {
			maybeLock_multi(true, actionName);
			performScribble_Red(true);
			fireToolChanged(actionName);
			seeMeFrame.setFocusForMultibuttons(actionName, true);
		} else if ("action.Scribble.Green".equals(actionName)) {
			maybeLock_multi(true, actionName);
			performScribble_Green(true);
			fireToolChanged(actionName);
			seeMeFrame.setFocusForMultibuttons(actionName, true);
		} else if ("action.Scribble.Eraser".equals(actionName)) {
			maybeLock_multi(true, actionName);
			performScribble_Eraser(true);
			fireToolChanged(actionName);
			seeMeFrame.setFocusForMultibuttons(actionName, true);
		} else if ("action.MetaRelation".equals(actionName)) {
			short relationConstant = 24;
			performAnyRelation(actionName, lockNow, relationConstant);
		} else if ("action.DoubleRelation".equals(actionName)) {
			short relationConstant = 25;
			performAnyRelation(actionName, lockNow, relationConstant);
		} else if ("action.Segmentierung".equals(actionName)) {
			maybeLock(lockNow, actionName);
			performSegmentlines(lockNow);
			fireToolChanged(actionName);
			seeMeFrame.setFocus(actionName);
		} else if ("action.Comment".equals(actionName)) {
			performComment();
		} else if ("action.Text".equals(actionName)) {
			performText();
		} else if ("action.Refresh".equals(actionName)) {
			performRefresh();
		} else if ("action.ModelInfo".equals(actionName)) {
			performModelInfo();
		} else if ("action.shrinkinit".equals(actionName)) {
			performShrinkInit();
		} else if ("action.Delete".equals(actionName)) {
			performDelete();
		} else if ("action.Select_all".equals(actionName)) {
			performSelectAll();
		} else if ("action.RelConnect".equals(actionName)) {
			performRelationSubstitution();
		} else if ("action.RelDisConnect".equals(actionName)) {
			performRelationUnsubstitute();
		}
		else if ("action.PreferencesMenu".equals(actionName)) {
			performPreferencesMenu(null);
		} else if ("action.PropertiesMenu".equals(actionName)) {
			performPropsMenu();
		} else if ("action.MergeScribbles".equals(actionName)) {
			performScribbleMerge();
		} else if ("action.PluginToolDummy".equals(actionName)) {
			;// do nothing at all
		} else
			LOGGER.error("No executable branch in SeeMeController for '" + actionName + "'.");

		// Only tool-choosing actions update lastAction, so a command such as Copy between two
		// clicks on a tool still lets the second click count as a repeat.
		if (SeeMeActions.isToolChooseAction(actionName)) {
			lastAction = actionName;
		}

		fireSeeMeActionPerformed(actionName);
	}

	/**
	 * Relations and connectors use maybeLock_multi, which clears the button group's focus before
	 * locking, then focus the group with lockNow.
	 */
	private void performAnyRelation(String actionName, boolean lockNow, short relationConstant) {
		maybeLock_multi(lockNow, actionName);
		getController().setCurrentTool(relationConstant, lockNow);
		fireToolChanged(actionName);
		seeMeFrame.setFocusForMultibuttons(actionName, lockNow);
	}

	private void performAnyConnector(String actionName, boolean lockNow, short connectorConstant) {
		maybeLock_multi(lockNow, actionName);
		getController().setCurrentTool(connectorConstant, lockNow);
		fireToolChanged(actionName);
		seeMeFrame.setFocusForMultibuttons(actionName, lockNow);
	}

	/**
	 * Element tools use the single-button lock and focus; lockNow is passed on so the canvas
	 * controller also knows whether the tool stays active.
	 */
	private void performAnyBaseElement(String actionName, boolean lockNow, short elementTypeConstant) {
		maybeLock(lockNow, actionName);
		getController().setCurrentTool(elementTypeConstant, lockNow);
		fireToolChanged(actionName);
		seeMeFrame.setFocus(actionName);
	}

	/**
	 * Looks up the action by name and hands the icon to all buttons bound to it, so menu and
	 * toolbar buttons change together.
	 */
	private void applyIconToActionButtons(String actionName, Icon	      icon) {
		SeeMeAction seeMeAction = SeeMeActions.getSeeMeAction(actionName);
		seeMeAction.applyIconToButtons(icon);
	}

	/**
	 * Locks the tool specified by actionName 
	 * @param lockNow
	 * @param actionName
	 */
	private void maybeLock_multi(boolean lockNow, String actionName) {
		// Acts only when a lock is requested and none is held; otherwise state and icons stay as
		// they are. It clears the group's multi-button focus before storing the lock and showing
		// the locked icon.
		if (lockNow && lockedAction == null) {
			seeMeFrame.setFocusForMultibuttons(actionName, false);
			lockedAction = actionName;
			Icon lockedIcon = (Icon)SeeMeActions.getSeeMeAction(actionName).getAction()
				.getValue(".IconLocked");
			applyIconToActionButtons(actionName, lockedIcon);
		}
	}

	/**
	 * Locks the tool specified by actionName and returns if it was locked successfully
	 * or not.
	 * @param lockNow
	 * @param actionName
	 */
	private boolean maybeLock(boolean lockNow, String actionName) {
		// The return value tells whether this call took the lock; callers in this class ignore it.
		if (lockNow && lockedAction == null) {
			lockedAction = actionName;
			Icon lockedIcon = (Icon)SeeMeActions.getSeeMeAction(actionName).getAction()
				.getValue(".IconLocked");
			applyIconToActionButtons(actionName, lockedIcon);
			return true;
		} else
			return false;
	}
	
	/**
	 * Returns true if actionName is the same as the last chosen action and
	 * is not already locked, false otherwise.
	 */
	private boolean isLockedBy2ndClick(String actionName) {
		// Uses null-tolerant equals, so the first action after start-up, with lastAction still
		// null, never counts as a second click.
		boolean reclicked = StringUtils.equals(lastAction, actionName);
		boolean alreadyLocked = StringUtils.equals(lockedAction, actionName);
		return reclicked && !alreadyLocked;
	}

	/**
	 * Returns true if actionName is being toggled the second time, false otherwise
	 * @param actionName
	 */
	private boolean isToggledBy2ndClick(String actionName) {
		// Has no lock check, so each repeated click toggles again.
		boolean reclicked = StringUtils.equals(lastAction, actionName);
		return reclicked;
	}
	private void fireToolChanged(String actionname) {
		// Notifies each ToolChangeListener in the array returned by getListeners, passing the
		// action name as the new tool.
		for (ToolChangeListener listener : listenerList.getListeners(ToolChangeListener.class)) {
			listener.onToolChange(actionname);
		}
	}

	public void addToolChangeListener(ToolChangeListener tcl) {
		listenerList.add(ToolChangeListener.class, tcl);
	}

	public void removeToolChangeListener(ToolChangeListener tcl) {
		listenerList.remove(ToolChangeListener.class, tcl);
	}

	/**
	 * Runs before any branch of currentAction, so listeners see the name before state changes.
	 */
	private void fireSeeMeActionWillPerform(String actionName) {
		SeeMeActionListener listener;
		for (SeeMeActionListener al : listenerList.getListeners(SeeMeActionListener.class)) {
			listener = al;
			listener.actionWillPerform(actionName);
		}
	}
	
	/**
	 * Runs after the branch and after lastAction has been updated.
	 */
	private void fireSeeMeActionPerformed(String actionName) {
		SeeMeActionListener listener;
		for (SeeMeActionListener al : listenerList.getListeners(SeeMeActionListener.class)) {
			listener = al;
			listener.actionPerformed(actionName);
		}
	}

	public void addSeeMeActionListener(SeeMeActionListener listener) {
		listenerList.add(SeeMeActionListener.class, listener);
	}

	public void removeSeeMeActionListener(SeeMeActionListener listener) {
		listenerList.remove(SeeMeActionListener.class, listener);
	}

	private void performPrintSetupPage() {
		GUIHelper.getPrintDialog().showPageDialog();
	}

	/**
	 * Exit goes ahead without asking when Starter.debugFlag or Starter.directExit is set;
	 * otherwise the confirmation dialog decides, and a refusal leaves everything running.
	 */
	private void performExit() {
		Toolbox.validateEdt();
		boolean doExit = Starter.debugFlag || Starter.directExit
			|| SeeMeMessage.getConfirmDontAsk(SeeMeResourceGrabber.getText("ReallyShutDown"), "ReallyShutDown");

		if (doExit) {
			SeeMeContext ctx = SeeMeContextFactory.getContext();
			// Each ISystemExitAware bean in the context gets beforeExit before preferences are
			// flushed and models are closed; a flush failure is logged and does not stop the
			// shutdown.
			Collection<ISystemExitAware> allSingletons = ctx.getBeansOfType(ISystemExitAware.class)
				.values();

			for (Iterator<ISystemExitAware> iter = allSingletons.iterator(); iter.hasNext();) {
				ISystemExitAware exitAware = iter.next();
				LOGGER.debug("shuting down: " + exitAware.getClass().getName());
				exitAware.beforeExit();
			}

			try {
				seeMeSettings.getBasePrefs().flush();
			} catch (IOException ioe) {
				LOGGER.warn(ioe, ioe);
			}

			ioController.closeAllAndShutdown();
		}
	}

	private void performZoomIn() {
		// Each step changes the zoom by 0.05, e.g. 1.00 becomes 1.05; any limit is up to setZoom.
		seeMeFrame.setZoom(seeMeFrame.getZoom() + 0.05);
	}

	private void performZoomOut() {
		seeMeFrame.setZoom(seeMeFrame.getZoom() - 0.05);
	}

	private void performGridIn() {
		// Grid steps change the grid value by one; any limit is up to the grid controller.
		getController().getGridController().setGrid(getController().getGridController().getGrid() + 1);
	}

	private void performGridOut() {
		getController().getGridController().setGrid(getController().getGridController().getGrid() - 1);
	}

	private void performCut() {
		// The model is marked changed before cutting, while paste and duplicate mark it
		// afterwards.
		seeMeProjectManager.currentModelChanged();
		copyPasteManager.cut(getCurrentModel());
	}

	private void performCopy() {
		copyPasteManager.copy(getCurrentModel());
	}

	private void performPaste() {
		double x, y;

		Canvas focusedView = getView();

		// getMousePosition is null when the pointer is outside the canvas, and then the view
		// center is used. Otherwise screen pixels are divided by zoom, e.g. mouse x 300 at zoom
		// 1.5 gives 200.
		if (focusedView.getMousePosition() == null) {
			x = focusedView.getViewCenter().getX();
			y = focusedView.getViewCenter().getY();
		} else {
			x = focusedView.getMousePosition().getX()
				/ focusedView.getTransformation().getZoom();
			
			y = focusedView.getMousePosition().getY()
				/ focusedView.getTransformation().getZoom();
		}
		copyPasteManager.paste(getCurrentModel(), x, y);
		seeMeProjectManager.currentModelChanged();
		getCurrentModel().repaint();
	}

	private void performDuplicate() {
		double x;
		double y;

		Canvas focusedView = getView();
		// Same placement rule as paste: pointer position divided by zoom, or the view center when
		// the pointer is outside.
		if (focusedView.getMousePosition() == null) {
			x = focusedView.getViewCenter().getX();
			y = focusedView.getViewCenter().getY();
		} else {
			x = focusedView.getMousePosition().getX()
				/ focusedView.getTransformation().getZoom();
			y = focusedView.getMousePosition().getY()
				/ focusedView.getTransformation().getZoom();
		}

		copyPasteManager.duplicate(getCurrentModel(), x, y);
		seeMeProjectManager.currentModelChanged();
		getCurrentModel().repaint();
	}

	private void performUnDo() {
		try {
			// Center and zoom are saved before the model is replaced and written back after, so
			// undo keeps the user's viewport; a ModelException or IllegalStateException is logged
			// at debug level and the model stays as it was.
			Point2D.Double viewCenter = view.getViewCenter();
			double zoom = view.getZoom();

			Model undo = undoRedoManager.undo(seeMeProjectManager.getCurrentModel());
			seeMeProjectManager.replaceModelInCurrentModel(undo);

			view.setViewCenter(viewCenter);
			view.setZoom(zoom);
		} catch (ModelException e) {
			LOGGER.debug(e, e);
		} catch (IllegalStateException e) {
			LOGGER.debug(e, e);
		}
	}

	private void performReDo() {
		try {
			// Mirrors undo: viewport saved, model replaced with the redo result, viewport
			// restored; the same two exceptions are only logged.
			Point2D.Double viewCenter = view.getViewCenter();
			double zoom = view.getZoom();

			Model redo = undoRedoManager.redo(seeMeProjectManager.getCurrentModel());
			seeMeProjectManager.replaceModelInCurrentModel(redo);

			view.setViewCenter(viewCenter);
			view.setZoom(zoom);
		} catch (ModelException e) {
			LOGGER.debug(e, e);
		} catch (IllegalStateException e) {
			LOGGER.debug(e, e);
		}
	}

	private void performShowPrintDialog() {
		// Divider selection is cleared before the print dialog opens; its title is the model name
		// after a fixed prefix.
		getCurrentModel().deselectAllDividers();

		GUIHelper.getPrintDialog().showPrintDialog(getCurrentModel(),
			"Seeme2000 - " + getCurrentModel().getName());
	}

	private void performShowSnapshotDialog() {
		// The dialog is disposed as soon as setVisible returns.
		SnapShotDialog snapShotDialog = new SnapShotDialog(seeMeFrame.getFrame(), getCurrentModel());
		snapShotDialog.setVisible(true);
		snapShotDialog.dispose();
	}

	private void performNextSnap() {
		IMessage message;
		// Snapshot navigation is sent as a message through the model's message controller,
		// followed by an undo step.
		message = SeeMeContextFactory.getContext()
			.getMessageFactory().createShowNextSnapshotMessage();
		getCurrentModel().getMessageController().process(message);
		getCurrentModel().getMessageController().createUndoStep();
	}

	private void performPrevSnap() {
		IMessage message;
		message = SeeMeContextFactory.getContext()
			.getMessageFactory().createShowPreviousSnapshotMessage();
		getCurrentModel().getMessageController().process(message);
		getCurrentModel().getMessageController().createUndoStep();
	}

	private void performMainHelp() {
		helpManager.showHelp(seeMeFrame.getFrame(), null);
	}

	private void performShowBugTracker() {
		// Opens the tracker page in the system browser.
		IOUtils.openBrowserURL("https://tracker.example/mantis/main_page.php");
	}

	private void performAboutHelp() {
		InfoWindow.showInfoWindow();
	}

	private void performInfoHelp() {
		new SeeMeInfo(seeMeFrame.getFrame()).setVisible(true);
	}

	private void performPresentationView() {
		seeMeFrame.setPresentationMode(true);
	}

	private void performEditView() {
		seeMeFrame.setPresentationMode(false);
	}

	private void performOverviewWindow() {
		// Toggles the overview frame and stores its visibility in the settings. Before showing, it
		// validates and centers on the main view, then gives focus back to the main canvas.
		if (overview.getFrame().isVisible()) {
			overview.getFrame().setVisible(false);
			seeMeSettings.setOverviewVisible(false);
		} else {
			overview.getFrame().validate();
			overview.validate();

			// center the overview on the current view
			overview.setViewCenter(getView().getViewCenter());
			overview.getFrame().setVisible(true);
			overview.getFrame().toFront();
			seeMeSettings.setOverviewVisible(true);
			getView().grabFocus();
		}
	}

	private void performLeft() {
		innerPerformAlignment("align_left");
	}

	private void innerPerformAlignment(String align) {
		// Does nothing when nothing is selected or when the only selection is an entity on a
		// relation; otherwise aligns all selected elements and fires a model change.
		List<Element> selectedElements = getCurrentModel().getAllSelectedElements();
		if (selectedElements.size() == 1 && ElementTypes.isEntityOnRelation(selectedElements.get(0))) {
			return;
		}
		if (selectedElements.size() > 0) {
			AlignmentHelper.alignElements(selectedElements, align);
			getCurrentModel().fireModelChanged();
		}
	}

	private void performRight() {
		innerPerformAlignment("align_right");
	}

	private void performAsHighest() {
		innerPerformAlignment("align_top");
	}

	private void performAsLowest() {
		innerPerformAlignment("align_bottom");
	}

	private void performHCentered() {
		innerPerformAlignment("align_vertical");
	}

	private void performVCentered() {
		innerPerformAlignment("align_horizontal");
	}

	private void performHSameDiff() {
		// Unlike the edge alignments, these only need a non-empty selection and do not skip a
		// single entity on a relation.
		if (getCurrentModel().getAllSelectedElements().size() > 0) {
			AlignmentHelper.alignElements(getCurrentModel().getAllSelectedElements(),
				"same_distance_horizontal");
			getCurrentModel().fireModelChanged();
		}
	}

	private void performVSameDiff() {
		if (getCurrentModel().getAllSelectedElements().size() > 0) {
			AlignmentHelper.alignElements(getCurrentModel().getAllSelectedElements(),
				"same_distance_vertical");
			getCurrentModel().fireModelChanged();
		}
	}

	private void performFirstHeight() {
		if (getCurrentModel().getAllSelectedElements().size() > 0) {
			AlignmentHelper.alignElements(getCurrentModel().getAllSelectedElements(),
				"assign_first_height");
			getCurrentModel().fireModelChanged();
		}
	}

	private void performFirstWidth() {
		// unify alignments to the first selected
		if (getCurrentModel().getAllSelectedElements().size() > 0) {
			AlignmentHelper.alignElements(getCurrentModel().getAllSelectedElements(),
				"assign_first_width");
			getCurrentModel().fireModelChanged();
		}
	}

	/**
	 * Has no empty-selection guard: the list goes to AlignmentHelper as it is and a model change
	 * fires either way.
	 */
	private void performAsStandard() {
		AlignmentHelper.alignElements(getCurrentModel().getAllSelectedElements(),
			"assign_default_size");
		getCurrentModel().fireModelChanged();
	}

	private void performAlignment(short action) {
		getController().setCurrentAction(action);
	}

	private void performHide() {
		// The hide tool is set without a lock flag.
		getController().setCurrentTool((short) 32);
	}

	private void performSelAttribut() {
		Canvas focusedView = getView();

		// Uses the frame's current model and the main canvas; restore is called on the disposed
		// dialog when the user did not confirm it.
		SelectionDialog sms = new SelectionDialog(seeMeFrame, getCurrentModel(), focusedView);
		sms.setVisible(true);
		sms.dispose();

		if (!sms.isConfirmed())
			sms.restore();
	}

	/**
	 * Reads the model from the frame; undo, redo, cut marking and properties go through
	 * seeMeProjectManager instead.
	 */
	Model getCurrentModel() {
		return seeMeFrame.getModel();
	}

	private void performEntityOnRelation(boolean locked) {
		getController().setCurrentTool((short) 29, locked);
	}

	/**
	 * Dividers lock through the single-button maybeLock but set focus through the multi-button
	 * call.
	 */
	private void performAnyDivider(String actionName, boolean lockNow, short dividerTypeConstant) {
		maybeLock(lockNow, actionName);
		getController().setCurrentTool(dividerTypeConstant, lockNow);
		fireToolChanged(actionName);
		seeMeFrame.setFocusForMultibuttons(actionName, lockNow);
	}

	private void performRelationSubstitution() {
		getController().setCurrentAction((short) 6);
	}

	private void performRelationUnsubstitute() {
		getController().setCurrentAction((short) 37);
	}

	private void performVaguenessMousehole(boolean locked) {
		getController().setCurrentTool((short) 51, locked);
	}

	private void performSelect(boolean toggleSmart) {
		/* A second click on the select tool toggles semantic clicking
		 * and switches the icon of the select tool accordingly.
		 */
		if (toggleSmart) {
			// On a toggle the select buttons show the locked icon while semantic clicking is on
			// and the normal icon when it is off.
			if (SelectTracker.isSemanticClicking()) {
				SelectTracker.setSemanticClicking(false);
				Icon lockedIcon = (Icon)SeeMeActions.getSeeMeAction("action.Select")
					.getAction().getValue(".Icon");
				applyIconToActionButtons("action.Select", lockedIcon);
			} else {
				SelectTracker.setSemanticClicking(true);
				Icon lockedIcon = (Icon)SeeMeActions.getSeeMeAction("action.Select")
					.getAction().getValue(".IconLocked");
				applyIconToActionButtons("action.Select", lockedIcon);
			}
		}
		// The select tool is set on every click, toggled or not, with no lock flag.
		getController().setCurrentTool((short) 10);
		seeMeFrame.setFocus("action.Select");
			
	}

	/**
	 * The four colours and the eraser differ only in the tool code; currentAction always passes
	 * true.
	 */
	private void performScribble_Black(boolean locked) {
		getController().setCurrentTool((short) 41, locked);
	}

	private void performScribble_Blue(boolean locked) {
		getController().setCurrentTool((short) 42, locked);
	}

	private void performScribble_Red(boolean locked) {
		getController().setCurrentTool((short) 43, locked);
	}

	private void performScribble_Eraser(boolean locked) {
		getController().setCurrentTool((short) 45, locked);
	}

	private void performScribble_Green(boolean locked) {
		getController().setCurrentTool((short) 44, locked);
	}

	private void performRefresh() {
		// The refresh code goes to the canvas controller first, then the selected dividers and
		// elements are connected.
		getController().setCurrentAction((short) 3);
		getCurrentModel().connectSelectedDividerAndElement();
	}

	private void performModelInfo() {
		getCurrentModel().printInfo();
	}

	private void performShrinkInit() {
		// The shrink manager is reinitialised and the model repainted to show the result.
		ShrinkManager sm = getCurrentModel().getShrinkManager();
		sm.init();
		getCurrentModel().repaint();
	}

	private void performDelete() {
		// Delete and select-all are sent as action codes, so the canvas controller does the work.
		getController().setCurrentAction((short) 2);
	}

	private void performSelectAll() {
		getController().setCurrentAction((short) 1);
	}

	private void performSegmentlines(boolean locked) {
		getController().setCurrentTool((short) 31, locked);
	}

	private void performComment() {
		// Only the first selected element gets a comment, and none if it is a segment line or a
		// waypoint. The comment goes 30 units above and left of it, e.g. an element at (100, 80)
		// gives (70, 50).
		List<Element> sel = getCurrentModel().getAllSelectedElements();
		if (!sel.isEmpty()) {
			Element el = sel.get(0);
			if (!ElementTypes.isSegmentLine(el) && !ElementTypes.isWayPoint(el)) {
				String newComment = SeeMeResourceGrabber.getText("attributeDialog.newComment");
				IElementCreationMessage message = SeeMeContextFactory.getContext()
					.getMessageFactory().createCreateNewCommentMessageWithAlignment(el,
						newComment,
						el.getX() - 30.0,
						el.getY() - 30.0,
						0, null);

				// The creation is marked not to be recorded, then an in-place editor opens on the
				// new text element for the user to type into.
				message.setShallBeRecorded(false);
				el.getModel().getMessageController().process(message);
				InPlaceEditor
					.createInPlaceEditorForNewElement((TextContainer)message.getCreatedElement());
			}
		}
	}

	private void performText() {
		// New free text is placed at the center of the current model's main view, with default
		// text from the resources.
		IElementCreationMessage message
			= SeeMeContextFactory.getContext().getMessageFactory().createCreateFreeTextMessageWithAlignment(getCurrentModel()
				.getCanvasConnector(), SeeMeResourceGrabber.getText("attributeDialog.newFreetext"),
				getCurrentModel().getMainView().getViewCenter().getX(),
				getCurrentModel().getMainView().getViewCenter().getY(),
				0, null);

		message.setShallBeRecorded(false);
		getCurrentModel().getMessageController().process(message);
		InPlaceEditor
			.createInPlaceEditorForNewElement((TextContainer)message.getCreatedElement());
	}

	private void performOrientationToolBarOn() {
		// All six toolbar actions call the same toggle, whichever toolbar the action names.
		seeMeFrame.toggleToolBars();
	}

	private void performShrinkToolBarOn() {
		seeMeFrame.toggleToolBars();
	}

	private void performEditToolBarOn() {
		seeMeFrame.toggleToolBars();
	}

	private void performFileAndEditToolBarOn() {
		seeMeFrame.toggleToolBars();
	}

	private void performZoomToolBarOn() {
		seeMeFrame.toggleToolBars();
	}

	private void performGridToolBarOn() {
		seeMeFrame.toggleToolBars();
	}

	private void performUpdate() {
		SeeMeUpdateManager.getInstance().checkForUpdate();
	}

	/**
	 * A non-null pref picks the panel shown first; the dialog is built fresh each time and opens
	 * at a fixed position.
	 */
	public void performPreferencesMenu(String pref) {

		PreferencesDialog prefs = new PreferencesDialog(seeMeFrame.getFrame());
		prefs.setSeeMeSettings(seeMeSettings);
		prefs.init();
		prefs.setLocation(150, 120);
		if (pref != null)
			prefs.setCurrentPanel(pref);
		prefs.setVisible(true);
	}

	private void performPropsMenu() {
		PropsDialog propsDialog = GUIHelper.getPropsDialog();
		propsDialog.showPropertiesFor(seeMeProjectManager.getCurrentModel());
	}

	/**
	 * Returns to presentation-mode state after an edit: hide tool, listener notice and button
	 * focus first, then presentation mode.
	 */
	public void setPresentationModeBackAfterEdit()
	{
		// just set all the stuff back to the values it should have in presentation mode.
		performHide();
		fireToolChanged("action.Hide");
		seeMeFrame.setFocus("action.Hide");
		performPresentationView();
	}

	protected void setHighlightMode(boolean mode) {
		// The true and false modes each send their own action code to the canvas controller.
		if (mode)
			getController().setCurrentAction((short) 18);
		else
			getController().setCurrentAction((short) 19);
	} // end setHighlightMode()

	protected void setViewOnlyMode() {
		getController().setCurrentTool((short) 40);
	} // end setViewOnlyMode()

	/**
	 * Merges all selected scribbles into the first selected one and deletes the others.
	 */
	private void performScribbleMerge() {
		// The first selected scribble absorbs each later one through mergeWith; other element
		// types are ignored. With A, B and C selected, A absorbs B and C, which are then deleted;
		// with fewer than two scribbles the delete message gets an empty list.
		ScribbleContainer first = null;
		ScribbleContainer next = null;
		IMessage m;

		ArrayList<Element> vecscrib = new ArrayList<Element>();
		for (Element elem : getCurrentModel().getAllSelectedElements()) {
			if (elem instanceof ScribbleContainer) {
				if (first == null) {
					first = (ScribbleContainer)elem;
				} else {
					next = (ScribbleContainer)elem;

					first.mergeWith(next);
					vecscrib.add(next);
				}

			}
		}

		// All absorbed scribbles are deleted in one message; no undo step is created here.
		m = SeeMeContextFactory.getContext().getMessageFactory().createDeleteElementsMessage(vecscrib);
		getCurrentModel().getMessageController().process(m);
		getCurrentModel().repaint();
	}

	/**
	 * Needed before createNewModel, paste, duplicate, undo and redo, which use view without a null
	 * check.
	 */
	public void setView(Canvas view) {
		this.view = view;
	}

	public void setOverview(ViewOverview overview) {
		this.overview = overview;
	}

	private Canvas getView() {
		return view;
	}

	private Controller getController() {
		return controller;
	}

	public IOController getIOController() {
		return ioController;
	}

	public void openModel(SeeMeURL seeMeURL) {
		ioController.openModel(seeMeURL);
	}

	public void openModel(URL url) {
		ioController.openModel(url);
	}

	/**
	 * The result comes from the dirty flag after the dialog: true if the model now counts as
	 * saved, false if it is still unsaved.
	 */
	public boolean showSaveAsDialog() {
		SeeMeModel currentModel = seeMeProjectManager.getCurrentModel();
		ioController.showSaveAsDialog_EDT(currentModel);
		return !currentModel.isDirty();
	}

	/**
	 * The new model gets both the main canvas and the overview as views, so both setters must have
	 * run first.
	 */
	private void createNewModel() {
		SeeMeModel m = seeMeProjectManager.createNewModel();
		Model model = m.getModel();
		model.addView(getView());
		model.addView(overview);
	}

	public void closeModel(SeeMeModel aSeeMeModel) {
		ioController.performCloseModel(aSeeMeModel);
	}
}
