/*
 * Moves and resizes the element held in kompositum and decides whether a resize is allowed. move
 * and moveFast turn a delta into an absolute position; resize and resizeAsExpected change the
 * presentation bounds for one of eight handles and then call arrangeElements. isResizeable and its
 * X/Y variants build the bounds a handle would produce and shift the children by the offset from
 * adapt. They then check that the children still fit, or fall back to a minimum-size rule.
 * resizeAsExpected uses the X and Y checks to step toward the requested delta before applying it.
 * Error-code recomputation and the resize check are each switched by global settings read on every
 * call.
 */
package seeme.model.structure.positionable;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.apache.log4j.Logger;

import seeme.model.structure.AnchorPoint;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Segment;
import seeme.system.SeeMeContextFactory;

public class PositionableComponentOfBasicTyp extends PositionableComponent {

	private static final long serialVersionUID = 5425295469383080196L;
	private static final Logger LOGGER = Logger.getLogger(PositionableComponentOfBasicTyp.class);

	/**
	 * X_35 and Y_20 are the strict lower bounds used by the minimum-size rule when no child
	 * constrains a resize: x and width must exceed X_35, and y and height must exceed Y_20.
	 */
	private static final int X_35 = 35;
	private static final int Y_20 = 20;

	public PositionableComponentOfBasicTyp(final Element kompositum) {
		super(kompositum);
		LOGGER.debug("created");
	}

	/**
	 * x and y arrive as deltas, and adding the current position makes them absolute. For example,
	 * an element at (100,50) moved by (10,-5) is set to (110,45). embedIfPossible runs after
	 * setPosition so it sees the new location, and the error code is recomputed last, only if that
	 * option is on.
	 */
	@Override
	public void move(double x, double y) {
		x = x + this.kompositum.getX();
		y = y + this.kompositum.getY();
		this.kompositum.setPosition(x, y);
		this.kompositum.embedIfPossible();

		if (isOptionErrorCheck()) {
			this.kompositum.computeErrorCode();
		}
	}

	/**
	 * Moves the element without trying to embed it.
	 *
	 * @param x movement
	 * @param y movement
	 */
	@Override
	public void moveFast(double x, double y, final Set<Element> selected, final Set<Element> notSelected) {
		// Same delta-to-absolute step as move, but embedIfPossible is not called, and the selected
		// and notSelected sets are not read here.
		x = x + this.kompositum.getX();
		y = y + this.kompositum.getY();

		this.kompositum.setPosition(x, y);

		if (isOptionErrorCheck()) {
			this.kompositum.computeErrorCode();
		}
	}

