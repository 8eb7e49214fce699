/*
 * A menu item that shows one color swatch, taken from its foreground color, and writes that color
 * into a ColorSelectionModel when clicked. The inner listener sets mouseIn on hover and repaints,
 * and paintComponent reads mouseIn and the model's selection to draw outlines. The popup holding
 * the cell must register it as a PopupMenuListener so that hover is reset on each opening.
 */
package seeme.swing;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.UIManager;
import javax.swing.colorchooser.ColorSelectionModel;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Special MenuItem that draws a colored rectangle in the set {@link Color} and
 * selects this color in {@link ColorSelectionModel} on click.
 * 
 */
class ColorCell extends JMenuItem implements PopupMenuListener {

	private static final long serialVersionUID = -6637105279429741380L;

	private boolean mouseIn;

	private ColorSelectionModel colModel;

	ColorCell(
			ColorSelectionModel colorSelectionModel) {
		this.colModel = colorSelectionModel;
		final ColorCellEventListener cellListener = new ColorCellEventListener();
		addMouseListener(cellListener);
		addActionListener(cellListener);
	}

	@Override
	protected void paintComponent(
			Graphics g2D) {
		super.paintComponent(g2D);
		g2D.setColor(UIManager.getColor("MenuItem.background"));
		final Rectangle b = new Rectangle(getSize());
		g2D.fillRect(b.x, b.y, b.width, b.height);
		g2D.setColor(Color.BLACK);
		// For a 20x20 cell the black frame spans pixels 3 to 16 and the fill below covers 4 to 15,
		// so the swatch sits just inside the frame.
		g2D.drawRect(b.x + 3, b.y + 3, b.width - 7, b.height - 7);
		g2D.setColor(getForeground());
		g2D.fillRect(b.x + 4, b.y + 4, b.width - 8, b.height - 8);
		Color selectionBack = UIManager
				.getColor("MenuItem.selectionBackground");
		if (selectionBack == null) {
			selectionBack = Color.WHITE;
		}
		// Compared by reference, so the outline appears only when the model holds this exact Color
		// object, such as the one this cell's click stored.
		if (getForeground() == colModel.getSelectedColor()) {
			g2D.setColor(selectionBack.darker());
			g2D.drawRect(b.x, b.y + 1, b.width - 1, b.height - 3);
			g2D.drawRect(b.x + 1, b.y, b.width - 3, b.height - 1);
		}
		// Drawn after the selection outline so hovering overrides it with the lighter color; the
		// two offset rectangles leave the corner pixels blank.
		if (mouseIn) {
			g2D.setColor(selectionBack);
			g2D.drawRect(b.x, b.y + 1, b.width - 1, b.height - 3);
			g2D.drawRect(b.x + 1, b.y, b.width - 3, b.height - 1);
		}
	}

	@Override
	public void popupMenuCanceled(
			PopupMenuEvent e) {
		// NOP
	}

	@Override
	public void popupMenuWillBecomeInvisible(
			PopupMenuEvent e) {
		// NOP
	}

	@Override
	public void popupMenuWillBecomeVisible(
			PopupMenuEvent e) {
		// Clears hover each time the popup opens, since a cell that was hovered when the popup
		// closed may never receive mouseExited.
		mouseIn = false;
	}

	class ColorCellEventListener extends MouseAdapter implements
			ActionListener {

		@Override
		public void actionPerformed(
				ActionEvent e) {
			// The foreground is the cell's color; the model decides whether listeners are
			// notified.
			colModel.setSelectedColor(getForeground());
		}

		@Override
		public void mouseEntered(
				MouseEvent e) {
			mouseIn = true;
			repaint();
		}

		@Override
		public void mouseExited(
				MouseEvent e) {
			mouseIn = false;
			repaint();
		}
	}
}
