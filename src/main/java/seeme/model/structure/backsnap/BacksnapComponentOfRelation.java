/*
 * Keeps a relation's display consistent when the elements it connects are hidden, shown or
 * resized. Each entry point first re-embeds the relation and asks both anchor points' backsnap
 * components for their visible parents through updateAnchorPoints. It then decides whether the
 * relation itself is visible and, in a fixed order, derives the visibility of anchor points, way
 * points and cardinality containers, then the intersection points and finally the angles.
 * updateAngles reads the intersection points computed just before it, so that order matters.
 * Relations attached to this relation's Specificator are refreshed afterwards.
 */
package seeme.model.structure.backsnap;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

import seeme.model.structure.AnchorPoint;
import seeme.model.structure.Element;
import seeme.model.structure.EntityOnRelation;
import seeme.model.structure.Kompositum;
import seeme.model.structure.Modifier;
import seeme.model.structure.Relation;
import seeme.model.structure.Specificator;
import seeme.model.structure.TextContainer;
import seeme.model.structure.WayPoint;
import seeme.model.structure.hideable.Hidestep;
import seeme.model.structure.utils.Utils;

public class BacksnapComponentOfRelation extends Kompositum {

	private static final long serialVersionUID = -8786310815556849028L;

	private static final Logger LOGGER = Logger
			.getLogger(BacksnapComponentOfRelation.class);

	/**
	 * The relation is kept by Kompositum and recovered by getRelation through a cast, so
	 * getKompositum must keep returning a Relation.
	 */
	public BacksnapComponentOfRelation(Relation relation) {
		super(relation);
	}

	/**
	 * @return true, wenn der sichtbare Vater des AnchorPoint1 und der
	 *         sichtbare Vater des AnchorPoint2 ein und dasselbe Objekt sind.
	 */
	public boolean sameVisibleParent() {
		// Reference equality: true only when both anchor points report the very same Element
		// object as visible parent. The hide and show paths use this to detect a relation whose
		// two ends fall onto one element.
		return (getRelation().getAnchorPoint1().getVisibleParent() == getRelation()
				.getAnchorPoint2().getVisibleParent());
	}

	// ---------------------------------------------------------------------------------------
	// BacksnapComponentOfRelation Interface
	// ---------------------------------------------------------------------------------------
	protected void update() {
		// Every step below dereferences both anchor points, so this guard comes first. update
		// ignores the result of the stricter check in updateAnchorPoints.
		if (getRelation().getAnchorPoint1() == null
				|| getRelation().getAnchorPoint2() == null)
			return;

		updateAnchorPoints();
		setVisibilityOfAnchorPoints();
		setVisibilityOfWayPoints();
		setVisibilityOfCardinalityContainers();
		updateIntersectionPoints();
		updateAngles();
	}

	/**
	 * Unlike the element variant, this carries on even if updateAnchorPoints returns false. Before
	 * recomputing its own state, it passes the relation's Specificator as the hidden element to
	 * every relation that Specificator holds.
	 */
	protected void updateAfterHide() {
		Relation r = getRelation();
		updateAnchorPoints();
		if (r.hasSpecificator()) {
			Iterator<Relation> rEnum = r.getSpecificator().getAllRelations()
					.iterator();
			while (rEnum.hasNext()) {
				rEnum.next().getBacksnapComponentOfRelation()
						.updateAfterHide(r.getSpecificator());
			}
		}

		setVisibilityOfAnchorPoints();
		setVisibilityOfWayPoints();
		setVisibilityOfCardinalityContainers();
		updateIntersectionPoints();
		updateAngles();
		updateSpecificator();
	}

	protected void updateAfterHide(Element hiddenElement) {
		Relation r = getRelation();
		// Does nothing unless updateAnchorPoints succeeds. If both ends share a visible parent and
		// the relation is not a reflexive one inside a visible parent, the relation is flagged as
		// hidden by backsnap and hidden with the Hidestep that hid the given element; otherwise
		// its visibility mirrors its hidden flag.
		if (updateAnchorPoints()) {

			AnchorPoint ap1 = r.getAnchorPoint1();

			if (sameVisibleParent()
					&& (!r.isReflexive() || !r.getParent().isVisible())) {
				Hidestep hs = hiddenElement.getHidingHidestep();
				r.getPresentation().setHiddenByBacksnap(true);
				r.hide(hs);
				// setVisible(false) is applied on top of hide only when ap1's visible parent is
				// the relation's own parent.
				if (ap1.getVisibleParent() == r.getParent())
					r.setVisible(false);
			} else {
				r.setVisible(!r.isHidden());
			}

			setVisibilityOfAnchorPoints();
			// Runs after anchor point visibility and before the way points: the relation's
			// children are hidden with the element's Hidestep when isOnOneSide holds.
			updateChilds(hiddenElement);
			setVisibilityOfWayPoints();
			setVisibilityOfCardinalityContainers();
			updateIntersectionPoints();
			updateAngles();
			updateSpecificator();
		}
	}

