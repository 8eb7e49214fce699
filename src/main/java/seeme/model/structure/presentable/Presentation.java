package seeme.model.structure.presentable;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Stroke;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Collection;
import java.util.Map;

import org.apache.commons.lang.ClassUtils;
import org.apache.log4j.Logger;

import seeme.canvas.tools.Transformation;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Kompositum;
import seeme.model.structure.deleteable.Deleteable;
import seeme.profiles.IProfile;

/**
 * Die Darstellung jedes <tt>Kompositum</tt> wird in dieser Klasse
 * zusammengefasst.
 * 
 * 
 */

public class Presentation extends Kompositum implements Cloneable, Presentable,
		Deleteable {
	
	private static final long		serialVersionUID	= 3556070214784260461L;
	
	/** The logger for log4j logging */
	private static final Logger 		LOGGER = Logger.getLogger(Presentation.class);
	
	/**
	 * ERROR_NULL means computeErrorCode found no layout conflict. ERROR_LAYOUT means it found an
	 * overlap, or a contained element that does not descend from this kompositum.
	 */
	public static final int ERROR_NULL = 0;
	public static final int ERROR_LAYOUT = 1;
	
	private int alignment = 1;
	@Deprecated
	private boolean arrested = false;
	private Color bgColor1;
	private Color bgColor2;
	private Color foregroundColor;
	protected int errorCode = Presentation.ERROR_NULL;
	private boolean visible = true;
	private boolean hiddenAsChild= false; // to ensure that hidden obstacles remain hidden
	private boolean hiddenExclusive = false; // to ensure that hidden obstacles remain hidden after iconification of LAs
	private boolean hiddenByBacksnap = false; // true if elements are hidden through a backsnap which does not contain all (redundant) parents
	private double width = 0;
	private double height = 0;
	private double minimalWidth = 0;
	private double minimalHeight = 0;
	/**
	 * Stored relative to the parent. getX and getY add the parent's position, and setX and setY
	 * subtract it.
	 */
	private double x = 0;
	private double y = 0;
	
	/**
	 * Liefert eine Presentation zu diesem Kompositum
	 * 
	 * @param kompositum
	 *            <tt>Kompositum</tt> das zum kompositum passt
	 */
	public Presentation(final Element kompositum) {
		super(kompositum);
	}
	
	public Object clone() {
		try {
			return super.clone();
		} catch (final CloneNotSupportedException e) // this shouldn't happen,
		// since we are Cloneable
		{
			throw new InternalError();
		}
	}
	
	/**
	 * das Element wird gelöscht
	 */
	public void delete() {
		// passiert nichts mit dieser Klasse
	}
	
	/**
	 * get method
	 * 
	 * @return Returns the bgColor1.
	 */
	public Color getBgColor1() {
		return bgColor1;
	}
	

	/**
	 * get method
	 * 
	 * @return Returns the bgColor2.
	 */
	public Color getBgColor2() {
		return bgColor2;
	}
	
	/**
	 * get-Methode
	 * 
	 * @return Returned foregroundColor.
	 */
	public Color getForegroundColor() {
		return foregroundColor;
	}
	
	public Rectangle2D.Double getBounds() {
		return new Rectangle2D.Double(getX(), getY(), getWidth(), getHeight());
	}
	
	public Rectangle2D.Double getVisibleBounds() {
		return new Rectangle2D.Double(getX(), getY(), getWidth(), getHeight());
	}
	
	/**
	 * berechnet die Grenzen eines Elements (Rechteck) inklusive Rahmen
	 * @return bounds <tt>Rectangle2D.Double</tt>
	 */
	public Rectangle2D.Double getVisibleBoundsPlusBorder(IProfile profile) {
		Rectangle2D.Double visibleBounds = getVisibleBounds();
		// The bounds grow by the full line width on every side. Example: bounds (10, 20, 100, 50)
		// with a line width of 2 become (8, 18, 104, 54). With any other Stroke type the bounds
		// stay unchanged.
		if(profile.isElementBorderPainted(kompositum)) {
			Stroke b = profile.getElementStroke(new BasicStroke(1), Transformation.IDENTITY, kompositum);
			//assume that all the elements' border are painted as simple BasicStrokes
			if(b instanceof BasicStroke) {				
				float lineWidth = ((BasicStroke) b).getLineWidth();
				
				visibleBounds = new Rectangle2D.Double(
						visibleBounds.x - lineWidth,
						visibleBounds.y - lineWidth,
						visibleBounds.width + 2 * lineWidth,
						visibleBounds.height + 2 * lineWidth);			
			}
		}
		return visibleBounds;
	}
	
	/**
	 * berechnet die Grenzen eines Resize-Bereiches (Rechteck)
	 * @return bounds <tt>Rectangle2D.Double</tt>
	 */
	public Rectangle2D.Double getResizeAreaBounds() {
		return new Rectangle2D.Double(getX(), getY(), getWidth(), getHeight());
	}
	
	/**
	 * get method
	 * 
	 * @return Returned position.
	 */
	public final Point2D.Double getPosition() {
		return new Point2D.Double(getX(), getY());
	}
	
	/**
	 * get-Methode
	 * 
	 * @return Returned height.
	 */
	public double getHeight() {
		return height;
	}
	
	/**
	 * get-Methode
	 * 
	 * @return Returned minimalHeight.
	 */
	public double getMinimalHeight() {
		return minimalHeight;
	}
	
	/**
	 * get-Methode
	 * 
	 * @return Returned minimalWidth
	 */
	public double getMinimalWidth() {
		return this.minimalWidth;
	}
	
	
	/**
	 *
	 * @param pixelx x-position of the mouse.
	 * @param pixely y-position of the mouse.
	 * @return Returns the index of the resize button
	 */
	public int getResizeButtonIndex(double pixelx, double pixely) {
		// Each handle is a 10x10 square centred on a corner or edge midpoint, running from -5 to
		// +5. Example: with x=100 and width=40, the top-edge handle spans x from 115 to 125.
		final int NW = -5;
		final int WE = 5;
		Rectangle2D[] bound= new Rectangle2D[9];
		
		int erg= 0;
		for (int i = 1; i <= 8; i++) {
			bound[i] = new Rectangle2D.Double();
		}
		// Ecke links oben
		bound[1].setRect(getX()+NW, getY()+NW, WE-NW, WE-NW);
		// Kante oben
		bound[2].setRect(getX()+(getWidth()/2)+NW, getY()+NW, WE-NW, WE-NW);
		// Ecke rechts oben
		bound[3].setRect(getX()+getWidth()+NW, getY()+NW, WE-NW, WE-NW);
		// Kante rechts
		bound[4].setRect(getX()+getWidth()+NW, getY()+(getHeight()/2)+NW, WE-NW, WE-NW);
		// Ecke rechts unten
		bound[5].setRect(getX()+getWidth()+NW, getY()+getHeight()+NW, WE-NW, WE-NW);
		// Kante unten
		bound[6].setRect(getX()+ (getWidth()/2)+NW, getY()+getHeight()+NW, WE-NW, WE-NW);
		// Ecke unten links
		bound[7].setRect(getX()+NW, getY()+getHeight()+NW, WE-NW, WE-NW);
		// Kante links
		bound[8].setRect(getX()+NW, getY()+(getHeight()/2)+NW, WE-NW, WE-NW);
		// The loop keeps the last match, so where handles overlap (width or height under 10) the
		// higher index wins. It returns 0 when no handle is hit.
		for (int i=1; i<=8; i++) {
			if(bound[i].contains(pixelx, pixely)) {
				erg=i;
			}
		}
		return erg;
	}
	
	/**
	 * get-Methode
	 * 
	 * @return Returned width.
	 */
	public double getWidth() {
		return width;
	}
	
	/**
	 * left upper corner X
	 * @return absolute x position
	 */
	public double getX() {
		// Only the direct parent's getX is added. Any deeper nesting must be handled by that call.
		double x = getRelX();
		Element parent = getKompositum().getParent();
		if(parent != null) x +=  parent.getX();
		
		return x;
	}
	
	/**
	 * left upper corner Y
	 * @return absolute y position
	 */
	public double getY() {
		double y = getRelY();
		Element parent = getKompositum().getParent();
		if(parent != null) y +=  parent.getY();
		
		return y;
	}
	
	public boolean isVisible() {
		return visible;
	}
	
	/**
	 * set methode
	 * 
	 * @param bgColor1
	 *            The bgColor1 to set.
	 */
	public final void setBgColor1(final Color bgColor1) {
		this.bgColor1 = bgColor1;
	}
	
	/**
	 * set-Methode
	 * 
	 * @param bgColor2
	 *            The bgColor2 to set.
	 */
	public final void setBgColor2(final Color bgColor2) {
		this.bgColor2 = bgColor2;
	}
	
	/**
	 * set-Methode
	 * 
	 * @param color
	 *            The foregroundColor to set.
	 */
	public final void setForegroundColor(final Color color) {
		foregroundColor = color;
	}
	
	/**
	 * set-Methode
	 * 
	 * @param height
	 *            The height to set.
	 */
	public void setHeight(final double height) {
		this.height = height;
	}
	/**
	 * set-Methode
	 * 
	 * @param minimalHeight
	 *            The minimalHeight to set.
	 */
	public void setMinimalHeight(final double minimalHeight) {
		this.minimalHeight = minimalHeight;
	}
	

	/**
	 * sets x/y
	 * 
	 * @param position
	 *            <tt>Point2D.Double</tt>
	 */
	public void setPosition(final Point2D.Double position) {
		setX(position.getX());
		setY(position.getY());
	}
	
	public void setPosition(double x, double y) {
		setX(x);
		setY(y);
	}
	
	/**
	 * sets the visible flag
	 * 
	 * @param visible
	 *            <tt>boolean</tt>
	 */
	public void setVisible(final boolean visible) {
		this.visible = visible;
	}
	
	/**
	 * set-Methode
	 * 
	 * @param width
	 *            The width to set.
	 */
	public void setWidth(final double width) {
		this.width= width;
	}
	
	/**
	 * set-Methode
	 * 
	 * @param minimalWidth
	 *            The minimalWidth to set.
	 */
	public void setMinimalWidth(final double minimalWidth) {
		this.minimalWidth = minimalWidth;
	}
	
	public void setX(final double x) {
		Element k = getKompositum();
		// Without a parent this does nothing, so a root element keeps its stored x (initially 0).
		if(k.hasParent()) setRelX(x - k.getParent().getX());
	}
	
	public void setY(final double y) {
		Element k = getKompositum();
		if(k.hasParent()) setRelY(y - k.getParent().getY());
	}
	
	//relative position on the parent
	private double getRelX() {
		return x;
	}
	private double getRelY() {
		return y;
	}
	private void setRelX(final double x) {
		this.x = x;
	}
	private void setRelY(final double y) {
		this.y = y;
	}
	
	/**
	 * crt maps originals to their copies, so a Presentation reached twice during one duplication
	 * gets a single copy. The copy comes from clone(), so colour objects are shared, not copied.
	 */
	public Object duplicate(final Map<Object, Object> crt) {
		Presentation p;
		
		if (crt.containsKey(this)) {
			p = (Presentation) crt.get(this);
		}else {
			p = (Presentation)clone();
			crt.put(this, p);
		}
		
		return p;
	}
	
	/**
	 * Gets the alignment
	 * 
	 * @return `int'
	 */
	public int getAlignment() {
		return alignment;
	}
	
	/**
	 * Sets the alignment
	 * 
	 * @param myAlignment
	 *            new alignment
	 */
	public void setAlignment(final int myAlignment) {
		this.alignment = myAlignment;
	}
	
	public int getErrorCode() {
		return errorCode;
	}
	 
	/**
	 * computes the error code
	 */
	public void computeErrorCode() {
		
		boolean cut = false;
		boolean patchy = false;
		boolean patchy2 = false;
		
		// Without a model the previous errorCode is kept unchanged.
		if(kompositum.getModel()==null) {
			LOGGER.warn("computeErrorCode: kompositum.getModel() == null");
			return;
		}
		
		Collection<Element> can = kompositum.getModel().getAllVisibleElements();
		
		
		for (Element el : can) {
			if(kompositum != el) {
				// The test only covers other visible basic elements and text containers.
				if(ElementTypes.isBasicElement(el) || ElementTypes.isTextContainer(el)) { //to switch off the constraint for relations and anchor points
					
					// If this element is smaller than el in both dimensions, it is cut when the
					// two intersect and el does not contain it. Otherwise it is cut when they
					// intersect and this kompositum does not contain el. Roles are tested with
					// el.intersects, other types with this kompositum's intersects.
					if (ElementTypes.isRole(el)) {						
						cut = this.getBounds().getWidth() < el.getBounds().getWidth() && this.getBounds().getHeight() < el.getBounds().getHeight() ? cut || el.intersects(getBounds()) && !el.contains(getBounds()) : cut || el.intersects(getBounds()) && !this.kompositum.contains(el.getBounds());
					}
					else {						
						cut = this.getBounds().getWidth() < el.getBounds().getWidth() && this.getBounds().getHeight() < el.getBounds().getHeight() ? cut || this.kompositum.intersects(el.getBounds()) && !el.contains(getBounds()) : cut || this.kompositum.intersects(el.getBounds()) && !this.kompositum.contains(el.getBounds());
					}
					
					// el lies inside these bounds, so this kompositum must appear among el's
					// ancestors. patchy stays true only if none of them is this kompositum.
					if(this.getBounds().contains(el.getBounds()) && el.hasParent()) {
						Element helpEl = el;
						patchy = true;
						// contained element must have this kompositum among its ancestors
						do {
							helpEl = helpEl.getParent();
							patchy =  patchy && (helpEl != this.kompositum);
						}while(helpEl.hasParent());
						// patchy is reset for every contained element, so patchy2 carries a
						// violation found earlier in the loop.
						patchy2 = patchy2 || patchy;
					}
				}
			}
		}
		errorCode = !cut && !patchy && !patchy2 ? Presentation.ERROR_NULL : Presentation.ERROR_LAYOUT;
	}
	
	/**
	 * For debugging
	 */
	public String toString() {
		final StringBuffer sb= new StringBuffer();
		sb.append("Presentation[");
		sb.append(getX());
		sb.append("class=").append(ClassUtils.getShortClassName(getClass()));
		sb.append(", x=").append(getX());
		sb.append(", y=").append(getY());
		sb.append(", width=").append(getWidth());
		sb.append(", height=").append(getHeight());
		sb.append(", visible=").append(isVisible());
		sb.append(", alignment=").append(getAlignment());
		sb.append(", foreground=").append(getForegroundColor());
		sb.append(", bg1=").append(getBgColor1());
		sb.append(", bg2=").append(getBgColor2());
		sb.append("]");
		return sb.toString();
	}

	/**
	 * sets hiddenAsChild to given value
	 * @param hiddenAsChild
	 */
	public void setHiddenAsChild(boolean hiddenAsChild) {
		this.hiddenAsChild = hiddenAsChild;
	}

	/**
	 * Getter for hiddenAsChild
	 * @return true or false
	 */
	public boolean isHiddenAsChild() {
		return hiddenAsChild ;
	}

	public void setHiddenByBacksnap(boolean hiddenByBacksnap) {
		this.hiddenByBacksnap = hiddenByBacksnap;
	}
	public boolean isHiddenByBacksnap() {
		return hiddenByBacksnap;
	}

	/**
	 * sets hiddenExclusive to given value
	 * @param hiddenExclusive
	 */
	public void setHiddenExclusive(boolean hiddenExclusive) {
		this.hiddenExclusive = hiddenExclusive;
	}

	/**
	 * Getter for hiddenExclusive
	 * @return true or false
	 */
	public boolean isHiddenExclusive() {
		return this.hiddenExclusive;
	}
	
}
