/*
 * Turns mouse strokes on the document canvas into gestures. Press and drag events add points to a
 * MouseTrace that is shared by all instances and shown on the feedback layer. On release, the
 * trace is handled in one of three ways: it is stored as a training example, or a short stroke
 * toggles selection of the nearest element, or the trace is mapped by GesturePatternManager and
 * classified by PatternRecognizer into a gesture name that doGestureAction dispatches. While the
 * user pattern list is not fully recorded, a RecognizerTrainingInfo prompt asks for further
 * examples, and the network is trained from the list when it becomes complete. During a drag, a
 * loop back to the start point can trigger zooming at once, and a pause over a PreviewContainer
 * hands control to a MoveTracker. Several gestures replace the controller's current tracker and
 * pass this tracker along. The view profile is swapped at construction and restored by destroy.
 */
package seeme.canvas.event;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.TimerTask;
import java.util.Vector;

import org.apache.log4j.Logger;

import seeme.canvas.InPlaceEditor;
import seeme.canvas.editor.MouseTrace;
import seeme.canvas.editor.RecognizerPatternInfo;
import seeme.canvas.editor.RecognizerTrainingInfo;
import seeme.canvas.editor.SeeMePopupMenu;
import seeme.canvas.editor.ZoomCircleTool;
import seeme.canvas.layer.feedback.FeedbackLayerFactory;
import seeme.canvas.layer.feedback.GestureFeedback;
import seeme.canvas.recog.GesturePatternManager;
import seeme.canvas.recog.PatternManager;
import seeme.canvas.recog.PatternRecognizer;
import seeme.canvas.recog.TrainingPattern;
import seeme.canvas.recog.UserPatternManager;
import seeme.canvas.tools.GraphicUtilities;
import seeme.controller.message.HideElementMessage;
import seeme.controller.message.IElementCreationMessage;
import seeme.controller.message.IMessage;
import seeme.controller.message.MakeShowStepMessage;
import seeme.controller.message.UnhideNextElementMessage;
import seeme.gui.SeeMeFrame;
import seeme.gui.SeeMeResourceGrabber;
import seeme.model.structure.Element;
import seeme.model.structure.ElementSet;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.InnerMousehole;
import seeme.model.structure.InnerMouseholeOfAnchorpoint;
import seeme.model.structure.InnerMouseholeOfModifier;
import seeme.model.structure.InnerMouseholeOfSpecificator;
import seeme.model.structure.Model;
import seeme.model.structure.Mousehole;
import seeme.model.structure.OuterMousehole;
import seeme.model.structure.PreviewContainer;
import seeme.model.structure.Relation;
import seeme.model.structure.RelationPoint;
import seeme.model.structure.ScribbleContainer;
import seeme.model.structure.TextContainer;
import seeme.profiles.IProfile;
import seeme.system.SeeMeContextFactory;

/**
    The GestureTracker class is responsible for the evaluation of mouse gestures
*/
public class GestureTracker extends Tracker {

    /**
     * Set when mousePressed hides a PreviewContainer through its close button, so that
     * mouseReleased skips training and recognition for that stroke. It is cleared at every press.
     */
    private boolean previewCloseOperationDone = false;

    /** The Logger */
    private static final Logger LOGGER = Logger.getLogger(GestureTracker.class);

    /**
     * Delay in milliseconds of the Swing timer that mouseDragged restarts; if the pointer rests
     * for this long, the timer checks for a PreviewContainer under it.
     */
    private static final int TIMERDELAY = 200;

    /**
     * Training target per pattern: the remaining count shown is repeats minus the traces already
     * recorded, e.g. 5 - 2 = 3 still to draw.
     */
    public static final int repeats = 5; // zahl der Wiederholungen eines Trainingsbeispiels

    /**
     * Drag event stored when the drag timer was last restarted; the timer action and updateCursor
     * use its coordinates, not those of the newest event.
     */
    private IDocMouseEvent lastMouseEvent;

    /**
     * Static, so one trace is shared by every GestureTracker. insertNewMouseTrace swaps it on the
     * feedback layer, and the first point, normally the press point, anchors the return-to-start
     * test in mouseDragged.
     */
    private static MouseTrace mt;

    /**
     * Last result of calcMaxDistPoint.
     */
    private java.awt.geom.Point2D.Double lastGesturePoint = null;

    /**
     * Becomes true once a drag point lies outside the square of half-width hitSize around the
     * trace's first point, and stays true until resetRangeDetectionAndInsertNewMouseTrace. On
     * release, false means the stroke is treated as a click that toggles selection, and true means
     * it is classified.
     */
    private boolean leftRadius = false;

    /**
     * Set when a circle ("O") is recognized during a drag with enough confidence. While it is set,
     * mouseDragged calls doZoomGestureAction and mouseReleased skips classification; it is cleared
     * with leftRadius.
     */
    private boolean zoomExecuted = false;

    // --start--For pattern recognition --start--

    private GesturePatternManager gpm;

    /**
     * Classifies matrix patterns into gesture names; getLastMaxVote reports the confidence of the
     * last call, which is compared with the settings threshold.
     */
    private PatternRecognizer pr;

    /**
     * Comma-separated gesture names; reset tokenizes it into st and takes the first token.
     */
    String patternset = ">,<,^,V,/,&,KR,KL,O,P,M,S,E,Z,a,r,z";

    int patternsetindex = 0;

    /**
     * Gesture name that the next recorded training trace is stored under; the prompt shows "&" as
     * a backslash.
     */
    String currentmeaning;

    StringTokenizer st;

    boolean starttraining = false;

    /**
     * Cleared whenever a training trace is added, so that once the list is complete mouseReleased
     * trains the network in a single call.
     */
    boolean trained = false; // notwendig um am Ende des Trainings das Netz 1 einziges Mal zu trainieren

    /**
     * Timer started while dragging; switches to moving a hit PreviewContainer
     */
    protected javax.swing.Timer currentTimer;

    /**
     * Press event of the current stroke; the "M" gesture opens its popup menu at this position
     * rather than at the release point.
     */
    private IDocMouseEvent pressedEvent = null;

    /**
     * Anchor of the drag timer: null until the first drag, which only records it. After that it
     * persists across strokes, and a drag more than 20 units away from it restarts the timer and
     * moves the anchor.
     */
    java.awt.geom.Point2D.Double timerStartPoint = null;

    /**
     * Controller cursor captured at construction and returned by getDefaultCursor.
     */
    private int myDefaultCursor;

    /**
     * To save the profile the view has before the gesture tracker is
     * active in order to restore this profile at destruction time
     */
    private IProfile oldViewProfile = null;

    /**
     * Hit radius from the settings, re-read at each press so that changes take effect. It serves
     * as the half-width of the start square in mouseDragged and as the diameter of the search oval
     * in getMostLikelyElements.
     */
    private int hitSize;

    // ------------------- Feedback -----------------------------------

    private static GestureFeedback feedback = new GestureFeedback();

    /**
     * Static training prompt showing the pattern to draw and the remaining count; it is removed at
     * each release and added again while traces are still needed.
     */
    private static RecognizerTrainingInfo rti = new RecognizerTrainingInfo();

    /**
     * Static display of the last recognized pattern and its vote; it is also handed to the zoom
     * and pan trackers.
     */
    private static RecognizerPatternInfo rpi = new RecognizerPatternInfo();

    /**
     * Its pattern list (getPl) holds the recorded training traces; isRecorded decides between
     * training mode and recognition mode.
     */
    private UserPatternManager upm;

    /**
     * Flag which signals that the training data set is not completed yet, i.e.
     * some training examples have to be drawn in order to switch to recognition
     * mode (i.e. switchen in Recognition Mode flag)
     */
    public boolean needMoreTraces;

    // ------------------- Feedback Timer -----------------------------

    /**
     * Delay in Millis for deletion of the action feedback
     */
    public static final long FEEDBACK_DELAY = 500;

    /**
     * The Java Timer class which is used for deleting the action feedback
     */
    private java.util.Timer timer;

    // ------------------- Feeadback Timer Task ----------------------

    /**
     * Hides the gesture feedback when the timer fires
     */
    private class HideGestureFeedbackTask extends TimerTask {

        private GestureTracker gt;

        public HideGestureFeedbackTask(GestureTracker gt) {
            this.gt = gt;
        }

