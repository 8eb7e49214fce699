/*
 * Turns mouse input on the model canvas into selection changes, and hands drags over to move,
 * resize, anchor-point, way-point and divider trackers. mousePressed picks the target element or
 * divider and updates the selection. In semantic clicking mode it can instead rank the candidates
 * near the pointer and step through them on repeated presses, leaving the selection to
 * mouseReleased. mouseDragged reads the flags that press left behind: past the move threshold it
 * either starts another tracker or draws a rubber band that selects elements and dividers,
 * optionally sweeping them aside with AutoBroom. mouseReleased finishes divider toggling, broom
 * undo text, action enablement and any deferred selection, and mouseClicked opens popups and
 * in-place editors. With the bounce-free option on, one-shot Swing timers lock out further press,
 * release and click events for a configured time.
 */
package seeme.canvas.event;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.Timer;

import org.apache.log4j.Logger;

import seeme.canvas.InPlaceEditor;
import seeme.canvas.editor.SeeMePopupMenu;
import seeme.canvas.layer.feedback.SelectTrackerFeedback;
import seeme.controller.message.IElementCreationMessage;
import seeme.controller.message.IMessage;
import seeme.controller.message.SetNameMessageWithAlignment;
import seeme.gui.SeeMeActions;
import seeme.gui.SeeMeResourceGrabber;
import seeme.model.structure.AnchorPoint;
import seeme.model.structure.BasicElement;
import seeme.model.structure.BasicModifier;
import seeme.model.structure.Connector;
import seeme.model.structure.Divider;
import seeme.model.structure.DividerSegment;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.EntityOnRelation;
import seeme.model.structure.InnerMousehole;
import seeme.model.structure.InnerMouseholeOfAnchorpoint;
import seeme.model.structure.Model;
import seeme.model.structure.Modifier;
import seeme.model.structure.PreviewContainer;
import seeme.model.structure.Relation;
import seeme.model.structure.RelationPoint;
import seeme.model.structure.Segment;
import seeme.model.structure.TextContainer;
import seeme.model.structure.VaguenessMousehole;
import seeme.model.structure.VerticalSegment;
import seeme.model.structure.WayPoint;
import seeme.model.structure.utils.builder.BuilderUtil;
import seeme.system.SeeMeContextFactory;

/**
 * Keeps per-gesture state in fields: mousePressed resets them and fills them in, then mouseDragged
 * and mouseReleased read them. mouseDragged adds to the divider lists that mousePressed creates,
 * so a press is expected before the first drag of a gesture. Trackers started from here receive
 * this instance.
 */
public class SelectTracker extends Tracker {
	private static final Logger LOGGER = Logger.getLogger(SelectTracker.class);

    protected static final int BOUNCE_FREE_DELAY = 200;

    /**
     * One-shot timer created on each accepted press while the bounce-free option is on. When it
     * fires, it clears mousePressedLocked, and also mouseReleasedLocked if the settings say a
     * press locks releases.
     */
    protected Timer mousePressedTimer;

    /**
     * While true, mousePressed skips all handling, so a press bouncing within the lock time has no
     * effect.
     */
    protected boolean mousePressedLocked = false;

    /**
     * Same pattern as the press timer. It is started by an accepted release and clears
     * mouseReleasedLocked when it fires.
     */
    protected Timer mouseReleasedTimer;

    /**
     * While true, mouseReleased skips all handling. A locking press sets it as well when the
     * matching setting is on.
     */
    protected boolean mouseReleasedLocked = false;

    /**
     * One-shot timer for clicks. It is started by an accepted click and clears mouseClickedLocked
     * when it fires.
     */
    protected Timer mouseClickedTimer;

    /**
     * While true, mouseClicked skips all handling.
     */
    protected boolean mouseClickedLocked = false;

    /**
     * Treated everywhere like a held Shift key: presses and rubber bands add to or toggle the
     * selection instead of replacing it, and the right-click popups are not shown.
     */
    public boolean smartSelection = false;

    /**
     * Set at press when a drag should move something. Empty presses and closing a preview
     * container clear it. mouseDragged reads it once the move threshold is passed.
     */
    private boolean moveEl;

    /**
     * True only when a plain press hit an anchor point that is then the single selected element.
     * The drag then goes to AnchorPointTracker with element cast to AnchorPoint.
     */
    private boolean moveAnchorPoint;

    /**
     * True only when a plain press hit a way point that is then the single selected element. The
     * drag then goes to WayPointMoveTracker.
     */
    private boolean moveWayPoint;

    /**
     * Set when the press hit a resize knob (index above zero). It takes priority over every other
     * drag outcome.
     */
    private boolean resizeElementOnDrag;


    /**
     * Set when a drag hands over to another tracker, read by the next semantic press, and reset at
     * the end of every handled press. It lets the next press keep the element already chosen
     * rather than restart the candidate cycle.
     */
    private boolean keepCurrentSelection = false;

    /**
     * Remembers that the previous semantic press used Shift, the right button or smartSelection.
     * The next plain semantic press then first checks whether any candidate is already selected.
     */
    private boolean lastSelectionWasShiftDown = false;

    /**
     * True when that check found a selected candidate. handleSelectionStateOfElements then leaves
     * the selection alone once and clears the flag.
     */
    private boolean mostLikelyIsInSetAfterShift = false;

    /**
     * Knob index reported by the model at the press point. Zero means no knob was hit.
     */
    int resizeKnobIndex = 0;

    /**
     * True once broom sweeping has started in this gesture, through a double-click press or a
     * Control-drag. mouseReleased records the final broom message and clears it.
     */
    private boolean autoBroomed;

    /**
     * Empty list passed to AutoBroom.moveOverlappingElements on each broom step of a rubber-band
     * drag.
     */
    private List<Element> emptyList;

    /**
     * Grid step computed by AutoBroom when sweeping starts. It is reused for every drag event of
     * that sweep.
     */
    private int gridstep;

    /**
     * Element chosen at press, or null for an empty spot. mouseDragged uses it to choose between a
     * divider grab or rubber band and a move, and casts it for the point trackers. mouseReleased
     * replaces it with nextSmartElement when selection is deferred.
     */
    private Element element;

    /**
     * Set during the first drag event when the whole divider under the press point is grabbed. The
     * drag then goes to DividerMoveTracker.
     */
    private boolean dividerSelected;

    /**
     * Set when only the segment under the press point is grabbed. The drag then goes to
     * DividerSegmentMoveTracker with selectedDividerSegment.
     */
    private boolean dividerSegmentSelected;

    /**
     * Cleared at press and set after every drag event. Divider grabbing in mouseDragged and
     * divider toggling in mouseReleased therefore run only on the first drag event, or on a
     * release with no drag.
     */
    private boolean wasDragged;

    /**
     * Dividers handed to the move trackers. Every drag event rebuilds it from all model dividers
     * that have any part selected.
     */
    List<Divider> selectedDividerList;

    /**
     * Selection saved when an empty-spot press lands on a divider and clears the selection. A drag
     * from there restores this selection and moves it together with the dividers.
     */
    Vector<Element> elementsSelectedWhenDividerWasHit;

    /**
     * Segment grabbed by the first drag event when only that segment was already selected.
     */
    DividerSegment selectedDividerSegment;


    /**
     * The divider or segment under the press point was already selected before the drag started.
     */
    private boolean dividerWasSelectedBefore;

    /**
     * Diameter, in document units, of the circle around a press that getMostLikelyElements
     * searches. hitSize / 2 is integer division, so for a press at (100,100) the circle's box
     * starts at (88,88) and is 25 wide.
     */
    private int hitSize = 25;

    /**
     * Copied from the settings at each press. A drag must move farther than this, in view pixels,
     * before anything moves or a rubber band appears. At -1, before any press, every drag
     * qualifies.
     */
    private int moveTreshold = -1;

    /**
     * Index into currentMostLikelyElements of the candidate that repeated semantic presses have
     * reached. It can pass the last index by one, which marks the empty step in the cycle.
     */
    private int clickAgainCount = 0;

    /**
     * True when the current press went through the ranked-candidate logic of semantic clicking.
     */
    private boolean semanticClickingIsActive = false;

    /**
     * True when a semantic press landed away from the previous one, so a new candidate list was
     * built and the selection is handled at press time rather than at release.
     */
    private boolean firstSemanticClick = false;

    /**
     * When true, mouseReleased applies handleSelectionStateOfElements to nextSmartElement instead
     * of the press doing it.
     */
    private boolean handleElementSelectionStateOnRelease = false;

    /**
     * Candidate that the coming release will select. It is null on the step after the last
     * candidate, and then the release clears the selection.
     */
    private Element nextSmartElement = null;

