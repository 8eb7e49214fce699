package seeme.model.structure.presentable;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * Das Interface verspricht allen Klassen, die nicht von Presentation erben, aber
 * dennoch Darstellungsfunktionalität bieten,
 * einige Methoden die in verschiedenen Teilen vor allem im Canvas gebraucht werden.
 *
 */
public interface Presentable {
	
	/**
	 * Implementations may leave this empty; Presentation does nothing here.
	 */
	public abstract void delete(); 
	
	/**
	 * Gets the alignment
	 * 
	 * @return `int'
	 */
	public abstract int getAlignment();
	
	/**
	 * Sets the alignment
	 * 
	 * @param myAlignment
	 *            new alignment
	 */
	public abstract void setAlignment(final int myAlignment);
	
	/**
	 * Gets the bgColor1
	 * 
	 * @return `Color'
	 */
	public abstract Color getBgColor1();
	
	/**
	 * Sets the bgColor1
	 * 
	 * @param myBgColor1
	 *            <tt>Color</tt> object as new color
	 */
	public abstract void setBgColor1(final Color myBgColor1);
	
	/**
	 * Gets the bgColor2
	 * 
	 * @return `Color'
	 */
	public abstract Color getBgColor2();
	
	/**
	 * Sets the bgColor2
	 * 
	 * @param myBgColor2
	 *            <tt>Color</tt> object as new color
	 */
	public abstract void setBgColor2(final Color myBgColor2);
	
	/**
	 * Gets the foregroundColor
	 * 
	 * @return `Color'
	 */
	public abstract Color getForegroundColor();
	
	/**
	 * Sets the foregroundColor
	 * 
	 * @param foregroundColor
	 *            <tt>Color</tt> object as new color
	 */
	public abstract void setForegroundColor(final Color foregroundColor);
	
	/**
	 * Gets the position
	 * 
	 * @return `Point2D.Double'
	 */
	public abstract Point2D.Double getPosition();
	
	/**
	 * Sets x/y
	 * 
	 * @param myPosition
	 *            new position
	 */
	public abstract void setPosition(final Point2D.Double myPosition);
	
	/**
	 * Same as setPosition(Point2D.Double) but takes the coordinates directly. Both are absolute
	 * left-upper-corner coordinates, like getX and getY.
	 */
	public abstract void setPosition(double x, double y);
	
	/**
	 * Gets the height
	 * 
	 * @return `double'
	 */
	public abstract double getHeight();
	
	/**
	 * Sets the height
	 * 
	 * @param myHeight
	 *            new height
	 */
	public abstract void setHeight(final double myHeight);
	
	/**
	 * Gets the width
	 * 
	 * @return `double'
	 */
	public abstract double getWidth();
	
	/**
	 * Sets the width
	 * 
	 * @param myWidth
	 *            new width
	 */
	public abstract void setWidth(final double myWidth);
	
	/**
	 * Gets the minimalHeight
	 * 
	 * @return `double'
	 */
	public abstract double getMinimalHeight();
	
	/**
	 * Sets the minimalHeight
	 * 
	 * @param myMinimalHeight
	 *            new minimalHeight
	 */
	public abstract void setMinimalHeight(final double myMinimalHeight);
	
	/**
	 * Gets the minimalWidth
	 * 
	 * @return `double'
	 */
	public abstract double getMinimalWidth();
	
	/**
	 * Sets the minimalWidth
	 * 
	 * @param myMinimalWidth
	 *            new minimalWidth
	 */
	public abstract void setMinimalWidth(final double myMinimalWidth);
	
	/**
	 * Position on the x-axis (left upper corner)
	 * 
	 * @return <tt>double</tt>
	 */
	public abstract double getX();
	
	/**
	 * Position on the y-axis (left upper corner)
	 * 
	 * @return <tt>double</tt>
	 */
	public abstract double getY();

	/**
	 * This need not reflect the last setVisible call. PresentationOfAnchorPoint derives it from
	 * its relation, so setVisible(true) can still leave this false.
	 */
	public boolean isVisible();
	
	/**
	 * Position on the x-axis (left upper corner)
	 * 
	 * @param newx
	 *            <tt>double</tt> with new position on x axis.
	 */
	public abstract void setX(final double newx);
	
	/**
	 * Position on the y-axis (left upper corner)
	 * 
	 * @param newy
	 *            <tt>double</tt> with new position on y axis.
	 */
	public abstract void setY(final double newy);
	
	/**
	 * @return <tt>Rectangle2D.Double</tt>
	 */
	public abstract Rectangle2D.Double getBounds();
	
	/**
	 * Bounding rectangle for visible areas of the element
	 * @return bounds (<tt>Rectangle2D.Double</tt>)
	 */
	public abstract Rectangle2D.Double getVisibleBounds();
	
	/**
	 * 
	 * @param pixelx
	 *            x-position of the mouse.
	 * @param pixely
	 *            y-position of the mouse.
	 * @return Returns the index of the resize button
	 */
	public abstract int getResizeButtonIndex(final double pixelx,
			final double pixely);
	
	/**
	 * returns the bounds of the resize area
	 * @return Rectangle2D.Double
	 */
	public abstract Rectangle2D.Double getResizeAreaBounds();
	
	/**
	 * @return <tt>integer</tt> errorCode
	 */
	public abstract int getErrorCode();

	/**
	 * switches the visible flag
	 * @param visible a <tt>boolean</tt> value
	 */
	public abstract void setVisible(boolean visible);
		
	
}
