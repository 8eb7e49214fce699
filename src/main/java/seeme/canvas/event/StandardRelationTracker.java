package seeme.canvas.event;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;

import org.apache.log4j.Logger;

import seeme.canvas.renderer.RelationLayoutter;
import seeme.canvas.shape.AnchorPoint2D;
import seeme.canvas.tools.Transformation;
import seeme.model.structure.BasicElement;
import seeme.model.structure.CanvasConnector;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.InnerMousehole;
import seeme.model.structure.Relation;
import seeme.model.structure.Specificator;

/**
 * Builds a relation click by click. The first press starts it on an element or on empty space.
 * Single clicks add way points, and a double click ends it. Mouse moves redraw a preview from the
 * last point to the cursor.
 */
class StandardRelationTracker extends AbstractRelationTracker {

	private static final Logger LOGGER = Logger.getLogger(StandardRelationTracker.class);

	private Element mouseOverElement;
	/**
	 * True until the first move after a start or reset. Later moves draw the previous scheme once
	 * more before anchor 2 moves; the first move has no previous scheme to draw.
	 */
	protected boolean firstMove = true;

	StandardRelationTracker(Controller controller, RelationFactories.RelationFactory aFactory) {
		super(controller, aFactory);
		LOGGER.debug("created.");
	}

	// ------------------- Callbacks von Canvas ------------------

	private void reset(IDocMouseEvent e) {
		if (mouseOverElement != null){
			Transformation transformation = e.getCanvas().getTransformation();
			Graphics2D g2D = e.getCanvas().getGraphics();
			mouseOverElement.cancelFeedback(transformation, g2D);
			mouseOverElement = null;
		}
		bezugspunkt = null;
		newRelation = null;
		setInProgress(false);
		firstMove = true;

		e.getModel().getMessageController().createUndoStep();

		// TODO: Redraw kann in der Canvas realisiert werden
		e.getModel().repaint();
	}