    /**
     * Last candidate of a finished cycle. The press that wraps around restores it into element.
     */
    private Element lastSmartElement = null;

    /**
     * Document point of the previous plain semantic press. It is null until the first one and is
     * then replaced after each.
     */
    private Point lastClick;

    /**
     * Static, so switching semantic clicking on or off affects every SelectTracker at once.
     */
    private static  boolean semanticClicking;


    public static boolean isSemanticClicking() {
		return semanticClicking;
	}

	/**
	 * Changes the mode for every instance, since the field is static.
	 */
	public static void setSemanticClicking(boolean semanticClicking2) {
		semanticClicking = semanticClicking2;
	}


	/**
	 * Rubber-band feedback whose first corner is the press point. It also stores that point for
	 * getPressPoint. It is null after stopRectFeedback, which runs on handover and on release.
	 */
	private SelectTrackerFeedback rectFeedback;

    /**
     * Package-private: trackers are created inside this package.
     */
    SelectTracker(Controller controller) {
        super(controller);
        this.emptyList = new Vector<>();
        LOGGER.debug("created.");
    }

    /**
     * Resets the gesture state, finds the target (a divider, a plain hit, or a ranked semantic
     * candidate), updates the Comment action, and changes or defers the selection. It also starts
     * broom mode on a double-click press. Nothing happens while the bounce-free press lock holds.
     */
    @Override
    public void mousePressed(IDocMouseEvent e) {
        boolean executeHandling = true;
        // The first press starts a one-shot lock of the configured length, and later presses are
        // dropped until the timer fires. If the setting says so, releases are locked over the same
        // period.
        if (SeeMeContextFactory.getContext().getSeeMeSettings().getBounceFreeOptionActive()) {
            if (!mousePressedLocked) {
                mousePressedTimer = new Timer(
                        SeeMeContextFactory.getContext().getSeeMeSettings().getBounceFreeLockTimeMillis(),
                        new ActionListener() {
                            @Override
                            public void actionPerformed(ActionEvent ae) {
                                unlockMousePressed();
                                if (SeeMeContextFactory.getContext().getSeeMeSettings()
                                        .getBounceFreeOptionMousePressedLocksMouseReleased()) {
                                    unlockMouseReleased();
                                }
                            }
                        });
                // Without this the Swing timer would repeat, though unlocking again would do no
                // harm.
                mousePressedTimer.setRepeats(false);
                if (SeeMeContextFactory.getContext().getSeeMeSettings()
                        .getBounceFreeOptionMousePressedLocksMouseReleased()) {
                    mouseReleasedLocked = true;
                }
                mousePressedLocked = true;
                mousePressedTimer.start();
            } else {
                executeHandling = false;
            }
        }
        if (executeHandling) {
            // Moving is the default. The empty-spot, knob and preview branches below clear it.
            moveEl = true;

            moveTreshold = SeeMeContextFactory.getContext().getSeeMeSettings()
                    .getMoveTreshold();
            // Fresh per-gesture state, so divider grabs and saved selections from an earlier
            // gesture cannot leak into this one.
            elementsSelectedWhenDividerWasHit = new Vector<>();
            selectedDividerList = new ArrayList<>();
            selectedDividerSegment = null;
            dividerSelected = false;
            dividerSegmentSelected = false;
            dividerWasSelectedBefore = false;
            wasDragged = false;
            resizeElementOnDrag = false;
            rectFeedback = new SelectTrackerFeedback();
            // The press point becomes the rubber band's first corner and the reference point for
            // the move threshold.
            rectFeedback.start(e.getPoint());
            Model model = ((IDocMouseEvent)e).getModel();
            resizeKnobIndex = model.getResizeKnobHitIndex(e.getX(), e.getY());
            firstSemanticClick = false;
            // Dividers are checked first. Over a divider only the element behind it can be
            // targeted, and only when the divider is not drawn on top.
            if (!model.isDividerHit(e.getPoint())) {
                // Outside semantic clicking, the target is simply the element the model reports at
                // the point.
                if(!semanticClicking) {
				    element = ((IDocMouseEvent)e).getModel().getElementOnTarget(e.getX(), e
						.getY());
				    semanticClickingIsActive = false;
				    } else if (!(((IDocMouseEvent)e).isShiftDown()
					    || ((IDocMouseEvent)e).isButton3_Right() ) && !smartSelection) {
						semanticClickingIsActive = false;
						// getMostLikelyElements is recomputed for each use here. Every call ranks
						// the same elements around the same point.
						if (getMostLikelyElements(e.getPoint(), (IDocMouseEvent)e).size() > 0) {
						// Before the first semantic press there is no previous click, so (0,0)
						// stands in and the circle test below sees a new spot.
						if (lastClick == null) {
							lastClick = new Point(0, 0);
						}
						boolean continueSelection = true;
						// Right after a Shift press: if any candidate here is already selected,
						// cycling is skipped and the selection is left untouched once through
						// mostLikelyIsInSetAfterShift.
						if (lastSelectionWasShiftDown) {
							lastSelectionWasShiftDown = false;
							boolean containsOne = false;
							for (Element el : getMostLikelyElements(e.getPoint(), (IDocMouseEvent)e)) {
								if (model.getAllSelectedElements().contains(el)) {
									containsOne = true;
								}
							}
							continueSelection = !containsOne;
							mostLikelyIsInSetAfterShift = containsOne;
						}
						if (continueSelection) {
							semanticClickingIsActive = true;
							// trefferkreis is the 20-unit circle around the previous press, and a
							// press inside it counts as a repeated click. With the last click at
							// (50,50), a press at (55,55) is about 7 away and cycles, while one at
							// (60,60) is about 14 away and starts a new list.
							Ellipse2D trefferkreis = new Ellipse2D.Double(lastClick.x - 10, lastClick.y - 10, 20, 20);
							if (!trefferkreis.contains(e.getPoint())) {
								firstSemanticClick = true;
								// At a new spot, an already selected candidate is kept as element.
								// If several are selected, the last one in list order wins.
								boolean keepSelectionBySameElementPressed = false;
								for (Element el : getMostLikelyElements(e.getPoint(), (IDocMouseEvent)e)) {
									if (model.getAllSelectedElements().contains(el)) {
										keepSelectionBySameElementPressed = true;
										element = el;
									}
								}
								currentMostLikelyElements = getMostLikelyElements(e.getPoint(), (IDocMouseEvent)e);
								// Here the kept element stays selected, and the release moves on
								// to another candidate. With candidates [A,B,C], a selected A
								// gives nextSmartElement B, while a selected B or C gives A.
								if (keepSelectionBySameElementPressed && currentMostLikelyElements.contains(element)) {
									firstSemanticClick = false;
									int currentCAindex = currentMostLikelyElements.indexOf(element);
									clickAgainCount = 0;
									if (currentCAindex == clickAgainCount
											&& currentMostLikelyElements.size() > 1) {
										clickAgainCount++;
									}
									nextSmartElement = currentMostLikelyElements.get(clickAgainCount);
								} else if (keepCurrentSelection && currentMostLikelyElements.contains(element)) {
									clickAgainCount = currentMostLikelyElements.indexOf(element);
								} else if (currentMostLikelyElements.size() > 0) {
									element = currentMostLikelyElements.get(0);
									clickAgainCount = 0;
									if (model.isInSelection(element) && currentMostLikelyElements.size() > 1) {
										element = currentMostLikelyElements.get(1);
										clickAgainCount++;
									}
								} else {
									element = null;
								}
							} else if (!keepCurrentSelection && currentMostLikelyElements != null) {
								if (clickAgainCount == currentMostLikelyElements.size() - 1) {
									lastSmartElement = nextSmartElement;
									nextSmartElement = null;
									clickAgainCount++;
								} else {
									if (clickAgainCount > currentMostLikelyElements.size() - 1) {
										clickAgainCount = -1;
										element = lastSmartElement;
									}
									clickAgainCount++;
									nextSmartElement = currentMostLikelyElements.get(clickAgainCount);
								}
							}
						}
					} else {
						Element debugelem = ((IDocMouseEvent)e).getModel().getElementOnTarget(e.getX(), e.getY());
						LOGGER.debug("Nicht erkanntes Element:"+debugelem);
						element = null;
					}
					// Only plain semantic presses update the reference point, so Shift or right
					// presses do not disturb the cycle position.
					lastClick = new Point((int) e.getPoint().x, (int) e.getPoint().y);
				} else {
					// Semantic mode with Shift, the right button or smartSelection: a plain hit
					// test, remembered for the check on the next press.
					element = model.getElementOnTarget(e.getX(), e.getY());
					semanticClickingIsActive = false;
					if (e.isShiftDown() || smartSelection) {
						lastSelectionWasShiftDown = true;
					}
                }
            } else {
                // A divider drawn on top hides whatever lies beneath it.
                Divider hitDiv = e.getModel().getHitDivider(e.getPoint());
                if (!hitDiv.isDrawOnTop())
                    element = e.getModel().getElementOnTarget(e.getX(), e.getY());
                else
                    element = null;
            }

            // Comment is enabled only for a basic element, entity on relation, connector, modifier
            // or relation, and only while comments are being drawn. A name label counts as its
            // owner unless the owner is already selected.
            if (element == null) {
                SeeMeActions.getSeeMeAction(
                "action.Comment").setEnabled(false);
            } else {
                // a click on a name selects its element first (handleSelectionStateOfElements): that one gets the comment
                Element selected = ElementTypes.isTextContainer(element) && element.getParent() != null
                        && "NAME".equals(((TextContainer) element).getSpecification().getKey())
                        && !model.isInSelection(element.getParent()) ? element.getParent() : element;
                if (ElementTypes.isBasicElement(selected) ||
                        ElementTypes.isEntityOnRelation(selected) ||
                        ElementTypes.isConnector(selected) ||
                        ElementTypes.isModifier(selected) ||
                        ElementTypes.isRelation(selected)) {
                    SeeMeActions.getSeeMeAction(
                    "action.Comment").
                    setEnabled(SeeMeContextFactory.getContext().getSeeMeSettings().isDrawingComments());
                } else {
                    SeeMeActions.getSeeMeAction(
                    "action.Comment").setEnabled(false);
                }
            }
            // Cleared on every press, so only the current press can defer its selection to the
            // release.
            handleElementSelectionStateOnRelease = false;
            // Right presses on empty canvas skip this block and are handled below.
            if (e.isButton1_Left() || element != null) {
                // Repeated semantic press: a hit defers the selection to mouseReleased, and a knob
                // still arms resizing.
                if(semanticClickingIsActive && !firstSemanticClick) {
                    if (resizeKnobIndex > 0) {
                        resizeElementOnDrag = true;
                    }
                    if (element != null) {
                        if (!e.isControlDown()) {
                            handleElementSelectionStateOnRelease = true;
                        }
                    } else {
                        // Empty spot: the drag will draw a rubber band instead of moving anything.
                        moveEl = false;
                        moveAnchorPoint = false;
                        moveWayPoint = false;
                        if (!e.isShiftDown() && !smartSelection) {
                            // If the press is on a divider, the selection is saved before clearing
                            // it, so a drag from the divider can carry it along.
                            boolean anyDividerHit = false;
                            for (Divider div : e.getModel().getDividerList()) {
                                if (div.getGeometric().isHit(e.getPoint()))
                                    anyDividerHit = true;
                            }
                            if (!anyDividerHit)
                                model.deselectElements();
                            else {
                                elementsSelectedWhenDividerWasHit = new Vector<>();
                                elementsSelectedWhenDividerWasHit.addAll(model.getAllSelectedElements());
                                model.deselectElements();
                            }
                        }
                    }
                } else {
                    // A knob hit only arms resizing, so the current selection stays intact for
                    // ResizeTracker.
                    if (resizeKnobIndex > 0) {
                        resizeElementOnDrag = true;
                    } else {
                        if (element != null) {
                            if (!e.isControlDown()) {
                                // Control presses leave the selection unchanged here.
                                handleSelectionStateOfElements(e, model, element);
                            }
                        } else {
                            moveEl = false;
                            moveAnchorPoint = false;
                            if (!e.isShiftDown() && !smartSelection) {
                                boolean anyDividerHit = false;
                                for (Divider div : e.getModel().getDividerList()) {
                                    if (div.getGeometric().isHit(e.getPoint())) {
                                        anyDividerHit = true;
                                    }
                                }
                                if (!anyDividerHit) {
                                    model.deselectElements();
                                } else {
                                    elementsSelectedWhenDividerWasHit = new Vector<>();
                                    elementsSelectedWhenDividerWasHit.addAll(model.getAllSelectedElements());
                                    model.deselectElements();
                                }
                            }
                        }
                    }
                }
            }

            // A right press on empty canvas clears the selection, and mouseClicked then shows the
            // canvas popup.
            if (e.isButton3_Right() && element == null && !e.getModel().isDividerHit(e.getPoint())) {
                model.deselectElements();
            }

            model.repaint();

            // A double-click press starts broom mode for the drag that follows. The broom list and
            // grid step are created only once per sweep.
            if (e.getClickCount() > 1) {
                if (!autoBroomed) {
                    AutoBroom.createNewList();
                    this.gridstep = AutoBroom.calcGridStep(getGridController());
                }
                this.autoBroomed = true;
            }

            // Consumed: only the press directly after a handover may keep its element.
            keepCurrentSelection = false;
        }
    }

