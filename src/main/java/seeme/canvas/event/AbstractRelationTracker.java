package seeme.canvas.event;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

import seeme.controller.message.CreateBasicRelationMessage;
import seeme.model.structure.AnchorPoint;
import seeme.model.structure.BasicElement;
import seeme.model.structure.CanvasConnector;
import seeme.model.structure.Element;
import seeme.model.structure.ElementSet;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Model;
import seeme.model.structure.Relation;
import seeme.model.structure.Specificator;
import seeme.model.structure.WayPoint;

/**
 * ein AbstractRelationTracker ist ein Hilfsobjekt, das den User beim Zeichnen
 * einer Relation unterstuetzt: Es beantwortet die Mouse-Ereignisse und erzeugt
 * entsprechende Messages.
 */
abstract class AbstractRelationTracker extends Tracker {
	private static final Logger LOGGER = Logger
			.getLogger(AbstractRelationTracker.class);

	private final RelationFactories.RelationFactory itsRelationFactory;

	private transient boolean inProgress = false;

	/** Die Relation, die im Moment gezeichnet wird */
	protected Relation newRelation;

	/** falls der AnchorPoint noch keine Parent-Element hat */
	protected Point2D.Double bezugspunkt;

	/**
	 * erzeugt ein AbstractRelationTracker-Tracker-Objekt
	 * 
	 * @param aController
	 *            der Controller
	 * @param aFactory
	 *            eine RelationFactory, die die Relationen erzeugen kann
	 */
	AbstractRelationTracker(Controller aController,
			RelationFactories.RelationFactory aFactory) {
		super(aController);
		itsRelationFactory = aFactory;
	}

	/**
	 * liefert die RelationFactory, die dieser Tracker verwendet, um
	 * Relation-Objekte zu erzeugen.
	 */
	public final RelationFactories.RelationFactory getFactory() {
		return itsRelationFactory;
	}

	/**
	 * erzeugt ein Relation-Objekt vom geeigneten Typ
	 */
	protected final Relation createRelation(Model aModel) {
		LOGGER.debug("creating Relation instance.");
		return itsRelationFactory.createRelation(aModel);
	}

	/**
	 * determines what element's parent will get the connection (for e.g.: a
	 * class box)
	 * 
	 * @param e
	 *            IDocMouseEvent
	 * @return Element
	 */
	public Element getHitElement(IDocMouseEvent e, Point2D p) {
		// Candidates are the elements under p that can be the parent of an anchor point. The first
		// entry in the list becomes the hit element.
		List<Element> hitElements = e.getModel()
				.getAllElementOnTarget(
						p.getX(),
						p.getY(),
						ElementSet
								.getElementSet_ParentsOfAnchorPoint());

		// now the active relation
		if (newRelation != null) {
			// While a relation is being drawn, relations under the point are placed ahead of the
			// parent candidates, so they take priority. Coordinates are truncated to int here.
			Collection<Element> hitRelations = e.getModel()
					.getAllElementOnTarget((int) p.getX(), (int) p.getY());
			Iterator<Element> hrIterator = hitRelations.iterator();
			while (hrIterator.hasNext()) {
				Element el = hrIterator.next();
				if (!ElementTypes.isRelation(el)) {
					hrIterator.remove();
				}
			}
			hitElements.addAll(0, hitRelations);
			// up here is the only place where the current
			// anchorpoint can be the hitelement!
			if (hitElements.contains(newRelation.getAnchorPoint2())) {
				hitElements.remove(newRelation.getAnchorPoint2());
			}
			if (hitElements.contains(newRelation)) {
				hitElements.remove(newRelation);
			}
		}
		Element hitElement;
		// An empty list yields null, meaning there is no target under the point.
		if (hitElements.size() > 0) {
			hitElement = hitElements.get(0);
		} else {
			hitElement = null;
		}

		return hitElement;
	}

	/**
	 * Returnt ein boolean-Wert, ob gerade eine Relation gezeichnet wird
	 */
	public boolean isCurrentlyCreatingRelation() {
		// This depends only on bezugspunkt, not on inProgress. The two flags are set
		// independently.
		return bezugspunkt != null;
	}

	/**
	 * fuellt die Klammerausdruecke des Create.Rel.Msg und bearbeitet sie
	 * 
	 * @param newRelation
	 *            die fertig gezeichnete Relation
	 */
	protected void defineAndProcessCreateRelMessage(Relation newRelation) {
		// Waypoints are flattened into x,y pairs in order. For example, (10,20) and (30,40) give
		// [10, 20, 30, 40].
		Iterator<WayPoint> wps = newRelation.getWayPoints().iterator();
		List<Number> wpposits = new ArrayList<Number>();
		while (wps.hasNext()) {
			WayPoint wp = wps.next();
			Double wpx = wp.getX();
			wpposits.add(wpx);
			Double wpy = wp.getY();
			wpposits.add(wpy);
		}
		AnchorPoint ap1 = newRelation.getAnchorPoint1();
		AnchorPoint ap2 = newRelation.getAnchorPoint2();
		Element ap1p = ap1.getParent();
		Element ap2p = ap2.getParent();
		// Anchor offsets are relative to the parent, e.g. anchor (110,50) on parent (100,40) gives
		// (10,10). For a Specificator parent, the parent's own position is passed for the second
		// end. Both anchors need a parent here.
		CreateBasicRelationMessage message = new CreateBasicRelationMessage(
				newRelation.getType(), ap1p, ap2p, ap1.getX() - ap1p.getX(),
				ap1.getY() - ap1p.getY(),
				(ap2p instanceof Specificator) ? ap2p.getX() : ap2.getX()
						- ap2p.getX(), (ap2p instanceof Specificator) ? ap2p
						.getY() : ap2.getY() - ap2p.getY(), wpposits);
		message.setElement(newRelation);
		message.setFinished(true);
		newRelation.getModel().getMessageController().process(message);
		// After the message is processed, anchors on basic elements or connectors recompute their
		// position relative to the parent.
		if (ap2p instanceof BasicElement || ap2p instanceof CanvasConnector) {
			ap2.calcRealRelativeXOnParentCoordinate();
			ap2.calcRealRelativeYOnParentCoordinate();
		}
		if (ap1p instanceof BasicElement || ap1p instanceof CanvasConnector) {
			ap1.calcRealRelativeXOnParentCoordinate();
			ap1.calcRealRelativeYOnParentCoordinate();
		}
	}

	public boolean isInProgress() {
		return inProgress;
	}

	/**
	 * 
	 * to set whether the tracker is in progress creating a relation right now
	 * or not.
	 * 
	 * @param inProgress -
	 *            boolean, true if he is working on it
	 */
	protected void setInProgress(boolean inProgress) {
		this.inProgress = inProgress;
	}

	/**
	 * While a relation is being drawn, the tracker reports itself as hard locked.
	 */
	@Override
	public boolean isHardLocked() {
		return isCurrentlyCreatingRelation();
	}
}
