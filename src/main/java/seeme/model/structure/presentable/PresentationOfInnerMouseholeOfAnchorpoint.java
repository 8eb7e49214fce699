package seeme.model.structure.presentable;

import java.awt.geom.Rectangle2D;

import org.apache.log4j.Logger;

import seeme.canvas.tools.Transformation;
import seeme.model.structure.AnchorPoint;
import seeme.model.structure.InnerMousehole;

/**
 * With this class we will save the information of position and color of a InnerMouseholeOfAnchorpoint.
 */
public class PresentationOfInnerMouseholeOfAnchorpoint extends Presentation {
    private static final long serialVersionUID = 5483325674288092788L;
    private static final Logger LOGGER = Logger.getLogger(PresentationOfInnerMouseholeOfAnchorpoint.class);
  protected double angle = 0;
    /**
     * New InnerMousehole
     *
     * @param imh Composition of the Element
     */
    public PresentationOfInnerMouseholeOfAnchorpoint(seeme.model.structure.InnerMousehole imh) {
        super(imh);
        LOGGER.debug("created.");
    }
    
    /**
     * Set the angle.
     *
     * @param angle angle
     */
    public void setAngle (double angle){
  	this.angle = angle;
    }

    /**
    * Get the angle.
    *
    * @return angle
    */
   public double getAngle (){
 	return this.angle;
   }

    /**
     * Return if the mousehole is visible
     *
     * @return If the mousehole is visible return true
     */
    public boolean isVisible() {
        // Requires the parent to be an AnchorPoint.
        AnchorPoint ap = (AnchorPoint) this.getKompositum().getParent();
        boolean visible = false;

        if (ap.isVisible()) {
            // When both ends share a visible parent, only anchor point 1 shows the mousehole, and
            // only with common hide steps, so the relation gets one mousehole.
            if (ap.sameVisibleParent()) {
                visible = (ap == ap.getRelation().getAnchorPoint1()) && (!ap.getCommonHsl().isEmpty());
            } else {
                visible = !ap.getHidestepList().isEmpty();
            }
        }

        return visible;
    }
    /**
    * returns the bounds of the inner mouse hole node 
    * 
    * @return a rectangle representing the innermousehole bounds.
    */
public Rectangle2D.Double getVisibleBounds() {
	 // Square bounds use the larger side, centred on getX/getY. For example, (50,50) with size
	 // 10×6 gives (45,45,10,10).
	 double size = Math.max(this.getWidth(), this.getHeight());
	return new Rectangle2D.Double(this.getX() - size/2, this.getY() - size/2, size, size);
}

/**
* returns the bounds of the inner mouse hole's node, but not their visibility (ignores isHided)
* 
* @return the bounds of the innermouse hole's node shape.
*/
public Rectangle2D.Double getBounds() {
	 // Taken from the geometric shape at the identity transformation, whatever the visibility.
	 Rectangle2D rec = this.kompositum.getGeometricComponent().getShape(Transformation.IDENTITY).getBounds2D();
	 return new Rectangle2D.Double(rec.getX(), rec.getY(),
			 rec.getWidth(), rec.getHeight());
}
}