	@Override
	public void mousePressed(IDocMouseEvent e) {

		if (newRelation != null) {
			// A press within 10 units of anchor 1 returns early and leaves the relation and the
			// progress flag unchanged.
			if (e.getPoint().distance(new Point2D.Double(newRelation.getAnchorPoint1().getX(), newRelation.getAnchorPoint1().getY())) < 10) {
				// Mouse started on start element anchor point. Only a click on another anchor point shall affect the relation
				return;
			}

			setInProgress(false);
		} else {
			setInProgress(true);
		}

		/* ggf. Winkel zwischen den letzten Stuetzpunkten
		 * an +/-45 Grad oder +/- 90 Grad angleichen */
		Point2D.Double p;
		// The reference point is set only on the first press and only if it is still null. Later
		// shift presses snap the angle relative to it.
		if (newRelation == null) {
			p = e.getPoint();
			if (bezugspunkt == null) {
				bezugspunkt = p;
			}
		} else if (e.isShiftDown()) {
			p = RelationLayoutter.calculateCorrectEnd(
					bezugspunkt, e.getPoint());
		} else {
			p = e.getPoint();
		}

		// The hit test uses the point before grid snapping, so the hit matches the cursor or the
		// shift-corrected point.
		Element hitElement = getHitElement(e, p);

		p = getGridController().griddifyPoint(p);

		// avoid recursive relations
		if ((hitElement != null)
			&& (hitElement == newRelation)) {
			hitElement = null;
		}

		if ((hitElement != null)
			&& (hitElement.isAnchorable() || ElementTypes.isRelation(hitElement))) {
			//TODO: das scheint nach Korrektur obsolet
			//kein Rundungsfehler beim Speichern/Laden meherer Wegpunkte wegen bezugspunkt
			p = getGridController().griddifyAnchorPoint(e.getPoint(), hitElement);

			// The last ID is stored before the relation is created, so abort() can remove
			// everything created after it.
			if (newRelation == null) {
				// first click we combine both strategies: the relation starts on an anchorable and uses an anchor point of it
				e.getModel().storeLastID();
				newRelation = createRelation(e.getModel());

				// A relation that is not a specifier also takes this branch, and anchor 1 is
				// embedded in it.
				if (!ElementTypes.isSpecifier(hitElement)) {
					// new standard relation
					AnchorPoint2D startAnchorPoint = hitElement.getAnchorPoint(p);
					newRelation.getAnchorPoint1()
							.setAnchorAngle(
									hitElement.getAnchorAngle(p));
					newRelation.getAnchorPoint1().setX(startAnchorPoint.getX());
					newRelation.getAnchorPoint1().setY(startAnchorPoint.getY());
					// set if this is an attempt to link relation point of specified relation
					newRelation.getAnchorPoint1().setSpecified(hitElement.isBorderHit(p));

					newRelation.getAnchorPoint1().embed(hitElement,
							startAnchorPoint.getX(),
							startAnchorPoint.getY());

					// An alignment side is set only when the press hit the element border.
					if (newRelation.getAnchorPoint1().isSpecified()) {
						int alignment = hitElement.whichAlignmentSide(
								newRelation.getAnchorPoint1().getPosition());
						newRelation.getAnchorPoint1().setAlignment(alignment);
					}
				} else {
					// new specified relation
					// The start point is not bound to the specifier; a multi-specified relation
					// is created. After the next click it is checked whether we are inside an element
					// and, if so, whether it is part of a relation.
					// TODO: is this feature really needed??
					newRelation.getAnchorPoint1().setX(p.getX());
					newRelation.getAnchorPoint1().setY(p.getY());
					newRelation.getAnchorPoint1().setSpecified(false);
				}

				/* anchor 2 = anchor 1 */
				newRelation.getAnchorPoint2().setX(p.getX());
				// Anchor 2 starts on p, so the first preview has zero length.
				newRelation.getAnchorPoint2().setY(p.getY());
				newRelation.getAnchorPoint2().setSpecified(false);

			} else {
				// second click combines relevant operations of both strategies
				if (e.getClickCount() > 1) {
					doubleClicked(hitElement, e, p);
				} else {
					/* Alles ok, Stuetzpunkt setzen */
					newRelation.addWayPoint(p);
					bezugspunkt = p;
				}
			}
		} else if (newRelation == null) {
			/** If clicked on empty space for first time, start this relation dragging. */
			setInProgress(true);

			e.getModel().storeLastID();
			newRelation = createRelation(e.getModel());

			/* anchor point 1 = click point */
			newRelation.getAnchorPoint1().setX(p.getX());
			newRelation.getAnchorPoint1().setY(p.getY());
			newRelation.getAnchorPoint1().setSpecified(false);
			// Relative coordinates are recomputed only for a BasicElement or CanvasConnector
			// parent.
			if ((newRelation.getAnchorPoint1().getParent() instanceof BasicElement)
				|| (newRelation.getAnchorPoint1().getParent() instanceof CanvasConnector)) {
				newRelation.getAnchorPoint1().calcRealRelativeXOnParentCoordinate();
				newRelation.getAnchorPoint1().calcRealRelativeYOnParentCoordinate();
			}

			/* anchor point 2 = click point */
			newRelation.getAnchorPoint2().setX(p.getX());
			newRelation.getAnchorPoint2().setY(p.getY());
			newRelation.getAnchorPoint2().setSpecified(false);
			if ((newRelation.getAnchorPoint2().getParent() instanceof BasicElement)
				|| (newRelation.getAnchorPoint2().getParent() instanceof CanvasConnector)) {
				newRelation.getAnchorPoint2().calcRealRelativeXOnParentCoordinate();
				newRelation.getAnchorPoint2().calcRealRelativeYOnParentCoordinate();
			}
		}
		else if (e.getClickCount() > 1) {
			// in any case, we don't want a new way point anymore
			newRelation.removeLastWayPoint();

			// With shift, the end is snapped relative to the penultimate relation point, not to
			// the reference point.
			if (e.isShiftDown()) {
				Point2D.Double start =
					newRelation
						.getRelationPointContainer()
						.getPenultimate()
						.getPosition();
				Point2D.Double end = e.getPoint();
				p = RelationLayoutter.calculateCorrectEnd(start, end);
			}

			/* anchor 2 = click point */
			newRelation.getAnchorPoint2().setX(p.getX());
			newRelation.getAnchorPoint2().setY(p.getY());

			/* final save */
			defineAndProcessCreateRelMessage(newRelation);

			reset(e);
		}
		else {
			/* non-anchorable was hit -> add way point */
			newRelation.addWayPoint(p);
			bezugspunkt = p;
		}
	}

