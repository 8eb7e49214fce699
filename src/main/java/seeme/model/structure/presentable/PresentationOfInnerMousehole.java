package seeme.model.structure.presentable;

import java.awt.Color;

import org.apache.log4j.Logger;

import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.InnerMousehole;

/**
 * With this class we will save the information of position and color of a InnerMousehole.
 */
public class PresentationOfInnerMousehole extends Presentation {
    private static final Logger LOGGER = Logger.getLogger(PresentationOfInnerMousehole.class);

    private static final long serialVersionUID = -410312265216227033L;

    /** see serialVersion */
	private static final double VERSION = 1.0;
    
    @Deprecated
	@SuppressWarnings("unused")
	private double serialVersion = VERSION;

    /**
     * New InnerMousehole
     *
     * @param imh Composition of the Element
     */
    public PresentationOfInnerMousehole(seeme.model.structure.InnerMousehole imh) {
        super(imh);

        LOGGER.debug("created.");
    }

    /**
     * Gets the relative distance to the x coordinate of the parent element.
     *
     * @return the relative distance
     */
    public double getRelX() {
        // Measured against the parent element's own getX, not its presentation.
        return this.getX() - this.getKompositum().getParent().getX();
    }

    /**
     * Gets the relative distance to the y coordinate of the parent element.
     *
     * @return the relative distance
     */
    public double getRelY() {
        return this.getY() - this.getKompositum().getParent().getY();
    }

    /**
     * Gets the real x coordinate of the mousehole.
     *
     * @return the x coordinate
     */
    public double getX() {
        // Centres the mousehole horizontally on the parent. For example, parent x = 100, width 80
        // and own width 20 give 130.
        return (this.getKompositum().getParent().getX() +
               (this.getKompositum().getParent().getWidth() / 2)) - (this.getWidth() / 2);
    }

    /**
     * Gets the y coordinate of the mousehole.
     *
     * @return the y coordinate
     */
    public double getY() {
       // The height is truncated to int. Bottom edges are aligned, so parent y = 50, height 40 and
       // own height 10 give y = 80.
       int parentheight = (int) this.getKompositum().getParent().getHeight();
      if (parentheight==1) {
      // a parent height of 1 is treated as 0
      parentheight=0;
      }
        double y = (this.getKompositum().getParent().getY() + parentheight) - this.getHeight();

        return y;
    }

    /**
     * Return if the mousehole is visible
     *
     * @return If the mousehole is visible return true
     */
    public boolean isVisible() {
        InnerMousehole imh = (InnerMousehole) this.getKompositum();
        Element parent = imh.getParent();
        // Visible only if this presentation is visible, the parent has hide steps and is visible,
        // and the parent is not a relation, or is a substitution relation.
        boolean visible = (super.isVisible())
                       && (!parent.getHidestepList().isEmpty())
                       && (parent.isVisible())
                       && ((!ElementTypes.isRelation(parent)
                            || ElementTypes.isSubstitutionRelation(parent)));

        return visible;
    }
    
    /**
     * Gets the color.
     *
     * @return the color
     */
    public Color getForegroundColor () {
    	// The colour key is the prefix plus the element type, looked up in the model defaults.
    	return this.kompositum.getModel().getDefaults().getColor("ForegroundColorOf"+this.getKompositum().getType());
    }
    
    /**
     * Gets the color.
     *
     * @return the color
     */
    public Color getBgColor1 () {
    	return this.kompositum.getModel().getDefaults().getColor("BackgroundColorOf"+this.getKompositum().getType());
    }

    /**
     * Gets the color.
     *
     * @return the color
     */
    public Color getBgColor2 () {
    	// Reads the same key as getBgColor1.
    	return this.kompositum.getModel().getDefaults().getColor("BackgroundColorOf"+this.getKompositum().getType());
    }
}
