package seeme.model.structure;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Die Striche einer Freihandzeichnung. In einem ScribbleContainer werden die
 * Punkte relativ zu dessen Grenzen gespeichert (0..1), so dass die Zeichnung
 * mit dem Container skaliert; <code>transformToAbsolute</code> bildet sie zum
 * Zeichnen in Dokumentkoordinaten ab.
 */
public class Scribble implements Serializable {

	private static final long serialVersionUID = 5192836385263710962L;

	private List<ScribbleStroke> strokes = new ArrayList<ScribbleStroke>();

	/**
	 * Erzeugt eine leere Zeichnung.
	 */
	public Scribble() {
	}

	public List<ScribbleStroke> getStrokes() {
		return this.strokes;
	}

	/**
	 * Fuegt einen Strich hinzu.
	 * 
	 * @param stroke
	 *            der Strich
	 */
	public void addStroke(ScribbleStroke stroke) {
		this.strokes.add(stroke);
	}

	/**
	 * Liefert das umschliessende Rechteck aller Punkte.
	 * 
	 * @return das Rechteck oder <code>null</code>, wenn es keine Punkte gibt
	 */
	public Rectangle2D.Double getBounds() {
		Rectangle2D.Double bounds = null;
		for (ScribbleStroke stroke : this.strokes) {
			for (Point2D.Double p : stroke.getPoints()) {
				if (bounds == null) {
					bounds = new Rectangle2D.Double(p.x, p.y, 0, 0);
				} else {
					bounds.add(p);
				}
			}
		}
		return bounds;
	}

	/**
	 * Bildet die relativ gespeicherte Zeichnung in die gegebenen Grenzen ab.
	 * 
	 * @param bounds
	 *            die Grenzen in Dokumentkoordinaten
	 * @return eine neue Zeichnung in Dokumentkoordinaten
	 */
	public Scribble transformToAbsolute(Rectangle2D bounds) {
		Scribble abs = new Scribble();
		for (ScribbleStroke stroke : this.strokes) {
			ScribbleStroke s = new ScribbleStroke(stroke.getColor());
			for (Point2D.Double p : stroke.getPoints()) {
				s.addPoint(new Point2D.Double(bounds.getX() + p.x * bounds.getWidth(), bounds.getY() + p.y
						* bounds.getHeight()));
			}
			abs.addStroke(s);
		}
		return abs;
	}

	/**
	 * Bildet eine Zeichnung in Dokumentkoordinaten relativ zu den gegebenen
	 * Grenzen ab (0..1). Bei einer Ausdehnung von 0 wird die Koordinate 0.
	 * 
	 * @param bounds
	 *            die Grenzen in Dokumentkoordinaten
	 * @return eine neue, relative Zeichnung
	 */
	public Scribble transformToRelative(Rectangle2D bounds) {
		Scribble rel = new Scribble();
		for (ScribbleStroke stroke : this.strokes) {
			ScribbleStroke s = new ScribbleStroke(stroke.getColor());
			for (Point2D.Double p : stroke.getPoints()) {
				double x = bounds.getWidth() == 0 ? 0 : (p.x - bounds.getX()) / bounds.getWidth();
				double y = bounds.getHeight() == 0 ? 0 : (p.y - bounds.getY()) / bounds.getHeight();
				s.addPoint(new Point2D.Double(x, y));
			}
			rel.addStroke(s);
		}
		return rel;
	}
}
