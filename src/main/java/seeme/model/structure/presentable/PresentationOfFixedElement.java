package seeme.model.structure.presentable;

import org.apache.log4j.Logger;

import seeme.model.structure.Element;

/**
 * With this class we will save the information of position and color of a treenode or a element, which will
 * be located on a position like informationLabel or InnerMousehole.
 */
public abstract class PresentationOfFixedElement extends Presentation {
	  private static final Logger LOGGER = Logger.getLogger(PresentationOfFixedElement.class);
    private static final long serialVersionUID = -7759295441070620057L;

    /**
     * Defaults to 0 until setDistance is called. This class only stores it.
     */
    private double distance;

    /**
     * Constructor.
     *
     * @param kompositum Composition of the Element
     */
    protected PresentationOfFixedElement(Element kompositum) {
        super(kompositum);

        LOGGER.debug("created.");
    }
    
    
    /**
     * Sets the distance between element and parent.
     *
     * @param distance the new distance
     */
    public void setDistance(double distance) {
        this.distance = distance;
    }

    /**
     * Returns the distance between element and parent.
     *
     * @return the distance
     */
    public double getDistance() {
        return this.distance;
    }

}
