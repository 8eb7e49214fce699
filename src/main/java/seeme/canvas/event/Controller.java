/*
 * Controller routes canvas mouse and key events to a replaceable current Tracker, and turns tool
 * and action codes into tracker swaps or model messages. Editing events reach the tracker only
 * while the model reports isRealModel() or the static workOnReplayModel flag is set. Alt+Ctrl
 * gestures go to a dedicated drag tracker instead. setModel hands the views over to the next model
 * and adopts its MessageController, which the action methods use to process messages and then
 * create an undo step. init expects the view to be set already, because selecting tool 10 clears
 * the view profile and uses its layer manager; setCurrentTool with most other codes also needs a
 * model, since it deselects.
 */
package seeme.canvas.event;

import java.awt.Color;
import java.awt.event.MouseWheelEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.apache.log4j.Logger;

import seeme.canvas.IInputController;
import seeme.canvas.MainView;
import seeme.controller.MessageController;
import seeme.controller.message.AlignElementsMessage;
import seeme.controller.message.IMessage;
import seeme.gui.GUIHelper;
import seeme.gui.SeeMeActions;
import seeme.gui.SeeMeController;
import seeme.gui.SeeMeFrame;
import seeme.gui.SeeMeResourceGrabber;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Model;
import seeme.model.structure.SubstitutionRelation;
import seeme.model.view.IView;
import seeme.system.SeeMeContextFactory;

/**
 * Diese Klasse nimmt sich um die Events für die Zeichenfläche
 */
public class Controller implements IInputController {
    private static final Logger LOGGER = Logger.getLogger(Controller.class);

    /**
     * Static, so it is shared by every Controller; when true, the edit guards below let input
     * through even if the model is not a real model.
     */
    private static boolean workOnReplayModel = false;

    /**
     * While true, mousePressed ignores presses and mouseReleased skips the current tracker; the
     * next release then clears the flag and repaints the model.
     */
    private boolean previewCloseOperationDone = false;

    /**
     * Tool that receives most mouse events; replaced through setCurrentTracker or setCurrentTool.
     */
    private Tracker currentTracker;
    /**
     * When true the current tool stays active after a mouse release instead of falling back to the
     * select action.
     */
    private boolean currentTrackerLocked;
    /**
     * Tool remembered on release when the controller falls back to select, so the following click
     * still reaches it; cleared on every press.
     */
    private Tracker clickTracker = null;
    /**
     * Handles Alt+Ctrl dragging of the view, whatever tool is current.
     */
    private Tracker dragTracker;
    /**
     * Cursor code last requested through setCanvasCursor, before any presentation-mode mapping;
     * restored after an Alt+Ctrl drag.
     */
    private int currentCursor;

    private Model model;
    private MainView view;
    private MessageController itsMessageController;
    /**
     * Null unless highlight mode is on; it then gets moves, drags and releases alongside the
     * current tracker.
     */
    private Tracker highlightTracker;
    private GridController gridController;
    private SeeMeController seeMeController;

    /**
     * The select tracker is created first because setCurrentTool calls abort and destroy on the
     * current tracker before replacing it.
     */
    public void init() {
        currentTracker = new SelectTracker(this);
        dragTracker = new DragTracker(this);
        setCurrentTool((short) 10);
    }

    public MessageController getMessageController() {
        return itsMessageController;
    }

    public void storeScreenPositions() {
        // Saves the view position into the model, and does nothing when either one is missing.
        if (model != null && getView() != null) {
            model.setStoredScreenPosition(getView());
        }
    }

    /**
     * On the first call the old model is null, so only the fields are set. Otherwise the old
     * model's screen position is saved, the views move to the next model, the next model's stored
     * position is restored and the frame zoom follows the view. aNextModel must not be null, since
     * its message controller is read at the end.
     */
    public void setModel(final Model aNextModel) {
        if (model != null) {
            if (getView() != null) {
                model.setStoredScreenPosition(getView());
            }

            giveViewsToNewModel(model, aNextModel);

            if (getView() != null) {
                aNextModel.restorePosition(getView());

                SeeMeFrame seeMeFrame = SeeMeContextFactory.getContext().getSeeMeFrame();
                if (seeMeFrame != null) {
                    seeMeFrame.setZoom(getView().getZoom());
                }
            }
        }
        model = aNextModel;
        // alignmentOfSelectedElements sends its messages through this controller, so it follows
        // the model set last.
        itsMessageController = aNextModel.getMessageController();
    }