	/**
	 * @param x
	 * @param y
	 * @param resizeIndex selection handle (1 = north west, clockwise up to 8 = west)
	 */
	@Override
	public void resize(final double x, final double y, final int resizeIndex) {
		// Index 0 leaves the geometry untouched, but the error code is still recomputed below. For
		// handles on the north or west side the delta is subtracted from the size and added to the
		// origin, so the opposite edge stays put. For example, handle 1 with (-10,-5) on a 100x60
		// box at (200,100) gives 110x65 at (190,95). East and south handles only add to the size.
		if (resizeIndex != 0) {
			switch (resizeIndex) {

				case 1:
					this.kompositum.getPresentation().setWidth(this.kompositum.getPresentation().getWidth() - x);
					this.kompositum.getPresentation().setHeight(this.kompositum.getPresentation().getHeight() - y);
					this.kompositum.getPresentation().setY(this.kompositum.getPresentation().getY() + y);
					this.kompositum.getPresentation().setX(this.kompositum.getPresentation().getX() + x);
					break;
				case 2:
					this.kompositum.getPresentation().setHeight(this.kompositum.getPresentation().getHeight() - y);
					this.kompositum.getPresentation().setY(this.kompositum.getPresentation().getY() + y);
					break;
				case 3:
					this.kompositum.getPresentation().setWidth(this.kompositum.getPresentation().getWidth() + x);
					this.kompositum.getPresentation().setHeight(this.kompositum.getPresentation().getHeight() - y);
					this.kompositum.getPresentation().setY(this.kompositum.getPresentation().getY() + y);
					break;
				case 4:
					this.kompositum.getPresentation().setWidth(this.kompositum.getPresentation().getWidth() + x);
					break;
				case 5:
					this.kompositum.getPresentation().setWidth(this.kompositum.getPresentation().getWidth() + x);
					this.kompositum.getPresentation().setHeight(this.kompositum.getPresentation().getHeight() + y);
					break;
				case 6:
					this.kompositum.getPresentation().setHeight(this.kompositum.getPresentation().getHeight() + y);
					break;
				case 7:
					this.kompositum.getPresentation().setWidth(this.kompositum.getPresentation().getWidth() - x);
					this.kompositum.getPresentation().setHeight(this.kompositum.getPresentation().getHeight() + y);
					this.kompositum.getPresentation().setX(this.kompositum.getPresentation().getX() + x);
					break;
				case 8:
					this.kompositum.getPresentation().setWidth(this.kompositum.getPresentation().getWidth() - x);
					this.kompositum.getPresentation().setX(this.kompositum.getPresentation().getX() + x);
					break;
				default:
					break;
			}
			// Runs after the presentation bounds are changed, with the same deltas and handle
			// index, including for indices above 8 where the switch changed nothing.
			this.kompositum.arrangeElements(x, y, resizeIndex);
		}

		if (isOptionErrorCheck()) {
			this.kompositum.computeErrorCode();
		}
	}

	@Override
	public boolean isMoveable(double x, double y) {
		// Both conditions must hold: the superclass check and a visible parent.
		return super.isMoveable(x, y) && getKompositum().getParent().isVisible();
	}