    /**
     * Applies the selection rules for a pressed element and sets the move flags for a later drag.
     * Shift or smartSelection toggle, and Alt works on the owner of a point or label. A plain
     * press replaces the selection, with a name label selecting its owner first. A null element
     * clears the selection.
     */
    private void handleSelectionStateOfElements(IDocMouseEvent evt, Model model, Element element) {
        // All move flags start cleared. Only the plain-press branch turns moving back on.
        this.moveEl = false;
        this.moveAnchorPoint = false;
        this.moveWayPoint = false;
        // Reached from mouseReleased when a semantic cycle lands on its null step.
        if (element == null) {
            model.deselectElements();
        } else {
            if (evt.isShiftDown() || smartSelection) {
                // Shift+Alt on a relation point or label toggles its owner instead of the element
                // itself.
                if (evt.isAltDown()) {
                    if (ElementTypes.isRelationPoint(element) || ElementTypes.isTextContainer(element)) {
                        if (model.isInSelection(element.getParent())) {
                            model.deselectElement(element.getParent());
                        } else {
                            model.addElement(element.getParent());
                        }
                    }
                } else {
                    // Shift on a selected element deselects it. For a label whose owner is
                    // selected, the owner is removed instead.
                    if (model.isInSelection(element)) {
                        if (ElementTypes.isTextContainer(element)) {

                            if (model.isInSelection(element.getParent())) {
                                model.deselectElement(element.getParent());
                            } else {
                                model.deselectElement(element);
                            }
                        } else {
                            model.deselectElement(element);
                        }
                    } else {
                        // Shift on an unselected label adds its owner, or the label itself once
                        // the owner is already selected.
                        if (ElementTypes.isTextContainer(element)) {
                            if (model.isInSelection(element.getParent())) {
                                model.addElement(element);
                            } else {
                                model.addElement(element.getParent());
                            }

                        } else {
                            model.addElement(element);
                            // Shift-adding a relation also adds both anchor points and every way
                            // point, so they move with it.
                            if (ElementTypes.isRelation(element)) {
                                model.addElement(((Relation) element).getAnchorPoint1());
                                model.addElement(((Relation) element).getAnchorPoint2());
                                Iterator<WayPoint> enum_ = ((Relation) element).getWayPoints().iterator();
                                while (enum_.hasNext()) {
                                    model.addElement(enum_.next());
                                }
                            }
                        }
                    }
                }
            } else if (evt.isAltDown()) {
                if (ElementTypes.isRelationPoint(element) || ElementTypes.isTextContainer(element)) {
                    if (model.isInSelection(element.getParent())) {
                        this.moveEl = true;
                    } else {
                        model.addElement(element.getParent());
                        if (model.isInSelection(element)) {
                            model.deselectElement(element);
                        }
                    }
                }
            } else {
                // A plain press on something already selected keeps the selection, so a drag moves
                // all of it. The same applies once after a Shift press found the candidate
                // selected.
                if (!model.isInSelection(element) && !mostLikelyIsInSetAfterShift) {
                    // Outside semantic clicking, labels get special treatment unless they belong
                    // to the canvas connector or are comments.
                    if (!semanticClickingIsActive && ElementTypes.isTextContainer(element)) {
                        if (!ElementTypes.isCanvasConnector(element.getParent())
                             && !ElementTypes.isComment(element)) {
                            // For NAME, CONDITION and UNCERTAINTY labels the first press selects
                            // the owner and a second press selects the label alone. Other labels
                            // select themselves.
                            if (((TextContainer) element).getSpecification().getKey().equals("NAME") ||
                                ((TextContainer) element).getSpecification().getKey().equals("CONDITION") ||
                                ((TextContainer) element).getSpecification().getKey().equals("UNCERTAINTY")) {
                                // A label without an owner leaves the selection unchanged.
                                if (element.getParent() != null) {
                                    if (!model.isInSelection(element.getParent())) {
                                        model.setSelectedElement(element.getParent());
                                        if (model.isInSelection(element))
                                            model.deselectElement(element);
                                    } else {
                                        model.setSelectedElement(element);
                                        if (model.isInSelection(element.getParent())) {
                                            model.deselectElement(element.getParent());
                                        }
                                    }
                                }
                            } else {
                                model.setSelectedElement(element);
                            }
                        } else {
                            model.setSelectedElement(element);
                        }
                    } else {
                            // Selecting an element drops any divider selection. For a relation, an
                            // anchor point joins only if its owner is in the selection at this
                            // point, while way points always join.
                            model.deselectAllDividers();
                            model.setSelectedElement(element);
                            if (ElementTypes.isRelation(element)) {
                                if (model.isInSelection(((Relation) element).getAnchorPoint1().getParent())) {
                                    model.addElement(((Relation) element).getAnchorPoint1());
                                }
                                if (model.isInSelection(((Relation) element).getAnchorPoint2().getParent())) {
                                    model.addElement(((Relation) element).getAnchorPoint2());
                                }
                                Collection<WayPoint> wp = ((Relation) element).getWayPoints();
                                Iterator<WayPoint> enum_ = wp.iterator();
                                while (enum_.hasNext()) {
                                    model.addElement(enum_.next());
                                }
                            }
                    }
                } else {
                    // Flag consumed, so the next plain press behaves normally.
                    mostLikelyIsInSetAfterShift = false;
                }
                boolean previewCloseOperationDone = false;
                // Preview buttons are tested with the document point scaled by the canvas zoom. At
                // zoom 2, a press at (30,40) is tested at (60,80).
                if (ElementTypes.isPreviewContainer(element)) {
                    PreviewContainer pc = (PreviewContainer) element;
                    if (pc.getZoomButtonBigger().contains((int) (evt.getPoint().x * (evt.getCanvas().getZoom())),
                            (int) (evt.getPoint().y * (evt.getCanvas().getZoom())))) {
                        if (pc.isVisible()) {
                            double zf = pc.getPresentation().getZoomfactor();
                            zf = zf + 0.1;
                            // Each hit on a zoom button changes the preview's zoom factor by 0.1,
                            // for example from 1.0 to 1.1.
                            pc.getPresentation().setZoomfactor(zf);
                        }
                    }

                    if (pc.getZoomButtonSmaller().contains((int) (evt.getPoint().x * (evt.getCanvas().getZoom())),
                            (int) (evt.getPoint().y * (evt.getCanvas().getZoom())))) {
                        if (pc.isVisible()) {
                            double zf = pc.getPresentation().getZoomfactor();
                            zf = zf - 0.1;
                            pc.getPresentation().setZoomfactor(zf);
                        }
                    }

                    if (pc.getCloseButton().contains((int) (evt.getPoint().x * (evt.getCanvas().getZoom())),
                            (int) (evt.getPoint().y * (evt.getCanvas().getZoom())))) {
                        if (pc.isVisible()) {
                            pc.setVisible(false);
                            // Closing the preview must not also start a move.
                            previewCloseOperationDone = true;
                        }
                    }
                }

                if (!previewCloseOperationDone) {
                    this.moveEl = true;
                }
                // A way point pressed on a selected relation replaces the relation in the
                // selection, so only the point is dragged.
                if (ElementTypes.isWayPoint(element) && (model.isInSelection(((RelationPoint) element).getRelation()))) {
                    model.deselectElement(((RelationPoint) element).getRelation());
                    model.setSelectedElement(element);
                }
                // Dedicated point trackers are used only when the point is the sole selected
                // element. Otherwise the point moves with the selection through MoveTracker.
                if (ElementTypes.isWayPoint(element) && model.isInSelection(element) && this.moveEl
                        && model.getAllSelectedElements().size() == 1) {
                    this.moveWayPoint = true;
                }

                if (ElementTypes.isAnchorPoint(element) && model.isInSelection(element) && this.moveEl
                        && model.getAllSelectedElements().size() == 1) {
                    this.moveAnchorPoint = true;
                }
            }
        }
    }