	/**
	 * Skips the relation's own visibility decision and setVisibilityOfAnchorPoints; only way
	 * points, cardinality containers, intersection points and angles are recomputed.
	 */
	protected void updateAfterResize(Element resizedElement) {
		updateAnchorPoints();
		setVisibilityOfWayPoints();
		setVisibilityOfCardinalityContainers();
		updateIntersectionPoints();
		updateAngles();
	}

	protected void updateAfterShow(Element shownElement) {
		Relation r = getRelation();
		if (updateAnchorPoints()) {

			AnchorPoint ap1 = r.getAnchorPoint1();
			AnchorPoint ap2 = r.getAnchorPoint2();
			// Only a consistency check: the warning is logged and processing continues.
			if (!shownElement.hasGrandChild(ap1)
					&& !shownElement.hasGrandChild(ap2))
				LOGGER.warn("updateAfterShow(" + shownElement.print()
						+ ")\n\n ### Fehler:"
						+ " Keiner der Aps ist Grandchild vom "
						+ "eingeblendeten Element.");

			// Three cases. First, a reflexive relation whose ap1 parent is its own visible parent
			// and is visible follows its hidden flag. Second, ends collapsed onto one
			// non-connector element keep the relation invisible. Otherwise the relation follows
			// its hidden flag.
			if (ap1.getVisibleParent() == ap1.getParent()
					&& r.isReflexive() && ap1.getParent().isVisible()) {
				r.setVisible(!r.isHidden());
			} else if (sameVisibleParent()
					&& !ap1.getVisibleParent().isCanvasConnector()) {
				r.setVisible(false);
			} else {

				// show() is called only when the parent is not hidden, so a relation inside a
				// still hidden parent stays hidden.
				if (r.isHidden() && !r.getParent().isHidden()) {
					r.show();
				}
				r.setVisible(!r.isHidden());

			}
			setVisibilityOfAnchorPoints();
			setVisibilityOfWayPoints();
			setVisibilityOfCardinalityContainers();
			// Only the show paths call this step, which hides Modifier and EntityOnRelation
			// children of a relation that ended up invisible.
			setVisibilityOfRelationChilds();
			updateIntersectionPoints();
			updateAngles();
			updateSpecificator();
		}
	}

	/**
	 * Same case split as updateAfterShow(Element), but the hidden flag is not consulted and show()
	 * is never called: the first and third cases set the relation visible outright.
	 */
	protected void updateAfterShow() {
		Relation r = getRelation();
		if (updateAnchorPoints()) {

			AnchorPoint ap1 = r.getAnchorPoint1();

			if (ap1.getVisibleParent() == ap1.getParent()
					&& r.isReflexive() && ap1.getParent().isVisible()) {

				r.setVisible(true); // weil der Vater sichtbar ist
			} else if (sameVisibleParent()
					&& !ap1.getVisibleParent().isCanvasConnector()) {
				r.setVisible(false);
			} else {
				r.setVisible(true);
			}
			setVisibilityOfAnchorPoints();
			setVisibilityOfWayPoints();
			setVisibilityOfCardinalityContainers();
			setVisibilityOfRelationChilds();
			updateIntersectionPoints();
			updateAngles();
			updateSpecificator();
		}
	}

	/**
	 * Returns false, without embedding, when either anchor point is missing, has no backsnap
	 * component or has no parent. updateAfterHide(Element) and both updateAfterShow variants then
	 * do nothing, while the other entry points continue.
	 */
	private boolean updateAnchorPoints() {
		Relation r = getRelation();
		AnchorPoint ap1 = r.getAnchorPoint1();
		AnchorPoint ap2 = r.getAnchorPoint2();
		if (ap1 != null
				&& ap1.hasBacksnapComponentOfAnchorPoint()
				&& ap2 != null
				&& ap2.hasBacksnapComponentOfAnchorPoint()
				&& ap1.getParent() != null
				&& ap2.getParent() != null) {
			r.embed();
			embedWayPoints();
			updateVisibleParents();
			return true;
		}
		return false;
	}
	