        /**
         * Runs on the java.util.Timer background thread FEEDBACK_DELAY after a failed recognition.
         * hideFeedback removes the frame, cancels the timer so its thread ends, and repaints; the
         * field is cleared so the next failure schedules a fresh timer.
         */
        public void run() {
            gt.hideFeedback();
            timer = null;
        }
    }

    // ---------------------------------------------------------------------

    /**
     * Helper method - hide the action feedback at the end of the
     * HideGestureFeedbackTask
     */
    private void hideFeedback() {
        // Removing a component that is no longer on the layer is not guarded against, so this can
        // run after destroy or reset have already removed it.
        FeedbackLayerFactory.getFeedbackLayer().removeLayerComponent(feedback);
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        this.controller.getView().repaint();
    }


    /**
     * Clears leftover feedback, starts a new trace and loads the recognizer and the user pattern
     * list. If all traces are recorded but the network is untrained, it trains now; if traces are
     * missing, it shows the training prompt. Finally it swaps in the highlight profile.
     */
    public GestureTracker(Controller controller) {
        super(controller);

        // The feedback components are static and may still be on the layer from an earlier
        // tracker; removing them first keeps them from being added twice.
        FeedbackLayerFactory.getFeedbackLayer().removeLayerComponent(feedback);
        FeedbackLayerFactory.getFeedbackLayer().removeLayerComponent(rpi);
        FeedbackLayerFactory.getFeedbackLayer().removeLayerComponent(rti);

        insertNewMouseTrace();

        hitSize = SeeMeContextFactory.getContext().getSeeMeSettings().getGestureTrackerHitRadius();
        myDefaultCursor = controller.getCurrentCursor();
        gpm = new GesturePatternManager();
        // getPatternManager is overridable and is called here during construction, so an override
        // is already in effect at this point.
        PatternManager pm = getPatternManager();
        pr = pm.getRecognizer();
        upm = pm.getUserPatternManager();

        // True while the pattern list reports that not every training pattern has all its
        // examples.
        needMoreTraces = !upm.getPl().isRecorded();
        trained = pr.isNetworkTrained();

        // Trains at construction only when the list is complete and the recognizer is not yet
        // trained, so an already trained network is not retrained on every tracker switch.
        if ( ! trained && ! needMoreTraces){
            upm.getPl().trainNetworkFromPatternList(pr, gpm);
            trained = true;

        }

        if (needMoreTraces) {
            currentmeaning = upm.getPl().getNextTrainingGesture();

            // Remaining examples for this pattern, e.g. 5 - 1 recorded = 4, shown in the prompt.
            int rep = repeats - upm.getPl().getPatternListElement(currentmeaning).getCountMouseTraces();

            String shownmeaning = currentmeaning;
            // "&" is displayed as a single backslash in the prompt.
            if (shownmeaning.equals("&")) {
                shownmeaning = "\\";
            }
            rti.setCurrentTrainingPattern(shownmeaning);
            rti.setRemainingTrainingSteps(rep);

            Point2D.Double point = controller.getView().getViewBottomLeft();

            // In presentation mode the prompt is placed 20 units above the view's bottom-left
            // corner.
            if (SeeMeFrame.isPresentationModeActive()) {
                point.y = point.y - 20.0;
            }

            rti.setDrawPosition(point);

            rti.setShallBeDrawn(true);

            FeedbackLayerFactory.getFeedbackLayer().addLayerComponent(rti);
            SeeMeContextFactory.getContext().getMainView().repaint();
        }

        // Must run after the view is available; the current profile is saved so that destroy can
        // restore it.
        setHighlightProfile();
    }

    /**
     * Adds the drag point to the trace and, once the network is trained, watches for a loop back
     * to the start that forms a circle, which starts zooming at once. When no zoom is in progress,
     * it restarts a one-shot Swing timer after each move of more than 20 units; if the timer fires
     * over a PreviewContainer, control passes to a MoveTracker.
     */
    public void mouseDragged(IDocMouseEvent e) {

        // Clears the result display of the previous stroke as soon as a new drag begins.
        FeedbackLayerFactory.getFeedbackLayer().removeLayerComponent(rpi);
        mt.addPoint(e.getPoint());
        e.getModel().repaint();


        // First trace point, which is the press point added by mousePressed; the square test below
        // is centred on it.
        Point2D.Double firstMtPoint = mt.getTrace().get(0);
        if (trained) {

            // Square test: with hitSize 10 and a start point of (100,100), the event is inside
            // when both x and y lie in 90..110.
            if (e.getX() <= firstMtPoint.getX()+hitSize
                    && e.getX() >= firstMtPoint.getX() - hitSize
                    && e.getY() <= firstMtPoint.getY() + hitSize
                    && e.getY() >= firstMtPoint.getY() - hitSize) {

                // Classifies only when the stroke left the square and has come back, forming a
                // closed loop, and no zoom has started yet. Each such drag event inside the square
                // is classified again until one succeeds.
                if (leftRadius && !(zoomExecuted)) {
                    // The label "unknown" is only a placeholder; the class comes from
                    // classifyPattern.
                    TrainingPattern tp = new TrainingPattern(mt, "unknown");
                    gpm.calculateMappingForTrainingPattern(tp);
                    pr.printMatrixPattern(tp.getMatrixPattern());
                    String recogedPattern = pr.classifyPattern(tp.getMatrixPattern());

                    // only the zoom gesture is handled while dragging
                    if (recogedPattern.equals("O")) {
                        double lastmaxvote = pr.getLastMaxVote();
                        // The setting is a percentage, e.g. 75 becomes 0.75; votes below it leave
                        // zoomExecuted false but the result is still shown.
                        double currentThreshold = new Double(SeeMeContextFactory.getContext().getSeeMeSettings().getPRThreshold() / 100.0);

                        if (lastmaxvote >= currentThreshold) {
                            this.zoomExecuted = true;
                        }

                        rpi.setLastPattern(recogedPattern);
                        rpi.setLastMaxVote(lastmaxvote);
                        rpi.setShallBeDrawn(true);

                        rpi.setDrawPosition(e.getCanvas().getViewBottomLeft());
                        FeedbackLayerFactory.getFeedbackLayer().addLayerComponent(rpi);
                    }
                }
            } else {
                // Once set, leftRadius stays true for the rest of the stroke even if later points
                // return to the square.
                this.leftRadius = true;
            }

            if (zoomExecuted) {
                // reset the timer if an zoom gesture is recognized
                if (this.currentTimer != null) {
                    currentTimer.stop();
                    currentTimer = null;
                }
                // Hands control to a ZoomingCircleToolTracker built from this trace's centre and
                // radius, then starts a new trace.
                doZoomGestureAction(mt, e);
            }
        }

        // The pause detection runs only when no zoom was triggered; the final variable lets the
        // timer's listener reach this event's model.
        if (!this.zoomExecuted) {
            final IDocMouseEvent e2 = e;

            if (timerStartPoint != null) {
                // Restart threshold of 20 units: from an anchor at (0,0), a point at (15,15) is
                // about 21.2 away and restarts the timer, while (10,10) is about 14.1 away and
                // leaves it running.
                if (timerStartPoint.distance(e.getPoint()) > 20) {
                    timerStartPoint = e.getPoint();
                    lastMouseEvent = e;
                    if (currentTimer != null) {
                        currentTimer.stop();
                        currentTimer = null;
                    }
                    // Timer action, run on the Swing event thread: it hit-tests at lastMouseEvent
                    // and, if a PreviewContainer is there, resets this tracker and installs a
                    // MoveTracker for that element alone. The cast requires the current tracker to
                    // still be a GestureTracker when the timer fires.
                    currentTimer = new javax.swing.Timer(TIMERDELAY, new ActionListener() {
                        public void actionPerformed(ActionEvent ae) {
                            Element el = e2.getModel().getElementOnTarget(lastMouseEvent.getX(), lastMouseEvent.getY(), ElementSet
                                    .getElementSet_hideTrackerElements());
                            if ((el instanceof PreviewContainer)) {
                                ArrayList<Element> ellist = new ArrayList<Element>();
                                ellist.add(el);
                                ((GestureTracker) controller.getCurrentTracker()).reset();
                                // The MoveTracker receives the current tracker, the single preview
                                // element, an empty second list and the stored event.
                                controller.setCurrentTracker(new MoveTracker(controller, controller.getCurrentTracker(), ellist, new ArrayList(),
                                        lastMouseEvent));
                                // Same cursor id that setCursor assigns to a PreviewContainer.
                                controller.setCanvasCursor(16);
                            }
                        }
                    });
                    // One-shot: the action fires at most once per restart.
                    currentTimer.setRepeats(false);
                    // Same cursor id that setCursor uses when nothing or only the canvas connector
                    // is under the pointer.
                    controller.setCanvasCursor(11);
                    currentTimer.start();
                }
            } else {
                timerStartPoint = e.getPoint();
                lastMouseEvent = e;
            }
        }
    }

