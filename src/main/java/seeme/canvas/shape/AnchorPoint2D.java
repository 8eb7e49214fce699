package seeme.canvas.shape;

import java.awt.geom.Point2D;

/**
 * A point on the outline of an element where a relation end is anchored.
 * "Specified" means the point lies exactly on the border of the element.
 */
public class AnchorPoint2D extends Point2D.Double {

	private static final long serialVersionUID = -4713390562870231958L;

	/** lies exactly on the border? */
	private boolean specified;

	/**
	 * @param p the position
	 */
	public AnchorPoint2D(Point2D p) {
		super(p.getX(), p.getY());
	}

	public AnchorPoint2D(double x, double y) {
		super(x, y);
	}

	public void setSpecified(boolean b) {
		specified = b;
	}

	public boolean isSpecified() {
		return specified;
	}

	/**
	 * @return a plain copy of the position
	 */
	public Point2D.Double getLocation() {
		return new Point2D.Double(x, y);
	}

	@Override
	public String toString() {
		return "AnchorPoint2D[" + x + ", " + y + ", specified=" + specified + "]";
	}
}