	private void embedWayPoints() {
	}

	private Relation getRelation() {
		return (Relation) getKompositum();
	}

	/**
	 * False when the anchor point has no hiding Hidestep; otherwise true only if its parent's
	 * Hidestep list contains that same step. A true result keeps the anchor point hidden in
	 * setVisibilityOfAnchorPoints.
	 */
	private boolean hidingHidestepInHidestepListOfParent(AnchorPoint ap) {
		Hidestep hs = ap.getHidingHidestep();
		if (hs != null)
			return ap.getParent().getHidestepList().contains(hs);
		else
			return false;
	}

	/**
	 * True as soon as either anchor point's backsnap component reports its visible parent on the
	 * other side.
	 */
	private boolean isOnOneSide() {
		return ((getRelation().getAnchorPoint2()
				.getBacksnapComponentOfAnchorPoint()
				.isVisibleParentOnOtherSide()) || (getRelation()
				.getAnchorPoint1().getBacksnapComponentOfAnchorPoint()
				.isVisibleParentOnOtherSide()));
	}

	private void setVisibilityOfAnchorPoints() {
		AnchorPoint ap1 = getRelation().getAnchorPoint1();
		AnchorPoint ap2 = getRelation().getAnchorPoint2();

		// Three cases by where the ends lie: on one shared visible parent, in a relation owned by
		// a canvas connector, or anywhere else.
		if (sameVisibleParent()) {
			Element vp = ap1.getVisibleParent();
			if (getRelation().isReflexive()) {
				if (getRelation().isVisible()) {
					ap1.setVisible(vp.isVisible());
					ap2.setVisible(vp.isVisible());
				}
				if (!getRelation().isVisible()) {
					ap1.setVisible(false);
					ap2.setVisible(false);
				}
			} else if (!vp.isCanvasConnector()) {
				// A non-reflexive relation collapsed onto a non-connector element shows at most
				// ap1. It needs the element to be visible, not contain the relation and not be a
				// Specificator, and at least one end must not be hidden by its parent's step. ap2
				// and the relation are always hidden here.
				ap1.setVisible(vp.isVisible()
						&& !(vp.hasGrandChild(getRelation()))
						&& (!hidingHidestepInHidestepListOfParent(ap1) || !hidingHidestepInHidestepListOfParent(ap2))
						&& !(vp instanceof Specificator));
				ap2.setVisible(false);
				getRelation().setVisible(false);
			}
		} else if (getRelation().getParent().isCanvasConnector()) {
			if (ap1.getVisibleParent().isCanvasConnector()) {
				ap1.setVisible(getRelation().isVisible() && !hidingHidestepInHidestepListOfParent(ap1));
			} else {
				ap1.setVisible(!hidingHidestepInHidestepListOfParent(ap1));
			}
			if (ap2.getVisibleParent().isCanvasConnector()) {
				ap2.setVisible(getRelation().isVisible() && !hidingHidestepInHidestepListOfParent(ap2));
			} else {
				ap2.setVisible(!hidingHidestepInHidestepListOfParent(ap2));
			}
		} else {
			// If ap1's parent is ap2's grandparent and the relation is invisible, only ap2 is
			// shown. This happens only when ap1's visible parent is visible and ap1 is not hidden
			// by its parent's step; otherwise both anchor points keep their previous visibility.
			// The next branch mirrors this with the ends swapped.
			if (ap1.getParent() == ap2.getParent().getParent()
					&& !getRelation().isVisible()) {

				if (ap1.getVisibleParent().isVisible() && !hidingHidestepInHidestepListOfParent(ap1)) {
					ap1.setVisible(false);
					ap2.setVisible(true);
				}
			} else if (ap2.getParent() == ap1.getParent().getParent()
					&& !getRelation().isVisible()) {

				if (ap2.getVisibleParent().isVisible() && !hidingHidestepInHidestepListOfParent(ap2)) {
					ap1.setVisible(true);
					ap2.setVisible(false);
				}
			} else {
				ap1.setVisible(ap1.getVisibleParent().isVisible() && !hidingHidestepInHidestepListOfParent(ap1));
				ap2.setVisible(ap2.getVisibleParent().isVisible() && !hidingHidestepInHidestepListOfParent(ap2));
			}
		}
	}

