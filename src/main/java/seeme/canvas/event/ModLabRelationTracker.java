/*
 * Builds a new relation on the canvas from a series of mouse releases. The first release creates
 * it, either anchored to the element under the pointer or floating, and each later release far
 * from the previous one adds a way point through startRelationOrAddWayPoint. A release within 25
 * screen pixels of the previous one is read as a gesture: up-left aborts, down-left removes the
 * last way point, and otherwise the relation is finished there. A double click also finishes it,
 * through anchorRelationEndPoint or by setting a free end, then sending a create message and
 * calling reset. Drags redraw highlighting and the dashed scheme through
 * drawRelationCreationFeedback, which shares its flags and mouseOverElement with the release path.
 */
package seeme.canvas.event;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.util.Hashtable;

import org.apache.log4j.Logger;

import seeme.canvas.layer.CanvasLayer;
import seeme.canvas.layer.feedback.FeedbackLayerFactory;
import seeme.canvas.layer.feedback.RelationComponent;
import seeme.canvas.renderer.RelationLayoutter;
import seeme.canvas.shape.AnchorPoint2D;
import seeme.canvas.tools.Transformation;
import seeme.model.structure.BasicElement;
import seeme.model.structure.CanvasConnector;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.InnerMousehole;
import seeme.model.structure.Relation;
import seeme.model.structure.RelationPoint;
import seeme.model.structure.RelationPointContainer;
import seeme.model.structure.Specificator;

/**
 * Tracks the creation of relations through successive mouse releases.
 */
class ModLabRelationTracker extends AbstractRelationTracker {

	private static final Logger LOGGER = Logger.getLogger(ModLabRelationTracker.class);
	
	/**
	 * True until the first feedback pass after a release; while true, that pass does not toggle
	 * off a previous segment marker before drawing.
	 */
	private boolean newPartFirstMove = true;
	/**
	 * Previous release, used to measure the gesture distance and as the position a nearby
	 * finishing release ends at; null before the first release and after reset or abort.
	 */
	private IDocMouseEvent lastReleaseEvent;
	/**
	 * Maps a floating start or way point to the release that placed it, so removing that point can
	 * step lastReleaseEvent back to that release.
	 */
	private Hashtable<RelationPoint, IDocMouseEvent> waypointevents;
	/**
	 * Set when the current release lies within 25 screen pixels of lastReleaseEvent.
	 */
	private boolean inRange = false;
	/**
	 * Gesture flags decided in mouseReleased and cleared again at its end.
	 */
	private boolean abort = false;
	private boolean removeLastWayPoint = false;
	
	
	/**
	 * Set by removeLastWayPoint so the next feedback pass leaves the end at the removed point
	 * instead of moving it to the mouse; cleared after that pass.
	 */
	private boolean waypointremoved = false;
	
	/**
	 * Feedback layer that holds rc while the segment marker is shown; null means no marker is on
	 * the layer, and drawRelationReleaseScheme uses this to decide between adding and removing it.
	 */
	private CanvasLayer cl = null;
	private RelationComponent rc = null;

	ModLabRelationTracker(Controller controller, RelationFactories.RelationFactory aFactory) {

		super(controller, aFactory);
		lastReleaseEvent = null;
		waypointevents = new Hashtable<RelationPoint, IDocMouseEvent>();
		LOGGER.debug("created.");
		
	}

	/**
	 * Its feedback must be cancelled before another element is highlighted, and again on reset or
	 * abort.
	 */
	private Element mouseOverElement; // Element beneath the mouse actually


	/**
	 * While true, no scheme is drawn at the old end position before the end moves.
	 */
	protected boolean firstMove = true;