    /**
     * Starts a stroke: it resets the close flag, refreshes hitSize and handles a PreviewContainer
     * under the pointer before recording the press point.
     */
    public void mousePressed(IDocMouseEvent e) {
        previewCloseOperationDone = false;

        hitSize = SeeMeContextFactory.getContext().getSeeMeSettings().getGestureTrackerHitRadius();

        // check whether a PreviewContainer was hit
        Element el = e.getModel().getElementOnTarget(e.getX(), e.getY(), ElementSet
                .getElementSet_hideTrackerElements());

        // Hit-testing uses the element set of the hide tracker, so only its element types can be
        // hit here.
        if ((el instanceof PreviewContainer)) {

            PreviewContainer pc = (PreviewContainer) el;
            // The close button is tested in view coordinates, so the document point is scaled by
            // the zoom, e.g. (50,40) at zoom 2 is tested as (100,80). Only a visible preview can
            // be closed.
            if ((pc.getCloseButton().contains((int) (e.getPoint().x * e.getCanvas().getZoom()),
                    (int) (e.getPoint().y * e.getCanvas().getZoom())))
                    && pc.isVisible()) {
                pc.setVisible(false);
                // Tells mouseReleased that this stroke was a close click and not a gesture.
                previewCloseOperationDone = true;

            } else {

                // A press anywhere else on the preview starts moving it at once, without waiting
                // for the drag timer.
                ArrayList<Element> ellist = new ArrayList();
                ellist.add(el);

                controller.setCurrentTracker(
                        new MoveTracker(controller, controller.getCurrentTracker(), ellist, new ArrayList(),
                                e));
            }

        }
        // The press point is added in every case and becomes the first trace point used by the
        // square test in mouseDragged.
        mt.addPoint(e.getPoint());
        e.getModel().repaint();

        // Stored for the "M" gesture, which positions its popup at the press location.
        pressedEvent = e;
    }

    /**
     * Helper method to set the profile used for highlighting elements at the
     * document.
     * The profile will be set while creating an instance of the GestureTracker
     * and will be reseted if the GestureTracker is destroyed
     */
    private void setHighlightProfile() {
        // The current profile is saved before it is replaced, even when the template is not found
        // and the profile stays unchanged.
        oldViewProfile = this.controller.getView().getProfileOpt();
        IProfile highlightProfil = SeeMeContextFactory.getContext().getProfileManager().getProfileTemplateByID
                ("class seemex.profiles.PresentationHighlight");

        if (highlightProfil != null) {
            this.controller.getView().setProfile(highlightProfil);
        }
    }

    /**
     * Ends a stroke in a fixed order: it removes the prompt, stops the drag timer, records a
     * training trace or classifies the stroke, trains once the list is complete, and always starts
     * a new trace. A stroke that closed a preview skips everything but the last step.
     */
    public void mouseReleased(IDocMouseEvent e) {

        FeedbackLayerFactory.getFeedbackLayer().removeLayerComponent(rti);
        // Stopping the timer keeps a pending hand-over to MoveTracker from firing after the stroke
        // has ended.
        if (this.currentTimer != null) {
            currentTimer.stop();
            currentTimer = null;
        }

        if (!previewCloseOperationDone) {
             /*----------------------------- Pattern Recognition ------------------------------------*/
            needMoreTraces = !upm.getPl().isRecorded();

            if (needMoreTraces) {
                // The stroke is stored under currentmeaning. Clearing trained also keeps this
                // training stroke from being classified below and forces retraining later.
                upm.getPl().addMouseTrace(mt, currentmeaning);
                trained = false;
            }

            // Checked again because this trace may have completed the list.
            needMoreTraces = !upm.getPl().isRecorded();

            if (needMoreTraces) {
                trained = false;
                // The next pattern to practise may be the same one, until it reaches repeats
                // traces.
                currentmeaning = upm.getPl().getNextTrainingGesture();
                int rep = repeats - upm.getPl().getPatternListElement(currentmeaning).getCountMouseTraces();
                String shownmeaning = currentmeaning;
                if (shownmeaning.equals("&")) {
                    shownmeaning = "\\";
                }
                rti.setCurrentTrainingPattern(shownmeaning);
                rti.setRemainingTrainingSteps(rep);
                // Unlike the constructor and reset, no presentation-mode offset is applied to the
                // prompt here.
                rti.setDrawPosition(this.controller.getView().getViewBottomLeft());
                rti.setShallBeDrawn(true);
                FeedbackLayerFactory.getFeedbackLayer().addLayerComponent(rti);

                Point2D.Double point = controller.getView().getViewBottomLeft();
                rpi.setDrawPosition(point);
            } else {
                // Training is complete, so the prompt is no longer drawn.
                rti.setShallBeDrawn(false);
            }

            if (trained) {

                // A stroke that never left the start square counts as a click: one nearby element
                // has its selection toggled.
                if (!leftRadius) {
                    // mouse has not move a signifficant amount out of trakers hitsize

                    Vector<Element> victims = getMostLikelyElements(calcMaxDistPoint(mt), e);

                    // Candidates come in priority order. Inner mouseholes of anchor points are
                    // skipped, a text container stands in for its parent, and break ensures that
                    // only the first eligible element is toggled.
                    for (Element victim : victims){

                        if (!(ElementTypes.isInnerMouseholeOfAnchorPoint(victim))){
                            if (ElementTypes.isTextContainer(victim)){
                                victim = victim.getParent();
                            }

                            if (controller.getModel().isInSelection(victim)) {
                                controller.getModel().deselectElement(victim);
                            } else {
                                controller.getModel().addElement(victim);
                            }

                            break;
                        }
                    }

                    // A click shows no recognition result.
                    FeedbackLayerFactory.getFeedbackLayer().removeLayerComponent(rpi);
                } else if (!zoomExecuted) {
                    // A stroke that left the square and did not start a zoom is classified once,
                    // here.
                    TrainingPattern tp = new TrainingPattern(mt, "unknown");
                    gpm.calculateMappingForTrainingPattern(tp);
                    String recogedPattern = pr.classifyPattern(tp.getMatrixPattern());

                    double lastmaxvote = pr.getLastMaxVote();
                    double currentThreshold = new Double(SeeMeContextFactory.getContext().getSeeMeSettings().getPRThreshold() / 100.0);
                    // With a threshold of 0.75, a vote of 0.8 runs the gesture, while a vote of
                    // 0.7 shows only the failure frame.
                    if (lastmaxvote >= currentThreshold) {
                        doGestureAction(recogedPattern, mt, e);
                    } else {
                        Point2D.Double p = mt.getUpperLeftCorner();
                        // The failure frame sits at the trace's upper-left corner scaled by the
                        // zoom into view coordinates, with a fixed size.
                        feedback.setFrame(p.getX()* e.getCanvas().getZoom(), p.getY()* e.getCanvas().getZoom(),
                                452.0,452.0);
                        FeedbackLayerFactory.getFeedbackLayer().addLayerComponent(feedback);
                            // Create and very first time start the timer
                         if (timer != null) {
                            // Cancelling the previous timer leaves only one pending hide, so rapid
                            // failures keep the frame up for FEEDBACK_DELAY after the latest one.
                            timer.cancel();
                            timer = null;
                         }

                        timer = new java.util.Timer();
                        timer.schedule(
                                new HideGestureFeedbackTask(this),
                                FEEDBACK_DELAY);
                    }

                    // The result display is updated whether or not the gesture ran, showing the
                    // pattern and its vote.
                    rpi.setLastPattern(recogedPattern);
                    rpi.setLastMaxVote(lastmaxvote);
                    rpi.setShallBeDrawn(true);

                    rpi.setDrawPosition(e.getCanvas().getViewBottomLeft());
                    FeedbackLayerFactory.getFeedbackLayer().addLayerComponent(rpi);
                    e.getCanvas().repaint();
                }
            }

            // Trains exactly when the list is complete and the flag was cleared, which happens
            // right after the last training trace or when training did not run at construction.
            if (!trained && !needMoreTraces) {
                upm.getPl().trainNetworkFromPatternList(pr, gpm);
                trained = true;
            }
        }

        // Always runs, even after a close click, so that leftRadius and zoomExecuted never carry
        // over into the next stroke.
        resetRangeDetectionAndInsertNewMouseTrace();
        e.getModel().repaint();
    }

