/*
 * Declares the alignment contract: an integer alignment code, plus repositioning of child elements
 * or of one element after a resize.
 */
package seeme.model.structure.alignable;

import seeme.model.structure.Element;

public interface Alignable {

	public void setAlignment(int alignment);

	public int getAlignment();

	public void arrangeElements(double diffWidth, double diffHeight, int anchorIndex);

	public void arrange(Element elm, double diffWidth, double diffHeight, int anchorIndex);

}