	/**
	 * Clears all creation state after a relation has been created; the undo step is recorded here,
	 * so each finished relation forms one step.
	 */
	private void reset(IDocMouseEvent e) {
		if (mouseOverElement != null) {
            Transformation transformation = e.getCanvas().getTransformation();
            Graphics2D g2D =  e.getCanvas().getGraphics();
			mouseOverElement.cancelFeedback(transformation, g2D);
			mouseOverElement = null;
		}
		bezugspunkt = null;
		newRelation = null;
		setInProgress(false);
		firstMove = true;
		newPartFirstMove = true;
		e.getModel().getMessageController().createUndoStep();
		e.getModel().repaint();
		lastReleaseEvent = null;
		waypointevents.clear();
		inRange = false;
		abort = false;
	}


	/**
	 * @see seeme.canvas.event.IDocMouseTracker#mousePressed(seeme.canvas.event.IDocMouseEvent)
	 */
	public void mousePressed(IDocMouseEvent e) {
		
	}

	/**
	 * Finishes the relation on hitElement at point; used by both the double-click path and the
	 * nearby-release finishing path.
	 */
	private void doubleClicked(Element hitElement, IDocMouseEvent e, Point2D.Double point) {
		anchorRelationEndPoint(e, hitElement,point);
	}

	/**
	 * @see seeme.canvas.event.IDocMouseTracker#mouseMoved(seeme.canvas.event.IDocMouseEvent)
	 */
	public void mouseMoved(IDocMouseEvent e) {
		
	}

	/**
	 * @see seeme.canvas.event.IDocMouseTracker#mouseReleased(seeme.canvas.event.IDocMouseEvent)
	 */
	public void mouseReleased(IDocMouseEvent e) {

		// A started relation makes the tracker report not in progress; before the first release it
		// reports in progress.
		if(this.newRelation != null) {
			this.setInProgress(false);
		}
		else {
			this.setInProgress(true);
		}
		
		// Toggles the segment marker once before the release is processed; the feedback pass at
		// the end toggles it again for the new state.
		this.drawRelationReleasePositionFeedback(e);
		
		if (lastReleaseEvent != null) {

			// click has been to the same or nearly same position
			java.awt.Point lastEventPointOnScreen = new java.awt.Point(lastReleaseEvent.getMouseEvent().getXOnScreen(),lastReleaseEvent.getMouseEvent().getYOnScreen());
			java.awt.Point eventPointOnScreen = new java.awt.Point(e.getMouseEvent().getXOnScreen(),e.getMouseEvent().getYOnScreen());
			// Distance is measured in screen pixels, so zoom does not change the gesture radius;
			// e.g. releases at (100,100) and (115,120) are exactly 25 apart and still count as in
			// range.
			inRange = lastEventPointOnScreen.distance(eventPointOnScreen) <= 25;
		}
		else {
			inRange = false;
		}
		
		// a nearby release up-left of the last one aborts,
		// down-left of it removes the last way point
		if (inRange) {
			
			// Model coordinates are compared: a smaller x than last time means left, a smaller y
			// means up. E.g. last (100,100), now (90,95): left and up, so abort; now (90,105):
			// left but not up, so the last way point goes; now (110,100): not left, so finish.
			boolean left = (lastReleaseEvent.getX() - e.getX()) > 0;
			
			if(left) {
				boolean up = (lastReleaseEvent.getY() - e.getY()) > 0;
				if(up) {
					abort = true;
					removeLastWayPoint = false;
				}
				else {
					abort = false;
					removeLastWayPoint = true;
				}
			}
		}
		else {
			abort = false;
			removeLastWayPoint = false;
		}

		if(this.lastReleaseEvent != null) {
			
			// A far release continues the relation and becomes the new reference release.
			if (!inRange) {
				startRelationOrAddWayPoint(e);
				lastReleaseEvent = e;
			} else if (abort) {
				abort();
			} else if (removeLastWayPoint) {
				// Steps the reference back to the release that placed the removed point; if no
				// release was recorded for it, the whole relation is aborted.
				RelationPoint rp = removeLastWayPoint();
				lastReleaseEvent = waypointevents.get(rp);
				if(lastReleaseEvent == null) {
					abort();
				}
			} else {
				// a click near the last release point, away from the start
				// point of the relation: finish the relation there
				// (delete the last way point) and clear appropriate fields
				Point2D.Double ap1 = new Point2D.Double(
						newRelation.getAnchorPoint1().getX(), newRelation.getAnchorPoint1().getY());
				// The end goes to the previous release position, not the current one, because the
				// current release only signals finishing.
				Point2D.Double p = lastReleaseEvent.getPoint();

				// Nothing is finished while that position lies within 10 units of the start
				// anchor.
				if (ap1.distance(p) >= 10) {

					Element hitElement = getHitElement(e,p);
				
	                p = this.getGridController().griddifyPoint(p);

					// The relation's own scheme is never a target.
					if (hitElement != null && hitElement == newRelation) {
						hitElement = null;
					}

					if (hitElement != null
							&& (hitElement.isAnchorable() || ElementTypes
									.isRelation(hitElement))) {

						// Re-snaps the previous release position onto the hit element's grid
						// before anchoring there.
						p = this.getGridController()
								.griddifyAnchorPoint(
										lastReleaseEvent.getPoint(),
										hitElement);

						doubleClicked(hitElement, lastReleaseEvent, p);
						
					} else {

						// Drops the way point the previous release added at this spot, so that
						// spot becomes the free end instead.
						newRelation.removeLastWayPoint();
						newRelation.getAnchorPoint2().setX(p.getX());
						newRelation.getAnchorPoint2().setY(p.getY());
						this.defineAndProcessCreateRelMessage(newRelation);
						reset(e);
					}

					
				}

			}
		}
		else {
			// The very first release always starts a relation.
			startRelationOrAddWayPoint(e);
			lastReleaseEvent = e;	
		}
		
		// Lets the feedback pass below start a new segment without toggling off a previous marker.
		newPartFirstMove = true;
		drawRelationCreationFeedback(e, false);

		// Gesture flags apply to this release only.
		removeLastWayPoint = false;
		abort = false;
		
		e.getModel().repaint();
	}
	