	@Override
	public boolean isResizeable(double x, double y, int resizeIndex) {
		// With the resize check switched off, every resize is accepted without looking at the
		// parent or the children.
		if (!isOptionResizeCheck())
			return true;
		 {
			// A hidden parent blocks the resize even before the geometry is examined.
			if (!getKompositum().getParent().isVisible())
				return false;

			// Works on a copy of the visible children so the list can be replaced by the filtered
			// one without touching the element's own collection.
			List<Element> can = new Vector<>(this.kompositum.getVisibleChilds());

			// resizeNarrow becomes true when the handle moves outward on every axis it controls,
			// so the box only grows. Examples are handle 5 with x>0 and y>0, or handle 8 with x<0.
			// In that case the child containment test is skipped and only the minimum-size rule
			// decides.
			boolean resizeNarrow = false;
			// modifiedObject is a separate rectangle, so computing the candidate bounds never
			// alters the presentation. Each case applies the same arithmetic that resize would
			// apply for that handle.
			java.awt.geom.Rectangle2D.Double testObject = this.kompositum.getPresentation().getBounds();
			java.awt.geom.Rectangle2D.Double modifiedObject = new java.awt.geom.Rectangle2D.Double(
					testObject.getX(), testObject.getY(), testObject.getWidth(),
					testObject.getHeight());
			// There is no default case: for an index outside 1..8, modifiedObject keeps the
			// current bounds and resizeNarrow stays false.
			switch (resizeIndex) {

				case 1:
					modifiedObject.setRect(testObject.getX() + x, testObject.getY() + y,
							testObject.getWidth() - x, testObject.getHeight() - y);
					resizeNarrow = y < 0 && x < 0;
					break;
				case 2:
					modifiedObject.setRect(testObject.getX(), testObject.getY() + y, testObject.getWidth(),
							testObject.getHeight() - y);
					resizeNarrow = y < 0;
					break;
				case 3:
					modifiedObject.setRect(testObject.getX(), testObject.getY() + y,
							testObject.getWidth() + x, testObject.getHeight() - y);
					resizeNarrow = y < 0 && x > 0;
					break;
				case 4:
					modifiedObject.setRect(testObject.getX(), testObject.getY(),
							testObject.getWidth() + x, testObject.getHeight());
					resizeNarrow = x > 0;
					break;
				case 5:
					modifiedObject.setRect(testObject.getX(), testObject.getY(),
							testObject.getWidth() + x, testObject.getHeight() + y);
					resizeNarrow = y > 0 && x > 0;
					break;
				case 6:
					modifiedObject
							.setRect(testObject.getX(), testObject.getY(), testObject.getWidth(), testObject.getHeight() + y);
					resizeNarrow = y > 0;
					break;
				case 7:
					modifiedObject.setRect(testObject.getX() + x, testObject.getY(),
							testObject.getWidth() - x, testObject.getHeight() + y);
					resizeNarrow = y > 0 && x < 0;
					break;
				case 8:
					modifiedObject.setRect(testObject.getX() + x, testObject.getY(),
							testObject.getWidth() - x, testObject.getHeight());
					resizeNarrow = x < 0;
					break;
			}

			if (this.kompositum.hasChilds() && !resizeNarrow) {
				// resP is the offset the children would receive for this handle and the element's
				// alignment. Every child position below is tested after adding it.
				Point2D.Double resP = adapt(resizeIndex, x, y);

				Vector<Element> helpCan = new Vector<>();
				for (int i = 0; i < can.size(); i++) {
					Element elm = can.get(i);

					// Segment lines are checked one by one and end the test at once. A horizontal
					// segment with positive distance needs its shifted y within the box's vertical
					// span. For example, with box y 100 and height 50, a segment at y 160 with
					// resP.y 0 gives 160 > 150, so false. A vertical segment line needs its
					// shifted x within the horizontal span.
					String elm_type = elm.getType();
					if (elm_type != null) {
						if (ElementTypes.isSegmentLine(elm_type) && ((Segment) elm).getDistance() > 0) {
							double yPos = elm.getY() + resP.getY();
							if (yPos > modifiedObject.getY() + modifiedObject.getHeight()
									|| yPos < modifiedObject.getY()) {
								return false;
							}
						}
						if (ElementTypes.isVerticalSegmentLine(elm_type)) {
							double xPos = elm.getX() + resP.getX();
							if (xPos > modifiedObject.getX() + modifiedObject.getWidth() || xPos < modifiedObject.getX())
								return false;
						}
					}

					// Modifiers, segment and vertical segment lines, relations, mouseholes,
					// comments, preview containers, hide/show clickables and cardinality
					// containers are left out of the bounding box. Anchor points count only when
					// not specified, and every other child counts.
					if (ElementTypes.isRelationModifier(elm_type) || ElementTypes.isElementModifier(elm_type)
							|| ElementTypes.isSegmentLine(elm_type) || ElementTypes.isRelation(elm_type)
							|| ElementTypes.isMousehole(elm_type) || ElementTypes.isComment(elm) || ElementTypes.isPreviewContainer(elm)
							|| ElementTypes.isHideShowClickable(elm_type) || ElementTypes.isCardinalityContainerOfElement(elm_type)
							|| ElementTypes.isVerticalSegmentLine(elm_type)) {
						//ignore
					} else if (ElementTypes.isAnchorPoint(elm_type)) {
						if (!((AnchorPoint) elm).isSpecified())
							helpCan.add(elm);
					} else
						helpCan.add(elm);
				}

				can = helpCan;

				// Despite their names, maxx and maxy first collect the smallest shifted x and y
				// over the kept children, which become the box's north-west corner NW.
				if (!can.isEmpty()) {
					// normalize container bb
					double maxx = can.get(0).getX() + resP.getX();
					double maxy = can.get(0).getY() + resP.getY();
					for (int i = 1; i < can.size(); i++) {
						double elXresize = can.get(i).getX() + resP.getX();
						double elYresize = can.get(i).getY() + resP.getY();
						maxx = elXresize < maxx ? elXresize : maxx;
						maxy = elYresize < maxy ? elYresize : maxy;
					}
					Point2D.Double NW = new Point2D.Double(maxx, maxy);
					// The second pass starts from NW plus the first child's size and raises maxx
					// and maxy to the largest shifted right and bottom edges. SO therefore holds
					// the width and height of the children's box, not a corner.
					maxx = maxx + can.get(0).getWidth();
					maxy = maxy + can.get(0).getHeight();
					for (int i = 0; i < can.size(); i++) {
						double dummyX = can.get(i).getX() + resP.getX() + can.get(i).getWidth();
						double dummyY = can.get(i).getY() + resP.getY() + can.get(i).getHeight();
						maxx = maxx < dummyX ? dummyX : maxx;
						maxy = maxy < dummyY ? dummyY : maxy;
					}
					Point2D.Double SO = new Point2D.Double(maxx - NW.getX(), maxy - NW.getY());

					// Rectangle2D.contains needs the whole children box inside the candidate
					// bounds. For example, a children box at (20,20) of size 30x10 fits in
					// (10,10,50,40), because 20+30 = 50 ≤ 60 and 20+10 = 30 ≤ 50.
					return modifiedObject.contains(new Rectangle2D.Double(NW.getX(), NW.getY(), SO.getX(), SO.getY()));
				} else
					return modifiedObject.getX() > X_35 && modifiedObject.getY() > Y_20
							&& modifiedObject.getWidth() > X_35 && modifiedObject.getHeight() > Y_20;
			} else
				return modifiedObject.getX() > X_35 && modifiedObject.getY() > Y_20
						&& modifiedObject.getWidth() > X_35 && modifiedObject.getHeight() > Y_20;

		}
	}

