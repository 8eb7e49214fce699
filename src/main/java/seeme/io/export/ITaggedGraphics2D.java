/*
 * Drawing calls that pair each filled shape, line or string with the model element or text
 * container it renders, so an implementation can tell which model object each piece of output
 * belongs to.
 */
package seeme.io.export;

import java.awt.Shape;

import seeme.model.structure.Element;
import seeme.model.structure.TextContainer;

public interface ITaggedGraphics2D {

    public void fill(Shape theShape, Element aElement);

    public void drawLine(Shape theShape, Element aElement);

    public void drawString(String s, float x, float y, TextContainer aTextContainer);

}