	/**
	 * Ends the relation on hitElement. A relation ends on its specificator: an existing one is
	 * moved to anchor 2's former position, or a new one is created there. A specifier is used as
	 * it is. Any other element provides an anchor point.
	 */
	private void doubleClicked(Element hitElement, IDocMouseEvent e, Point2D.Double point) {
		Point2D.Double p = point;
		// only the first click should "set a way point" the second one should only bring us to the other end
		newRelation.removeLastWayPoint();

		if (ElementTypes.isRelation(hitElement)){
			Specificator specificator;
			Relation hitRelation = (Relation)hitElement;
			if (hitRelation.hasSpecificator()){
				specificator = ((Relation)hitElement).getSpecificator();
				double ap2_x = newRelation.getAnchorPoint2().getX();
				double ap2_y = newRelation.getAnchorPoint2().getY();
				newRelation.getAnchorPoint2().embed(specificator,
						specificator.getX(),
						specificator.getY());
				specificator.setX(ap2_x);
				specificator.setY(ap2_y);
			}
			else// new specified relation, new standard relation would end with AP on hitElement
			{
				specificator = new Specificator((Relation)hitElement);
				double ap2_x = newRelation.getAnchorPoint2().getX();
				double ap2_y = newRelation.getAnchorPoint2().getY();
				specificator.setX(ap2_x);
				specificator.setY(ap2_y);
				newRelation.getAnchorPoint2().embed(specificator, ap2_x , ap2_y);
			}
			specificator.calcBasePointPosition();
			defineAndProcessCreateRelMessage(newRelation);
			reset(e);
		} else if (ElementTypes.isSpecifier(hitElement)) {
			Specificator specificator = (Specificator) hitElement;
			newRelation.getAnchorPoint2().embed(specificator,
				specificator.getX(),
				specificator.getY());
			defineAndProcessCreateRelMessage(newRelation);
			reset(e);
		} else {
			if (e.isShiftDown()) {
				Point2D.Double start =
					newRelation.getRelationPointContainer().getPenultimate().getPosition();
				Point2D.Double end = e.getPoint();
				p = RelationLayoutter.calculateCorrectEnd(start, end);
			}

			/* anchor 2 */
			AnchorPoint2D endAnchorPoint = hitElement.getAnchorPoint(p);

			// With no anchor point, the relation stays open, but the last way point has already
			// been removed.
			if (endAnchorPoint == null) {
				return;
			}

			newRelation.getAnchorPoint2().setAnchorAngle(
				hitElement.getAnchorAngle(p));
			newRelation.getAnchorPoint2().setX(endAnchorPoint.getX());
			newRelation.getAnchorPoint2().setY(endAnchorPoint.getY());
			// set if this is an end element on specified relation
			newRelation.getAnchorPoint2().setSpecified(hitElement.isBorderHit(p));

			/* embed new relation */
			newRelation.getAnchorPoint2().embed(hitElement,
				endAnchorPoint.getX(), endAnchorPoint.getY());

			// A border hit takes its side from the anchor position. Otherwise the side comes from
			// the line between p and the next relation point.
			if (newRelation.getAnchorPoint2().isSpecified()){

				Point2D startPoint = newRelation.getAnchorPoint2().getPosition();
				newRelation.getAnchorPoint2().setAlignment(hitElement.whichAlignmentSide(startPoint));
			}else{
				Point2D startPoint = newRelation.getAnchorPoint2().getNextRelationPoint().getPosition();
				int alignment = hitElement.whichAlignmentSideCut(p, startPoint);
				newRelation.getAnchorPoint2().setAlignment(alignment);
			}

			if (!newRelation.getAnchorPoint1().isSpecified()){
				// Anchor 1's side uses the cut line from p to the relation point at index 2.
				Point2D startPoint = newRelation.getRelationPointContainer().getAt(2).getPosition();
				int alignment = newRelation.getAnchorPoint1().getParent().whichAlignmentSideCut(p, startPoint);
				newRelation.getAnchorPoint1().setAlignment(alignment);
			}

			/* final save */
			defineAndProcessCreateRelMessage(newRelation);
			reset(e);
		}
	}

