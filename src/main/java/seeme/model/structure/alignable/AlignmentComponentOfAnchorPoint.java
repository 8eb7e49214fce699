/*
 * Repositions an anchor point (the kompositum, cast to AnchorPoint) after its host element elm was
 * resized by diffWidth and diffHeight from handle anchorIndex. For an unspecified point an inner
 * rectangle r, inset from elm's bounds, is built first. For entities and activities the point is
 * then shifted or clamped against r by alignment and handle, and finally pulled back inside elm by
 * alignAnchorpoint. On basic modifiers, meta basic elements and roles, a specified point is
 * instead snapped to the outline or to elm's anchor at its stored angle.
 */
package seeme.model.structure.alignable;

import java.awt.geom.Rectangle2D;

import seeme.model.structure.AnchorPoint;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.geometric.GeometricBasicModifier;

public class AlignmentComponentOfAnchorPoint extends AlignmentComponent {

	private static final long serialVersionUID = 8390161801159925900L;

	public AlignmentComponentOfAnchorPoint(Element kompositum) {
		super(kompositum);
	}

	// AnchorPoint besitzt keine Kindselemente
	@Override
	public void arrangeElements(double diffWidth, double diffHeight, int anchorIndex) {
	}

	@Override
	// TODO Teile aufspalten
	public void arrange(Element elm, double diffWidth, double diffHeight, int anchorIndex) {

		// r starts as elm's full bounds and keeps them when the point is specified.
		Rectangle2D.Double r = new Rectangle2D.Double(elm.getX(), elm.getY(), elm.getWidth(), elm.getHeight());
		// 5 --> Standard-Offset zum Rand
		int alignment = kompositum.getAlignment();
		// The switch below replaces one of these two offsets for alignments 2, 4, 6 and 8; any
		// other alignment keeps both at 5.
		double offX = 5;
		double offY = 5;
		if (!((AnchorPoint) kompositum).isSpecified()) {
			switch (alignment) {
			case 2:
				offY = kompositum.getY() - elm.getY();
				break;
			case 4:
				if (anchorIndex == 4 || anchorIndex == 3 || anchorIndex == 5) {
					offX = elm.getX() + elm.getWidth() - kompositum.getX() - diffWidth;
				} else {
					offX = elm.getX() + elm.getWidth() - kompositum.getX() + diffWidth;
				}
				break;
			case 6:
				if (anchorIndex == 2 || anchorIndex == 3 || anchorIndex == 1) {
					offY = elm.getY() + elm.getHeight() - kompositum.getY() + diffHeight;
				} else {
					offY = elm.getY() + elm.getHeight() - kompositum.getY() - diffHeight;
				}
				break;
			case 8:
				offX = kompositum.getX() - elm.getX();
				break;
			}
			// Each offset is taken off both sides, so the inset is symmetric: elm at (0,0) sized
			// 100x50 with default offsets gives r = (5,5,90,40).
			r = new Rectangle2D.Double(elm.getX() + offX, elm.getY() + offY, elm.getWidth() - 2 * offX, elm.getHeight() - 2 * offY);
		}

		// Only entities and activities use r; the other element types handled below ignore it.
		if (ElementTypes.isEntity(elm) || ElementTypes.isActivity(elm)) {
			switch (anchorIndex) {
			case 1:
				if (alignment == 8) {
					// The point moves up by diffHeight only if it then still lies strictly below
					// r's top edge; otherwise it stays put.
					if (kompositum.getY() - diffHeight > r.getY()) {
						kompositum.setY(kompositum.getY() - diffHeight);
					}
				} else if (alignment == 2) {
					if (kompositum.getX() - diffWidth > r.getX()) {
						kompositum.setX(kompositum.getX() - diffWidth);
					}
				} else if (alignment == 6) {
					if (kompositum.getX() - diffWidth < r.getX()) {
						kompositum.setX(r.getX());
					}
				} else if (alignment == 4) {
					if (kompositum.getY() - diffHeight < r.getY()) {
						kompositum.setY(r.getY());
					}
				}
				// For alignments other than 8 and 2 the full shift by both diffs is applied after
				// the clamps above, so it can carry the point past the clamped edge.
				if ((alignment != 8) && (alignment != 2)) {
					kompositum.setX(kompositum.getX() - diffWidth);
					kompositum.setY(kompositum.getY() - diffHeight);
				}
				break;
			case 2:
				if (alignment == 6) {
					kompositum.setY(r.getY() + r.getHeight());
				} else if ((alignment == 8) || (alignment == 4)) {
					if (kompositum.getY() - diffHeight > r.getY()) {
						kompositum.setY(kompositum.getY() - diffHeight);
					}
				} else if (alignment == 0) {
					kompositum.setY(kompositum.getY() - diffHeight);
				}
				break;
			case 3:
				if (alignment != 2) {
					if (kompositum.getY() - diffHeight > r.getY()) {
						kompositum.setY(kompositum.getY() - diffHeight);
					}
				}
				if (alignment == 4) {
					kompositum.setX(r.getX() + r.getWidth());
				} else if ((alignment == 2) || (alignment == 6)) {
					if (kompositum.getX() > r.getX() + r.getWidth()) {
						kompositum.setX(r.getX() + r.getWidth());
					}
				}
				break;
			case 4:
				if (alignment == 4) {
					kompositum.setX(r.getX() + r.getWidth());
				} else if ((alignment == 2) || (alignment == 6)) {
					if (kompositum.getX() > r.getX() + r.getWidth()) {
						kompositum.setX(r.getX() + r.getWidth());
					}
				}
				break;
			case 5:
				if (alignment == 4) {
					kompositum.setX(r.getX() + r.getWidth());
				} else if (alignment == 6) {
					kompositum.setY(r.getY() + r.getHeight());
				}
				if ((alignment == 2) || (alignment == 6)) {
					if (kompositum.getX() > r.getX() + r.getWidth()) {
						kompositum.setX(r.getX() + r.getWidth());
					}
				}
				if ((alignment == 8) || (alignment == 4)) {
					if (kompositum.getY() - diffHeight > r.getY() + r.getHeight()) {
						kompositum.setY(r.getY() + r.getHeight());
					}
				}
				break;
			case 6:
				if (alignment == 6) {
					kompositum.setY(r.getY() + r.getHeight());
				} else if ((alignment == 8) || (alignment == 4)) {
					if (kompositum.getY() - diffHeight > r.getY() + r.getHeight()) {
						kompositum.setY(r.getY() + r.getHeight());
					}
				}
				break;
			case 7:
				if (alignment != 8) {
					kompositum.setX(kompositum.getX() - diffWidth);
				}
				if (alignment == 6) {
					kompositum.setY(r.getY() + r.getHeight());
				}
				if ((alignment == 4) || (alignment == 8)) {
					if (kompositum.getY() > r.getY() + r.getHeight()) {
						kompositum.setY(r.getY() + r.getHeight());
					}
				} else {
					if (kompositum.getX() - diffWidth < r.getX()) {
						kompositum.setX(r.getX());
					}
				}
				break;
			case 8:
				if (alignment != 8) {
					kompositum.setX(kompositum.getX() - diffWidth);
				}
				if ((alignment == 2) || (alignment == 6)) {
					if (kompositum.getX() - diffWidth < r.getX()) {
						kompositum.setX(r.getX());
					}
				}
				break;
			}
			// Runs for every entity or activity, including an anchorIndex outside 1 to 8, for
			// which the switch changes nothing.
			alignAnchorpoint(elm, diffWidth, diffHeight);

		} else {
			if (ElementTypes.isBasicModifier(elm)) {
				if (((AnchorPoint) kompositum).isSpecified()) {
					// A specified point on a basic modifier is projected onto the modifier's
					// outline, starting from its current position.
					kompositum.setPosition(((GeometricBasicModifier) elm.getGeometricComponent()).getPointOnOutline(kompositum.getPosition()).getLocation());
				} else {
					alignAnchorpoint(elm, diffWidth, diffHeight);
				}
			} else if (ElementTypes.isMetaBasicElement(elm)) {
				if (((AnchorPoint) kompositum).isSpecified()) {
					// A specified point takes the location of elm's anchor at its stored angle;
					// roles below do the same, and element types not listed here leave the point
					// unchanged.
					kompositum.setPosition(elm.getAnchorPoint(((AnchorPoint) kompositum).getAnchorAngle()).getLocation());
				} else {
					alignAnchorpoint(elm, diffWidth, diffHeight);
				}
			} else if (ElementTypes.isRole(elm)) {
				if (((AnchorPoint) kompositum).isSpecified()) {
					kompositum.setPosition(elm.getAnchorPoint(((AnchorPoint) kompositum).getAnchorAngle()).getLocation());
				} else {
					alignAnchorpoint(elm, diffWidth, diffHeight);
				}
			}
		}
	}

	/**
	 * Used only for unspecified points: a point outside elm is first shifted by minus the diffs,
	 * and if still outside it ends at plus the diffs from where it started. Example: point
	 * (110,20) with diffs (10,0) tries (100,20), then (120,20). The last position is not checked
	 * again.
	 */
	private void alignAnchorpoint(Element elm, double diffWidth, double diffHeight) {
		if (!((AnchorPoint) kompositum).isSpecified()) {
			if (!elm.contains(kompositum.getPosition())) {
				kompositum.setX(kompositum.getX() - diffWidth);
				kompositum.setY(kompositum.getY() - diffHeight);

				if (!elm.contains(kompositum.getPosition())) {
					kompositum.setX(kompositum.getX() + 2 * diffWidth);
					kompositum.setY(kompositum.getY() + 2 * diffHeight);
				}
			}
		}
	}
}
