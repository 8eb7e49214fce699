package seeme.swing;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;
import org.apache.log4j.Logger;

/**
 * Enthält statische Hilfsmethoden für SWING.
 */
public class SwingTools {

  private static final Logger LOGGER = Logger.getLogger(SwingTools.class);

  /**
   * Hilfsklasse, die auf mouseEntered und mouseExisted eine Border des zu
   * beobachtenden Buttons anzeigt/versteckt.
   * 
   */
  public static class MouseOverBorder extends MouseAdapter {
    private static final Logger LOGGER = Logger.getLogger(MouseOverBorder.class);

    public void mouseEntered(final MouseEvent anEvent) {
      final AbstractButton button = getButtonWithBorder(anEvent);
      if (button != null) {
        button.setBorderPainted(button.isEnabled());
      }
    }

    /**
     * Liefert den Button, welcher bearbeitet werden soll.
     * 
     * @param anEvent
     *          MouseEvent, welches auszuwerten ist.
     * @return Button, welcher bearbeitet werden soll.
     */
    protected AbstractButton getButtonWithBorder(final MouseEvent anEvent) {
      final Object source = anEvent.getSource();
      // Events from non-buttons are logged and then ignored by returning null.
      if (source instanceof AbstractButton) {
        return (AbstractButton) source;
      }

      // Auf nicht bearbeitete Event hinweisen.
      LOGGER.error("MouseEvent on a non-Button detected. evt:" + anEvent);
      return null;
    }

    public void mouseExited(final MouseEvent anEvent) {
      final AbstractButton button = getButtonWithBorder(anEvent);
      if (button != null) {
        button.setBorderPainted(false);
      }
    }
  };

  /**
   * Wenn die Maus auf einem Button gedrückt und der Button danach mit
   * gedrückter Maus verlassen wird, wird {@link AbstractButton#doClick()}
   * gerufen.
   */
  public static class MouseClickOnLeave extends MouseAdapter {
    private static final Logger LOGGER = Logger.getLogger(MouseClickOnLeave.class);

    private boolean mousePressed;

    public MouseClickOnLeave() {
      super();

      mousePressed = false;
    }

    /**
     * Liefert den Button, welcher evtl. <code>doClick()</code> erhält.
     * 
     * @param anEvent
     *          MouseEvent mit Button-Quellreferenz.
     * @return nicht <code>null</code>, wenn Referenz auf Button enthalten ist.
     */
    protected AbstractButton getButtonToClick(final MouseEvent anEvent) {
      final Object source = anEvent.getSource();
      if (source instanceof AbstractButton) {
        return (AbstractButton) source;
      }

      // Auf nicht bearbeitete Event hinweisen.
      LOGGER.error("MouseEvent on a non-Button detected. evt:" + anEvent);
      return null;
    }

    /**
     * {@inheritDoc}
     */
    public void mousePressed(final MouseEvent anEvent) {
      mousePressed = true;
    }

    /**
     * {@inheritDoc}
     */
    public void mouseReleased(final MouseEvent anEvent) {
      mousePressed = false;
    }

    /**
     * {@inheritDoc}
     */
    public void mouseExited(final MouseEvent anEvent) {
      if (mousePressed) {
        final AbstractButton button = getButtonToClick(anEvent);
        if (button != null) {
          button.doClick();
        }
      }
      mousePressed = false;
    }
  }

  /**
   * Berechnet eine prozentual hellere Farb-Kopie von col.
   * 
   * @param col
   *          Quellfarbe
   * @param pc
   *          Anzahl Prozent, um so viel heller wird die Ergebnisfarbe.
   * @return Ergebnisfarbe
   */
  public static Color brighter(final Color col, final int pc) {
    // Moves each channel pc percent toward 255 and keeps alpha, e.g. red 100 with pc 50 gives 100
    // + 155 * 50 / 100 = 177 (integer division). pc must stay within 0..100, or Color rejects the
    // out-of-range channel.
    return new Color(col.getRed() + ((255 - col.getRed()) * pc / 100), col
        .getGreen()
        + ((255 - col.getGreen()) * pc / 100), col.getBlue()
        + ((255 - col.getBlue()) * pc / 100), col.getAlpha());
  }