	@Override
	public void mouseMoved(IDocMouseEvent e) {

		if (newRelation != null) {
			setInProgress(false);
		}

		Transformation transformation = e.getCanvas().getTransformation();
		Graphics2D g2D = e.getCanvas().getGraphics();

		Point2D.Double p;
		// Shift snapping needs a reference point, so it applies only after the first press.
		if ((bezugspunkt != null) && e.isShiftDown()) {
			p = RelationLayoutter.calculateCorrectEnd(
					bezugspunkt, e.getPoint());
		} else {
			p = e.getPoint();
		}

		Element hitElement =  getHitElement(e, p);

		p = getGridController().griddifyPoint(p);

		/* Elementfeedback */
		if (hitElement != null) {
			p = getGridController().griddifyAnchorPoint(e.getPoint(), hitElement);

			// The relation being built never gets feedback for itself.
			if (hitElement != newRelation) {
				if ((hitElement != mouseOverElement) && (mouseOverElement != null)) {
					mouseOverElement.cancelFeedback(transformation, g2D);
				}

				// InnerMousehole elements get no feedback and never become mouseOverElement.
				if (!(hitElement instanceof InnerMousehole)) {
					mouseOverElement = hitElement;
					mouseOverElement.drawRelationFeedback(
						p,
						transformation,
						g2D);
				}
			}
		} else {
			if (mouseOverElement != null) {
				mouseOverElement.cancelFeedback(transformation, g2D);
				mouseOverElement = null;
			}
		}

		/* Relation */
		if (newRelation != null) {
			if (!firstMove) {
				newRelation.drawScheme(transformation, g2D, false);
			}
			firstMove = false;

			// Shift snapping here runs after grid and anchor snapping, relative to the penultimate
			// point.
			if (e.isShiftDown()) {
				Point2D.Double start =
					newRelation
						.getRelationPointContainer()
						.getPenultimate()
						.getPosition();
				Point2D.Double end = new Point2D.Double(p.getX(), p.getY());
				p = RelationLayoutter.calculateCorrectEnd(start, end);
			}

			/* anchor 2 = click point */
			newRelation.getAnchorPoint2().setX(p.getX());
			newRelation.getAnchorPoint2().setY(p.getY());

			newRelation.drawScheme(transformation, g2D, false);
		}
	}

	/**
	 * Does nothing without a relation in progress. It deletes the unfinished relation and the IDs
	 * stored on the first press, and creates no undo step.
	 */
	@Override
	public void abort() {
		if (newRelation != null) {
			if (mouseOverElement != null) {
				Transformation transformation =
					controller.getView().getTransformation();
				Graphics2D g2D = controller.getView().getGraphics();
				mouseOverElement.cancelFeedback(transformation, g2D);
				mouseOverElement = null;
			}
			bezugspunkt = null;
			newRelation.delete();
			newRelation = null;
			setInProgress(false);
			firstMove = true;
			controller.getModel().removeIdentifiablesAfterLastID();
			controller.getModel().repaint();
		}
	}
}