    /**
     * Handles right-click popups for dividers, the selection or the canvas, and left double-clicks
     * that select labels, add way points or open editors. A single left click on a divider with
     * nothing selected selects the divider's connected elements. It has its own bounce-free lock,
     * separate from press and release.
     */
    @Override
    public void mouseClicked(IDocMouseEvent e) {
        boolean executeHandling = true;

        if (SeeMeContextFactory.getContext().getSeeMeSettings().getBounceFreeOptionActive()) {
            if (!mouseClickedLocked) {
                mouseClickedTimer = new Timer(
                        SeeMeContextFactory.getContext().getSeeMeSettings().getBounceFreeLockTimeMillis(),
                        new ActionListener() {
                            @Override
                            public void actionPerformed(ActionEvent ae) {
                                unlockMouseClicked();
                            }
                        });
                mouseClickedTimer.setRepeats(false);
                mouseClickedLocked = true;
                mouseClickedTimer.start();
            } else {
                executeHandling = false;
            }
        }
        if (executeHandling) {
            // Works on the selection that mousePressed just set up, not on a new hit test.
            Collection<Element> hitElementsList = ((IDocMouseEvent)e).getModel().getAllSelectedElements();

            if (hitElementsList != null) {

                // Only a plain right click opens a popup. Shift, Control and smartSelection
                // suppress it.
                if (e.isButton3_Right() && ! e.isShiftDown() && ! e.isControlDown() && !smartSelection) {
                    // A divider not already among the selected ones clears the other dividers
                    // first.
                    if (e.getModel().isDividerHit(e.getPoint())) {
                        Divider div = e.getModel().getHitDivider(e.getPoint());
                        if (!e.getModel().getSelectedDividers().contains(div))
                            e.getModel().deselectAllDividers();
                        div.setSelected(true);
                        Point p = e.getMouseEvent().getPoint();
                        // Snaps the popup point to the grid along the hit segment. A vertical
                        // segment snaps y and a horizontal one snaps x, so the point stays on the
                        // line.
                        for (DividerSegment divSeg : div.getDividerSegments()) {
                            if (divSeg.getGeometric().isHit(new Point2D.Double(p.x, p.y))) {
                                if (divSeg.isVertical()) {
                                    p.y = getGridController().griddifyPoint(p).y;
                                } else {
                                    p.x = getGridController().griddifyPoint(p).x;
                                }
                            }
                        }
                        // With nothing selected, the divider's connected elements are selected
                        // first, so the popup acts on them.
                        if (!hitElementsList.isEmpty()) {
                            SeeMePopupMenu.getInstance().displayDividerPopUpMenu(e,
                                    p, div, e.getModel().getAllSelectedElements());
                        } else {
                            markElementsConnectedToDivider(div);
                            SeeMePopupMenu.getInstance().displayDividerPopUpMenu(e,
                            		p, div, e.getModel().getAllSelectedElements());
                        }
                    } else {
                        if (!hitElementsList.isEmpty()) {
                            // Uses the first element in the model's selection order. Alt on a
                            // label switches the selection to its owner before the popup.
                            Element hitElement = hitElementsList.iterator().next();
                            if (e.isAltDown() && ElementTypes.isTextContainer(hitElement)) {
                                e.getModel().deselectElement(hitElement);
                                hitElement = hitElement.getParent();
                                e.getModel().setSelectedElement(hitElement);
                            }
                            SeeMePopupMenu.getInstance().display(e, hitElement);
                        } else {
                            // On empty canvas the popup targets the canvas connector.
                            SeeMePopupMenu.getInstance().display(e, e.getModel().getCanvasConnector());
                        }
                    }
                }

                if (e.isButton1_Left()) {
                    // Double click outside semantic clicking. A NAME, CONDITION or UNCERTAINTY
                    // label becomes the selection instead of its owner, which the press had
                    // selected.
                    if (e.getClickCount() > 1 && !semanticClicking) {
                        boolean doubleclickselection = false;
                        Model model = e.getModel();
                        element = model.getElementOnTarget(e.getX(), e.getY());
                		if (element != null
							&& ElementTypes.isTextContainer(element)) {
							if (((TextContainer) element).getSpecification()
									.getKey().equals("NAME")
									|| ((TextContainer) element)
											.getSpecification().getKey().equals(
													"CONDITION")
									|| ((TextContainer) element)
											.getSpecification().getKey().equals(
													"UNCERTAINTY")) {
								if (!model.isInSelection(element)) {
									model.setSelectedElement(element);
									doubleclickselection = true;
								}
								if (element.getParent() != null){
                                    if (model.isInSelection(element.getParent())) {
                                        model.deselectElement(element.getParent());
                                    }
								}
							}

						}
						// When the double click did not just select a label: on a relation it
						// inserts a way point at the click position as a single undo step; on
						// other elements it opens an editor.
						if (!doubleclickselection) {
                            if( !hitElementsList.isEmpty()) {
								Element g = hitElementsList.iterator().next();
								if (ElementTypes.isRelation(g)) {
									IMessage message = getMessageFactory()
											.createCreateRelationWaypointMessage(
													g, e.getX(), e.getY());
									e.getModel().getMessageController().process(
											message);
									e.getModel().getMessageController()
											.createUndoStep();
								} else {
									displayEditDialogForElementOnDoubleClick(g,
											e);
								}
							}
                        }
                    } else {
                        // Single left click on a divider with nothing selected selects the
                        // divider's connected elements.
                        if (!e.isShiftDown() && !e.isControlDown() && !smartSelection
                                && e.getModel().isDividerHit(e.getPoint())) {
                            Divider div = e.getModel().getHitDivider(e.getPoint());
                            if (hitElementsList.isEmpty())
                                markElementsConnectedToDivider(div);
                        }
                    }
                }
            }
        }
    }

