package seeme.model.view;

import java.awt.Rectangle;
import java.awt.geom.Point2D;

import seeme.canvas.tools.Transformation;
import seeme.model.structure.Model;

/**
 * Modellseitige Sicht auf eine Darstellung des Modells (Hauptansicht,
 * Uebersicht oder eine Ansicht ohne Oberflaeche). Ueber sie stoesst das Modell
 * das Neuzeichnen an und merkt sich Bildschirmposition und Zoom, z.B. fuer
 * Snapshots.
 */
public interface IView {

	/**
	 * Zeichnet die ganze Ansicht neu.
	 */
	void triggerRepaint();

	/**
	 * Zeichnet den angegebenen Bereich der Ansicht neu.
	 * 
	 * @param dirtyRect
	 *            der Bereich in Ansichtskoordinaten
	 */
	void triggerRepaint(Rectangle dirtyRect);

	/**
	 * Setzt das angezeigte Modell.
	 * 
	 * @param model
	 *            das Modell oder <code>null</code>
	 */
	void setModel(Model model);

	/**
	 * @return der Mittelpunkt der Ansicht in Dokumentkoordinaten
	 */
	Point2D.Double getViewCenter();

	/**
	 * Zentriert die Ansicht auf den Punkt.
	 * 
	 * @param center
	 *            Punkt in Dokumentkoordinaten
	 */
	void setViewCenter(Point2D.Double center);

	/**
	 * @return der Zoomfaktor
	 */
	double getZoom();

	/**
	 * @param zoom
	 *            der neue Zoomfaktor
	 */
	void setZoom(double zoom);

	/**
	 * @return die Transformation zwischen Dokument- und Ansichtskoordinaten
	 */
	Transformation getTransformation();
}