	/**
	 * Returns the child offset for a handle and the element's alignment value. Each component is
	 * either the handle's delta for that axis or 0. For example, handle 4 with alignment 2 and
	 * x=12 gives (12,0), while alignment 1 gives (0,0). Alignments not listed under a handle, and
	 * handles outside 1..8, give (0,0).
	 */
	private Point2D.Double adapt(final int resizeIndex, double x, double y) {
		double resX = 0;
		double resY = 0;
		switch (resizeIndex) {
			case 1:
				switch (this.kompositum.getAlignment()) {
					case 1:
					case 2:
					case 3:
						resY = y;
						resX = x;
						break;
					case 4:
						resY = y;
						break;
					case 6:
					case 7:
					case 8:
						resX = x;
						break;
					default:
						break;
				}
				break;
			case 2:
				switch (this.kompositum.getAlignment()) {
					case 1:
						resX = x;
						resY = y;
						break;
					case 2:
					case 3:
					case 4:
					case 8:
						resY = y;
						break;
					default:
						break;
				}
				break;
			case 3:
				switch (this.kompositum.getAlignment()) {
					case 1:
					case 8:
						resY = y;
						break;
					case 2:
					case 4:
						resY = y;
						resX = x;
						break;
					// Handle 3 with alignment 3 is the one combination where the x offset takes
					// the opposite sign of the delta.
					case 3:
						resY = y;
						resX = -x;
						break;
					case 6:
						resX = x;
						break;
					default:
						break;
				}
				break;
			case 4:
				switch (this.kompositum.getAlignment()) {
					case 2:
					case 3:
					case 4:
					case 5:
					case 6:
						resX = x;
						break;
					default:
						break;
				}
				break;
			case 5:
				switch (this.kompositum.getAlignment()) {
					case 2:
					case 3:
						resX = x;
						break;
					case 4:
					case 5:
					case 6:
						resY = y;
						resX = x;
						break;
					case 7:
					case 8:
						resY = y;
						break;
					default:
						break;
				}
				break;
			case 6:
				switch (this.kompositum.getAlignment()) {
					case 4:
					case 5:
					case 6:
					case 7:
					case 8:
						resY = y;
						break;
					default:
						break;
				}
				break;
			case 7:
				switch (this.kompositum.getAlignment()) {
					case 1:
					case 2:
						resX = x;
						break;
					case 4:
					case 5:
						resY = y;
						break;
					case 6:
					case 7:
					case 8:
						resY = y;
						resX = x;
						break;
					default:
						break;
				}
				break;
			case 8:
				switch (this.kompositum.getAlignment()) {
					case 1:
					case 2:
					case 6:
					case 7:
					case 8:
						resX = x;
						break;
					default:
						break;
				}
				break;
		}
		return new Point2D.Double(resX, resY);
	}