    /**
     * Counts how the trace crosses each visible element, keeps the elements with a positive count,
     * then acts with this priority: hide one connector crossed more than once; else make a show
     * step for one mousehole crossed more than once; else hide every crossed hideable element.
     * Each action is processed as a message followed by its own undo step.
     */
    private void checkElementCutsForPresentationAction(IDocMouseEvent e) {
        HashMap<Element, Integer> elementMap = new HashMap();

        java.util.List<Element> elementList = e.getModel().getAllVisibleElements();
        ArrayList<Point2D.Double> trace = mt.getTrace();

        // Segments join consecutive points, so n points give n - 1 segments and a single-point
        // trace gives none.
        ArrayList<Line2D.Double> traceLines = new ArrayList();

        for (int i = 0; i < trace.size() - 1; i++) {
            Point2D.Double p1 = trace.get(i);
            Point2D.Double p2 = trace.get(i + 1);

            Line2D.Double line = new Line2D.Double(p1, p2);

            traceLines.add(line);
        }

        // count the intersections of the trace with each element
        for (Element ele : elementList) {
            int intersections = 0;

            // For relations the count is assigned, never summed: -2 when a trace point lies on a
            // segment, 2 when a trace segment crosses it. Crossings are checked after points for
            // each segment, and later segments overwrite earlier ones, so the last assignment
            // decides; without any hit it stays 0.
            if (ElementTypes.isRelation(ele)) {

                Relation rel = (Relation) ele;
                List<RelationPoint> rps = rel.getRelationPoints();

                for (int i = 0; i < rps.size() - 1; i++) {
                    RelationPoint rp1 = rps.get(i);
                    RelationPoint rp2 = rps.get(i + 1);

                    Line2D.Double relsegmentline = new Line2D.Double(rp1.getX(), rp1.getY(), rp2.getX(), rp2.getY());

                    for (int j = 0; j < trace.size(); j++) {
                        Point2D.Double p = trace.get(j);
                        if (GraphicUtilities.pointOnWay(p, relsegmentline)) {
                            intersections = -2;
                        }
                    }

                    // check if the relation segment and the trace's lines intersect
                    for (Line2D.Double traceline : traceLines) {
                        Point2D.Double crosspoint = null;
                        crosspoint = GraphicUtilities.wayWayIntersection(relsegmentline, traceline);
                        if (crosspoint != null) {
                            intersections = 2;
                        }
                    }
                }

            } else {

                // For other elements, each trace point lying on one of the four edges subtracts
                // one and each trace segment crossing an edge adds one. For example, a stroke
                // whose segments cross a box twice with no sample point on an edge scores 2.
                for (int i = 0; i < trace.size(); i++) {
                    Point2D.Double p = trace.get(i);

                    // Check if a point of Traces line is inside a Elements square
                    if (ele instanceof InnerMouseholeOfAnchorpoint) {
                        InnerMouseholeOfAnchorpoint imh = (InnerMouseholeOfAnchorpoint) ele;

                        Line2D.Double top = new Line2D.Double(imh.getBounds().getX(), imh.getBounds().getY(), imh.getBounds().getX()
                                + imh.getBounds().getWidth(), imh.getBounds().getY());
                        if (GraphicUtilities.pointOnWay(p, top)) {
                            intersections--;
                        }

                        Line2D.Double right = new Line2D.Double(imh.getBounds().getX() + imh.getBounds().getWidth(), imh.getBounds().getY(),
                                imh.getBounds().getX() + imh.getBounds().getWidth(), imh.getBounds().getY() + imh.getBounds().getHeight());
                        if (GraphicUtilities.pointOnWay(p, right)) {
                            intersections--;
                        }

                        Line2D.Double bottom = new Line2D.Double(imh.getBounds().getX(), imh.getBounds().getY() + imh.getBounds().getHeight(),
                                imh.getBounds().getX() + imh.getBounds().getWidth(), imh.getBounds().getY() + imh.getBounds().getHeight());
                        if (GraphicUtilities.pointOnWay(p, bottom)) {
                            intersections--;
                        }

                        Line2D.Double left = new Line2D.Double(imh.getBounds().getX(), imh.getBounds().getY(), imh.getBounds().getX(), imh.getBounds().getY()
                                + imh.getBounds().getHeight());
                        if (GraphicUtilities.pointOnWay(p, left)) {
                            intersections--;
                        }

                    } else {
                        Line2D.Double top = new Line2D.Double(ele.getX(), ele.getY(), ele.getX() + ele.getWidth(), ele.getY());
                        if (GraphicUtilities.pointOnWay(p, top)) {
                            intersections--;
                        }

                        Line2D.Double right = new Line2D.Double(ele.getX() + ele.getWidth(), ele.getY(), ele.getX() + ele.getWidth(), ele.getY()
                                + ele.getHeight());
                        if (GraphicUtilities.pointOnWay(p, right)) {
                            intersections--;
                        }

                        Line2D.Double bottom = new Line2D.Double(ele.getX(), ele.getY() + ele.getHeight(), ele.getX() + ele.getWidth(), ele.getY()
                                + ele.getHeight());
                        if (GraphicUtilities.pointOnWay(p, bottom)) {
                            intersections--;
                        }

                        Line2D.Double left = new Line2D.Double(ele.getX(), ele.getY(), ele.getX(), ele.getY() + ele.getHeight());
                        if (GraphicUtilities.pointOnWay(p, left)) {
                            intersections--;
                        }
                    }
                }

                for (Line2D.Double line : traceLines) {

                    Point2D.Double cp = null;
                    Line2D.Double top;
                    Line2D.Double right;

                    Line2D.Double bottom;
                    Line2D.Double left;
                    // The edges are rebuilt for every trace segment, using the same choice of
                    // geometry as the point test above.
                    if (ele instanceof InnerMouseholeOfAnchorpoint) {
                        InnerMouseholeOfAnchorpoint imh = (InnerMouseholeOfAnchorpoint) ele;
                        top = new Line2D.Double(imh.getBounds().getX(), imh.getBounds().getY(), imh.getBounds().getX() + imh.getBounds().getWidth(),
                                imh.getBounds().getY());
                        right = new Line2D.Double(imh.getBounds().getX() + imh.getBounds().getWidth(), imh.getBounds().getY(), imh.getBounds().getX()
                                + imh.getBounds().getWidth(), imh.getBounds().getY() + imh.getBounds().getHeight());
                        bottom = new Line2D.Double(imh.getBounds().getX(), imh.getBounds().getY() + imh.getBounds().getHeight(),
                                imh.getBounds().getX() + imh.getBounds().getWidth(), imh.getBounds().getY() + imh.getBounds().getHeight());
                        left = new Line2D.Double(imh.getBounds().getX(), imh.getBounds().getY(), imh.getBounds().getX(), imh.getBounds().getY()
                                + imh.getBounds().getHeight());
                    } else {
                        top = new Line2D.Double(ele.getX(), ele.getY(), ele.getX() + ele.getWidth(), ele.getY());
                        right = new Line2D.Double(ele.getX() + ele.getWidth(), ele.getY(), ele.getX() + ele.getWidth(), ele.getY() + ele.getHeight());
                        bottom = new Line2D.Double(ele.getX(), ele.getY() + ele.getHeight(), ele.getX() + ele.getWidth(), ele.getY() + ele.getHeight());
                        left = new Line2D.Double(ele.getX(), ele.getY(), ele.getX(), ele.getY() + ele.getHeight());
                    }

                    cp = GraphicUtilities.wayWayIntersection(top, line);
                    if (cp != null) {
                        intersections++;
                    }

                    cp = GraphicUtilities.wayWayIntersection(right, line);
                    if (cp != null) {
                        intersections++;
                    }

                    cp = GraphicUtilities.wayWayIntersection(bottom, line);
                    if (cp != null) {
                        intersections++;
                    }

                    cp = GraphicUtilities.wayWayIntersection(left, line);
                    if (cp != null) {
                        intersections++;
                    }
                }

            }

            // Elements with zero or negative counts are dropped, so only genuine crossings count.
            if (intersections > 0) {
                elementMap.put(ele, intersections);
            }
        }

        boolean connectorOnly = false;
        boolean showStepOnly = false;

        // HashMap iteration order is not defined, so when several connectors qualify, which one is
        // hidden is not predictable.
        for (Element el : elementMap.keySet()) {
            if (ElementTypes.isConnector(el)) {
                if (elementMap.get(el) > 1) {
                    connectorOnly = true;
                    break;
                }
            }
        }
        // Only mousehole types crossed more than once switch the action to making a show step.
        if (!connectorOnly) {
            for (Element el : elementMap.keySet()) {
                //TODO: Handle inner mouseholes in a better way
                if ((el instanceof InnerMousehole) || (el instanceof OuterMousehole) ||
                        (el instanceof InnerMouseholeOfAnchorpoint) ||
                        (el instanceof InnerMouseholeOfModifier) ||
                        (el instanceof InnerMouseholeOfSpecificator)) {
                    //TODO: Auch zu Konnektoren machen
                    if (!(elementMap.get(el) > 1)) {
                        continue;
                    }
                    showStepOnly = true;
                    break;
                }
            }
        }

        // Only one connector is hidden, with one undo step, and the loop stops there.
        if (connectorOnly) {
            for (Element el : elementMap.keySet()) {
                if (ElementTypes.isConnector(el)) {
                    if (elementMap.get(el) > 1) {
                        IMessage m = new HideElementMessage(el);
                        e.getModel().getMessageController().process(m);
                        e.getModel().getMessageController().createUndoStep();
                        break;
                    }
                }
            }
        } else if (showStepOnly) {

            // Makes a show step for the first qualifying mousehole only.
            for (Element el : elementMap.keySet()) {
                //TODO: Handle inner mouseholes in a better way
                if ((el instanceof InnerMousehole) || (el instanceof OuterMousehole) ||
                        (el instanceof InnerMouseholeOfAnchorpoint) ||
                        (el instanceof InnerMouseholeOfModifier) ||
                        (el instanceof InnerMouseholeOfSpecificator)) {
                    if (!(elementMap.get(el) > 1)) {
                        continue;
                    }
                    IMessage m = new MakeShowStepMessage(el);
                    e.getModel().getMessageController().process(m);
                    e.getModel().getMessageController().createUndoStep();
                    break;
                }
            }

        } else {

            // Hides every element of the hide tracker's types that was crossed more than once,
            // except mouseholes, and each one gets its own undo step.
            for (Element el : elementMap.keySet()) {

                if (ElementSet.getElementSet_hideTrackerElements().contains(el.getType())) {

                    //TODO: Handle inner mouseholes in a better way
                    if ((el instanceof InnerMousehole) || (el instanceof OuterMousehole) ||
                            (el instanceof InnerMouseholeOfAnchorpoint) ||
                            (el instanceof InnerMouseholeOfModifier) ||
                            (el instanceof InnerMouseholeOfSpecificator)) {
                        continue;
                    }

                    if ((elementMap.get(el) > 1)) {

                        if (ElementTypes.isTextContainer(el)) {
                            TextContainer tc = (TextContainer) el;

                            // Text containers keyed NAME are never hidden by a cut; other text
                            // containers are.
                            if (!(tc.getSpecification().getKey().equals("NAME"))) {
                                IMessage m = new HideElementMessage(el);
                                e.getModel().getMessageController().process(m);
                                e.getModel().getMessageController().createUndoStep();
                            }
                        } else {
                            IMessage m = new HideElementMessage(el);
                            e.getModel().getMessageController().process(m);
                            e.getModel().getMessageController().createUndoStep();
                        }
                    }
                }
            }
        }
    }