    /**
     * give all views of the old model to the new model
     */
    private static void giveViewsToNewModel(Model fromModel, Model toModel) {
        // Only the main view and the overview are moved; a null entry is skipped, so a missing
        // overview does not stop the handover.
        final IView[] allViews = { SeeMeContextFactory.getContext().getMainView(),
                SeeMeContextFactory.getContext().getOverView() };
        for (IView view : allViews) {
            if (view != null) {
                fromModel.removeView(view);
                toModel.addView(view);
            }
        }
    }

    public Model getModel() {
        return model;
    }

    public MainView getView() {
        return view;
    }

    public void setView(MainView view) {
        this.view = view;
    }

    @Override
    public void delete(DocKeyEvent e) {
        // The guard checks the controller's model, while the deletion acts on the model carried by
        // the event.
        if (model.isRealModel() || workOnReplayModel)
            KeyTracker.deleteCurrentSelection(e.getModel());
    }

    @Override
    public void moveShapeLeft(DocKeyEvent e) {
        if (model.isRealModel() || workOnReplayModel)
            KeyTracker.moveCurrentSelectionLeft(e.getModel());

    }

    @Override
    public void moveShapeRight(DocKeyEvent e) {
        if (model.isRealModel() || workOnReplayModel)
            KeyTracker.moveCurrentSelectionRight(e.getModel());
    }

    @Override
    public void moveShapeUp(DocKeyEvent e) {
        if (model.isRealModel() || workOnReplayModel)
            KeyTracker.moveCurrentSelectionUp(e.getModel());
    }

    @Override
    public void moveShapeDown(DocKeyEvent e) {
        if (model.isRealModel() || workOnReplayModel)
            KeyTracker.moveCurrentSelectionDown(e.getModel());
    }