	/**
	 * Finds, axis by axis, how far toward the wished delta to go, moving in steps of 1 from 0.
	 * Each loop stops at the first delta that the check rejects or that equals the wished value,
	 * and that delta is used. For example, wished_x 3.5 with every check passing goes 0, 1, 2, 3
	 * and then snaps to 3.5 because only 0.5 remains. If the check fails at 2, dist_x ends at 2. A
	 * wished value of 0 ends the loop at once.
	 */
	@Override
	public void resizeAsExpected(final double wished_x, final double wished_y, final int resizeIndex) {
		double x;
		double y;
		double step_x = wished_x < 0 ? -1 : 1;
		boolean continue_search = true;
		double dist_x = 0;
		while (continue_search) {
			if (isResizeableInXDirection(dist_x, 0, resizeIndex) && dist_x != wished_x) {
				dist_x = Math.abs(wished_x - dist_x) < 1 ? wished_x : dist_x + step_x;
			} else {
				continue_search = false;
			}
		}
		// The Y search tests with an x delta of 0, so the two axes are checked independently, not
		// as one combined move.
		double step_y = wished_y < 0 ? -1 : 1;
		continue_search = true;
		double dist_y = 0;
		while (continue_search) {
			if (isResizeableInYDirection(0, dist_y, resizeIndex) && dist_y != wished_y) {
				dist_y = Math.abs(wished_y - dist_y) < 1 ? wished_y : dist_y + step_y;
			} else {
				continue_search = false;
			}
		}
		x = dist_x;
		y = dist_y;
		// Applies the found deltas with the same per-handle arithmetic as resize, then arranges
		// the children and optionally recomputes the error code.
		if (resizeIndex != 0) {
			switch (resizeIndex) {

				case 1:
					this.kompositum.getPresentation().setWidth(this.kompositum.getPresentation().getWidth() - x);
					this.kompositum.getPresentation().setHeight(this.kompositum.getPresentation().getHeight() - y);
					this.kompositum.getPresentation().setY(this.kompositum.getPresentation().getY() + y);
					this.kompositum.getPresentation().setX(this.kompositum.getPresentation().getX() + x);
					break;
				case 2:
					this.kompositum.getPresentation().setHeight(this.kompositum.getPresentation().getHeight() - y);
					this.kompositum.getPresentation().setY(this.kompositum.getPresentation().getY() + y);
					break;
				case 3:
					this.kompositum.getPresentation().setWidth(this.kompositum.getPresentation().getWidth() + x);
					this.kompositum.getPresentation().setHeight(this.kompositum.getPresentation().getHeight() - y);
					this.kompositum.getPresentation().setY(this.kompositum.getPresentation().getY() + y);
					break;
				case 4:
					this.kompositum.getPresentation().setWidth(this.kompositum.getPresentation().getWidth() + x);
					break;
				case 5:
					this.kompositum.getPresentation().setWidth(this.kompositum.getPresentation().getWidth() + x);
					this.kompositum.getPresentation().setHeight(this.kompositum.getPresentation().getHeight() + y);
					break;
				case 6:
					this.kompositum.getPresentation().setHeight(this.kompositum.getPresentation().getHeight() + y);
					break;
				case 7:
					this.kompositum.getPresentation().setWidth(this.kompositum.getPresentation().getWidth() - x);
					this.kompositum.getPresentation().setHeight(this.kompositum.getPresentation().getHeight() + y);
					this.kompositum.getPresentation().setX(this.kompositum.getPresentation().getX() + x);
					break;
				case 8:
					this.kompositum.getPresentation().setWidth(this.kompositum.getPresentation().getWidth() - x);
					this.kompositum.getPresentation().setX(this.kompositum.getPresentation().getX() + x);
					break;
				default:
					break;
			}
			this.kompositum.arrangeElements(x, y, resizeIndex);
		}

		if (isOptionErrorCheck()) {
			this.kompositum.computeErrorCode();
		}
	}