    /**
     * Left empty; selection on click is handled in mouseReleased.
     */
    public void mouseClicked(IDocMouseEvent e) {
    }

    /**
     * Maps the element under the pointer and the Shift state to a cursor id. The checks run in
     * order, so a LINK text container gets 12 with Shift and 14 without, and a mousehole gets 12
     * only for an anchor-point inner mousehole with Shift, otherwise 13.
     */
    private void setCursor(Element el, IDocMouseEvent e) {
        int cursor;

        if (el != null) {
            if (ElementTypes.isTextContainer(el)
                    && ((TextContainer) el).getSpecification().getKey().equals("LINK")
                    && e.isShiftDown()) {
                cursor = 12;
            } else if (ElementTypes.isTextContainer(el) &&
                    ((TextContainer) el).getSpecification().getKey().equals("LINK")) {
                cursor = 14;
            } else if (el instanceof Mousehole) {
                if (e.isShiftDown() && el instanceof InnerMouseholeOfAnchorpoint) {
                    cursor = 12;
                } else {
                    cursor = 13;
                }
            } else if (el instanceof PreviewContainer) {
                cursor = 16;
            } else if (ElementTypes.isSubstitutionRelation(el) && e.isShiftDown()) {
                cursor = 13;
            } else if (!ElementTypes.isCanvasConnector(el)) {
                cursor = 12;
            } else {
                cursor = 11;
            }
        } else {
            cursor = 11;
        }
        controller.setCanvasCursor(cursor);
    }

    void updateCursor() {
        // Requires currentTimer and lastMouseEvent to be set; the cursor is updated only while no
        // timer is pending.
        if (!currentTimer.isRunning()) {
            final Element el = controller.getModel().getElementOnTarget(lastMouseEvent.getX(), lastMouseEvent.getY(),
                    ElementSet.getElementSet_hideTrackerElements());
            setCursor(el, lastMouseEvent);
        }
    }

