package seeme.canvas.editor;

import javax.swing.JComponent;

import seeme.model.structure.Element;

/**
 * Service of plug-ins that add items to the canvas context menu.
 */
public interface IPopupPlugIn {

	/**
	 * adds the plug-in's items for the clicked element.
	 *
	 * @param element the element the menu is shown for
	 * @param tool the current tool
	 * @param popupMenu the "Plug-Ins" menu to add to; shown only if a plug-in
	 *            added items
	 */
	void buildCanvasPopupMenu(Element element, short tool, JComponent popupMenu);
}
