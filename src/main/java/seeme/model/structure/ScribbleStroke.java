package seeme.model.structure;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Ein Strich einer Freihandzeichnung: ein Linienzug in einer Farbe.
 */
public class ScribbleStroke implements Serializable {

	private static final long serialVersionUID = -7716377693390867707L;

	private Color color;

	private List<Point2D.Double> points;

	/**
	 * Erzeugt einen leeren Strich.
	 * 
	 * @param color
	 *            die Farbe
	 */
	public ScribbleStroke(Color color) {
		this(color, new ArrayList<Point2D.Double>());
	}

	/**
	 * Erzeugt einen Strich aus den gegebenen Punkten.
	 * 
	 * @param color
	 *            die Farbe
	 * @param points
	 *            die Punkte des Linienzugs
	 */
	public ScribbleStroke(Color color, List<Point2D.Double> points) {
		this.color = color;
		this.points = new ArrayList<Point2D.Double>(points);
	}

	public Color getColor() {
		return this.color;
	}

	public List<Point2D.Double> getPoints() {
		return this.points;
	}

	/**
	 * Haengt einen Punkt an den Linienzug an.
	 * 
	 * @param p
	 *            der Punkt
	 */
	public void addPoint(Point2D.Double p) {
		this.points.add(p);
	}
}