    /**
     * Replaces the whole selection with the elements connected to div, copied into a new list, and
     * repaints.
     */
    private void markElementsConnectedToDivider(Divider div) {
        List<Element> elements = div.getConnectedElements();
        List<Element> selectedElements = new ArrayList<>();
        for (Element element : elements) {
        	selectedElements.add(element);
        }
        controller.getModel().setSelectedElements(selectedElements);
    	controller.getModel().repaint();
	}

    /**
     * Opens an in-place editor for the double-clicked element. Elements, basic modifiers and
     * entities on relations edit their name, and modifiers edit their condition. If the name or
     * condition does not exist yet, it is first created by a message marked not to be recorded.
     * LINK labels are opened through a show-link message instead.
     */
    private void displayEditDialogForElementOnDoubleClick(Element elem, IDocMouseEvent e) {
            if (ElementTypes.isBasicElement(elem) || ElementTypes.isBasicModifier(elem)||
                ElementTypes.isEntityOnRelation(elem)) {
                if (elem.hasName()) {
                    InPlaceEditor.createInPlaceEditor(elem.getName().getDisplay());
                } else {
                    // Roles get alignment 1 for the created name; all other elements get 0.
                    int alignment = 0;
                    if (ElementTypes.isRole(elem)) {
                        alignment = 1;
                    }
                    SetNameMessageWithAlignment message = new SetNameMessageWithAlignment(elem,
                            true,
                            BuilderUtil.getDefaultName(elem),
                            alignment,
                            null,
                            false);
                    message.setShallBeRecorded(false);
                    elem.getModel().getMessageController().process(message);
                    InPlaceEditor.createInPlaceEditorForNewElement(elem.getName().getDisplay());
                }
            } else if (ElementTypes.isElementModifier(elem) || ElementTypes.isRelationModifier(elem)) {
                if (elem.getSpecification("CONDITION") != null) {
					InPlaceEditor.createInPlaceEditor(elem
							.getSpecification("CONDITION").getDisplay());
				    } else {
                    // The new condition starts with the localized placeholder text from the
                    // resource bundle.
                    String newCond = SeeMeResourceGrabber.getText("attributeDialog.newCondition");
                    IElementCreationMessage message = getMessageFactory().createSetConditionMessage(elem,
					    newCond, null, e.getX(), e.getY(), 0);
                    message
			        .setShallBeRecorded(false);
                    elem.getModel().getMessageController().process(message);
                    InPlaceEditor.
						createInPlaceEditorForNewElement(elem
								.getSpecification("CONDITION").getDisplay());
				}
            } else if (ElementTypes.isCardinalityContainerOfElement(elem) ||
                        ElementTypes.isCardinalityContainerOfRelation(elem)) {
                    TextContainer el = (TextContainer) elem;
                    if (el.getSpecification().getKey().equals("CARDINALITY")) {
                        InPlaceEditor.createInPlaceEditor((TextContainer) el);
                    }
            }

        // Runs after the checks above. LINK labels send a show-link message, and other labels
        // except preview containers open the text editor.
        if (ElementTypes.isTextContainer(elem)) {
            TextContainer el = (TextContainer) elem;
            if (el.getSpecification().getKey().equals("LINK")) {
                IMessage message = getMessageFactory().createShowLinkMessage(el);
                e.getModel().getMessageController().process(message);
            } else if (!ElementTypes.isPreviewContainer(elem)) {
                InPlaceEditor.createInPlaceEditor((TextContainer) elem);
            }
        }
    }

    /**
     * On the first drag event of an empty left press, grabs the divider or segment under the press
     * point. Once the move threshold is passed, it then hands over to the matching tracker, or
     * else updates the rubber band and its selection. wasDragged is set at the end in every case.
     */
    @Override
    public void mouseDragged(IDocMouseEvent e) {

        if(e.isButton1_Left() && element == null && !wasDragged) {
            // Snapshot of the divider selection, taken before it may be cleared below.
            ArrayList<Divider> anySelectedDiv = new ArrayList<>();
            ArrayList<Divider> allSelectedDiv = new ArrayList<>();
            ArrayList<DividerSegment> selectedDivSeg = new ArrayList<>();
            for (Divider div : e.getModel().getDividerList()) {
                if (div.isAnySelected()) {
                    anySelectedDiv.add(div);
                    if (div.isAllSelected())
                        allSelectedDiv.add(div);
                }
                for (DividerSegment divSeg :div.getDividerSegments()) {
                    if (divSeg.isSelected()) {
                        selectedDivSeg.add(divSeg);
                    }
                }
            }
            // A lone selected divider is dropped on a plain drag, so the grab below decides
            // afresh.
            if (anySelectedDiv.size() == 1 && !e.isShiftDown() && !smartSelection) {
                e.getModel().deselectAllDividers();
            }
            // the divider grabbed is the one under the press point (a fast drag is already away from it)
            Point2D.Double grabbed = rectFeedback != null ? getPressPoint() : e.getPoint();
            // A fully selected divider stays whole, and a selected segment of a partly selected
            // divider is grabbed alone. Any other hit selects the whole divider.
            for (Divider div : e.getModel().getDividerList()) {
                if (div.getGeometric().isHit(grabbed)) {
                   for (DividerSegment divSeg : div.getDividerSegments()) {
                        if (divSeg.getGeometric().isHit(grabbed)) {
                            if (allSelectedDiv.contains(div)) {
                                div.setSelected(true);
                                dividerSelected = true;
                                dividerWasSelectedBefore = true;
                                selectedDividerList.add(div);
                            } else if (anySelectedDiv.contains(div)) {
                                if (selectedDivSeg.contains(divSeg)) {
                                    divSeg.setSelected(true);
                                    dividerWasSelectedBefore = true;
                                    dividerSegmentSelected = true;
                                    selectedDividerSegment = divSeg;
                                } else {
                                    div.setSelected(true);
                                    dividerSelected = true;
                                    selectedDividerList.add(div);
                                }
                            } else {
                                div.setSelected(true);
                                dividerSelected = true;
                                selectedDividerList.add(div);
                            }
                        }
                    }
                }
            }
        }
        // Rebuilt on every drag event, so it also includes dividers the rubber band has selected.
        selectedDividerList = new ArrayList<>();
        for (Divider div : e.getModel().getDividerList()) {
            if (div.isAnySelected())
            	selectedDividerList.add(div);
        }

        // After a handover the feedback is gone, so a later drag restarts the rubber band from the
        // current point.
        if(rectFeedback == null) {
            rectFeedback = new SelectTrackerFeedback();
            rectFeedback.start(e.getPoint());
        }
        // The press point is converted to view coordinates, so the threshold is in screen pixels
        // at any zoom. With a threshold of 3 and a press at view (10,10), a drag to (12,12) is
        // about 2.8 and does nothing, while one to (13,12) is about 3.6 and proceeds.
        double aktdist = Math.abs(e.getOriginalPoint().distance(e.getCanvas().getTransformation()
				.toView(new Point2D.Double(rectFeedback.getX(), rectFeedback.getY()))));
        if (aktdist > this.moveTreshold) {
            // Priority is resize, then moving (anchor point, way point, selection), then the
            // restored selection with the dividers, then the whole divider, then a segment. Only
            // when none applies does the rubber band run.
            if(resizeElementOnDrag) {
                controller.setCurrentTracker(new ResizeTracker(controller, this,
                        e.getModel().getAllSelectedElements(), resizeKnobIndex, e));
                // Each handover marks the selection to be kept for the next press and removes the
                // rubber band.
                keepCurrentSelection = true;
                stopRectFeedback();
            } else
                if(moveEl) {
                if(moveAnchorPoint) {
                    controller.setCurrentTracker(new AnchorPointTracker(controller, this,
                            (AnchorPoint) element, e));
                } else if(moveWayPoint) {
                    controller.setCurrentTracker(new WayPointMoveTracker(this.controller, this,
                            (WayPoint) element, e));
                } else {
                    controller.setCurrentTracker(new MoveTracker(controller, this,
                            e.getModel().getAllSelectedElements(), selectedDividerList, e));
                }
                keepCurrentSelection = true;
                stopRectFeedback();
            } else if(dividerWasSelectedBefore && !elementsSelectedWhenDividerWasHit.isEmpty()) {
                e.getModel().setSelectedElements(elementsSelectedWhenDividerWasHit);
                controller.setCurrentTracker(new MoveTracker(controller, this,
                		elementsSelectedWhenDividerWasHit, selectedDividerList, e));
                keepCurrentSelection = true;
                stopRectFeedback();
            } else if(dividerSelected) {
                controller.setCurrentTracker(new DividerMoveTracker(controller, this,
                		selectedDividerList, e));
                keepCurrentSelection = true;
                stopRectFeedback();
            } else if(dividerSegmentSelected) {
                controller.setCurrentTracker(new DividerSegmentMoveTracker(controller, this,
                        selectedDividerSegment, e));
                keepCurrentSelection = true;
                stopRectFeedback();
            } else {
                autoScroll(e);
                rectFeedback.setSecondCorner(e.getPoint());
                rectFeedback.setAutoBroom(autoBroomed);
                e.getModel().repaint();
                Rectangle2D selectionBounds = rectFeedback.getBounds2D();
                // Control or an earlier double-click press turns the rubber band into a broom that
                // moves overlapping elements out of the rectangle.
                if(e.isControlDown() || autoBroomed) {
                    if(!autoBroomed) {
                        AutoBroom.createNewList();
                        gridstep = AutoBroom.calcGridStep(getGridController());
                    }
                    AutoBroom.moveOverlappingElements(e.getModel(), selectionBounds,
                            getGridController(), emptyList, gridstep, new ArrayList(), new ArrayList());
                    autoBroomed = true;
                }
                // Without Shift or smartSelection, every drag event replaces the selection with
                // the rectangle's contents, so shrinking the rectangle deselects elements. With
                // them, elements are only ever added.
                if(!e.isShiftDown() && !smartSelection) {
                    e.getModel().deselectElements();
                    e.getModel().deselectAllDividers();
                }
                e.getModel().selectElements(selectionBounds);
                e.getModel().selectDividers(selectionBounds);
            }
        }
        wasDragged = true;
    }