	/**
	 * A drag only updates feedback; nothing is added to the relation.
	 */
	public void mouseDragged(IDocMouseEvent e) {
		this.drawRelationCreationFeedback(e, false);
		if(this.newRelation != null) {
			this.setInProgress(false);
		}
	}

	/**
	 * Applies one release that is not a gesture: creates the relation on the first call, adds a
	 * way point on later single clicks and finishes it on a double click, anchoring to the element
	 * under p when that element is anchorable or a relation.
	 */
	private void startRelationOrAddWayPoint(IDocMouseEvent e) {
		Point2D.Double p;
		
		if(this.newRelation == null) {
			p = e.getPoint();
			if (bezugspunkt == null) {
				bezugspunkt = p;
			}
		}
		else {
			// Shift-key pressed? let us snap orth!
			if (e.isShiftDown()) {
				// With shift, the point is snapped to a horizontal or vertical line from
				// bezugspunkt, the last placed point.
				p = RelationLayoutter.calculateCorrectEnd(bezugspunkt, e.getPoint());
			} else {
				p = e.getPoint();
			}
		}
		
		Element hitElement = getHitElement(e,p);
		
        // Grid snapping happens after the hit test, so the element is found at the raw pointer
        // position.
        p = this.getGridController().griddifyPoint(p);


		// may not be the same element
		if (hitElement != null && hitElement == newRelation) {
			hitElement = null;
		}

		if (hitElement != null
				&& (hitElement.isAnchorable() || ElementTypes
						.isRelation(hitElement))) {
			
			p = this.getGridController().griddifyAnchorPoint(e.getPoint(), hitElement);

			// The last ID is stored before creating, so abort can remove the identifiables created
			// after it.
			if (newRelation == null) {
				// no relation yet: create it starting at the hit element
				e.getModel().storeLastID();
				this.newRelation = this.createRelation(e.getModel());
				
                // A specifier gets a free start at p; any other element anchors the start on its
                // outline with an angle and embedding, plus an alignment side when the border was
                // hit.
                if(!ElementTypes.isSpecifier(hitElement)) {
                    AnchorPoint2D startAnchorPoint = hitElement.getAnchorPoint(p);
                    this.newRelation.getAnchorPoint1().setAnchorAngle(hitElement.getAnchorAngle(p));

                    this.newRelation.getAnchorPoint1().setX(startAnchorPoint.getX());
                    this.newRelation.getAnchorPoint1().setY(startAnchorPoint.getY());

                    this.newRelation.getAnchorPoint1().setSpecified(hitElement.isBorderHit(p));
                    this.newRelation.getAnchorPoint1().embed(hitElement, startAnchorPoint.getX(), startAnchorPoint.getY());
                    if (this.newRelation.getAnchorPoint1().isSpecified()) {
                        int alignment = hitElement.whichAlignmentSide(
                                this.newRelation.getAnchorPoint1().getPosition());
                        this.newRelation.getAnchorPoint1().setAlignment(alignment);
                    }

                }
                else {
                    this.newRelation.getAnchorPoint1().setX(p.getX());
                    this.newRelation.getAnchorPoint1().setY(p.getY());
                    this.newRelation.getAnchorPoint1().setSpecified(false);
                }
                
				// The end starts on the start position, unanchored, and follows the mouse in the
				// feedback pass.
				this.newRelation.getAnchorPoint2().setX(p.getX());
				this.newRelation.getAnchorPoint2().setY(p.getY());
				this.newRelation.getAnchorPoint2().setSpecified(false);

			} 
			else if (e.getClickCount() > 1) {
				// A double click on an element finishes the relation there.
				doubleClicked(hitElement,e,p);
			}
			else {

				// now put it on the relation's relationpoint container
				this.newRelation.addWayPoint(p);
				this.bezugspunkt = p;
			}

		} else if (newRelation == null) {

			// initial insertion of relation with start == end
			e.getModel().storeLastID();
			this.newRelation = this.createRelation(e.getModel());

			// make it not anchored to anything -> floating endpoint
			// thus: set dummy position of start == end
			this.newRelation.getAnchorPoint1().setX(p.getX());
			this.newRelation.getAnchorPoint1().setY(p.getY());
			this.newRelation.getAnchorPoint1().setSpecified(false);
			
			// Parent-relative coordinates are computed only when the anchor point's parent is a
			// basic element or the canvas connector.
			if(  this.newRelation.getAnchorPoint1().getParent() instanceof BasicElement 
			   ||this.newRelation.getAnchorPoint1().getParent() instanceof CanvasConnector ) {
				this.newRelation.getAnchorPoint1().calcRealRelativeXOnParentCoordinate();
				this.newRelation.getAnchorPoint1().calcRealRelativeYOnParentCoordinate();
			}
			this.newRelation.getAnchorPoint2().setX(p.getX());
			this.newRelation.getAnchorPoint2().setY(p.getY());
			this.newRelation.getAnchorPoint2().setSpecified(false);
			if(  this.newRelation.getAnchorPoint2().getParent() instanceof BasicElement 
			   ||this.newRelation.getAnchorPoint2().getParent() instanceof CanvasConnector ) {
				this.newRelation.getAnchorPoint2().calcRealRelativeXOnParentCoordinate();
				this.newRelation.getAnchorPoint2().calcRealRelativeYOnParentCoordinate();
			}
			
			// Records the release that placed the floating start.
			waypointevents.put(newRelation.getAnchorPoint1(), e);

		} else if (e.getClickCount() > 1) {

			// Removes the most recently added way point before setting the end, so the end takes
			// its place.
			newRelation.removeLastWayPoint();
			
			// Shift snaps the end relative to the penultimate relation point.
			if (e.isShiftDown()) {
				Point2D.Double start = newRelation.getRelationPointContainer()
						.getPenultimate().getPosition();
				Point2D.Double end = e.getPoint();
				p = RelationLayoutter.calculateCorrectEnd(start, end);
			}

			// set on end-anchor
			this.newRelation.getAnchorPoint2().setX(p.getX());
			this.newRelation.getAnchorPoint2().setY(p.getY());

			// create the relation via message
			defineAndProcessCreateRelMessage(this.newRelation);

			// clear all fields, document new state
			reset(e);
		} else {

			// now put it on the relation's relationpoint container as a way point
			this.newRelation.addWayPoint(p);
			// Keys the release by the point that precedes the last one in the container.
			waypointevents.put(newRelation.getRelationPointContainer().getBefore(
					newRelation.getRelationPointContainer().getLast()), e);
			this.bezugspunkt = p;
		}

	}


