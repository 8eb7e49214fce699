package seeme.swing;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * An Icon bean that takes icons and paints it one another or next to another
 * 
 */
public class DecoratedIcon implements Icon {

	private Icon base;
	private Icon decoration;

	// position code (0..8) selecting where the decoration is placed relative to the base
	private int position = 4;
	/**
	 * Room added around the base so the decoration can overhang. getExtra hands out this same
	 * instance, so changing it changes the icon size.
	 */
	private final Dimension extra = new Dimension(4,2);

	/**
	 * constructs a DecoratedIcon with <code>base</code> as basement
	 *
	 */
	public DecoratedIcon(Icon base) {
		this.base = base;
	}
	/**
	 * @see javax.swing.Icon
	 */
	public void paintIcon(Component c, Graphics g, int x, int y) {
		if (base != null) {
			int destx = x;
			int desty = y;

			// The base is shifted by half or all of the extra margin depending on position. The
			// default 4 leaves it at x,y.
			switch(position) {
			case 0:
			case 3:
			case 7:
				desty += extra.height / 2;
				break;
			case 1:
			case 2:
			case 8:
				desty += extra.height;
				break;
			default:
				break;
			}

			switch (position) {
			case 0:
			case 1:
			case 5:
				destx += extra.width / 2;
				break;
			case 6:
			case 7:
			case 8:
				destx += extra.width;
				break;
			default:
				break;
			}
			base.paintIcon(c, g, destx, desty);
		}
		if (decoration != null) {
			int destx = x;
			int desty = y;
			// base must be non-null whenever a decoration is set.
			final int bW = base.getIconWidth();
			final int bH = base.getIconHeight();
			final int dW = decoration.getIconWidth();
			final int dH = decoration.getIconHeight();
			switch(position) {
			case 0:
			case 3:
			case 7:
				desty += (bH / 2) - (dH /2) + (extra.height / 2);
				break;
			case 4:
			case 5:
			case 6:
				// Position 4 puts the decoration in the bottom-right corner. With a 16x16 base, an
				// 8x8 decoration and extra 4x2 it lands at x+12, y+10.
				desty += bH - dH + extra.height;
				break;
			default:
				break;
			}

			switch(position) {
			case 0:
			case 1:
			case 5:
				destx += (bW / 2) - (dW / 2) + (extra.width / 2);
				break;
			case 2:
			case 3:
			case 4:
				destx += bW - dW + extra.width;
				break;
			default:
				break;
			}
			decoration.paintIcon(c, g, destx, desty);
		}
	}
	/**
	 * @see javax.swing.Icon
	 */
	public int getIconWidth() {
		// base must be set. With a 16 px base the width is 16+4=20.
		return base.getIconWidth() + extra.width;
	}
	/**
	 * @see javax.swing.Icon
	 */
	public int getIconHeight() {
		return base.getIconHeight() + extra.height;
	}

	public void setDecoration(Icon decoration) {
		this.decoration = decoration;
	}
	public void setPosition(int position) {
		this.position = position;
	}

	/**
	 * gives the additional place, which is needed for the overpaint
	 *
	 * @return the additional dimension.
	 */

	public Dimension getExtra() {
		return extra;
	}
}
