/*
 * Gives an element its anchor behaviour: listing the elements at the far end of its anchor points,
 * telling whether it has any, and deciding once, by its type, whether it may carry anchor points.
 * Deleting moves the relations that leave the element, together with its waypoints, to the
 * element's parent and then removes this component from the element. The constructor also creates
 * the backsnap component for the same element.
 */
package seeme.model.structure.anchorable;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

import seeme.model.structure.AnchorPoint;
import seeme.model.structure.Element;
import seeme.model.structure.ElementSet;
import seeme.model.structure.Kompositum;
import seeme.model.structure.backsnap.BacksnapComponentOfAnchorable;
import seeme.model.structure.deleteable.Deleteable;

public class AnchorableComponent extends Kompositum implements Anchorable, Deleteable {

	private static final long serialVersionUID = 1733629601022399913L;

	private static final Logger LOGGER = Logger.getLogger(AnchorableComponent.class);

	protected Boolean anchorable;

	private BacksnapComponentOfAnchorable backsnapComponentOfAnchorable;

	public AnchorableComponent(Element kompositum) {
		super(kompositum);
		this.backsnapComponentOfAnchorable = new BacksnapComponentOfAnchorable(kompositum);
	}

	@Override
	public void delete() {
		LOGGER.debug("delete() START");
		// Relations move to the parent before the element drops this component.
		deembedRelations();
		this.getKompositum().setAnchorableComponent(null);
		LOGGER.debug("delete() ENDE");
	};

	@Override
	public void deembedRelations() {
		Element element = this.getKompositum();
		// positions retten
		List<AnchorPoint> aps = getAllAnchorPointsWhoTransfer();
		LOGGER.debug("deembedRelations() 0 aps.size(): " + aps.size() + " START");
		for (int i = 0; i < aps.size(); i++) {
			AnchorPoint ap = aps.get(i);
			ap.setSpecified(false);
			// The coordinates are saved before embed and put back afterwards, so the point keeps
			// its place on the new parent.
			Point2D.Double position = new Point2D.Double(ap.getX(), ap.getY());
			ap.embed(element.getParent());
			ap.getModel().getBacksnapManager().updateRelation(ap.getRelation());
			ap.setPosition(position);
			// For a hidden relation the saved position is also stored as the position on the
			// parent, and the backsnap manager is told again.
			if (ap.getRelation().isHidden()) {
				ap.setPositionOnParent(position);
				ap.getModel().getBacksnapManager().updateAfterHideMe(ap.getRelation());
			}
		}
		// Waypoints are moved to the parent the same way, keeping their coordinates.
		List<Element> waypoints = element.getSpecialChilds("WAYPOINT");
		for (int i = 0; i < waypoints.size(); i++) {
			Element wp = waypoints.get(i);
			Point2D.Double position = new Point2D.Double(wp.getX(), wp.getY());
			wp.embed(element.getParent());
			wp.setPosition(position);
		}

		LOGGER.debug("deembedRelations() ENDE");
	}

	@Override
	public void deleteRelations() {
		// do nothing
	}

	private List<AnchorPoint> getAllAnchorPointsWhoTransfer() {
		// ueberpruefe ob Anchorpoint mit anderem Anchorpoint aus selben
		// Element eine Beziehung besitzt
		List<AnchorPoint> allAnchorPoints = getKompositum().getAllAnchorPoints();
		List<AnchorPoint> result = new Vector<AnchorPoint>();
		for (int i = 0; i < allAnchorPoints.size(); i++) {
			AnchorPoint current = allAnchorPoints.get(i);
			// test is the opposite end of current's relation. With anchors A and B of one relation
			// both on this element, neither is returned; an anchor C whose partner sits on another
			// element is returned.
			AnchorPoint test = (current.getRelation().getAnchorPoint1() == current) ? current.getRelation().getAnchorPoint2() : current.getRelation()
					.getAnchorPoint1();
			boolean found = false;
			for (int j = 0; j < allAnchorPoints.size(); j++) {
				// Matching is by identity, and the scan does not stop early because found stays
				// true once set.
				found = found || allAnchorPoints.get(j) == test;
			}
			if (!found) {
				result.add(current);
			}
		}
		return result;
	}

	@Override
	public List<Element> getRelatedElements() {
		List<Element> relatedElements = new ArrayList<>();
		// Each anchor point adds one entry, so an element linked twice is listed twice.
		Iterator<AnchorPoint> iterator = this.getKompositum().getAnchorPoints().iterator();
		while (iterator.hasNext()) {
			AnchorPoint thisSide = iterator.next();
			relatedElements.add(thisSide.getElementOnOtherSide());
		}
		return relatedElements;
	}

	@Override
	public boolean hasAnchorPoints() {
		return !this.getKompositum().getAnchorPoints().isEmpty();
	}

	@Override
	public boolean isAnchorable() {
		// A null field means not yet computed; the type lookup runs once and the result is cached.
		if (this.anchorable == null) {
			ElementSet parentsOfAnchorPoint = ElementSet.getElementSet_ParentsOfAnchorPoint();
			this.anchorable = parentsOfAnchorPoint.contains(this.getKompositum().getType());
		}
		return this.anchorable;
	}

	public boolean hasBacksnapComponentOfAnchorable() {
		return this.getBacksnapComponentOfAnchorable() != null;
	}

	public BacksnapComponentOfAnchorable getBacksnapComponentOfAnchorable() {
		return this.backsnapComponentOfAnchorable;
	}

}