	/**
	 * Finishes the relation with its end on hitElement. A relation target gets the end embedded in
	 * its specificator, which is created if absent; a specificator target takes the end directly;
	 * any other element anchors the end on its outline at point, snapped when shift is held.
	 */
	private void anchorRelationEndPoint(IDocMouseEvent e, Element hitElement, Point2D.Double point) {
		Point2D.Double p = point;
		
		// finish the relation on the hit element: delete the
		// last way point, anchor the end and clear appropriate fields
		newRelation.removeLastWayPoint();

		// if the hit element is a relation, the end is embedded
		// in that relation's specificator
		if (ElementTypes.isRelation(hitElement)) {

			Relation hitRelation = (Relation) hitElement;
            Specificator specificator;
            
            if(hitRelation.hasSpecificator())
            {
                specificator = hitRelation.getSpecificator();
                // The end coordinates are read before embed, and the specificator is then moved to
                // them, so it ends up where the end was.
                double ap2_x = newRelation.getAnchorPoint2().getX();
                double ap2_y = newRelation.getAnchorPoint2().getY();
                newRelation.getAnchorPoint2().embed(specificator,specificator.getX(),specificator.getY());
                specificator.setX(ap2_x);
                specificator.setY(ap2_y);
            }
            else
            {
                // A new specificator is placed at the end's position, and the end is embedded at
                // that same spot.
                specificator = new Specificator(hitRelation);
                double ap2_x = newRelation.getAnchorPoint2().getX();
                double ap2_y = newRelation.getAnchorPoint2().getY();
                specificator.setX(ap2_x);
                specificator.setY(ap2_y);
                newRelation.getAnchorPoint2().embed(specificator,ap2_x,ap2_y);
            }
            // Recomputes the specificator's base point after it moved.
            specificator.calcBasePointPosition();
            
			// create the relation via message
			defineAndProcessCreateRelMessage(this.newRelation);

			// clear all fields, document new state
			reset(e);
		
		}
		else if (ElementTypes.isSpecifier(hitElement)) {
			
			Specificator specificator = (Specificator) hitElement;
			newRelation.getAnchorPoint2().embed(specificator,specificator.getX(),specificator.getY());
			
			defineAndProcessCreateRelMessage(newRelation);

			reset(e);
		}
		else {

			if (e.isShiftDown()) {
				Point2D.Double start = newRelation.getRelationPointContainer()
						.getPenultimate().getPosition();
				Point2D.Double end = e.getPoint();
				p = RelationLayoutter.calculateCorrectEnd(start, end);
			}

			// If the element offers no anchor point here, the relation is neither created nor
			// reset.
			AnchorPoint2D endAnchorPoint = hitElement.getAnchorPoint(p);

			if (endAnchorPoint != null) {
				
				newRelation.getAnchorPoint2().setAnchorAngle(hitElement.getAnchorAngle(p));
				
				// set on end-anchor
				newRelation.getAnchorPoint2().setX(endAnchorPoint.getX());
				newRelation.getAnchorPoint2().setY(endAnchorPoint.getY());
				
				// A border hit makes the end specified, and its alignment side then comes from its
				// own position; otherwise the side comes from where the line from p to the
				// neighbouring relation point cuts the element.
				newRelation.getAnchorPoint2().setSpecified(hitElement.isBorderHit(p));
				newRelation.getAnchorPoint2().embed(hitElement, endAnchorPoint.getX(), endAnchorPoint.getY());
				if (newRelation.getAnchorPoint2().isSpecified()) {
                    Point2D position = newRelation.getAnchorPoint2().getPosition();
                    int alignmentSide = hitElement.whichAlignmentSide(position);
                    newRelation.getAnchorPoint2().setAlignment(alignmentSide);

				}
                else {
                    Point2D position = newRelation.getAnchorPoint2().getNextRelationPoint().getPosition();
                    int alignmentSide = hitElement.whichAlignmentSideCut(p,position);

                    newRelation.getAnchorPoint2().setAlignment(alignmentSide);
                }
                // An unspecified start also gets an alignment side, taken from where the line from
                // p to the relation point at index 2 cuts the start's parent.
                if (!newRelation.getAnchorPoint1().isSpecified()) {

                    Point2D position = newRelation.getRelationPointContainer().getAt(2).getPosition();
                    int alignmentSide = newRelation.getAnchorPoint1().getParent().whichAlignmentSideCut(p,position);

                    newRelation.getAnchorPoint1().setAlignment(alignmentSide);
                }

                // create the relation via message
				defineAndProcessCreateRelMessage(this.newRelation);
				// clear all fields, document new state
				reset(e);
			}
		}
	}
	