    /**
     * Collects the visible elements, except the canvas connector, that overlap an oval of diameter
     * hitSize around the point, and sorts them into buckets by type. It returns the closest
     * element of each non-empty bucket in a fixed priority order: anchor-point inner mouseholes,
     * links, modifiers, relations, inner mouseholes, mouseholes, connectors, basic elements. The
     * result holds up to eight elements and is empty when nothing overlaps.
     */
    private Vector<Element> getMostLikelyElements(Point2D.Double point, IDocMouseEvent e) {
        Vector<Element> mostLikelyElements = new Vector<Element>();

        Model model = e.getModel();
        java.util.List<Element> elements = model.getAllVisibleElements();
        // hitSize is an int, so hitSize / 2 truncates; with hitSize 11 and point (100,50), the
        // oval's box is (95,45,11,11).
        Ellipse2D.Double oval = new Ellipse2D.Double(point.getX()- hitSize / 2, point.getY()- hitSize/2, hitSize, hitSize);

        Vector<Element> innerMouseholesOfAnchorPoint = new Vector<Element>();

        Vector<Element> innerMouseholes = new Vector<Element>();

        Vector<Relation> relations = new Vector<Relation>();
        Vector<Element> mouseholes = new Vector<Element>();
        Vector<Element> connectors = new Vector<Element>();
        Vector<Element> modifiers = new Vector<Element>();
        Vector<Element> basicElements = new Vector<Element>();
        Vector<Element> links = new Vector<Element>();

        // find all elements that are "close" to the points
        for (Element el : elements) {
            // The canvas connector is left out here; the "V" and "M" gestures add it back as a
            // fallback.
            if (!(ElementTypes.isCanvasConnector(el))) {

                // The if-else chain means an element matching several predicates lands only in the
                // first matching bucket, so the order of these checks matters.
                if (ElementTypes.isInnerMouseholeOfAnchorPoint(el)) {
                    // Bounds are truncated to int before the overlap test.
                    if (oval.intersects(new Rectangle((int) el.getBounds().getX(),
                            (int) el.getBounds().getY(),
                            (int) el.getBounds().getWidth(),
                            (int) el.getBounds().getHeight()))) {
                        innerMouseholesOfAnchorPoint.add(el);
                    }
                } else if (ElementTypes.isRelation(el)) {
                    Relation rel = (Relation) el;
                    // Relations are tested by their intersection points with the oval's bounding
                    // rectangle rather than with the oval itself.
                    if (rel.getIntersectionPointsWithRectangle(oval.getBounds()).size() > 0) {
                        relations.add(rel);
                    }
                } else if (ElementTypes.isInnerMousehole(el)) {
                    if (oval.intersects(new Rectangle((int) el.getBounds().getX(),
                            (int) el.getBounds().getY(),
                            (int) el.getBounds().getWidth(),
                            (int) el.getBounds().getHeight()))) {
                        innerMouseholes.add(el);
                    }
                } else if (ElementTypes.isMousehole(el)) {
                    if (oval.intersects(new Rectangle((int) el.getX(),
                            (int) el.getY(),
                            (int) el.getWidth(),
                            (int) el.getHeight()))) {
                        mouseholes.add(el);
                    }
                } else if (ElementTypes.isConnector(el)) {
                    if (oval.intersects(new Rectangle((int) el.getX(),
                            (int) el.getY(),
                            (int) el.getWidth(),
                            (int) el.getHeight()))) {
                        connectors.add(el);
                    }
                } else if (ElementTypes.isRelationModifier(el)) {
                    if (oval.intersects(new Rectangle((int) el.getX(),
                            (int) el.getY(),
                            (int) el.getWidth(),
                            (int) el.getHeight()))) {
                        modifiers.add(el);
                    }
                } else if (ElementTypes.isElementModifier(el)) {
                    if (oval.intersects(new Rectangle((int) el.getX(),
                            (int) el.getY(),
                            (int) el.getWidth(),
                            (int) el.getHeight()))) {
                        modifiers.add(el);
                    }
                } else if (ElementTypes.isBasicModifier(el)) {
                    if (oval.intersects(new Rectangle((int) el.getX(),
                            (int) el.getY(),
                            (int) el.getWidth(),
                            (int) el.getHeight()))) {
                        modifiers.add(el);
                    }
                } else if (ElementTypes.isBasicElement(el)) {
                    if (oval.intersects(new Rectangle((int) el.getX(),
                            (int) el.getY(),
                            (int) el.getWidth(),
                            (int) el.getHeight()))) {
                        basicElements.add(el);
                    }
                } else if (ElementTypes.isTextContainer(el)
                        && ((TextContainer) el).getSpecification().getKey().equals("LINK")) {
                    if (oval.intersects(new Rectangle((int) el.getX(),
                            (int) el.getY(),
                            (int) el.getWidth(),
                            (int) el.getHeight()))) {
                        links.add(el);
                    }
                }
            }
        }

        // now prioritize the elements
        if (innerMouseholesOfAnchorPoint.size() > 0) {
            mostLikelyElements.add(getClosestElement(innerMouseholesOfAnchorPoint, oval));
        }

        if (links.size() > 0) {
            mostLikelyElements.add(getClosestElement(links, oval));
        }

        if (modifiers.size() > 0) {
            mostLikelyElements.add(getClosestElement(modifiers, oval));
        }
                if (relations.size() > 0) {
                    mostLikelyElements.add(getClosestRelation(relations, oval));
                }

        if (innerMouseholes.size() > 0) {
            mostLikelyElements.add(getClosestElement(innerMouseholes, oval));
        }
        if (mouseholes.size() > 0) {
            mostLikelyElements.add(getClosestElement(mouseholes, oval));
        }

        if (connectors.size() > 0) {
            mostLikelyElements.add(getClosestElement(connectors, oval));
        }

        if (basicElements.size() > 0) {
            mostLikelyElements.add(getClosestElement(basicElements, oval));
        }

        return mostLikelyElements;
    }

    /**
     * Requires a non-empty vector; every caller checks the size first. It picks the element whose
     * bounds centre is nearest the oval's centre, except that a child of the current best replaces
     * it regardless of distance. For example, with [A, B] and B's parent A, B wins even if it is
     * farther away.
     */
    private Element getClosestElement(Vector<Element> basicelements, Ellipse2D oval) {

        Element bestSoFar = basicelements.get(0);
        Point2D bestPointSoFar = new Point2D.Double(bestSoFar.getBounds().getCenterX(),
                bestSoFar.getBounds().getCenterY());

        for (Element tmp : basicelements) {

            // look at all close elements - if there is a connection between 2 of them
            // the connected one is to be chosen

            if (tmp.hasParent()) {
                // Parents are compared by reference, and later candidates are then measured
                // against the child's centre.
                if (tmp.getParent() == bestSoFar) {
                    bestSoFar = tmp;
                    bestPointSoFar = new Point2D.Double(tmp.getBounds().getCenterX(),
                            tmp.getBounds().getCenterY());
                    continue;
                }
            }

            if (new Point2D.Double(tmp.getBounds().getCenterX(),
                    tmp.getBounds().getCenterY()).distance(new Point2D.Double(oval.getBounds().getCenterX(),
                    oval.getBounds().getCenterY())) <
                    bestPointSoFar.distance(new Point2D.Double(oval.getBounds().getCenterX(),
                            oval.getBounds().getCenterY()))) {
                bestSoFar = tmp;
                bestPointSoFar = new Point2D.Double(tmp.getBounds().getCenterX(),
                        tmp.getBounds().getCenterY());
            }
        }
        return bestSoFar;
    }

    /**
     * Compares every intersection point of every relation with the oval's centre and returns the
     * relation owning the nearest point. The first relation is guaranteed at least one point,
     * because relations are collected only when they intersect.
     */
    private Relation getClosestRelation(Vector<Relation> relations, Ellipse2D oval) {
        Relation bestSoFar = relations.get(0);
        Point2D bestPointOfBestRelation = (Point2D) relations.get(0).getIntersectionPointsWithRectangle(oval.getBounds()).toArray()[0];

        for (Relation tmp : relations) {
            Iterator iterator = tmp.getIntersectionPointsWithRectangle(oval.getBounds()).iterator();
            while (iterator.hasNext()) {
                Point2D point = (Point2D.Double) iterator.next();
                if (point.distance(new Point2D.Double(oval.getCenterX(),
                        oval.getCenterY())) <
                        bestPointOfBestRelation.distance(new Point2D.Double(oval.getCenterX(),
                                oval.getCenterY()))) {
                    bestSoFar = tmp;
                    bestPointOfBestRelation = point;
                }
            }
        }

        return bestSoFar;
    }

    /* ------------------- Pattern Recognition END ---------------------------------------*/

