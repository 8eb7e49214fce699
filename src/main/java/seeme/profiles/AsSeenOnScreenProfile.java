/*
 * Print and export profile that forwards each drawing filter to the view profile the profile
 * manager holds at the moment of the call. Output therefore follows the screen settings even when
 * the view profile changes after this object was created. Name, description and type are its own.
 * Copying, parameters, restore and equality are inherited from Default.
 */
package seeme.profiles;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Stroke;

import seeme.canvas.tools.Transformation;
import seeme.gui.SeeMeResourceGrabber;
import seeme.model.structure.Element;
import seeme.model.structure.TextContainer;
import seeme.system.SeeMeContextFactory;

/**
 * Druckt bzw. exportiert "wie auf dem Bildschirm": jeder Filter gibt zur Aufrufzeit an das aktuelle
 * Ansichtsprofil weiter. Deshalb ist es selbst nicht fuer die Ansicht waehlbar.
 */
public class AsSeenOnScreenProfile extends Default {

	/**
	 * The view profile is looked up on every call instead of being cached, so a newly chosen view
	 * profile takes effect immediately. This relies on the global context and its profile manager
	 * being available.
	 */
	private IProfile getViewProfile() {
		return SeeMeContextFactory.getContext().getProfileManager().getViewProfile();
	}

	@Override
	public Color getElementBorderColor(Color defaultColor, Element element) {
		return getViewProfile().getElementBorderColor(defaultColor, element);
	}

	@Override
	public Paint getElementPaint(Paint defaultPaint, Transformation transformation, Element element) {
		return getViewProfile().getElementPaint(defaultPaint, transformation, element);
	}

	@Override
	public Stroke getElementStroke(Stroke defaultStroke, Transformation transformation, Element element) {
		return getViewProfile().getElementStroke(defaultStroke, transformation, element);
	}

	@Override
	public Color getTextColor(Color defaultColor, TextContainer textContainer) {
		return getViewProfile().getTextColor(defaultColor, textContainer);
	}

	@Override
	public double getTextSize(double pt, Transformation transformation, TextContainer textContainer) {
		return getViewProfile().getTextSize(pt, transformation, textContainer);
	}

	@Override
	public boolean isSelectionPainted(Element element) {
		return getViewProfile().isSelectionPainted(element);
	}

	@Override
	public boolean isElementBorderPainted(Element element) {
		return getViewProfile().isElementBorderPainted(element);
	}

	@Override
	public void drawDecoration(Graphics2D g2D, Element element, Transformation transformation,
			DecorationStep step) {
		// Decorations are also delegated and drawn by the view profile into the same Graphics2D.
		getViewProfile().drawDecoration(g2D, element, transformation, step);
	}

	@Override
	public int getType() {
		// The mask is 2 | 4 = 6, leaving out TYPE_VIEW. If this object were itself the view
		// profile, each filter would call itself until the stack overflows.
		return TYPE_EXPORT | TYPE_PRINT;
	}

	@Override
	public String getName() {
		return SeeMeResourceGrabber.getText("profile.asseenonscreen.name");
	}

	@Override
	public String getDescription() {
		return SeeMeResourceGrabber.getText("profile.asseenonscreen.description");
	}
}