	/**
	 * Builds the same candidate bounds and runs the same segment checks and filter as
	 * isResizeable, except that vertical segment lines are not excluded and so count toward the
	 * box. Only the horizontal extent of the children is then compared.
	 */
	@Override
	public boolean isResizeableInXDirection(double x, double y, int resizeIndex) {
		if (!isOptionResizeCheck())
			return true;
		 {
			if (!getKompositum().getParent().isVisible())
				return false;

			List<Element> can = new Vector<>(this.kompositum.getVisibleChilds());
			boolean resizeNarrow = false;
			java.awt.geom.Rectangle2D.Double testObject = this.kompositum.getPresentation().getBounds();
			java.awt.geom.Rectangle2D.Double modifiedObject = new java.awt.geom.Rectangle2D.Double(
					testObject.getX(), testObject.getY(), testObject.getWidth(),
					testObject.getHeight());
			switch (resizeIndex) {

				case 1:
					modifiedObject.setRect(testObject.getX() + x, testObject.getY() + y,
							testObject.getWidth() - x, testObject.getHeight() - y);
					resizeNarrow = y < 0 && x < 0;
					break;
				case 2:
					modifiedObject.setRect(testObject.getX(), testObject.getY() + y, testObject.getWidth(),
							testObject.getHeight() - y);
					resizeNarrow = y < 0;
					break;
				case 3:
					modifiedObject.setRect(testObject.getX(), testObject.getY() + y,
							testObject.getWidth() + x, testObject.getHeight() - y);
					resizeNarrow = y < 0 && x > 0;
					break;
				case 4:
					modifiedObject.setRect(testObject.getX(), testObject.getY(),
							testObject.getWidth() + x, testObject.getHeight());
					resizeNarrow = x > 0;
					break;
				case 5:
					modifiedObject.setRect(testObject.getX(), testObject.getY(),
							testObject.getWidth() + x, testObject.getHeight() + y);
					resizeNarrow = y > 0 && x > 0;
					break;
				case 6:
					modifiedObject
							.setRect(testObject.getX(), testObject.getY(), testObject.getWidth(), testObject.getHeight() + y);
					resizeNarrow = y > 0;
					break;
				case 7:
					modifiedObject.setRect(testObject.getX() + x, testObject.getY(),
							testObject.getWidth() - x, testObject.getHeight() + y);
					resizeNarrow = y > 0 && x < 0;
					break;
				case 8:
					modifiedObject.setRect(testObject.getX() + x, testObject.getY(),
							testObject.getWidth() - x, testObject.getHeight());
					resizeNarrow = x < 0;
					break;
			}

			if (this.kompositum.hasChilds() && !resizeNarrow) {

				Point2D.Double resP = adapt(resizeIndex, x, y);

				List<Element> helpCan = new Vector<>();
				for (int i = 0; i < can.size(); i++) {
					String elm_type = can.get(i).getType();
					if (elm_type != null) {
						if (ElementTypes.isSegmentLine(elm_type) && ((Segment) can.get(i)).getDistance() > 0) {
							double yPos = can.get(i).getY() + resP.getY();
							if (yPos > modifiedObject.getY() + modifiedObject.getHeight()
									|| yPos < modifiedObject.getY()) {
								return false;
							}
						}
						if (ElementTypes.isVerticalSegmentLine(elm_type)) {
							double xPos = can.get(i).getX() + resP.getX();
							if (xPos > modifiedObject.getX() + modifiedObject.getWidth() || xPos < modifiedObject.getX())
								return false;
						}
					}

					if (ElementTypes.isRelationModifier(elm_type) || ElementTypes.isElementModifier(elm_type)
							|| ElementTypes.isSegmentLine(elm_type) || ElementTypes.isRelation(elm_type)
							|| ElementTypes.isMousehole(elm_type) || ElementTypes.isComment(can.get(i)) || ElementTypes.isPreviewContainer(can.get(i))
							|| ElementTypes.isHideShowClickable(elm_type) || ElementTypes.isCardinalityContainerOfElement(elm_type)) {
						// nothing to do
					} else if (ElementTypes.isAnchorPoint(elm_type)) {
						if (!((AnchorPoint) can.get(i)).isSpecified())
							helpCan.add(can.get(i));
					} else
						helpCan.add(can.get(i));
				}

				can = helpCan;

				// Takes the smallest shifted left edge and then the largest shifted right edge of
				// the kept children.
				if (!can.isEmpty()) {

					// normalize container bb
					double maxxW = can.get(0).getX() + resP.getX();
					for (int i = 1; i < can.size(); i++) {
						double elXresize = can.get(i).getX() + resP.getX();
						maxxW = elXresize < maxxW ? elXresize : maxxW;
					}

					double maxxO = maxxW + can.get(0).getWidth();
					for (int i = 0; i < can.size(); i++) {
						double dummyX = can.get(i).getX() + resP.getX() + can.get(i).getWidth();
						maxxO = maxxO < dummyX ? dummyX : maxxO;
					}

					// Both comparisons are strict, so a child touching an edge blocks the resize.
					// For example, a box from 10 to 110 with children spanning 10 to 50 is
					// rejected because 10 < 10 is false.
					return modifiedObject.getX() < maxxW
							&& modifiedObject.getX() + modifiedObject.getWidth() > maxxO;
				} else
					return modifiedObject.getX() > X_35 && modifiedObject.getY() > Y_20
							&& modifiedObject.getWidth() > X_35 && modifiedObject.getHeight() > Y_20;
			} else
				return modifiedObject.getX() > X_35 && modifiedObject.getY() > Y_20
						&& modifiedObject.getWidth() > X_35 && modifiedObject.getHeight() > Y_20;

		}
	}

