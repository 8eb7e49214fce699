/*
 * A popup grid of color cells that is itself the ColorSelectionModel the cells write into. init
 * rebuilds the grid from itsColors and itsColumns, so setColors and setColumns take effect at
 * once. Clicking a cell calls setSelectedColor, which notifies the ChangeListeners kept in the
 * inherited listenerList.
 */
package seeme.swing;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPopupMenu;
import javax.swing.colorchooser.ColorSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.log4j.Logger;

/**
 * {@link JPopupMenu} for select colors.
 * 
 */
public class JColorPickerPopup extends JPopupMenu implements
		ColorSelectionModel {

	private static final long serialVersionUID = -3887102844028352796L;

	private static final Logger LOGGER = Logger
			.getLogger(JColorPickerPopup.class);

	private static Color[] DEFAULT_COLORS = new Color[] { Color.BLACK,
			Color.GRAY, Color.WHITE, Color.BLUE, Color.RED, Color.PINK,
			Color.MAGENTA, Color.YELLOW, Color.ORANGE, Color.GREEN, Color.CYAN,
			new Color(219, 33, 100),
			new Color(0, 146, 63),
			new Color(111, 82, 94),
			new Color(109, 96, 158),
			new Color(102, 255, 204)
	};

	/**
	 * Refers to the shared static array until setColors replaces it.
	 */
	private Color[] itsColors = DEFAULT_COLORS;

	private Color itsSelectedColor;

	private int itsColumns = 4;

	public void setColors(
			Color[] aColors) {
		this.itsColors = aColors;
		init();
	}

	public void setColumns(
			int aColumns) {
		this.itsColumns = aColumns;
		init();
	}

	public void addChangeListener(
			ChangeListener listener) {
		listenerList.add(ChangeListener.class, listener);
	}

	public Color getSelectedColor() {
		return this.itsSelectedColor;
	}

	public void removeChangeListener(
			ChangeListener listener) {
		listenerList.remove(ChangeListener.class, listener);
	}

	public void setSelectedColor(
			Color color) {
		// Reference comparison: setting the same Color object again fires nothing, while an equal
		// but distinct object does fire.
		if (this.itsSelectedColor != color) {
			this.itsSelectedColor = color;
			for (ChangeListener l : listenerList
					.getListeners(ChangeListener.class)) {
				final ChangeEvent e = new ChangeEvent(this);
				l.stateChanged(e);
			}
		}
	}

	public JColorPickerPopup() {
		init();
		LOGGER.debug("created.");
	}

	private void init() {
		// Clearing first lets init run repeatedly without stacking old cells.
		this.removeAll();
		setLayout(new GridBagLayout());

		for (int i = 0; i < itsColors.length; i++) {
			final GridBagConstraints gbc = new GridBagConstraints();
			final ColorCell cell = new ColorCell(this);
			cell.setPreferredSize(new Dimension(20, 20));
			cell.setForeground(itsColors[i]);
			// Row-major placement: with 4 columns the sixth color (index 5) lands at column 1, row
			// 1; itsColumns must be positive when there are colors, or the modulo throws
			// ArithmeticException.
			gbc.gridx = i % itsColumns;
			gbc.gridy = i / itsColumns;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.weightx = 1d;
			add(cell, gbc);
			// Lets each cell clear its hover state when the popup opens.
			addPopupMenuListener(cell);
		}
		validate();
	}

}
