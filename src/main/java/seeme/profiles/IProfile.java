package seeme.profiles;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Stroke;

import javax.swing.JComponent;

import seeme.canvas.tools.Transformation;
import seeme.model.structure.Element;
import seeme.model.structure.TextContainer;

/**
 * Ein Darstellungsprofil ("Canvasprofil"): eine Kette von Filtern fuer Farben, Striche, Text und
 * Dekorationen. Jeder Filter erhaelt den Wert, den das Element ohne Profil verwenden wuerde, und liefert den
 * zu verwendenden Wert. Profile gibt es getrennt fuer Ansicht, Uebersicht, Druck und Export.
 */
public interface IProfile {

	/** Typ-Bit: fuer die Ansicht waehlbar. */
	int TYPE_VIEW = 1;

	/** Typ-Bit: fuer den Export waehlbar. */
	int TYPE_EXPORT = 2;

	/** Typ-Bit: fuer den Druck waehlbar. */
	int TYPE_PRINT = 4;

	Color getElementBorderColor(Color defaultColor, Element element);

	Paint getElementPaint(Paint defaultPaint, Transformation transformation, Element element);

	/**
	 * Erhaelt das Profil einen {@link java.awt.BasicStroke}, liefert es auch einen.
	 */
	Stroke getElementStroke(Stroke defaultStroke, Transformation transformation, Element element);

	Color getTextColor(Color defaultColor, TextContainer textContainer);

	double getTextSize(double pt, Transformation transformation, TextContainer textContainer);

	boolean isSelectionPainted(Element element);

	boolean isElementBorderPainted(Element element);

	/**
	 * Zeichnet eine Dekoration im angegebenen Abschnitt; Paint und Stroke des Graphics2D bleiben
	 * unveraendert.
	 */
	void drawDecoration(Graphics2D g2D, Element element, Transformation transformation, DecorationStep step);

	/**
	 * @return eine unabhaengige Kopie
	 */
	IProfile createCopy();

	/**
	 * @return der (eindeutige) Name
	 */
	String getName();

	String getDescription();

	/**
	 * @return eine Oberflaeche zum Anpassen, oder <code>null</code>
	 */
	JComponent getCustomizePanel();

	/**
	 * @return Bitmaske aus {@link #TYPE_VIEW}, {@link #TYPE_EXPORT}, {@link #TYPE_PRINT}
	 */
	int getType();

	/**
	 * @return die Kennung der Vorlage, ueblicherweise <code>getClass().toString()</code>
	 */
	String getTemplateID();

	/**
	 * @return <code>null</code>, oder eine mit {@link ProfileUtils#createMap()} erstellte Map, deren
	 *         toString JSON ist
	 */
	Object getParameters();

	/**
	 * @param params
	 *            eine Map, ein JSON-String oder <code>null</code>
	 * @return das wiederhergestellte Profil
	 */
	IProfile restore(Object params);
}
