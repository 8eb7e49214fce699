/*
 * Positionable for elements that sit on a relation. Move sets an absolute position rather than
 * adding a delta, then recomputes the element's base point on the relation and restores the
 * previous base point when that fails. Resize, autosize and repositioning after a showstep do
 * nothing. The element always counts as moveable, and never as resizeable or as a plain element.
 */
package seeme.model.structure.positionable;

import java.util.Set;

import org.apache.log4j.Logger;

import seeme.model.structure.Element;
import seeme.model.structure.ElementOnRelation;
import seeme.model.structure.Kompositum;

public class PositionableComponentOfElementOnRelation extends Kompositum implements Positionable {

    private static final Logger LOGGER = Logger.getLogger(PositionableComponentOfElementOnRelation.class);
    private static final long serialVersionUID = -1421709568119859669L;
    
    /**
     * Constructor
     * 
     * @param kompositum
     */
    public PositionableComponentOfElementOnRelation(Element kompositum) {
        super(kompositum);
    }
    
    /**
     * Sets the position and restores the base point position if it cannot be computed
     * 
     * @param x, y
     */
    @Override
    public void move(double x, double y) {
        LOGGER.debug("MOVE.ELEMENTONRELATION");
        // x and y are taken as the new coordinates, not as offsets.
        getKompositum().setX(x);
        getKompositum().setY(y);
        // calcBasePointPosition reports whether the base point could be computed. On false, only
        // the base point is restored; the x and y just set stay.
        if (!((ElementOnRelation)getKompositum()).calcBasePointPosition()) {
            ((ElementOnRelation)getKompositum()).restoreBasePointPosition();
        }
    }
    
    public void moveFast(double x, double y, Set<Element> aSubSet, Set<Element> aNeighborhood) {
    	// The selection sets are ignored, so moveFast behaves exactly like move.
    	move(x, y);
    }
    
    /**
     * Return true if move is possible
     * 
     * @param x, y
     * @return true/false
     */
    public boolean isMoveable(double x, double y) {
        // True for any target, without the selection checks that PositionableComponent.isMoveable
        // applies.
        return true;
    }

    @Override
    public void resize(double x, double y, int resizeIndex) {}
    
    @Override
    public void resizeAsExpected(double x, double y, int resizeIndex) {}
    
    @Override
    public boolean isResizeable(double x, double y, int resizeIndex) {
        return false;
    }

    @Override
    public boolean isResizeableInXDirection(double x, double y,
            int resizeIndex) {
        return false;
    }

    @Override
    public boolean isResizeableInYDirection(double x, double y,
            int resizeIndex) {
        return false;
    }
    
    @Override
    public void newPositionAfterShowstep() {}
    
    @Override
    public boolean isPlainElement() {
        return false;
    }
    
    @Override
    public void autosizeNow() {}
}
