package seeme.canvas.shape;

/**
 * Result of projecting a point onto the polyline of a relation ("Poller"):
 * the segment, the distance along it and the foot of the perpendicular.
 */
public class Bollard {

	/** index of the segment (its first relation point) */
	public int index;

	/** distance from the start of the segment to the foot point */
	public double lambda;

	/** was the relation hit (within the tolerance)? */
	public boolean hit;

	/** the foot point */
	public double x;

	/** the foot point */
	public double y;

	@Override
	public String toString() {
		return "Bollard[index=" + index + ", lambda=" + lambda + ", hit=" + hit + ", x=" + x + ", y=" + y + "]";
	}
}
