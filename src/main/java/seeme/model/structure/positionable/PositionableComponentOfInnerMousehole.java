package seeme.model.structure.positionable;

import java.util.Set;

import org.apache.log4j.Logger;

import seeme.model.structure.Element;

/**
 * Positions of mouseholes (inner, outer, of anchor points and specificators):
 * they are fixed to their parent, their position is computed by their
 * presentation, so they can neither be moved nor resized by the user.
 */
public class PositionableComponentOfInnerMousehole extends PositionableComponentOfFixedSize {

	private static final long serialVersionUID = 7443168418203325063L;
	private static final Logger LOGGER = Logger.getLogger(PositionableComponentOfInnerMousehole.class);

	public PositionableComponentOfInnerMousehole(Element kompositum) {
		super(kompositum);
		LOGGER.debug("created.");
	}

	/**
	 * The position is computed by the presentation from the parent.
	 */
	@Override
	public void move(double x, double y) {
	}

	@Override
	public void moveFast(double x, double y, Set<Element> aSubSet, Set<Element> aNeighborhood) {
	}

	@Override
	public boolean isMoveable(double x, double y) {
		return false;
	}

	@Override
	public void autosizeNow() {
	}
}
