/*
 * Neutral profile whose filters pass their input straight through: colours, paint, stroke and text
 * size come back unchanged, selection and borders are always painted, and no decoration is drawn.
 * Copying, identity and restoring all rest on getParameters. equals and hashCode combine the exact
 * class with the parameters, so a subclass holding state must report it there for copies and
 * restored profiles to compare equal.
 */
package seeme.profiles;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Stroke;

import javax.swing.JComponent;

import org.apache.commons.lang.ObjectUtils;

import seeme.canvas.tools.Transformation;
import seeme.gui.SeeMeResourceGrabber;
import seeme.model.structure.Element;
import seeme.model.structure.TextContainer;

/**
 * Das neutrale Profil: jeder Filter liefert seinen Vorgabewert unveraendert. Basisklasse der anderen
 * Profile.
 */
public class Default implements IProfile, Cloneable {

	public Color getElementBorderColor(Color defaultColor, Element element) {
		return defaultColor;
	}

	public Paint getElementPaint(Paint defaultPaint, Transformation transformation, Element element) {
		return defaultPaint;
	}

	public Stroke getElementStroke(Stroke defaultStroke, Transformation transformation, Element element) {
		return defaultStroke;
	}

	public Color getTextColor(Color defaultColor, TextContainer textContainer) {
		return defaultColor;
	}

	public double getTextSize(double pt, Transformation transformation, TextContainer textContainer) {
		return pt;
	}

	public boolean isSelectionPainted(Element element) {
		return true;
	}

	public boolean isElementBorderPainted(Element element) {
		return true;
	}

	public void drawDecoration(Graphics2D g2D, Element element, Transformation transformation,
			DecorationStep step) {
	}

	/**
	 * Object.clone makes a shallow copy, so reference-typed fields of a subclass are shared with
	 * the copy. Cloneable is implemented, so the catch is not expected to run; if it does, the
	 * exception is rethrown unchecked.
	 */
	public IProfile createCopy() {
		try {
			return (IProfile) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
	}

	public String getName() {
		return SeeMeResourceGrabber.getText("profile.default.name");
	}

	public String getDescription() {
		return SeeMeResourceGrabber.getText("profile.default.description");
	}

	public JComponent getCustomizePanel() {
		return null;
	}

	public int getType() {
		return TYPE_VIEW | TYPE_EXPORT | TYPE_PRINT;
	}

	/**
	 * Class.toString yields, for example, "class seeme.profiles.Grayscale", so the id includes the
	 * "class " prefix.
	 */
	public String getTemplateID() {
		return getClass().toString();
	}

	public Object getParameters() {
		return null;
	}

	/**
	 * With no parameters to apply, restore returns this same object rather than a new one.
	 */
	public IProfile restore(Object params) {
		return this;
	}

	@Override
	public boolean equals(Object obj) {
		// The check requires an exact class match, not instanceof, so a subclass instance never
		// equals a Default even when both have null parameters.
		if (obj == null || obj.getClass() != getClass()) {
			return false;
		}
		return ObjectUtils.equals(getParameters(), ((IProfile) obj).getParameters());
	}

	@Override
	public int hashCode() {
		// ObjectUtils.hashCode gives 0 for null, so a parameterless profile hashes to its class
		// hash (x ^ 0 = x).
		return getClass().hashCode() ^ ObjectUtils.hashCode(getParameters());
	}
}
