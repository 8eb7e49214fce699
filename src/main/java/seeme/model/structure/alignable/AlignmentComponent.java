package seeme.model.structure.alignable;

import java.util.List;

import org.apache.log4j.Logger;

import seeme.model.structure.Element;
import seeme.model.structure.Kompositum;
import seeme.model.structure.presentable.Presentation;

/**
 * The alignment ("Ausrichtung") of an element relative to its parent. The
 * values are those of the alignment points of GeometricRectangle: 1 top left,
 * 2 top, 3 top right, 4 right, 5 bottom right, 6 bottom, 7 bottom left, 8 left,
 * 9 centre (0: none). When the parent is resized, an element keeps its place
 * relative to the side it is aligned to.
 * 
 * The value itself is kept in the presentation of the element, so that it is
 * copied and snapshot together with the presentation.
 */
public class AlignmentComponent extends Kompositum implements Alignable {

	private static final long serialVersionUID = -5262470960313437213L;
	private static final Logger LOGGER = Logger.getLogger(AlignmentComponent.class);

	public AlignmentComponent(Element kompositum) {
		super(kompositum);
	}

	@Override
	public void setAlignment(int alignment) {
		Presentation p = kompositum.getPresentation();
		if (p != null) {
			p.setAlignment(alignment);
		} else {
			LOGGER.warn("setAlignment(" + alignment + "): element has no presentation.");
		}
	}

	@Override
	public int getAlignment() {
		Presentation p = kompositum.getPresentation();
		if (p != null) {
			return p.getAlignment();
		}
		return 0;
	}

	/**
	 * The kompositum has been resized at the given resize knob; all children are
	 * arranged accordingly.
	 */
	@Override
	public void arrangeElements(double diffWidth, double diffHeight, int anchorIndex) {
		List<Element> childs = kompositum.getChilds();
		for (Element child : childs) {
			child.arrange(kompositum, diffWidth, diffHeight, anchorIndex);
		}
	}

	/**
	 * Moves the kompositum inside its resized partner (parent). The positions are
	 * relative to the upper left corner of the partner, so an element aligned to a
	 * side that did not move has to be moved back, an element aligned to the side
	 * that moved has to follow it, a centred one follows half the way.
	 * 
	 * @param partner the resized partner
	 * @param diffWidth the movement of the knob in x direction
	 * @param diffHeight the movement of the knob in y direction
	 * @param anchorIndex the resize knob (1 top left, clockwise to 8 left)
	 */
	@Override
	public void arrange(Element partner, double diffWidth, double diffHeight, int anchorIndex) {
		int alignment = getAlignment();
		double moveX = 0;
		double moveY = 0;

		// horizontal
		boolean leftMoved = anchorIndex == 1 || anchorIndex == 7 || anchorIndex == 8;
		boolean rightMoved = anchorIndex == 3 || anchorIndex == 4 || anchorIndex == 5;
		if (isAlignedRight(alignment)) {
			if (leftMoved) {
				moveX = -diffWidth;
			} else if (rightMoved) {
				moveX = diffWidth;
			}
		} else if (isCentredHorizontally(alignment)) {
			if (leftMoved) {
				moveX = -diffWidth / 2;
			} else if (rightMoved) {
				moveX = diffWidth / 2;
			}
		}

		// vertical
		boolean topMoved = anchorIndex == 1 || anchorIndex == 2 || anchorIndex == 3;
		boolean bottomMoved = anchorIndex == 5 || anchorIndex == 6 || anchorIndex == 7;
		if (isAlignedBottom(alignment)) {
			if (topMoved) {
				moveY = -diffHeight;
			} else if (bottomMoved) {
				moveY = diffHeight;
			}
		} else if (isCentredVertically(alignment)) {
			if (topMoved) {
				moveY = -diffHeight / 2;
			} else if (bottomMoved) {
				moveY = diffHeight / 2;
			}
		}

		if (moveX != 0) {
			kompositum.setX(kompositum.getX() + moveX);
		}
		if (moveY != 0) {
			kompositum.setY(kompositum.getY() + moveY);
		}
	}

	private static boolean isAlignedRight(int alignment) {
		return alignment == 3 || alignment == 4 || alignment == 5;
	}

	private static boolean isCentredHorizontally(int alignment) {
		return alignment == 2 || alignment == 6 || alignment == 9;
	}

	private static boolean isAlignedBottom(int alignment) {
		return alignment == 5 || alignment == 6 || alignment == 7;
	}

	private static boolean isCentredVertically(int alignment) {
		return alignment == 4 || alignment == 8 || alignment == 9;
	}
}