    /**
     * Finishes a gesture. A click on empty space that hits a divider toggles divider or segment
     * selection. The broom sweep becomes one described undo step, and any deferred semantic
     * selection is applied. The relation actions and Delete are also updated.
     */
    @Override
    public void mouseReleased(IDocMouseEvent e) {

        boolean executeHandling = true;

        // Release lock, which a locking press may already have set.
        if (SeeMeContextFactory.getContext().getSeeMeSettings().getBounceFreeOptionActive()) {
            if (!mouseReleasedLocked) {
                mouseReleasedTimer = new Timer(
                        SeeMeContextFactory.getContext().getSeeMeSettings().getBounceFreeLockTimeMillis(),
                        new ActionListener() {
                            @Override
                            public void actionPerformed(ActionEvent ae) {
                                unlockMouseReleased();
                            }
                        });
                mouseReleasedTimer.setRepeats(false);
                mouseReleasedLocked = true;
                mouseReleasedTimer.start();
            } else {
                executeHandling = false;
            }
        }
        if (executeHandling) {
            // Runs only for a left release with no drag and no element.
            if(e.isButton1_Left() && element == null && !wasDragged) {
                ArrayList<Divider> anySelectedDiv = new ArrayList<>();
                ArrayList<Divider> allSelectedDiv = new ArrayList<>();
                ArrayList<DividerSegment> selectedDivSeg = new ArrayList<>();
                if (e.getModel().getAllSelectedElements().isEmpty())
                    SeeMeActions.getSeeMeAction("action.Delete").setEnabled(false);
                for (Divider div : e.getModel().getDividerList()) {
                    if (div.isAnySelected()) {
                        anySelectedDiv.add(div);
                        if (div.isAllSelected())
                            allSelectedDiv.add(div);
                    }
                    for (DividerSegment divSeg :div.getDividerSegments()) {
                        if (divSeg.isSelected()) {
                            selectedDivSeg.add(divSeg);
                        }
                    }
                    // Without Shift, every divider is cleared while the snapshot is taken, and the
                    // hit test below then reselects.
                    if (!e.isShiftDown() && !smartSelection) {
                        div.setSelected(false);
                    }
                }
                // Repeated plain clicks on one divider alternate between the whole divider and the
                // clicked segment. Unselected selects the whole divider, fully selected narrows to
                // the segment, and a selected segment widens to the whole. With Shift or
                // smartSelection a selected divider is deselected instead.
                for (Divider div : e.getModel().getDividerList()) {
                    if (div.getGeometric().isHit(e.getPoint())) {
                        if (!e.isShiftDown() && !smartSelection)
                            e.getModel().deselectElements();
                        for (DividerSegment divSeg : div.getDividerSegments()) {
                            if (divSeg.getGeometric().isHit(e.getPoint())) {
                                if (allSelectedDiv.contains(div)) {
                                    if (!e.isShiftDown() && !smartSelection) {
                                        divSeg.setSelected(true);
                                    } else {
                                    	div.setSelected(false);
                                    }
                                } else
                                    if (!anySelectedDiv.contains(div)) {
                                        div.setSelected(true);
                                    } else
                                        if (selectedDivSeg.contains(divSeg)) {
                                            if (!e.isShiftDown() && !smartSelection ) {
                                                div.setSelected(true);
                                            } else {
                                            	div.setSelected(false);
                                            }
                                        } else {
                                            if (!e.isShiftDown() && !smartSelection) {
                                            	divSeg.setSelected(true);
                                            } else {
                                            	div.setSelected(false);
                                            }
                                        }
                            }
                        }
                    }
                }
            }
            // A selected divider can be deleted even when no element is selected.
            if (e.getModel().isAnyDividerSelected())
                SeeMeActions.getSeeMeAction("action.Delete").setEnabled(true);

            // Connect needs exactly two selected elements joined by a visible non-substitution
            // relation. Disconnect needs any selected substitution relation.
            SeeMeActions.getSeeMeAction("action.RelConnect").setEnabled(substitutionPossible(e));
            SeeMeActions.getSeeMeAction("action.RelDisConnect").setEnabled(unsubstitutionPossible(e));


            if  (autoBroomed) {
                // Records the final broom message, then appends the localized broom suffix to the
                // description of the current undo entry.
                if (!AutoBroom.getBroomedElements().isEmpty()) {
                    AutoBroom.makeFinalBroomMessage(e.getModel());
                    int index = e.getModel().
                            getMessageRecorder().getCurrentIndex();
                    String description = e.getModel().
                            getMessageRecorder().getDescriptionOfMessageAtIndex(index);
                    description = description.concat(" " +
                            SeeMeResourceGrabber.getText("broom.withBroom"));
                    e.getModel().
                            getMessageRecorder().setDescriptionOfMessageAtIndex(
                            description, index);
                }
                autoBroomed = false;
            }

            // Deferred semantic selection. A null nextSmartElement clears the selection.
            if (handleElementSelectionStateOnRelease) {
                element = nextSmartElement;
                handleSelectionStateOfElements(e, e.getModel(), nextSmartElement);
            }

            stopRectFeedback();
            e.getModel().repaint();

        }
    }

    /**
     * @return the document point where the mouse was pressed (a move or resize started by a drag counts from here),
     *         or null if there is no press
     */
    Point2D.Double getPressPoint() {
        // Returns a new point on each call, so callers may change it.
        return rectFeedback == null ? null : new Point2D.Double(rectFeedback.getX(), rectFeedback.getY());
    }

    /**
     * Can be called any number of times. After it, getPressPoint returns null.
     */
    private void stopRectFeedback() {
        if(rectFeedback != null) {
            rectFeedback.stop();
        }
        rectFeedback = null;
    }

