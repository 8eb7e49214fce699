package seeme.model.structure.presentable;

import org.apache.log4j.Logger;

import seeme.model.structure.InnerMousehole;

/**
 * With this class we will save the information of position and color of a InnerMouseholeOfModifier.
 */
public class PresentationOfInnerMouseholeOfModifier extends PresentationOfInnerMousehole {
    private static final long serialVersionUID = 1986311143786374950L;
    private static final Logger LOGGER = Logger.getLogger(PresentationOfInnerMouseholeOfModifier.class);
	
    /** see serialVersion */
    public static final double VERSION = 1.0;
    
    @Deprecated
	@SuppressWarnings("unused")
	private double serialVersion = VERSION;
    
    /**
     * New InnerMouseholeOfModifier
     *
     * @param imh Composition of the Element
     */
    public PresentationOfInnerMouseholeOfModifier(seeme.model.structure.InnerMousehole imh) {
        super(imh);

        LOGGER.debug("created.");
    }

    /**
     * Gets the relative distance to the real x coordinate of the parent element.
     *
     * @return the relative distance
     */
    public double getRelX() {
        // Measured against the parent's presentation coordinates, not the element's.
        return this.getX() - this.getKompositum().getParent().getPresentation().getX();
    }

    /**
     * Gets the relative distance to the real y coordinate of the parent element.
     *
     * @return the relative distance
     */
    public double getRelY() {
        return this.getY() - this.getKompositum().getParent().getPresentation().getY();
    }

    /**
     * Gets the real x coordinate of the mousehole.
     *
     * @return the x coordinate
     */
    public double getX() {
        Presentation presentation = this.getKompositum().getParent().getPresentation();
        // Centred horizontally and bottom-aligned on the parent presentation. Unlike the
        // superclass, there is no int truncation and no special case for a height of 1.
        double x = (presentation.getX() + (presentation.getWidth() / 2)) - (this.getWidth() / 2);

        return x;
    }

    /**
     * Gets the y coordinate of the mousehole.
     *
     * @return the y coordinate
     */
    public double getY() {
        Presentation presentation = this.getKompositum().getParent().getPresentation();
        double y = (presentation.getY() + presentation.getHeight()) - this.getHeight();

        return y;
    }
}
