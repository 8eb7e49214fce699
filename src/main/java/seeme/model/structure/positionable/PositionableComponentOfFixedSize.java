package seeme.model.structure.positionable;

import seeme.model.structure.Element;

/**
 * Positions of elements that keep their size: they can neither be resized
 * by the user nor be placed anew after a showstep, and they are no plain
 * elements.
 */
abstract class PositionableComponentOfFixedSize extends PositionableComponent {

	private static final long serialVersionUID = 4417286931502734871L;

	PositionableComponentOfFixedSize(Element kompositum) {
		super(kompositum);
	}

	@Override
	public void resize(double x, double y, int resizeIndex) {
	}

	@Override
	public void resizeAsExpected(double x, double y, int resizeIndex) {
	}

	@Override
	public boolean isResizeable(double x, double y, int resizeIndex) {
		return false;
	}

	@Override
	public boolean isResizeableInXDirection(double x, double y, int resizeIndex) {
		return false;
	}

	@Override
	public boolean isResizeableInYDirection(double x, double y, int resizeIndex) {
		return false;
	}

	@Override
	public void newPositionAfterShowstep() {
	}

	@Override
	public boolean isPlainElement() {
		return false;
	}
}