    private void doGestureAction(String gesture, MouseTrace mt, IDocMouseEvent e) {
        // The names are tested by separate ifs; each is a distinct string, so at most one branch
        // runs. A null result falls back to the cut check.
        if (gesture != null) {
            if (gesture.equals("<")) {
                IMessage m = getMessageFactory().createShowPreviousSnapshotMessage();
                e.getModel().getMessageController().process(m);
            }

            if (gesture.equals(">")) {
                IMessage m = getMessageFactory().createShowNextSnapshotMessage();
                e.getModel().getMessageController().process(m);
            }

            if (gesture.equals("^")) {

                // "^" hides the first eligible candidate: anchor-point inner mouseholes and text
                // containers are skipped.
                Vector<Element> victims = getMostLikelyElements(calcMaxDistPoint(mt), e);

                if (victims.size() > 0) {

                    for (Element victim : victims){

                        if ((ElementTypes.isInnerMouseholeOfAnchorPoint(victim)) ||
                                (ElementTypes.isTextContainer(victim))) continue;

                        if (ElementTypes.isTextContainer(victim)) {
                            TextContainer tc = (TextContainer) victim;
                            if (tc.getSpecification().getKey().equals("NAME")) {
                                victim = victim.getParent();
                            }
                        }

                        // An inner mousehole is replaced by its parent, and by the parent's parent
                        // when that is a segment line, so the owning element is hidden.
                        if ((ElementTypes.isInnerMousehole(victim)))
                        {
                            victim = victim.getParent();
                            if ((ElementTypes.isSegmentLine(victim))) victim = victim.getParent();
                        }

                        IMessage m = new HideElementMessage(victim);
                        e.getModel().getMessageController().process(m);
                        // No undo step is created here, unlike in
                        // checkElementCutsForPresentationAction.
                        break;
                    }
                }
            }

            if (gesture.equals("V")) {
                // "V" reveals hidden content; when nothing is near, the canvas connector is the
                // only candidate.
                Vector<Element> victims = getMostLikelyElements(calcMaxDistPoint(mt), e);
                if (victims.size() == 0) {
                    victims.add(e.getModel().getCanvasConnector());
                }

                for (Element victim : victims){

                    // A mousehole acts only when its parent has hide steps; otherwise the loop
                    // moves on to the next candidate.
                    if (ElementTypes.isInnerMouseholeOfAnchorPoint(victim) || ElementTypes.isOuterMousehole(victim)) {
                        if (!(victim.getParent().getHidestepList().isEmpty())) {
                            LOGGER.debug("InnerMousehole");
                            IMessage m = new MakeShowStepMessage(victim);

                            e.getModel().getMessageController().process(m);
                            break;
                        }
                    } else if (ElementTypes.isTextContainer(victim)) {
                        TextContainer tc = (TextContainer) victim;

                        // A LINK text container follows its link; other text containers unhide the
                        // next element of their parent.
                        if (tc.getSpecification().getKey().equals("LINK")) {
                            LOGGER.debug("Link");
                            IMessage m = getMessageFactory().createShowLinkMessage((TextContainer) tc);
                            e.getModel().getMessageController().process(m);
                            break;
                        } else {
                            if (!(tc.getParent().getHidestepList().isEmpty())) {
                                LOGGER.debug("TC Parent");
                                IMessage m = new UnhideNextElementMessage(tc.getParent(), false);
                                e.getModel().getMessageController().process(m);
                                break;
                            }
                        }
                    } else {
                        // Any other element unhides its next element, if it has hide steps.
                        if (!(victim.getHidestepList().isEmpty())) {
                            IMessage m = new UnhideNextElementMessage(victim, false);
                            e.getModel().getMessageController().process(m);
                            break;
                        }
                    }
                }
            }

            if (gesture.equals("U")) {
                // "U" merges every selected ScribbleContainer after the first into the first one
                // and then deletes the merged ones; with A, B and C selected, B and C are merged
                // into A and deleted. With fewer than two selected, the delete message gets an
                // empty list.
                ScribbleContainer first = null;
                ScribbleContainer next = null;
                ArrayList<Element> vecscrib = new ArrayList();

                for (Element elem : e.getModel().getAllSelectedElements()) {
                    if (elem instanceof ScribbleContainer) {
                        if (first == null) {
                            first = (ScribbleContainer) elem;
                        } else {
                            next = (ScribbleContainer) elem;
                            first.mergeWith(next);
                            vecscrib.add(next);
                        }
                    }
                }

                IMessage m = getMessageFactory().createDeleteElementsMessage(vecscrib);
                e.getModel().getMessageController().process(m);

                e.getCanvas().repaint();
            }

            // "Z" turns zoom-to-selection on and "z" turns it off.
            if (gesture.equals("Z")) {
                SeeMeContextFactory.getContext().getSeeMeFrame().setZoomToSelection(true);
            }

            if (gesture.equals("O")) {
                // Reached only when no zoom started during the drag; the circle is handed over on
                // release instead.
                doZoomGestureAction(mt, e);
            }

            if (gesture.equals("P")){
                doPanGestureAction(mt);
            }

            if (gesture.equals("M")) {
                Vector<Element> victims = getMostLikelyElements(calcMaxDistPoint(mt), e);
                // The popup targets the first candidate, or the canvas connector when nothing is
                // near.
                Element victim = e.getModel().getCanvasConnector();
                if (!(victims.isEmpty())){
                    victim = (Element) victims.elementAt(0);
                }
                // Uses the press event so the menu opens where the stroke began.
                if (pressedEvent != null) {
                    e = pressedEvent;
                }
                SeeMePopupMenu.getInstance().display(e, victim);
            }

            if (gesture.equals("S")) {
                doPenAction(mt);

            }

            if (gesture.equals("E")) {
                doEditModeAction();
                // A new trace is inserted here explicitly after switching to edit mode.
                this.insertNewMouseTrace();
            }

            if (gesture.equals("a")) {
                doUndoAction();
            }

            if (gesture.equals("r")) {
                doRedoAction();
            }

            // Cut gestures, along with a null result, run the crossing analysis.
            if (gesture.equals("&") || gesture.equals("/")) {
                checkElementCutsForPresentationAction(e);
            }

            // Both "KR" and "KL" create a comment.
            if (gesture.equals("KR") || gesture.equals("KL")) {
                doCommentAction(mt, e);
            }

            if (gesture.equals("z")) {
                SeeMeContextFactory.getContext().getSeeMeFrame().setZoomToSelection(false);
            }

        } else {
            checkElementCutsForPresentationAction(e);
        }

    }

    private void doZoomGestureAction(MouseTrace mt, IDocMouseEvent e) {

        // The centre is the mean of the trace points and the radius the mean distance to it. For
        // (0,10), (10,0), (0,-10) and (-10,0), the centre is (0,0) and the radius 10; at zoom 1.5
        // the tool radius becomes 15.
        Point2D.Double center = calcCenterForCircleGesture(mt);
        double radius = calcRadiusForCircleGesture(mt, center);

        ZoomCircleTool zct = new ZoomCircleTool();

        zct.setCenterPoint(center);
        zct.setRadius(radius * e.getCanvas().getZoom());

        // This tracker and rpi are handed to the zoom tracker, and a fresh trace replaces the
        // circle.
        controller.setCurrentTracker(new ZoomingCircleToolTracker(this.controller, this, zct, this.rpi));
        insertNewMouseTrace();
    }

    // M = Max ({dist.. all points on Gesture }) -> Middle: For Rectangle Gesture
    private Point2D.Double calcMaxDistPoint(MouseTrace mtloc) {

        // Requires a non-empty trace. The start and end points span a box, and the base line runs
        // through its middle along the longer side. For start (0,0) and end (100,20), xdist 100 ≥
        // ydist 20 gives a base line from (0,10) to (100,10), and (50,60) lies at squared distance
        // 2500.
        java.util.ArrayList<Point2D.Double> trace = mtloc.getTrace();

        Point2D.Double startPoint = trace.get(0);
        Point2D.Double endPoint = trace.get(trace.size() - 1);
        Point2D.Double topLeft = new Point2D.Double(((startPoint.getX() <= endPoint.getX()) ? startPoint.getX() : endPoint.getX()),
                ((startPoint.getY() <= endPoint.getY()) ? startPoint.getY() : endPoint.getY()));
        Point2D.Double bottomRight = new Point2D.Double(((startPoint.getX() > endPoint.getX()) ? startPoint.getX() : endPoint.getX()),
                ((startPoint.getY() > endPoint.getY()) ? startPoint.getY() : endPoint.getY()));


        double xdist = bottomRight.getX() - topLeft.getX();
        double ydist = bottomRight.getY() - topLeft.getY();

        boolean horizontal = ((xdist >= ydist) ? true : false);

        java.awt.geom.Line2D.Double baseLine;

        if (horizontal) {
            // When start and end share a y value, the diagonal of the flat box is already the
            // horizontal base line; the vertical case below works the same way.
            if (startPoint.getY() == endPoint.getY()) {
                baseLine = new java.awt.geom.Line2D.Double(topLeft, bottomRight);
            } else {
                baseLine = new java.awt.geom.Line2D.Double(new Point2D.Double(topLeft.getX(), (topLeft.getY() + bottomRight.getY()) / 2.0),
                        new Point2D.Double(bottomRight.getX(), (topLeft.getY() + bottomRight.getY()) / 2.0));
            }
        } else {
            if (startPoint.getX() == endPoint.getX()) {
                baseLine = new java.awt.geom.Line2D.Double(topLeft, bottomRight);
            } else {
                baseLine = new java.awt.geom.Line2D.Double(new Point2D.Double((topLeft.getX() + bottomRight.getX()) / 2.0, topLeft.getY()),
                        new Point2D.Double((topLeft.getX() + bottomRight.getX()) / 2.0, bottomRight.getY()));
            }
        }

        java.util.ArrayList<Point2D.Double> gPoints = mtloc.getTrace();
        Iterator it = gPoints.iterator();
        double maxDistance = 0.0;
        // Because the comparison is strict, the start point is returned when every point lies on
        // the base line.
        Point2D.Double maxDistPoint = startPoint;

        while (it.hasNext()) {

            java.awt.geom.Point2D.Double gPoint = (java.awt.geom.Point2D.Double) it.next();

            // Squared distance avoids a square root and keeps the same ordering.
            double currDistance = baseLine.ptSegDistSq(gPoint.getX(), gPoint.getY());


            if (currDistance > maxDistance) {
                maxDistance = currDistance;
                maxDistPoint = gPoint;
            }
        }
        // The result is also stored in lastGesturePoint.
        lastGesturePoint = maxDistPoint;

        return (lastGesturePoint);
    }