	private void setVisibilityOfWayPoints() {
		AnchorPoint apLow = getRelation().getAnchorPoint1();
		AnchorPoint apHigh = getRelation().getAnchorPoint2();
		if (apLow == null || apHigh == null)
			return;

		int depthVPLow = apLow.getVisibleParent().getDepth();
		int depthVPHigh = apHigh.getVisibleParent().getDepth();
		int mem = depthVPLow;
		// Orders the ends so that apLow has the shallower visible parent. For example, depths 5
		// and 2 swap to apLow = ap2 at depth 2 and apHigh = ap1 at depth 5.
		if (depthVPLow > depthVPHigh) {
			depthVPLow = depthVPHigh;
			depthVPHigh = mem;
			apLow = getRelation().getAnchorPoint2();
			apHigh = getRelation().getAnchorPoint1();
		}
		// A Specificator visible parent counts one level shallower, so depth 4 becomes 3.
		if (apLow.getVisibleParent() instanceof Specificator)
			depthVPLow--;
		if (apHigh.getVisibleParent() instanceof Specificator)
			depthVPHigh--;

		Vector<WayPoint> irregularWps = new Vector<WayPoint>();
		Iterator<WayPoint> wayPoints = getRelation().getWayPoints().iterator();
		while (wayPoints.hasNext()) {
			WayPoint wp = wayPoints.next();
			if (getRelation().isVisible()) {
				int depthWp = wp.getParent().getDepth() + 1;
				// Way points whose parent contains neither end are hidden for now and collected
				// for the pass after the loop.
				if (!wp.getParent().hasGrandChild(apLow)
						&& !wp.getParent().hasGrandChild(apHigh)) {
					wp.setVisible(false);
					irregularWps.add(wp);
				} else if (isOnOneSide()) {
					// Shown only inside apLow's visible parent and with depthWp at most
					// depthVPHigh; for example, depthVPHigh 3 admits depthWp 1 to 3.
					wp.setVisible((apLow.getVisibleParent()
							.hasGrandChild(wp)
							&& depthWp < depthVPHigh + 1));
				} else if (apLow.getVisibleParent().hasGrandChild(
						apHigh.getVisibleParent())) {
					// When apLow's visible parent contains apHigh's, all way points show if both
					// anchor parents are visible. Otherwise only depthWp in (depthVPLow,
					// depthVPHigh] shows; for example, low 2 and high 4 keep depths 3 and 4.
					if (apLow.getParent().isVisible()
							&& apHigh.getParent().isVisible())
						wp.setVisible(true);
					else
						wp
								.setVisible((depthWp < depthVPHigh + 1 && depthVPLow < depthWp));
				} else {
					if (getRelation().isReflexive()) {
						wp.setVisible(getRelation().isVisible());
					} else if (apLow.getVisibleParent().hasGrandChild(wp)) {
						wp
								.setVisible((apLow.getParent().isVisible() && wp
										.getParent() == apLow.getParent()));
					} else if (apHigh.getVisibleParent().hasGrandChild(wp)) {
						wp.setVisible((apHigh.getParent().isVisible() && wp
								.getParent() == apHigh.getParent()));
					} else {
						wp.setVisible(true);
					}
				}
			} else {
				wp.setVisible(false);
			}
		}
		Iterator<WayPoint> irrEnum = irregularWps.iterator();
		while (irrEnum.hasNext()) {
			WayPoint wp = irrEnum.next();
			// A collected way point is shown if either neighbouring relation point is visible;
			// neighbours handled by the main loop already have their state.
			wp.setVisible((wp.getRelationPointBefore().isVisible() || wp
					.getRelationPointBehind().isVisible()));
		}
	}

	private void setVisibilityOfCardinalityContainers() {
		TextContainer c1 = getRelation().getAnchorPoint1()
				.getCardinalityContainer();
		// Cardinality labels follow the relation's visibility; an anchor point without a label is
		// skipped.
		if (c1 != null)
			c1.setVisible(getRelation().isVisible());
		TextContainer c2 = getRelation().getAnchorPoint2()
				.getCardinalityContainer();
		if (c2 != null)
			c2.setVisible(getRelation().isVisible());
	}