	/**
	 * Updates the highlight on the element under the pointer. Once a relation exists, it also
	 * moves the relation's end to the pointer and redraws the scheme and the segment marker.
	 */
	private void drawRelationCreationFeedback(IDocMouseEvent e, boolean better) {
		Transformation transformation = e.getCanvas().getTransformation();
		Graphics2D g2D = e.getCanvas().getGraphics();
		Point2D.Double p; // let shift pushing snap to ortho!
		if (bezugspunkt != null && e.isShiftDown()) {
			p = RelationLayoutter.calculateCorrectEnd(bezugspunkt, e.getPoint());
		} else {
			p = e.getPoint();
		}
		  
		Element hitElement = getHitElement(e,p);
		
        p = this.getGridController().griddifyPoint(p);
		
		// if there is any element under the mouse
		if(hitElement != null) {
						
			p = this.getGridController().griddifyAnchorPoint(e.getPoint(), hitElement);
			
			// if not the new relation
			if (hitElement != newRelation) {	
				
				// and anyelse but mouseOverElement
				if (hitElement != mouseOverElement) {
					// then we undraw if any
					// leave last mouse-over element
					if (mouseOverElement != null) {
						mouseOverElement.cancelFeedback(transformation, g2D);
					}
				}
				
				// Muss bekloppt aussehen wenn es über dem Button weiter geht
				// flackert, dann
				if (!(hitElement instanceof InnerMousehole)) {
					mouseOverElement = hitElement;
					mouseOverElement.drawRelationFeedback(p,
							transformation, g2D);

				}
				
			}
			
		} 
		// no element under mouse-pointer
		else {
			// With the pointer over empty canvas, the last highlight is cleared.
			if (mouseOverElement != null) {
				mouseOverElement.cancelFeedback(transformation, g2D);
				mouseOverElement = null;
			}
			
		}

		// dashed line feedback
		if (newRelation != null) {
			// yes, under special conditions we'll like to not show this old scheme
			if (waypointremoved) {	
				newPartFirstMove = true;
				firstMove = true;
			}
			
			// Draws the scheme at the old end before the end moves.
			if (!firstMove) {
				// see old one
				newRelation.drawScheme(transformation, g2D, false);
			}
			
			// Toggles off the marker added on the previous pass.
			if (!newPartFirstMove) {
				// remove new relationpart because of waypoint remove
				drawRelationReleaseScheme(newRelation, transformation);		
			}
			
			// Shift-Taste festhalten, um horizontale oder vertikale Linie zu erzeugen
			if (e.isShiftDown()) {
				// Snaps again, this time relative to the penultimate relation point.
				Point2D.Double start = newRelation.getRelationPointContainer()
						.getPenultimate().getPosition();
				Point2D.Double end = new Point2D.Double(p.getX(), p.getY());
				p = RelationLayoutter.calculateCorrectEnd(start, end);
			}

			
			// After a removal, the end stays at the removed point for this one pass.
			if(!waypointremoved) {
							
				newRelation.getAnchorPoint2().setX(p.getX());
				newRelation.getAnchorPoint2().setY(p.getY());
			}
			// draw new one
			newRelation.drawScheme(transformation, g2D, false);
			// Toggles the marker on for the new state.
			drawRelationReleaseScheme(newRelation, transformation);
			
			// Clearing all three flags makes later passes draw the old state before the new one.
			waypointremoved = false;
			newPartFirstMove= false;
			firstMove = false;
			
		}

	}
	
