package seeme.model.structure;

import java.awt.geom.Point2D;
import java.util.Vector;

/**
 * Ergebnis der Verfolgung einer Relation von ihrem AnchorPoint bis zum ersten
 * Schnitt mit dem Umriss eines Elements: der Schnittpunkt, der Winkel der
 * Umrissnormalen dort und die dabei uebersprungenen Wegpunkte, die geloescht
 * werden sollen.
 */
public class IntersectionPoint extends Point2D.Double {

	private static final long serialVersionUID = -8409925018452102367L;

	/** Die uebersprungenen Wegpunkte, die geloescht werden sollen. */
	public Vector<RelationPoint> deleteWayPoints = new Vector<RelationPoint>();

	/** Winkel der Umrissnormalen im Schnittpunkt. */
	private double angle;

	/**
	 * Konstruktor.
	 * 
	 * @param point
	 *            der Schnittpunkt
	 * @param angle
	 *            der Winkel der Umrissnormalen im Schnittpunkt
	 */
	public IntersectionPoint(Point2D.Double point, double angle) {
		super(point.getX(), point.getY());
		this.angle = angle;
	}

	/**
	 * @return der Winkel der Umrissnormalen im Schnittpunkt
	 */
	public double getAngle() {
		return this.angle;
	}
}