    @Override
    public void mouseClicked(IDocMouseEvent e) {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("mouseClicked: " + e.toString());
        }
        // The click goes to the tracker remembered at the last release if there is one, so a tool
        // that just fell back to select still sees the click that ends its gesture.
        if ((workOnReplayModel || model.isRealModel())) {
            if (clickTracker != null) {
                clickTracker.mouseClicked(e);
            } else {
                currentTracker.mouseClicked(e);
            }
            // Grid snapping switched off by Alt stays off while a relation is being created, and
            // is switched back on here otherwise.
            if (!isCurrentlyCreatingRelation()) {
                getGridController().setGridTemporarilyDeactivated(false);
            }
        }
    }

    @Override
    public void mousePressed(IDocMouseEvent e) {

        // Each press starts a new gesture, so a tool remembered from an earlier release no longer
        // receives clicks.
        clickTracker = null;

        if (!previewCloseOperationDone) {

            LOGGER.debug("mousePressed: " + e.toString());
            // Alt+Ctrl drags the view
            if (e.isAltDown() && e.isControlDown()) {
                // The cursor is set on the view directly, leaving currentCursor untouched so
                // mouseReleased can restore the tool's cursor.
                getView().setCanvasCursor(10);
                // This branch runs before the edit guard, so the view can be dragged even on a
                // model that blocks editing.
                dragTracker.mousePressed(e);
            }
            else if (workOnReplayModel || model.isRealModel()) {
                if (e.isAltDown()) {
                    getGridController().setGridTemporarilyDeactivated(true);
                }
                currentTracker.mousePressed(e);
            }
            else {
                // Presses on a model that is neither real nor opened up by workOnReplayModel only
                // show the forbidden-edit message.
                beep(SeeMeResourceGrabber.getText("edit.forbidden"));
            }
        }
    }

    @Override
    public void mouseReleased(IDocMouseEvent e) {

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("mouseReleased: " + e.toString());
        }

        // The release goes to the drag tracker only if Alt and Ctrl are still held; otherwise it
        // reaches the current tracker.
        if (e.isAltDown() && e.isControlDown()) {
            setCanvasCursor(currentCursor);
            dragTracker.mouseReleased(e);
        }
        else {
            if (workOnReplayModel || model.isRealModel()) {
                if (e.isAltDown()) {
                    getGridController().setGridTemporarilyDeactivated(true);
                }
                if (!previewCloseOperationDone) {
                    currentTracker.mouseReleased(e);
                }
            }
            if (highlightTracker != null) {
                highlightTracker.mouseReleased(e);
            }
        }

        // Example: after a relation tracker handles a release while neither soft nor hard locked,
        // it becomes clickTracker and the select action is triggered, so an unlocked tool returns
        // to selection after one press and release.
        if (!currentTrackerLocked && !isCurrentTrackerHardLocked()
                && !(currentTracker instanceof SelectTracker)) {
            clickTracker = currentTracker;
            seeMeController.currentAction("action.Select", false);
        }

        // The flag is cleared only after a release, so exactly one press-release pair is skipped.
        if (previewCloseOperationDone) {
            previewCloseOperationDone = false;
            e.getModel().repaint();
        }
    }

    @Override
    public void mouseDragged(IDocMouseEvent event) {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("mouseDragged: " + event.toString());
        }

        // Alt+Ctrl drags go only to the drag tracker and bypass the edit guard.
        if (event.isAltDown() && event.isControlDown()) {
            dragTracker.mouseDragged(event);
        }
        else if ((workOnReplayModel || model.isRealModel())) {
            if (highlightTracker != null) {
                highlightTracker.mouseMoved(event);
            }
            // Alt disables grid snapping for this event only; snapping is switched back on after
            // the tracker has handled it.
            if (event.isAltDown()) {
                getGridController().setGridTemporarilyDeactivated(true);
            }

            currentTracker.mouseDragged(event);
            getGridController().setGridTemporarilyDeactivated(false);
        }
    }

    @Override
    public void mouseMoved(IDocMouseEvent e) {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("mouseMoved: " + e.toString());
        }
        if ((workOnReplayModel || model.isRealModel())) {
            if (highlightTracker != null) {
                highlightTracker.mouseMoved(e);
            }
            if (e.isAltDown()) {
                getGridController().setGridTemporarilyDeactivated(true);
            }
            currentTracker.mouseMoved(e);
            getGridController().setGridTemporarilyDeactivated(false);
        }
    }

    @Override
    public void mouseEntered(IDocMouseEvent e) {
        // Enter and exit reach the tracker even on models that block editing.
        currentTracker.mouseEntered(e);
    }

    @Override
    public void mouseExited(IDocMouseEvent e) {
        currentTracker.mouseExited(e);
    }

    @Override
    public void mouseWheelMoved(IDocMouseEvent e) {
        // A wheel-aware tracker gets every wheel event; otherwise a plain wheel scrolls by
        // forwarding the raw event to the scroll pane, and Alt plus wheel zooms.
        if (currentTracker instanceof WheelAwareTracker) {
            ((WheelAwareTracker) currentTracker).mouseWheelMoved(e);
        }
        else if (!e.isAltDown()) {
            // scroll
            e.getCanvas().getScrollPane().dispatchEvent(e.getMouseEvent());
        }
        else {
            // zoom
            MouseWheelEvent mwe = (MouseWheelEvent) e.getMouseEvent();
            // A negative rotation (wheel rotated up) zooms in; zero or a positive rotation zooms
            // out.
            if (mwe.getWheelRotation() < 0) {
                seeMeController.currentAction("action.zoom.in", false);
            }
            else {
                seeMeController.currentAction("action.zoom.out", false);
            }
        }
    }

    /**
     * The outgoing tracker is aborted before it is replaced, so an unfinished gesture does not
     * survive the switch.
     */
    public void setCurrentTracker(Tracker tracker) {
        abort();
        currentTracker = tracker;
    }

    /**
     * Clears the view profile, picks the cursor by the semantic-clicking setting and unlocks the
     * tool.
     */
    public void setSelectTool() {
        getView().setProfile(null);
        if (SelectTracker.isSemanticClicking()) {
            setCanvasCursor(23);
        }
        else {
            setCanvasCursor(0);
        }
        setCurrentTracker(new SelectTracker(this));
        currentTrackerLocked = false;
    }

    private void setBasisElementTool(String art) {
        setCanvasCursor(8);
        setCurrentTracker(new BasicElementTracker(this, art));
    }

    private void setScribbleTool() {
        setCanvasCursor(17);
        setCurrentTracker(new ScribbleTracker(this, Color.BLACK));
    }

    private void setScribbleTool_Black() {
        setCanvasCursor(18);
        setCurrentTracker(new ScribbleTracker(this, Color.BLACK));
    }

    private void setScribbleTool_Blue() {
        setCanvasCursor(19);
        setCurrentTracker(new ScribbleTracker(this, Color.BLUE));
    }

    private void setScribbleTool_Red() {
        setCanvasCursor(20);
        setCurrentTracker(new ScribbleTracker(this, Color.RED));
    }

    private void setScribbleTool_Green() {
        setCanvasCursor(21);
        setCurrentTracker(new ScribbleTracker(this, Color.GREEN));
    }

    private void setScribbleTool_Eraser() {
        setCanvasCursor(22);
        setCurrentTracker(new ScribbleEraserTracker(this));
    }

    /**
     * With gestures enabled in presentation mode a GestureTracker is used and the profile is kept;
     * otherwise the profile of the context controller's view is cleared and a HideTracker is used.
     */
    public void setHideTool() {
        setCanvasCursor(11);
        if (SeeMeContextFactory.getContext().getSeeMeSettings().getGesturesInPresentationMode()) {
            setCurrentTracker(new GestureTracker(this));
        }
        else {
            SeeMeContextFactory.getContext().getController().getView().setProfile(null);
            setCurrentTracker(new HideTracker(this));
        }
    }

    private void setRelationTool_Standard() {
        setCanvasCursor(8);
        RelationFactories.RelationFactory relationFactory = new RelationFactories.Standard();
        Tracker tracker = createRelationTracker(relationFactory);
        setCurrentTracker(tracker);
    }

    /**
     * Builds a new relation tracker from a given factory; resetController uses it to keep the
     * relation type.
     */
    private void resetRelationTool(RelationFactories.RelationFactory relationFactory) {
        setCanvasCursor(8);
        Tracker tracker = createRelationTracker(relationFactory);
        setCurrentTracker(tracker);
    }

    /**
     * The relation tools and resetRelationTool all build their trackers here, so the settings flag
     * chooses the tracker class for every relation type, and overriding this method changes that
     * choice in one place.
     */
    protected AbstractRelationTracker createRelationTracker(final RelationFactories.RelationFactory aRelationFactory) {
        AbstractRelationTracker tracker;
        if (SeeMeContextFactory.getContext().getSeeMeSettings().getUseModLabRelationTracker()) {
            tracker = new ModLabRelationTracker(this, aRelationFactory);
        }
        else {
            tracker = new StandardRelationTracker(this, aRelationFactory);
        }
        return tracker;
    }

    private void setRelationTool_Bidi() {
        setCanvasCursor(8);
        RelationFactories.RelationFactory relationFactory = new RelationFactories.Bidi();
        Tracker tracker = createRelationTracker(relationFactory);
        setCurrentTracker(tracker);
    }

    private void setRelationTool_NoArrow() {
        setCanvasCursor(8);
        RelationFactories.RelationFactory relationFactory = new RelationFactories.NoArrow();
        Tracker tracker = createRelationTracker(relationFactory);
        setCurrentTracker(tracker);
    }

    private void setRelationTool_Aggregation() {
        setCanvasCursor(8);
        RelationFactories.RelationFactory relationFactory = new RelationFactories.Aggregation();
        Tracker tracker = createRelationTracker(relationFactory);
        setCurrentTracker(tracker);
    }

    private void setRelationTool_Inheritance() {
        setCanvasCursor(8);
        RelationFactories.RelationFactory relationFactory = new RelationFactories.Inheritance();
        Tracker tracker = createRelationTracker(relationFactory);
        setCurrentTracker(tracker);
    }

    private void setRelationTool_Meta() {
        setCanvasCursor(8);
        RelationFactories.RelationFactory relationFactory = new RelationFactories.Meta();
        Tracker tracker = createRelationTracker(relationFactory);
        setCurrentTracker(tracker);
    }

    private void setSegmentLineTool() {
        setCanvasCursor(8);
        setCurrentTracker(new SegmentLineTracker(this));
    }

    private void setEntityOnRelationTool() {
        setCanvasCursor(8);
        setCurrentTracker(new EntityOnRelationTracker(this));
    }

    private void setDividerTool() {
        setCanvasCursor(8);
        setCurrentTracker(new DividerCreationTracker(this));
    }

    private void setDividerAreaTool() {
        setCanvasCursor(8);
        setCurrentTracker(new DividerAreaCreationTracker(this));
    }

    private void setDividerSwimTool() {
        setCanvasCursor(8);
        setCurrentTracker(new DividerSwimCreationTracker(this));
    }

    private void setModifierTool() {
        setCanvasCursor(8);
        setCurrentTracker(new ModifierTracker(this));
    }

    private void setSuperModifierTool() {
        setCanvasCursor(8);
        setCurrentTracker(new SuperModifierTracker(this));
    }

    private void setVaguenessTool() {
        setCanvasCursor(8);
        setCurrentTracker(new VaguenessTracker(this, ""));
    }

    private void setZoomTool() {
        setCanvasCursor(15);
        setCurrentTracker(new ZoomingTracker(this));
    }

    private void setPanTool() {
        setCanvasCursor(10);
        setCurrentTracker(new PanningTracker(this, true));
    }

    /**
     * Example: in presentation mode a request for 0 stores 0 in currentCursor but sends 11 to the
     * view, and 6 and 7 become 12 and 13; other codes pass unchanged. Without a view only
     * currentCursor is updated.
     */
    public void setCanvasCursor(int cursor) {
        currentCursor = cursor;
        int curs = cursor;
        if (getView() != null) {
            // presentation mode uses its own cursors
            if (SeeMeFrame.isPresentationModeActive()) {
                if (curs == 0) {
                    curs = 11;
                }
                else if (cursor == 6) {
                    curs = 12;
                }
                else if (cursor == 7) {
                    curs = 13;
                }

            }

            getView().setCanvasCursor(curs);
        }
    }

    private void setNullTool() {
        setCanvasCursor(0);
        setCurrentTracker(new NullTracker(this));
    }

    private void alignmentOfSelectedElements(final short action) {
        // The selection is copied into a new list, so the message holds the elements selected now
        // even if the selection changes later.
        Collection<Element> elemVector = new ArrayList<Element>(getModel().getAllSelectedElements());
        // The action code, 9 to 17 from setCurrentAction, is passed unchanged to the message.
        IMessage message = new AlignElementsMessage(elemVector, action);
        getMessageController().process(message);
        // The undo step follows processing, so the alignment can be undone as one step.
        getMessageController().createUndoStep();
    }

    /**
     * 
     * @param m
     *            manueller bzw. Highlight-Modus an?
     */
    public void setHighlightMode(boolean m) {
        // Each call with true creates a fresh HighlightTracker; false drops it, so input reaches
        // only the current tracker.
        if (m) {
            highlightTracker = new HighlightTracker(this);
        }
        else {
            highlightTracker = null;
        }
    }

    /**
     * richtet die Elemente der Selektion in einer Unterbeziehung aus. Übergibt das an das Nachrichtensystem
     */
    private void substitutionRelationAction(final Model aModel) {
        // One iterator is shared by both searches, so the search for the second element starts
        // after the first match.
        final Iterator<Element> hitElements = aModel.getAllSelectedElements().iterator();

        // Example: for a selection iterated as relation R, then anchorable A, then anchorable B, R
        // is skipped, A becomes first and B second. If fewer than two elements qualify, null is
        // passed for each one missing.
        Element firstElement = findNextSubstitutionElement(hitElements);
        Element secondElement = findNextSubstitutionElement(hitElements);

        IMessage message = SeeMeContextFactory.getContext().getMessageFactory()
                .createSubstitutionRelationMessage(firstElement, secondElement);
        aModel.getMessageController().process(message);
        aModel.getMessageController().createUndoStep();
        // The connect action is disabled once the relation has been requested.
        SeeMeActions.getSeeMeAction("action.RelConnect").setEnabled(false);
    }

    /**
     * entfernt die Unterbeziehungen in der Selektion. Übergibt das an das Nachrichtensystem
     */
    private void unsubstituteRelationAction(final Model aModel) {
        // Each substitution relation in the selection gets its own message and its own undo step;
        // other selected elements are ignored.
        for (Element el : aModel.getAllSelectedElements()) {
            if (ElementTypes.isSubstitutionRelation(el)) {

                IMessage message = SeeMeContextFactory.getContext().getMessageFactory()
                        .createUnsubstituteSubstRelationMessage((SubstitutionRelation) el);
                aModel.getMessageController().process(message);
                aModel.getMessageController().createUndoStep();
            }
        }
        //es macht keinen Sinn, erneut trennen zu wollen
        SeeMeActions.getSeeMeAction("action.RelDisConnect").setEnabled(false);
    }

    /**
     * Advances the iterator past the returned element, and returns null once the iterator is
     * exhausted without a match.
     */
    private static Element findNextSubstitutionElement(Iterator<Element> hitElements) {
        while (hitElements.hasNext()) {
            Element e = hitElements.next();
            if (e.isAnchorable() && !ElementTypes.isRelation(e)) {
                return e;
            }
        }
        return null;
    }

    @Override
    public void abort() {
        // Only the current tracker is aborted; clickTracker and the drag tracker are left as they
        // are.
        if (currentTracker != null) {
            currentTracker.abort();
        }
    }

    /**
     * setzt eine neue Standard Aktion
     * 
     * @param action
     *            the action code
     */
    public void setCurrentAction(short action) {
        // Codes 3 and 4 only repaint the model; codes without a case are ignored.
        switch (action) {
        case 1:
            // Selektiere alles auf der Zeichenflaeche
            getModel().selectAll();
            break;
        case 2:
            // Loesche alles, was selektiert ist
            KeyTracker.deleteCurrentSelection(getModel());
            break;
        case 3:
        case 4:
            getModel().repaint();
            break;
        case 6:
            substitutionRelationAction(getModel());
            break;
        case 37:
            unsubstituteRelationAction(getModel());
            break;
        case 9:
        case 10:
        case 11:
        case 12:
        case 13:
        case 14:
        case 15:
        case 16:
        case 17:
            alignmentOfSelectedElements(action);
            break;

        case 18:
            setHighlightMode(true);
            break;

        case 19:
            setHighlightMode(false);
            break;

        default:
            break;
        }
    }

    /**
     * setzt einen neuen Standard Action
     * 
     * @param tool
     *            the new tool
     */
    public void setCurrentTool(short tool) {
        setCurrentTool(tool, false);
    }

    /**
     * Sets the current tool and locks it for manual change of location
     * 
     * @param tool
     *            the new tool
     * @param locked
     *            if true the locking is enabled, otherwise it is disabled
     */
    public void setCurrentTool(short tool, boolean locked) {

        // Abort and destroy happen before the replay check, so they run even when the new code is
        // refused.
        abort();

        // Tools 10 and 32 keep the current selection; every other code clears selected elements
        // and dividers first.
        if (tool != 10 && tool != 32) {
            getModel().deselectElements();
            getModel().deselectAllDividers();
        }

        // destroy is called on the outgoing tracker here, and setCurrentTracker then aborts it
        // again when the new tracker is installed.
        getCurrentTracker().destroy();

        // Replay mode: only the hide tool can be set
        if (!SeeMeFrame.isReplayModeActive() || tool == 32) {
            // Code 60 only sets the cursor, and a code without a case does nothing, so in both
            // cases the previous tracker stays current.
            switch (tool) {
            case 10:
                setSelectTool();
                break;
            case 11:
                setBasisElementTool("ENTITY");
                break;
            case 12:
                setBasisElementTool("ACTIVITY");
                break;
            case 13:
                setBasisElementTool("ROLE");
                break;
            case 14:
                setBasisElementTool("METABASICELEMENT");
                break;
            case 18:
                setConnectorTool("ANDCONNECTOR");
                break;
            case 19:
                setConnectorTool("ORCONNECTOR");
                break;
            case 20:
                setConnectorTool("EXORCONNECTOR");
                break;
            case 21:
                setConnectorTool("OPTIONALCONNECTOR");
                break;
            case 22:
                setConnectorTool("SYNCCONNECTOR");
                break;
            case 33:
                setConnectorTool("EMPTYCONNECTOR");
                break;
            case 47:
                setPanTool();
                break;
            case 46:
                setZoomTool();
                break;
            case 40:
                setNullTool();
                break;
            case 31:
                setSegmentLineTool();
                break;
            case 29:
                setEntityOnRelationTool();
                break;
            case 34:
                setDividerTool();
                break;
            case 35:
                setDividerAreaTool();
                break;
            case 36:
                setDividerSwimTool();
                break;
            case 15:
                setModifierTool();
                break;
            case 50:
                setSuperModifierTool();
                break;
            case 51:
                setVaguenessTool();
                break;
            case 38:
                setScribbleTool();
                break;
            case 41:
                setScribbleTool_Black();
                break;
            case 42:
                setScribbleTool_Blue();
                break;
            case 43:
                setScribbleTool_Red();
                break;
            case 44:
                setScribbleTool_Green();
                break;
            case 45:
                setScribbleTool_Eraser();
                break;
            case 32:
                setHideTool();
                break;
            case 23:
                setRelationTool_Standard();
                break;
            case 24:
                setRelationTool_Meta();
                break;
            case 25:
                setRelationTool_Bidi();
                break;
            case 28:
                setRelationTool_NoArrow();
                break;
            case 26:
                setRelationTool_Aggregation();
                break;
            case 27:
                setRelationTool_Inheritance();
                break;
            case 60:
                setInvisibleCursorTool();
                break;
            default:
                break;
            }

            // Example: setCurrentTool(41, false) installs a black scribble tracker with cursor 18
            // and still locks it, so it stays active after releases; the temporary layer filter is
            // switched off for these codes. Other codes take the lock from the caller and switch
            // the filter on.
            switch (tool) {
            case 47:
            case 46:
            case 32:
            case 38:
            case 41:
            case 42:
            case 43:
            case 44:
            case 45:
                currentTrackerLocked = true;
                view.getLayerManager().setFilterTempEnabled(false);
                break;
            default:
                currentTrackerLocked = locked;
                view.getLayerManager().setFilterTempEnabled(true);
                break;
            }
        }
    }

    private void setInvisibleCursorTool() {
        setCanvasCursor(60);
    }

    /**
     * Only logs the message and shows it through GUIHelper.
     */
    void beep(String message) {

        // currently just displays the message
        LOGGER.debug("beep: " + message);
        GUIHelper.displayMessage(message);
    }

    /**
     * Assigns the tracker directly, without the abort that setCurrentTracker does; setCurrentTool
     * has already aborted the old tracker at this point.
     */
    private void setConnectorTool(String aType) {
        setCanvasCursor(8);
        currentTracker = new ConnectorTracker(this, aType);
    }

    /**
     * @return the gridController
     */
    public GridController getGridController() {
        return gridController;
    }

    /**
     * currently creating a relation?
     * 
     * @return true if currently creating a relation else otherwise
     */
    public boolean isCurrentlyCreatingRelation() {
        // False for any tracker that is not a relation tracker.
        return (currentTracker instanceof AbstractRelationTracker)
                && ((AbstractRelationTracker) currentTracker).isCurrentlyCreatingRelation();
    }

    public Tracker getCurrentTracker() {
        return currentTracker;
    }

    public void setSeeMeController(SeeMeController seeMeController) {
        this.seeMeController = seeMeController;
    }

    public void setGridController(GridController gridController) {
        this.gridController = gridController;

    }

    int getCurrentCursor() {
        return currentCursor;
    }

    /**
     * resets the current Tracker
     */
    public void resetController() {
        // Only a relation tracker is replaced, by a fresh one built from its own factory so the
        // relation type is kept; other trackers stay as they are.
        Tracker curtracker = getCurrentTracker();
        if (curtracker instanceof AbstractRelationTracker) {
            AbstractRelationTracker tracker = (AbstractRelationTracker) curtracker;
            resetRelationTool(tracker.getFactory());
        }
    }

    public boolean isRelationInProgress() {
        // False unless the current tracker is a relation tracker that reports a relation in
        // progress.
        boolean inProgress = false;
        if (currentTracker instanceof AbstractRelationTracker) {
            inProgress = ((AbstractRelationTracker) currentTracker).isInProgress();
        }
        return inProgress;
    }

    public boolean isCurrentTrackerLocked() {
        return currentTrackerLocked;
    }

    public boolean isCurrentTrackerHardLocked() {
        // Delegates to the tracker; mouseReleased treats a hard lock like currentTrackerLocked.
        return currentTracker.isHardLocked();
    }

    public void setCurrentTrackerLocked(boolean locked) {
        currentTrackerLocked = locked;

    }

    public void setPluginToolDummy(boolean locked) {
        // Selects the plugin dummy action with the given lock flag and moves the frame focus to
        // it; unlike setModel, this does not check the frame for null.
        seeMeController.currentAction("action.PluginToolDummy", locked);
        SeeMeContextFactory.getContext().getSeeMeFrame().setFocus("action.PluginToolDummy");
    }

}