    /**
     * Chooses the canvas cursor id from the resize knob under the pointer, or otherwise from
     * whether the pointer is on a selected element that can move. It uses locals only, so no
     * gesture state changes.
     */
    @Override
    public void mouseMoved(IDocMouseEvent e) {
        int resizeKnobIndex = e.getModel().getResizeKnobHitIndex(e.getX(), e.getY());
        int cursor;
        Element element = e.getModel().getElementOnTarget(e.getX(), e.getY());
        // A knob the element cannot resize with is ignored, as if no knob were hit.
        if (element != null && !element.isResizeable(0, 0, resizeKnobIndex)) {
            resizeKnobIndex = 0;
        }
        // cursor ids as understood by the controller's canvas cursor
        switch (resizeKnobIndex) {
        // No knob: id 1 only on a hit of a selected movable element, or of a selected relation
        // point whose relation is not selected. All other cases give 0.
        default:
            if (element != null) {
                if (e.getModel().isInSelection(element)) {
                    if (element.isHit(e.getPoint())) {
                        if (ElementTypes.isRelationPoint(element)) {
                            if (e.getModel().isInSelection(((RelationPoint) element).getRelation())) {
                                cursor = 0;
                            } else {
                                cursor = 1;
                            }
                        } else {
                            if (element.isMoveable(0, 0)) {
                                cursor = 1;
                            } else {
                                cursor = 0;
                            }
                        }
                    } else {
                        cursor = 0;
                    }
                } else {
                    cursor = 0;
                }
            } else {
                cursor = 0;
            }
            break;

        // Knobs k and k+4 share a cursor id.
        case 1:
        case 5:
            cursor = 5;
            break;

        case 2:
        case 6:
            cursor = 3;
            break;

        case 3:
        case 7:
            cursor = 4;
            break;

        case 4:
        case 8:
            cursor = 2;
            break;
        }
        // In semantic clicking mode, id 23 replaces the plain id 0.
        if (cursor == 0) {
            if (semanticClicking) {
                cursor = 23;
                }
              }
        controller.setCanvasCursor(cursor);
    }

