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
 * Various Swing helpers and tools.
 * 
 */
public class SwingTools {

	private static final Logger LOGGER = Logger.getLogger(SwingTools.class);

	/**
	 * Paints the border of an {@link AbstractButton} while the mouse is over
	 * it.
	 * 
	 */
	public static class MouseOverBorder extends MouseAdapter {

		private static final Logger LOGGER = Logger
				.getLogger(MouseOverBorder.class);

		@Override
		public void mouseEntered(
				MouseEvent anEvent) {
			AbstractButton button = getButtonWithBorder(anEvent);
			if (button != null) {
				// The border appears only for enabled buttons.
				button.setBorderPainted(button.isEnabled());
			}
		}

		/**
		 * Get {@link AbstractButton} to act via decoration.
		 * 
		 * @param anEvent
		 * @return {@link AbstractButton} to act via decoration.
		 */
		protected AbstractButton getButtonWithBorder(
				MouseEvent anEvent) {
			// Subclasses override this to decorate a different button than the event source, as in
			// MouseOverBorderIndirect.
			Object source = anEvent.getSource();
			if (source instanceof AbstractButton) {
				return (AbstractButton) source;
			} else {
				LOGGER
						.error("MouseEvent on a non-Button detected. evt:"
								+ anEvent);
				return null;
			}
		}

		@Override
		public void mouseExited(
				MouseEvent anEvent) {
			AbstractButton button = getButtonWithBorder(anEvent);
			if (button != null) {
				button.setBorderPainted(false);
			}
		}
	}

	/**
	 * Performs a {@link AbstractButton#doClick()} when {@link MouseEvent} is
	 * pressed then left.
	 * 
	 */
	public static class MouseClickOnLeave extends MouseAdapter {

		private static final Logger LOGGER = Logger
				.getLogger(MouseClickOnLeave.class);

		private boolean mousePressed = false;

		/**
		 * Get {@link AbstractButton} to act via {@link AbstractButton#doClick()}
		 * 
		 * @param anEvent
		 * @return {@link AbstractButton} to click
		 */
		protected AbstractButton getButtonToClick(
				MouseEvent anEvent) {
			Object source = anEvent.getSource();
			if (source instanceof AbstractButton) {
				return (AbstractButton) source;
			} else {
				LOGGER
						.error("MouseEvent on a non-Button detected. evt:"
								+ anEvent);
				return null;
			}
		}

		@Override
		public void mousePressed(
				MouseEvent anEvent) {
			this.mousePressed = true;
		}

		@Override
		public void mouseReleased(
				MouseEvent anEvent) {
			this.mousePressed = false;
		}

		@Override
		public void mouseExited(
				MouseEvent anEvent) {
			// A press that leaves the button before release counts as a click. The flag is cleared
			// afterward, so one press gives at most one click.
			if (mousePressed) {
				AbstractButton button = getButtonToClick(anEvent);
				if (button != null) {
					button.doClick();
				}
			}
			mousePressed = false;
		}

	}

	/**
	 * Gives a brighter color.
	 * 
	 * @param col
	 *            defines the original color
	 * @param per
	 *            how much to brighten in %
	 * @return a brighter color
	 */
	public static Color brighter(
			Color col,
			int per) {
		// Moves each channel toward 255 by per percent, with truncation. Red 100 at per 50 gives
		// 100 + 155*50/100 = 177. A per outside 0..100 gives channels beyond 0..255, which Color
		// rejects with IllegalArgumentException.
		return new Color(col.getRed() + ((255 - col.getRed()) * per) / 100, col
				.getGreen()
				+ ((255 - col.getGreen()) * per) / 100, col.getBlue()
				+ ((255 - col.getBlue()) * per) / 100, col.getAlpha());
	}

	/**
	 * Bound of a text.
	 * 
	 * @param aString
	 * @param graphics2D
	 * @return bound of a text
	 */
	public static Rectangle getStringBounds(
			String aString,
			Graphics2D graphics2D) {
		Validate.notNull(graphics2D,
				"Parameter 'graphics2D' must not be null.");
		// Null counts as empty, and leading and trailing spaces are not measured.
		aString = StringUtils.trimToEmpty(aString);
		final Font font = graphics2D.getFont();
		final Rectangle bounds = graphics2D.getFontMetrics(font)
				.getStringBounds(aString, graphics2D).getBounds();
		return bounds;
	}

	/**
	 * Gives a darker color.
	 * 
	 * @param col
	 *            defines the original color
	 * @param per
	 *            how much to darken in %
	 * @return a darker color
	 */
	public static Color darker(
			Color col,
			int per) {
		// per is the percentage of each channel kept. At per 80, 200 becomes 160; per 0 gives
		// black. Alpha is unchanged.
		return new Color((col.getRed() * per) / 100,
				(col.getGreen() * per) / 100, (col.getBlue() * per) / 100, col
						.getAlpha());
	}

	/**
	 * Get the URL from system clipboard.
	 * 
	 * @return {@link String} representing the {@link URL}.
	 */
	public static String getLinkFromSystemClipboard() {
		final Clipboard c = Toolkit.getDefaultToolkit().getSystemClipboard();
		final Transferable t = c.getContents(null);
		try {
			final String s = (String) t.getTransferData(new DataFlavor(
					String.class, "text/plain"));
			// The URL object only checks the text. On a malformed URL, unsupported flavor or IO
			// error the result is "".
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
	 * Gives a {@link ImageIcon} instance for the given {@link Icon}.
	 * <p>
	 * If {@link ImageIcon} will be instantiated from {@link BufferedImage} the
	 * image will be paint on it.
	 * 
	 * @param aIcon
	 */
	public static ImageIcon toImageIcon(
			Icon aIcon) {
		if (aIcon == null) {
			return null;
		}
		if (aIcon instanceof ImageIcon) {
			return (ImageIcon) aIcon;
		}
		// A zero width or height makes BufferedImage throw IllegalArgumentException. ABGR keeps
		// the icon's transparency.
		final BufferedImage bufferedImage = new BufferedImage(aIcon
				.getIconWidth(), aIcon.getIconHeight(),
				BufferedImage.TYPE_4BYTE_ABGR);
		// The icon must paint with a null component.
		aIcon.paintIcon(null, bufferedImage.getGraphics(), 0, 0);
		return new ImageIcon(bufferedImage);
	}

}