    /**
     * Averages the x and y values of all trace points; for an empty trace, 0.0 divided by 0 gives
     * NaN.
     */
    private java.awt.geom.Point2D.Double calcCenterForCircleGesture(MouseTrace mt) {

        java.awt.geom.Point2D.Double mean = new java.awt.geom.Point2D.Double(0, 0);
        Iterator it = mt.getTrace().iterator();
        while (it.hasNext()) {
            java.awt.geom.Point2D.Double np = (java.awt.geom.Point2D.Double) it.next();
            mean.x = mean.x + np.x;
            mean.y = mean.y + np.y;
        }
        mean.x /= mt.getTrace().size();
        mean.y /= mt.getTrace().size();
        return (mean);
    }

    /**
     * Mean Euclidean distance of the trace points from the given centre, used as the radius of the
     * circle gesture.
     */
    private double calcRadiusForCircleGesture(MouseTrace mt, Point2D.Double center) {

        double rad = 0.0;
        double distsum = 0.0;

        Iterator it = mt.getTrace().iterator();
        while (it.hasNext()) {
            Point2D.Double np = (Point2D.Double) it.next();
            double distx = np.x - center.x;
            double disty = np.y - center.y;
            distsum = distsum + Math.sqrt(distx * distx + disty * disty);

        }
        rad = distsum / mt.getTrace().size();

        return (rad);
    }

    /**
     * Clears both range flags. The trace is replaced only while this tracker is still current, so
     * a trace is not swapped after a gesture has handed control to another tracker.
     */
    public void resetRangeDetectionAndInsertNewMouseTrace() {
        this.leftRadius = false;
        this.zoomExecuted = false;

        if (controller.getCurrentTracker() == this) {
            insertNewMouseTrace(); // macht evtl. nur bei mousepressed sinn
        }
    }

    private void doPanGestureAction(MouseTrace mt) {
       // The panning tracker receives this tracker and rpi, and a fresh trace replaces the
       // gesture's trace.
       controller.setCurrentTracker(new GesturePanningTracker(controller, this, rpi));
       insertNewMouseTrace();
    }

    /**
     * Switches to red scribbling; unlike zoom and pan, it inserts no new trace.
     */
    private void doPenAction(MouseTrace mt) {
        controller.setCurrentTracker(new ScribbleTracker(controller, Color.RED, this));
        controller.setCanvasCursor(20);
    }

    private void doEditModeAction() {
        // Edit mode, undo and redo are run through the SeeMe controller by their action keys.
        SeeMeContextFactory.getContext().getSeeMeController().currentAction("action.EditView", false);
    }

    private void doUndoAction() {
        SeeMeContextFactory.getContext().getSeeMeController().currentAction("action.UnDo", false);
    }

    private void doRedoAction() {
        SeeMeContextFactory.getContext().getSeeMeController().currentAction("action.ReDo", false);
    }

    /**
     * Removes all three static feedback components and restores the profile saved by
     * setHighlightProfile.
     */
    public void destroy() {
        FeedbackLayerFactory.getFeedbackLayer().removeLayerComponent(feedback);
        FeedbackLayerFactory.getFeedbackLayer().removeLayerComponent(rpi);
        FeedbackLayerFactory.getFeedbackLayer().removeLayerComponent(rti);
        controller.getView().setProfile(oldViewProfile);
    }

    /**
     * Rebuilds the recognition state: it clears feedback, starts a new trace, creates a new
     * GesturePatternManager, fetches the recognizer again and re-evaluates the pattern list. In
     * training mode it shows the prompt and leaves trained unchanged; otherwise it trains if
     * needed.
     */
    public void reset() {
        FeedbackLayerFactory.getFeedbackLayer().removeLayerComponent(feedback);
        FeedbackLayerFactory.getFeedbackLayer().removeLayerComponent(rpi);
        FeedbackLayerFactory.getFeedbackLayer().removeLayerComponent(rti);
        this.insertNewMouseTrace();

        st = new StringTokenizer(patternset, ",");
        currentmeaning = st.nextToken();
        patternsetindex = 0;
        LOGGER.debug("created.");

        gpm = new GesturePatternManager();

        pr = getPatternManager().getRecognizer();
        needMoreTraces = !upm.getPl().isRecorded();
        // Overwrites the token taken from patternset with the pattern list's next gesture.
        currentmeaning = upm.getPl().getNextTrainingGesture();

        if (needMoreTraces) {
            String shownmeaning = currentmeaning;
            if (shownmeaning.equals("&")) {
                shownmeaning = "\\";
            }

            int rep = repeats - upm.getPl().getPatternListElement(currentmeaning).getCountMouseTraces();

            rti.setCurrentTrainingPattern(shownmeaning);
            rti.setRemainingTrainingSteps(rep);

            Point2D.Double point = controller.getView().getViewBottomLeft();

            if (SeeMeFrame.isPresentationModeActive()) {
                point.y = point.y - 20.0;
            }

            rti.setDrawPosition(point);
            rti.setShallBeDrawn(true);
            FeedbackLayerFactory.getFeedbackLayer().addLayerComponent(rti);
        } else {
            trained = pr.isNetworkTrained();
            if ( ! trained){
                upm.getPl().trainNetworkFromPatternList(pr, gpm);
                // The flag is taken from the recognizer after training instead of being set to
                // true.
                trained = pr.isNetworkTrained();
            }
        }

        // Moves the result display to the current bottom-left corner, which may have changed since
        // construction.
        rpi.setDrawPosition(controller.getView().getViewBottomLeft());
        controller.getView().repaint();

        LOGGER.debug("GestureTracker.reset()");
    }

    /**
     * Returns the context's pattern manager; the constructor and reset use it to get the
     * recognizer and the user pattern list.
     */
    protected PatternManager getPatternManager() {
        return SeeMeContextFactory.getContext().getPatternManager();
    }

    /**
     * Finds the element under the trace's first point, moving from a text container to its parent.
     * If that element's type may carry comments, it creates a comment with the default text at the
     * release position and opens an in-place editor on it.
     */
    public void doCommentAction(MouseTrace mt, IDocMouseEvent e) {
        java.util.ArrayList<Point2D.Double> trace = mt.getTrace();
        Point2D.Double startPoint = trace.get(0);
        Model model = e.getModel();
        Element element = model.getElementOnTarget(startPoint.getX(),
                startPoint.getY());


        if (element != null) {
            if (ElementTypes.isTextContainer(element)) {
                element = (Element) element.getParent();
            }

            // The parent lookup assumes a text container under the start point has a parent.
            if (ElementSet.getCommentParents().contains(element.getType())) {
                String newComment = SeeMeResourceGrabber.getText("attributeDialog.newComment");
                IElementCreationMessage message = getMessageFactory()
                        .createCreateNewCommentMessageWithAlignment(element, newComment, e.getX(), e.getY(),
                                0, null);
                message.setShallBeRecorded(false);
                e.getModel().getMessageController().process(message);
                InPlaceEditor.createInPlaceEditorForNewElement((TextContainer)message.getCreatedElement());
            }
        }
    }

    public int getDefaultCursor(){
        return this.myDefaultCursor;
    }

    public void abort () {
        // Removes only the training prompt; the other feedback components and the view profile
        // stay as they are.
        FeedbackLayerFactory.getFeedbackLayer().removeLayerComponent(rti);
    }

    /**
     * Creates a new MouseTrace and adds it to the FeedbackLayer.
     */
    private void insertNewMouseTrace() {
        // Because mt is static, this replaces the trace of every instance, and the layer holds one
        // trace at a time.
        FeedbackLayerFactory.getFeedbackLayer().removeLayerComponent(mt);
        mt = new MouseTrace();
        FeedbackLayerFactory.getFeedbackLayer().addLayerComponent(mt);
    }

    /**
     * If true a device or keyboard adapter lock can only be exchanged by an
     * outside event (like certain other trackers that perform move operations)
     * @see seeme.canvas.event.Tracker#isHardLocked()
     */
    public boolean isHardLocked(){
          return true;
  }
}
