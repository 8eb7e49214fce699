/*
 * Paints an Element scaled into a square of itsSize pixels, leaving BORDER pixels free on each
 * side. Each paintIcon call builds a fresh Transformation, and the element draws itself with the
 * view profile from the application context. Subclasses can change that profile by overriding
 * getProfile or getProfileManager.
 */
package seeme.swing;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;

import javax.swing.Icon;

import org.apache.commons.lang.Validate;

import seeme.canvas.tools.Transformation;
import seeme.model.structure.Element;
import seeme.profiles.IProfile;
import seeme.profiles.ProfileManager;
import seeme.system.SeeMeContextFactory;

/**
 * Icon for {@link Element}.
 * 
 */
public class ElementIcon implements Icon {

	protected final Element itsElement;
	protected final int itsSize;

	public ElementIcon(
			Element aElement,
			int aSize) {
		// Size 0 is accepted; with size 0 or 1 the drawable extent is negative and paintIcon
		// clamps the zoom to 0.
		Validate.isTrue(aSize >= 0, "Size must be equals or greater than 0.");
		Validate.notNull(aElement, "Parameter 'aElement' must not be null.");
		this.itsElement = aElement;
		this.itsSize = aSize;
	}

	public int getIconHeight() {
		return itsSize;
	}

	public int getIconWidth() {
		return itsSize;
	}

	public void paintIcon(
			Component c,
			Graphics g,
			int x,
			int y) {
		final Transformation transformation = new Transformation();
		// For size 16 the extent is 16 - 2 = 14 pixels per axis; x and y zoom are computed
		// independently, so the element's proportions are not kept.
		final double zx = Math.max(0.0, (itsSize - (2*BORDER))
				/ itsElement.getWidth());
		final double zy = Math.max(0.0, (itsSize - (2*BORDER))
				/ itsElement.getHeight());
		transformation.setZoom(zx, zy);
		// Offsets the element's own coordinates by the paint position and BORDER.
		transformation.setOrigin(new Point2D.Double(itsElement.getX() - x
				+ BORDER, itsElement.getY() - y + BORDER));
		itsElement.draw(transformation, (Graphics2D) g, getProfile());
	}

	protected IProfile getProfile() {
		return getProfileManager().getViewProfile();
	}

	protected ProfileManager getProfileManager() {
		return SeeMeContextFactory.getContext().getProfileManager();
	}

	public final static int BORDER = 1;
}
