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
 * Icon, das ein Element grafisch darstellt.
 */
public class ElementIcon implements Icon {

  /** Rand. */
  public static final int BORDER = 1;

  /** Bildgröße. */
  protected final int itsSize;

  /** Element, das grafisch dargestellt wird. */
  protected final Element itsElement;

  /**
   * Konstruktor.
   * 
   * @param aElement Element, welches gezeichnet werden soll.
   * @param aSize    Icongröße in Pixel.
   */
  public ElementIcon(final Element aElement, final int aSize) {
    super();

    // Size 0 is accepted and gives an empty icon.
    Validate.isTrue(aSize >= 0, "Size must be equals or greater than 0.");
    Validate.notNull(aElement, "Parameter 'aElement' must not be null.");

    itsElement = aElement;
    itsSize = aSize;
  }

  /**
   * {@inheritDoc}
   */
  public int getIconHeight() {
    return itsSize;
  }

  /**
   * {@inheritDoc}
   */
  public int getIconWidth() {
    return itsSize;
  }

  /**
   * {@inheritDoc}
   */
  public void paintIcon(Component c, Graphics g, int x, int y) {
    Transformation transformation = new Transformation();

    // Skalierung anpassen
    final double zx = Math.max(0, (itsSize - (BORDER * 2)) /
        itsElement.getWidth());
    final double zy = Math.max(0, (itsSize - (BORDER * 2)) /
        itsElement.getHeight());

    transformation.setZoom(zx, zy);

    // Koordinaten anpassen
    transformation.setOrigin(new Point2D.Double(itsElement.getX() - x +
        BORDER,
        itsElement.getY() - y + BORDER));

    // The profile is fetched on every paint, so the icon follows the current view profile.
    itsElement.draw(transformation, (Graphics2D) g, getProfile());

  }

  /**
   * Gibt das aktuelle Profil zurück.
   * 
   * @return Profil.
   */
  protected IProfile getProfile() {
    return getProfileManager().getViewProfile();
  }

  /**
   * Gibt den ProfileManager zurück.
   * 
   * @return ProfileManager
   */
  protected ProfileManager getProfileManager() {
    return SeeMeContextFactory.getContext().getProfileManager();
  }
}
