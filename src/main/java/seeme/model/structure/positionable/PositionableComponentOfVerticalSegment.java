package seeme.model.structure.positionable;

import java.util.Set;

import org.apache.log4j.Logger;

import seeme.model.structure.Element;

/**
 * Moving of a vertical segment line in a modifier: the line only moves
 * horizontally; its presentation turns the new x position into a distance
 * from the left side of the parent.
 */
public class PositionableComponentOfVerticalSegment extends PositionableComponentOfFixedSize {

	private static final long serialVersionUID = -3190530611796389484L;
	private static final Logger LOGGER = Logger.getLogger(PositionableComponentOfVerticalSegment.class);

	public PositionableComponentOfVerticalSegment(Element kompositum) {
		super(kompositum);
		LOGGER.debug("created.");
	}

	@Override
	public void move(double x, double y) {
		this.kompositum.setX(this.kompositum.getX() + x);
	}

	@Override
	public void moveFast(double x, double y, Set<Element> aSubSet, Set<Element> aNeighborhood) {
		move(x, y);
	}
}