    /**
     * True only when exactly two elements are selected and some visible relation that is not a
     * substitution relation has its two anchor points on exactly those elements.
     */
    private boolean substitutionPossible(IDocMouseEvent e) {
        if (e.getModel().getAllSelectedElements().size() == 2) {
            for (Relation rel : e.getModel().getAllRelations()) {
                if (e.getModel().getAllSelectedElements().contains(rel.getAnchorPoint1().getParent()) &&
                        e.getModel().getAllSelectedElements().contains(rel.getAnchorPoint2().getParent())
                        && !ElementTypes.isSubstitutionRelation(rel) && rel.isVisible()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True as soon as any selected element is a substitution relation.
     */
    private boolean unsubstitutionPossible(IDocMouseEvent e) {
        for (Element el : e.getModel().getAllSelectedElements()) {
            if (ElementTypes.isSubstitutionRelation(el)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Candidate list built by the last semantic press at a new spot. Repeated presses index into
     * it with clickAgainCount. It is null until the first such press.
     */
    Vector<Element> currentMostLikelyElements;

    /**
     * Collects the visible elements whose integer-truncated bounds meet the hit circle, sorts them
     * into buckets by kind, and ranks each bucket by nesting depth. The buckets are joined in a
     * fixed order from comments and previews down to basic elements, with names last. A label hit
     * directly is then placed right after its owner.
     */
    private Vector<Element> getMostLikelyElements(Point2D.Double point, IDocMouseEvent e) {
        Vector<Element> mostLikelyElements = new Vector<>();

        Model model = e.getModel();
        List<Element> elements = model.getAllVisibleElements();

        // Circle of diameter hitSize around the point; its left and top edges use the integer
        // hitSize / 2.
        Ellipse2D.Double oval = new Ellipse2D.Double(point.getX() - hitSize / 2,
                point.getY() - hitSize / 2,
                hitSize, hitSize);
        Vector<Element> names = new Vector<>();
        Vector<Element> comments = new Vector<>();
        Vector<Element> attributes = new Vector<>();
        Vector<Element> innerMouseholesOfAnchorPoint = new Vector<>();
        Vector<Element> innerMouseholes = new Vector<>();
        Vector<Element> segmentLines = new Vector<>();
        Vector<Element> connectors = new Vector<>();
        Vector<Element> relationPoints = new Vector<>();
        Vector<Element> relations = new Vector<>();
        Vector<Element> mouseholes = new Vector<>();
        Vector<Element> modifiers = new Vector<>();
        Vector<Element> entityOnRelation = new Vector<>();
        Vector<Element> basicElements = new Vector<>();
        Vector<Element> links = new Vector<>();
        Vector<Element> previewContainer = new Vector<>();
        for (Element el : elements) {
            // The canvas connector is never a candidate.
            if (!ElementTypes.isCanvasConnector(el)) {
                // Labels of type SEEMEATTRIBUTE, CARDINALITY, CONDITION or UNCERTAINTY rank as
                // attributes, and so do cardinality containers.
                if (ElementTypes.isTextContainer(el) &&
                        (((TextContainer)el).getSpecification().getType().equals("SEEMEATTRIBUTE") ||
                         ((TextContainer)el).getSpecification().getType().equals("CARDINALITY") ||
                         ((TextContainer)el).getSpecification().getType().equals("CONDITION") ||
                         ((TextContainer)el).getSpecification().getType().equals("UNCERTAINTY")
                        ) &&
                        oval.intersects(new Rectangle((int)el.getBounds().getX(),
                                (int)el.getBounds().getY(),
                                (int)el.getBounds().getWidth(),
                                (int)el.getBounds().getHeight()))) {
                    attributes.add((TextContainer) el);
                }
                if ((ElementTypes.isCardinalityContainerOfElement(el) ||
                        ElementTypes.isCardinalityContainerOfRelation(el)) &&
                        oval.intersects(new Rectangle((int)el.getBounds().getX(),
                        (int)el.getBounds().getY(),
                        (int)el.getBounds().getWidth(),
                        (int)el.getBounds().getHeight()))) {
                    attributes.add(el);
                }
                if (ElementTypes.isTextContainer(el) &&
                        ((TextContainer)el).getSpecification().getKey().equals("COMMENT") &&
                        oval.intersects(new Rectangle((int)el.getBounds().getX(),
                                (int)el.getBounds().getY(),
                                (int)el.getBounds().getWidth(),
                                (int)el.getBounds().getHeight()))
                                ) {
                    comments.add((TextContainer) el);
                }
                if (ElementTypes.isPreviewContainer(el) &&
                        ((TextContainer)el).getSpecification().getKey().equals("PREVIEW") &&
                        oval.intersects(new Rectangle((int)el.getBounds().getX(),
                                (int)el.getBounds().getY(),
                                (int)el.getBounds().getWidth(),
                                (int)el.getBounds().getHeight()))
                                ) {
                    previewContainer.add((TextContainer) el);
                }
                // Anchor-point mouseholes are checked before connectors and excluded from the
                // connector bucket.
                if (ElementTypes.isInnerMouseholeOfAnchorPoint(el)) {
                    if (oval.intersects(new Rectangle((int)el.getBounds().getX(),
                                (int)el.getBounds().getY(),
                                (int)el.getBounds().getWidth(),
                                (int)el.getBounds().getHeight()))
                                ) {
                        innerMouseholesOfAnchorPoint.add((InnerMouseholeOfAnchorpoint) el);
                    }
                } else if (ElementTypes.isConnector(el)) {
                    if (oval.intersects(new Rectangle((int)el.getX(),
                                (int)el.getY(),
                                (int)el.getWidth(),
                                (int)el.getHeight()))) {
                        connectors.add((Connector) el);
                    }
                }
                // A horizontal segment whose rounded y equals its parent's rounded bottom edge is
                // skipped. With a parent at y 100 and height 50, a segment at 149.6 rounds to 150
                // and is left out.
                if (ElementTypes.isSegmentLine(el)) {
                    Segment seg = (Segment) el;
                    if (Math.round(seg.getY()) !=
                        Math.round(seg.getParent().getBounds().getY() +
                                   seg.getParent().getBounds().getHeight())) {
                        if (oval.intersects(new Rectangle((int)seg.getBounds().getX(),
                                    (int)seg.getBounds().getY(),
                                    (int)seg.getBounds().getWidth(),
                                    (int)seg.getBounds().getHeight()))) {
                            segmentLines.add(seg);
                        }
                    }
                }
                if (ElementTypes.isVerticalSegmentLine(el)) {
                    VerticalSegment seg = (VerticalSegment) el;
                    if (oval.intersects(new Rectangle((int)seg.getBounds().getX(),
                                (int)seg.getBounds().getY(),
                                (int)seg.getBounds().getWidth(),
                                (int)seg.getBounds().getHeight()))) {
                        segmentLines.add(seg);
                    }
                }
                // A relation point counts only if its position lies inside the circle. A relation
                // counts if its line crosses the circle's bounding rectangle.
                if (ElementTypes.isRelationPoint(el)) {
                    RelationPoint relPoint = (RelationPoint) el;
                    if (oval.contains(new Point2D.Double(relPoint.getX() , relPoint.getY()))) {
                        relationPoints.add(el);
                    }
                } else if (ElementTypes.isRelation(el)) {
                    Relation rel = (Relation) el;
                    if (rel.getIntersectionPointsWithRectangle(oval.getBounds()).size() > 0) {
                        relations.add(rel);
                    }
                } else if (ElementTypes.isInnerMousehole(el)) {
                        if (oval.intersects(new Rectangle((int)el.getBounds().getX(),
                                (int)el.getBounds().getY(),
                                (int)el.getBounds().getWidth(),
                                (int)el.getBounds().getHeight()))
                                ) {
                            innerMouseholes.add((InnerMousehole) el);
                                }
                } else if (ElementTypes.isMousehole(el)) {
                        if (oval.intersects(new Rectangle((int)el.getX(),
                                (int)el.getY(),
                                (int)el.getWidth(),
                                (int)el.getHeight()))
                                ) {
                            mouseholes.add((VaguenessMousehole) el);
                                }
                } else if (ElementTypes.isRelationModifier(el) ||
                        ElementTypes.isElementModifier(el)) {
                        if (oval.intersects(new Rectangle((int)el.getX(),
                                (int)el.getY(),
                                (int)el.getWidth(),
                                (int)el.getHeight()))
                                ) {
                            modifiers.add((Modifier) el);
                                }
                } else if (ElementTypes.isEntityOnRelation(el)) {
                        if (oval.intersects(new Rectangle((int)el.getX(),
                                (int)el.getY(),
                                (int)el.getWidth(),
                                (int)el.getHeight()))
                                ) {
                            entityOnRelation.add((EntityOnRelation) el);
                                }
                } else if (ElementTypes.isBasicModifier(el)) {
                        if (oval.intersects(new Rectangle((int)el.getX(),
                                (int)el.getY(),
                                (int)el.getWidth(),
                                (int)el.getHeight()))
                                ) {
                            modifiers.add((BasicModifier) el);
                                }
                } else if (ElementTypes.isBasicElement(el)) {
                        if (oval.intersects(new Rectangle((int)el.getX(),
                                (int)el.getY(),
                                (int)el.getWidth(),
                                (int)el.getHeight()))
                                ) {
                            basicElements.add((BasicElement) el);
                                }
                }
                // Name labels go to the last bucket, so a shape's name ranks below the shape
                // itself.
                if (ElementTypes.isTextContainer(el)) {
                    if (((TextContainer)el).getSpecification().getKey().equals("NAME") &&
                            oval.intersects(new Rectangle((int)el.getBounds().getX(),
                                    (int)el.getBounds().getY(),
                                    (int)el.getBounds().getWidth(),
                                    (int)el.getBounds().getHeight()))
                                    ) {
                        names.add((TextContainer) el);
                    }
                } else if (ElementTypes.isTextContainer(el) &&
                        ((TextContainer)el).getSpecification().getKey().equals("LINK") &&
                        oval.intersects(new Rectangle((int)el.getX(),
                                (int)el.getY(),
                                (int)el.getWidth(),
                                (int)el.getHeight()))
                                ) {
                    links.add((TextContainer) el);
                }
            }
        }

        // The bucket order fixes the cycling order. Small attached items such as comments,
        // previews and attributes come before relations, shapes and names.
        if (comments.size() > 0) {
            mostLikelyElements.addAll(bringElementsInOrderForClickAgain(comments, oval));
        }
        if (previewContainer.size() > 0) {
            mostLikelyElements.addAll(bringElementsInOrderForClickAgain(previewContainer, oval));
        }
        if (attributes.size() > 0) {
            mostLikelyElements.addAll(bringElementsInOrderForClickAgain(attributes, oval));
        }
        if (innerMouseholesOfAnchorPoint.size() > 0) {
            mostLikelyElements.addAll(bringElementsInOrderForClickAgain(innerMouseholesOfAnchorPoint, oval));
       }
        if (links.size() > 0) {
            mostLikelyElements.addAll(bringElementsInOrderForClickAgain(links, oval));
        }
        if (connectors.size() > 0) {
            mostLikelyElements.addAll(bringElementsInOrderForClickAgain(connectors, oval));
        }
        if (modifiers.size() > 0) {
            mostLikelyElements.addAll(bringElementsInOrderForClickAgain(modifiers, oval));
        }
        if (relationPoints.size() > 0) {
            mostLikelyElements.addAll(bringElementsInOrderForClickAgain(relationPoints, oval));
        }
        if (segmentLines.size() > 0) {
            mostLikelyElements.addAll(bringElementsInOrderForClickAgain(segmentLines, oval));
        }
        if (relations.size() > 0) {
            mostLikelyElements.addAll(bringElementsInOrderForClickAgain(relations, oval));
        }
        if (innerMouseholes.size() > 0) {
            mostLikelyElements.addAll(bringElementsInOrderForClickAgain(innerMouseholes, oval));
        }
        if (mouseholes.size() > 0) {
            mostLikelyElements.addAll(bringElementsInOrderForClickAgain(mouseholes, oval));
        }
        if (entityOnRelation.size() > 0) {
            mostLikelyElements.addAll(bringElementsInOrderForClickAgain(entityOnRelation, oval));
        }
        if (basicElements.size() > 0) {
            mostLikelyElements.addAll(bringElementsInOrderForClickAgain(basicElements, oval));
        }
        if (names.size() > 0) {
            mostLikelyElements.addAll(bringElementsInOrderForClickAgain(names, oval));
       }

        // A label hit directly is moved right after its owner. If the owner is not in the list,
        // indexOf gives -1 and the label goes to the front.
        Element direktGetroffenesElement =
            model.getElementOnTarget(point.x, point.y);
        if (direktGetroffenesElement != null &&
            ElementTypes.isTextContainer(direktGetroffenesElement)) {
            Element parentDesDirektGetroffenen = direktGetroffenesElement.getParent();
            mostLikelyElements.remove(direktGetroffenesElement);
            mostLikelyElements.add(mostLikelyElements.indexOf(parentDesDirektGetroffenen)+1,
                    direktGetroffenesElement);
        }
        return mostLikelyElements;
    }

    /**
     * Insertion sort by descending score: each element goes before the first one with a lower
     * score, so ties keep their input order. For depths 1, 3, 2 in that order the result is depths
     * 3, 2, 1.
     */
    private Vector<Element> bringElementsInOrderForClickAgain(Vector<Element> elements, Ellipse2D oval) {
        Vector<Element> resultElements = new Vector<>();
        for (Element tmp : elements) {
            if (resultElements.size() == 0) {
                resultElements.add(tmp);
            } else {
                boolean done = false;
                for (Element tmp2 : resultElements) {
                    int edv =  getEDValue(getDepthOfEmbedding(tmp),
                            getDistanceToElementCenter(tmp, oval));
                    int edv2 = getEDValue(getDepthOfEmbedding(tmp2),
                            getDistanceToElementCenter(tmp2, oval));
                    if (edv > edv2) {
                        resultElements.add(resultElements.indexOf(tmp2), tmp);
                        done = true;
                        break;
                    }
                }
                if (!done) {
                    resultElements.add(tmp);
                }
            }
        }
        return resultElements;
    }

    /**
     * The score equals the embedding depth, so more deeply nested elements come first.
     */
    private int getEDValue(int tiefe, int distance) {
        int ergebnis = tiefe;
        return ergebnis;
    }

    /**
     * Distance from the centre of the element's bounds to the point, truncated to int.
     */
    private int getDistanceToElementCenter(Element element, Point point) {
        return (int)new Point2D.Double(element.getBounds().getCenterX(),
                    element.getBounds().getCenterY()).distance(point);
    }

    /**
     * Uses the circle's centre truncated to int coordinates.
     */
    private int getDistanceToElementCenter(Element element, Ellipse2D oval) {
        return getDistanceToElementCenter(element, new Point((int)oval.getCenterX(),
                (int)oval.getCenterY()));
    }

    /**
     * Number of parent steps up to an element with no parent. A top-level element has depth 0.
     */
    private int getDepthOfEmbedding(Element element) {
        int tiefe = 0;
        while (element.hasParent()) {
            element = element.getParent();
            tiefe ++;
        }
        return tiefe;
    }

    /**
     * Called by the press timer on the Swing event thread, where the mouse handlers also run.
     */
    private void unlockMousePressed() {
        mousePressedLocked = false;
    }

    /**
     * Called by the click timer when its lock time is over.
     */
    private void unlockMouseClicked() {
        mouseClickedLocked = false;
    }

    /**
     * Called by the release timer, and by the press timer when a press also locks releases.
     */
    private void unlockMouseReleased() {
        mouseReleasedLocked = false;
    }

}