	/**
	 * Toggles the segment marker once, without any highlighting or end movement.
	 */
	private void drawRelationReleasePositionFeedback(IDocMouseEvent e) {
        Transformation transformation = e.getCanvas().getTransformation();
        e.getCanvas().getGraphics();
		// dashed line feedback
		if (newRelation != null) {
			drawRelationReleaseScheme(newRelation, transformation);
		}

	}


	/**
	 * When abort has been activated, the current action is stopped and the
	 * current part-relation is deleted.
	 *  
	 */
	public void abort() {

		// Without a relation, only the gesture state is cleared.
		if (newRelation != null) {

			if (mouseOverElement != null) {
                // Uses the controller's view rather than an event canvas, since abort receives no
                // event.
                Transformation transformation = controller.getView().getTransformation();
                Graphics2D g2D =  controller.getView().getGraphics();
				mouseOverElement.cancelFeedback(transformation, g2D);
				mouseOverElement = null;
			}
			
			bezugspunkt = null;
			newRelation.delete();
			newRelation = null;
			setInProgress(false);
			firstMove = true;
			// Removes the identifiables created after the ID stored when the relation was started.
			controller.getModel().removeIdentifiablesAfterLastID();
			controller.getModel().repaint();
		}

		abort = false;
		inRange = false;
		lastReleaseEvent = null;
		waypointremoved = false;
	}
	
