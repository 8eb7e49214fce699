package seeme.model.structure;

import java.io.Serializable;

/**
 * Ein Endpunkt eines Divider-Segments. Jedes Segment besitzt seine eigenen
 * beiden Punkte; der Shrinker verschiebt sie wie Wegpunkte.
 */
public class DividerPoint implements Serializable {

	private static final long serialVersionUID = 8825563071203934722L;

	private DividerSegment divSeg;

	private double x;

	private double y;

	/**
	 * Konstruktor.
	 * 
	 * @param segment
	 *            das Segment, zu dem der Punkt gehoert
	 */
	public DividerPoint(DividerSegment segment) {
		this.divSeg = segment;
	}

	public DividerSegment getDivSeg() {
		return this.divSeg;
	}

	public double getX() {
		return this.x;
	}

	public double getY() {
		return this.y;
	}

	public void setX(double x) {
		this.x = x;
	}

	public void setY(double y) {
		this.y = y;
	}
}