	private void setVisibilityOfRelationChilds() {
		List<Element> childs = getRelation().getAllChilds();
		if (getRelation().isVisible()) {
			// Bei sichtbarer Relation bleiben die Kinder unveraendert
			for (Element child : childs) {
				if (child instanceof Modifier) {
				} else if (child instanceof EntityOnRelation) {
				}

			}
		} else {
			// Only Modifier and EntityOnRelation children are hidden; other child types are left
			// as they are.
			for (Element child : childs) {
				if (child instanceof Modifier
						|| child instanceof EntityOnRelation) {
					child.hide();
				}
			}
		}
	}

	private void updateIntersectionPoints() {
		getRelation().getAnchorPoint1()
				.getBacksnapComponentOfAnchorPoint()
				.computeIntersectionPoint();
		getRelation().getAnchorPoint2()
				.getBacksnapComponentOfAnchorPoint()
				.computeIntersectionPoint();
	}

	private void updateVisibleParents() {
		getRelation().getAnchorPoint1()
				.getBacksnapComponentOfAnchorPoint()
				.computeVisibleParent();
		getRelation().getAnchorPoint2()
				.getBacksnapComponentOfAnchorPoint()
				.computeVisibleParent();
	}

	private void updateAngles() {
		AnchorPoint ap1 = getRelation().getAnchorPoint1();
		AnchorPoint ap2 = getRelation().getAnchorPoint2();
		if (ap1 != null && ap2 != null) {
			BacksnapComponentOfAnchorPoint bc1 = ap1
					.getBacksnapComponentOfAnchorPoint();
			BacksnapComponentOfAnchorPoint bc2 = ap2
					.getBacksnapComponentOfAnchorPoint();
			// The side of the visible parent nearest the intersection point picks the angle: West
			// 0, North pi/2, East pi, South 3pi/2. An unrecognised side is logged and leaves the
			// old angle in place.
			String orientation1 = Utils
					.getDirectionWithMinDistanceToPoint(bc1.getVisibleParent(),
							bc1.getIntersectionPoint());
			String orientation2 = Utils
					.getDirectionWithMinDistanceToPoint(bc2.getVisibleParent(),
							bc2.getIntersectionPoint());
			boolean ap1insideVp2 = ap2.getVisibleParent().hasGrandChild(ap1);
			boolean ap2insideVp1 = ap1.getVisibleParent().hasGrandChild(ap2);
			if (orientation1 == "North") {
				ap1.setAngle(Math.PI / 2);
			} else if (orientation1 == "East") {
				ap1.setAngle(Math.PI);
			} else if (orientation1 == "South") {
				ap1.setAngle(Math.PI * 3 / 2);
			} else if (orientation1 == "West") {
				ap1.setAngle(0);
			} else {
				LOGGER
						.error("### Fehler (BacksnapComponentOfRelation.updateAngles(): "
								+ "Falsche Orientierung ! ");
			}
			// If ap2 lies inside ap1's visible parent, ap1 is turned by pi, so North pi/2 becomes
			// 3pi/2 and points the other way.
			if (ap2insideVp1) {
				ap1.setAngle(ap1.getAngle() + Math.PI);
			}

			if (orientation2 == "North") {
				ap2.setAngle(Math.PI / 2);
			} else if (orientation2 == "East") {
				ap2.setAngle(Math.PI);
			} else if (orientation2 == "South") {
				ap2.setAngle(Math.PI * 3 / 2);
			} else if (orientation2 == "West") {
				ap2.setAngle(0);
			} else {
				LOGGER
						.error("### Fehler (BacksnapComponentOfRelation.updateAngles(): "
								+ "Falsche Orientierung ! ");
			}
			if (ap1insideVp2) {
				ap2.setAngle(ap2.getAngle() + Math.PI);
			}
		}
	}

	private void updateChilds(Element hiddenElement) {
		if (isOnOneSide()) {
			getRelation().hideChilds(hiddenElement.getHidingHidestep());
		}
	}

	/**
	 * Gives each relation of this relation's Specificator the full update. getRelations is used
	 * here, while updateAfterHide() walks getAllRelations.
	 */
	private void updateSpecificator() {
		Specificator spec = getRelation().getSpecificator();
		if (spec != null) {
			Iterator<Relation> rEnum = spec.getRelations().iterator();
			while (rEnum.hasNext()) {
				rEnum.next().getBacksnapComponentOfRelation().update();
			}
		}
	}


}