	/**
	 * Removes the newest way point and moves the end onto it, so the relation ends where that
	 * point was; returns the removed point for the release lookup in mouseReleased.
	 */
	public RelationPoint removeLastWayPoint() {	
		
		RelationPoint rp = null;
		
		if(newRelation != null) {
			rp = newRelation.removeLastWayPoint();
			waypointremoved = true;
		}
		
		newRelation.getAnchorPoint2().setX(rp.getX());
		newRelation.getAnchorPoint2().setY(rp.getY());
		
		return rp;
	}
	
	/**
	 * Toggles a RelationComponent on the feedback layer at the second-to-last relation point: one
	 * call adds it and the next removes it. E.g. with a start, one way point and an end there are
	 * 3 points, so i is 1 and the marker sits on the way point.
	 */
	public void drawRelationReleaseScheme(Relation currentrel, Transformation transformation) {
		
	       RelationPointContainer rpc = currentrel.getRelationPointContainer();
	      
	        
	       int i  = rpc.getNumberOfRelationPoints()-2;
	       Point2D.Double p1 = new Point2D.Double(rpc.getAt(i).getX(),rpc.getAt(i).getY());
	      
	       
	       // The marker is placed in view coordinates.
	       p1 = transformation.toView2D(p1);
	       
	       // toggles the feedback component on the feedback layer
	       if(cl == null) {
	    	   cl = FeedbackLayerFactory.getFeedbackLayer();
	    	   rc = new RelationComponent(p1);
	    	   cl.addLayerComponent(rc);
	    	   
	       }
	       else {
	    	   // rc is kept after removal, but the next add creates a new component.
	    	   cl.removeLayerComponent(rc);
	    	   cl = null;
	       }

	    }
	
	
}
