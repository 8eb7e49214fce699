package seeme.canvas;

import java.awt.geom.Point2D;

import seeme.model.structure.Element;

/**
 * Editor for links. Implementations need public constructors taking a
 * {@link java.awt.Frame} and a {@link java.awt.Dialog}
 * (see {@link seeme.gui.GUIHelper#setLinkChangerImplementation}).
 */
public interface ILinkChanger {

	/**
	 * Edits a link.
	 *
	 * @param elem a link text container (edit it) or the element that gets a
	 *            new link
	 * @param pnt the click point in document coordinates
	 */
	void modifyLink(Element elem, Point2D.Double pnt);
}
