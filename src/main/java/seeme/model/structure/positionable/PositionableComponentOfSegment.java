package seeme.model.structure.positionable;

import java.util.Set;

import org.apache.log4j.Logger;

import seeme.model.structure.Element;

/**
 * Moving of a (horizontal) segment line inside its parent: the line only
 * moves vertically, by changing its distance from the top of the parent.
 * The last segment (distance 0) marks the bottom and is not moved.
 */
public class PositionableComponentOfSegment extends PositionableComponentOfFixedSize {

	private static final long serialVersionUID = 2850342781542601856L;
	private static final Logger LOGGER = Logger.getLogger(PositionableComponentOfSegment.class);

	public PositionableComponentOfSegment(Element kompositum) {
		super(kompositum);
		LOGGER.debug("created.");
	}

	/**
	 * Changes the distance by y, keeping the line inside the parent.
	 */
	@Override
	public void move(double x, double y) {
		double distance = this.kompositum.getDistance();
		if (distance == 0) {
			return;
		}
		Element parent = this.kompositum.getParent();
		double newDistance = distance + y;
		if (newDistance < 1) {
			newDistance = 1;
		} else if (newDistance > parent.getHeight() - 1) {
			newDistance = parent.getHeight() - 1;
		}
		this.kompositum.setDistance(newDistance);
		// the hidesteps of the parent are distributed onto the segments again
		parent.recalculateSegment();
	}

	@Override
	public void moveFast(double x, double y, Set<Element> aSubSet, Set<Element> aNeighborhood) {
		move(x, y);
	}

	@Override
	public boolean isMoveable(double x, double y) {
		return this.kompositum.getDistance() != 0 && super.isMoveable(x, y);
	}
}