	/**
	 * Read through the context on every call, so a changed setting takes effect at the next check.
	 */
	private static boolean isOptionResizeCheck() {
		return SeeMeContextFactory.getContext().getSeeMeSettings().isOptionResizeCheck();
	}

	private static boolean isOptionErrorCheck() {
		return SeeMeContextFactory.getContext().getSeeMeSettings().isOptionErrorCheck();
	}

	/**
	 * Mirrors isResizeableInXDirection on the vertical axis: same candidate bounds, segment checks
	 * and filter, but only the shifted top and bottom edges of the children are compared.
	 */
	@Override
	public boolean isResizeableInYDirection(double x, double y, int resizeIndex) {
		if (!isOptionResizeCheck())
			return true;
		 {
			if (!getKompositum().getParent().isVisible())
				return false;

			List<Element> can = new Vector<>(this.kompositum.getVisibleChilds());
			boolean resizeNarrow = false;
			java.awt.geom.Rectangle2D.Double testObject = this.kompositum.getPresentation().getBounds();
			java.awt.geom.Rectangle2D.Double modifiedObject = new java.awt.geom.Rectangle2D.Double(
					testObject.getX(), testObject.getY(), testObject.getWidth(),
					testObject.getHeight());
			switch (resizeIndex) {

				case 1:
					modifiedObject.setRect(testObject.getX() + x, testObject.getY() + y,
							testObject.getWidth() - x, testObject.getHeight() - y);
					resizeNarrow = y < 0 && x < 0;
					break;
				case 2:
					modifiedObject.setRect(testObject.getX(), testObject.getY() + y, testObject.getWidth(),
							testObject.getHeight() - y);
					resizeNarrow = y < 0;
					break;
				case 3:
					modifiedObject.setRect(testObject.getX(), testObject.getY() + y,
							testObject.getWidth() + x, testObject.getHeight() - y);
					resizeNarrow = y < 0 && x > 0;
					break;
				case 4:
					modifiedObject.setRect(testObject.getX(), testObject.getY(),
							testObject.getWidth() + x, testObject.getHeight());
					resizeNarrow = x > 0;
					break;
				case 5:
					modifiedObject.setRect(testObject.getX(), testObject.getY(),
							testObject.getWidth() + x, testObject.getHeight() + y);
					resizeNarrow = y > 0 && x > 0;
					break;
				case 6:
					modifiedObject
							.setRect(testObject.getX(), testObject.getY(), testObject.getWidth(), testObject.getHeight() + y);
					resizeNarrow = y > 0;
					break;
				case 7:
					modifiedObject.setRect(testObject.getX() + x, testObject.getY(),
							testObject.getWidth() - x, testObject.getHeight() + y);
					resizeNarrow = y > 0 && x < 0;
					break;
				case 8:
					modifiedObject.setRect(testObject.getX() + x, testObject.getY(),
							testObject.getWidth() - x, testObject.getHeight());
					resizeNarrow = x < 0;
					break;
			}

			if (this.kompositum.hasChilds() && !resizeNarrow) {

				Point2D.Double resP = adapt(resizeIndex, x, y);

				List<Element> helpCan = new Vector<>();
				for (int i = 0; i < can.size(); i++) {
					String elm_type = can.get(i).getType();
					if (elm_type != null) {
						if (ElementTypes.isSegmentLine(elm_type) && ((Segment) can.get(i)).getDistance() > 0) {
							double yPos = can.get(i).getY() + resP.getY();
							if (yPos > modifiedObject.getY() + modifiedObject.getHeight()
									|| yPos < modifiedObject.getY()) {
								return false;
							}
						}
						if (ElementTypes.isVerticalSegmentLine(elm_type)) {
							double xPos = can.get(i).getX() + resP.getX();
							if (xPos > modifiedObject.getX() + modifiedObject.getWidth() || xPos < modifiedObject.getX())
								return false;
						}
					}
					if (ElementTypes.isRelationModifier(elm_type) || ElementTypes.isElementModifier(elm_type)
							|| ElementTypes.isSegmentLine(elm_type) || ElementTypes.isRelation(elm_type)
							|| ElementTypes.isMousehole(elm_type) || ElementTypes.isComment(can.get(i)) || ElementTypes.isPreviewContainer(can.get(i))
							|| ElementTypes.isHideShowClickable(elm_type) || ElementTypes.isCardinalityContainerOfElement(elm_type)) {
						// nothing to do
					} else if (ElementTypes.isAnchorPoint(elm_type)) {
						if (!((AnchorPoint) can.get(i)).isSpecified())
							helpCan.add(can.get(i));
					} else
						helpCan.add(can.get(i));
				}

				can = helpCan;

				if (!can.isEmpty()) {

					// normalize container bb
					double maxyN = can.get(0).getY() + resP.getY();
					for (int i = 1; i < can.size(); i++) {
						double elYresize = can.get(i).getY() + resP.getY();
						maxyN = elYresize < maxyN ? elYresize : maxyN;
					}

					double maxyS = maxyN + can.get(0).getHeight();
					for (int i = 0; i < can.size(); i++) {
						double dummyY = can.get(i).getY() + resP.getY() + can.get(i).getHeight();
						maxyS = maxyS < dummyY ? dummyY : maxyS;
					}

					// Strict on both sides, as in the X check: the box top must lie above every
					// child and its bottom below every child.
					return modifiedObject.getY() < maxyN
							&& modifiedObject.getY() + modifiedObject.getHeight() > maxyS;
				} else
					return modifiedObject.getX() > X_35 && modifiedObject.getY() > Y_20
							&& modifiedObject.getWidth() > X_35 && modifiedObject.getHeight() > Y_20;
			} else
				return modifiedObject.getX() > X_35 && modifiedObject.getY() > Y_20
						&& modifiedObject.getWidth() > X_35 && modifiedObject.getHeight() > Y_20;

		}
	}
}
