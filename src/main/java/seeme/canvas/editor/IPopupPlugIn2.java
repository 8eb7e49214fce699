package seeme.canvas.editor;

import javax.swing.JPopupMenu;

/**
 * Service of plug-ins that insert items directly into the canvas context
 * menu, with access to the context of the click.
 */
public interface IPopupPlugIn2 {

	/**
	 * inserts the plug-in's items.
	 *
	 * @param menu the context menu
	 * @param canvasMenu true for the menu of the empty canvas, false for the
	 *            menu of an element
	 * @param ctx the context of the click
	 */
	void insert(JPopupMenu menu, boolean canvasMenu, UIContext ctx);
}
