/*
 * Positionable for entities on a relation, built on the basic type. Move sets absolute coordinates
 * and recomputes the base point, falling back to the stored base point when that fails. Resizing
 * delegates to the basic type and then always restores the base point. Showsteps do not reposition
 * it.
 */
package seeme.model.structure.positionable;

import java.util.Set;

import org.apache.log4j.Logger;

import seeme.model.structure.Element;
import seeme.model.structure.ElementOnRelation;
import seeme.model.structure.EntityOnRelation;

public class PositionableComponentOfEntityOnRelation extends PositionableComponentOfBasicTyp {
    
    private static final long serialVersionUID = 8522404752689488521L;

    private static final Logger LOGGER = Logger.getLogger(PositionableComponentOfEntityOnRelation.class);
    
    public PositionableComponentOfEntityOnRelation(Element kompositum) {
        super(kompositum);
        LOGGER.debug("created.");
    }
    
    public void move(double x, double y) {
        
        getKompositum().setX(x);
        getKompositum().setY(y);
        // If the base point cannot be computed, the stored one is restored while the new x and y
        // stay.
        if (!((ElementOnRelation)getKompositum()).calcBasePointPosition()) {
                ((ElementOnRelation)getKompositum()).restoreBasePointPosition();
        }
    }

    public void moveFast(double x, double y, Set<Element> aSubSet, Set<Element> aNeighborhood) {
    	move(x, y);
    }

    public void resize(double x, double y, int resizeIndex) {
        EntityOnRelation kompositum =
            (EntityOnRelation)getKompositum();
        double kx = kompositum.getX();
        kompositum.setX(kx);
        super.resize(x, y, resizeIndex);
        // After the basic resize, the base point is restored rather than recomputed as in move.
        kompositum.restoreBasePointPosition();
    }
    
    public void resizeAsExpected(double x, double y, int resizeIndex) {
        EntityOnRelation kompositum =
            (EntityOnRelation)getKompositum();
        double kx = kompositum.getX();
        kompositum.setX(kx);
        super.resizeAsExpected(x, y, resizeIndex);
        kompositum.restoreBasePointPosition();
    }
    
    /**
     * Replaces the inherited behaviour after a showstep with no action.
     */
    public void newPositionAfterShowstep() {
        // do nothing
    }
}