  /**
   * Liefert die Bounds des anzuzeigenden Textes.
   * 
   * @param aString
   *          Anzuzeigender Text.
   * @param graphics2D
   *          Referenz, die eine Ersatzdarstellung eines realen Ausgabegeräts
   *          kapselt.
   * @return Bounds mit anzuzeigendem Text.
   */
  public static Rectangle getStringBounds(String aString,
      final Graphics2D graphics2D) {
    Validate.notNull(graphics2D,
        "Parameter 'graphics2D' must not be null.");

    // Null becomes empty and surrounding whitespace is dropped, so only the trimmed text is
    // measured.
    aString = StringUtils.trimToEmpty(aString);

    final Font font = graphics2D.getFont();
    return graphics2D.getFontMetrics(font).getStringBounds(aString, graphics2D)
        .getBounds();
  }

  /**
   * Berechnet eine prozentual dunklere Farb-Kopie von col.
   * 
   * @param col
   *          Quellfarbe
   * @param pc
   *          Anzahl Prozent, um so viel dunkler wird die Ergebnisfarbe.
   * @return Ergebnisfarbe
   */
  public static Color darker(final Color col, final int pc) {
    // Scales each channel to pc percent, so pc is the share kept: red 200 with pc 25 gives 50, pc
    // 100 leaves the colour unchanged, and pc 0 gives black. Alpha is kept, and pc must stay
    // within 0..100.
    return new Color(col.getRed() * pc / 100, col.getGreen() * pc / 100, col
        .getBlue()
        * pc / 100, col.getAlpha());
  }

  /**
   * Fragt den SystemClipboard nach einem Text, der eine gültige URL ist.
   * 
   * @return URL als Text, oder leer wenn nichts.
   */
  public static String getLinkFromSystemClipboard() {
    final Clipboard c = Toolkit.getDefaultToolkit().getSystemClipboard();
    final Transferable t = c.getContents(null);
    // An empty clipboard yields "", the same as non-URL content.
    if (t == null) {
      return "";
    }
    try {
      String s = (String) t
          .getTransferData(new DataFlavor(String.class, "text/plain"));
      // The URL is built only to validate the text and then discarded. Malformed text, an
      // unsupported flavour or an I/O failure all fall through to "".
      new URL(s);
      return s;
    } catch (final MalformedURLException e) {
      LOGGER.debug(e, e);
    } catch (final UnsupportedFlavorException e) {
      LOGGER.debug(e, e);
    } catch (final IOException e) {
      LOGGER.debug(e, e);
    }
    return "";
  }

  /**
   * Konvertiert ein Icon in ein ImageIcon.
   * 
   * @param aIcon
   *          Quell-Icon.
   * @return - Quell-Icon, wenn bereits vom Typ ImageIcon. </br> - Ein neues
   *         ImageIcon, welches mittels
   *         {@link Icon#paintIcon(Component, Graphics, int, int)} ermittelt
   *         wurde. </br> - <code>null</code>, wenn Parameter null ist.
   */
  public static ImageIcon toImageIcon(final Icon aIcon) {
    if (aIcon == null)
      return null;

    if (aIcon instanceof ImageIcon) {
      return (ImageIcon) aIcon;
    }

    // The icon must have a positive width and height, because BufferedImage rejects zero sizes.
    // paintIcon gets a null component, so the icon must not rely on it.
    BufferedImage bufferedImage = new BufferedImage(aIcon.getIconWidth(), aIcon
        .getIconHeight(), BufferedImage.TYPE_4BYTE_ABGR);
    aIcon.paintIcon(null, bufferedImage.getGraphics(), 0, 0);

    return new ImageIcon(bufferedImage);

  }
}
