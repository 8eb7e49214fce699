package seeme.model.structure.presentable;

import org.apache.log4j.Logger;

import seeme.model.structure.AnchorPoint;
import seeme.model.structure.Element;
import seeme.model.structure.EntityOnRelation;
import seeme.model.structure.RelationPoint;
import seeme.model.structure.geometric.GeometricAnchorPoint;

/**
 * With this class we will save the information of position and color of a EntityOnRelation.
 */
public class PresentationOfEntityOnRelation extends PresentationOfElementOnRelation {
    private static final long serialVersionUID = 7685917999910629941L;

    /**
     * LOGGER to show some Information
     */
    private static final Logger LOGGER = Logger.getLogger(seeme.model.structure.presentable.PresentationOfEntityOnRelation.class);

    /**
     * New EntityOnRelation
     *
     * @param element Composition of the Element
     */
    public PresentationOfEntityOnRelation(Element element) {
        super(element);
    }

    /**
     * Calculates the x coordinate of the corner of the EntityOnRelation that is attached to the relation
     * (may differ from the value returned by getXOfEntityOnRelation()).
     *
     * @return Returns the x-coordinate of the EntityOnRelation
     */
    public double getX() {
        RelationPoint baseRelPoint1 = ((EntityOnRelation) this.getKompositum()).getBaseRelationPoint(1);
        RelationPoint baseRelPoint2 = ((EntityOnRelation) this.getKompositum()).getBaseRelationPoint(2);

        double deltaX = 0;
        double deltaY = 0;

        // If a base point is missing, both deltas stay 0, which falls into the "subtract width"
        // case.
        if ((baseRelPoint1 != null) && (baseRelPoint2 != null)) {
            deltaX = baseRelPoint2.getX() - baseRelPoint1.getX();
            deltaY = baseRelPoint2.getY() - baseRelPoint1.getY();
        } else {
            LOGGER.error("getX(): baseRelPoint == null!");
        }

        boolean attachTopLeftCorner = false;

        // If both deltas have the same sign, the entity hangs left of the point (x minus width).
        // If the signs differ, its left edge sits on the point. For example, dx = 10 and dy = -5
        // put the left edge at the point.
        if (((deltaX >= 0) && (deltaY >= 0)) || ((deltaX <= 0) && (deltaY <= 0))) {
            attachTopLeftCorner = false;
        } else {
            attachTopLeftCorner = true;
        }

        if (attachTopLeftCorner) {
            return this.getXOfEntityOnRelation();
        } else {
            return this.getXOfEntityOnRelation() - this.getWidth();
        }
    }

    /**
     * This method is meant to give the real x-value of the ElementOnRelation (not the same as getX, because
     * this gives the top-left corner of the EntityOnRelation
     *
     * @return The x value
     */
    public double getXOfEntityOnRelation() {
        Double returnValue = null;
        RelationPoint brp1 = this.getBaseRelationPoint(1);
        RelationPoint brp2 = this.getBaseRelationPoint(2);

        // Unlike the superclass, there is no relation visibility check here. The NaN fallback is
        // used only when brp1 exists.
        if ((brp1 == null) || (brp2 == null) || (this.basePointPosition == null)) {
            // ist im Moment noch nicht auf die Relation gesetzt
            // oder es gibt noch keine Basepoints auf der Relation
            returnValue = super.getX();

            if (returnValue.equals(Double.NaN) && (brp1 != null)) {
                returnValue = new Double(brp1.getX());
            }
        } else {
            double x1;
            if (brp1 instanceof AnchorPoint) {
                x1 = GeometricAnchorPoint.checkAnchorpointPosition((AnchorPoint) brp1).getX();
            } else {
                x1 = brp1.getX();
            }

            double x2;
            if (brp2 instanceof AnchorPoint) {
                x2 = GeometricAnchorPoint.checkAnchorpointPosition((AnchorPoint) brp2).getX();
            } else {
                x2 = brp2.getX();
            }

            returnValue = new Double(x1 + (this.basePointPosition.doubleValue() * (x2 - x1)));

            if (returnValue.equals(Double.NaN)) {
                returnValue = new Double(brp1.getX());
            }
        }

        return returnValue.doubleValue();
    }

    /**
     * Returns the y-Value of the ElementOnRelation
     *
     * @return The y-Value of the Entity
     */
    public double getY() {
        // No corner adjustment is made here, so y is always the point on the relation itself.
        Double returnValue = null;
        RelationPoint brp1 = this.getBaseRelationPoint(1);
        RelationPoint brp2 = this.getBaseRelationPoint(2);

        if ((brp1 == null) || (brp2 == null) || (this.basePointPosition == null)) {
            // ist im Moment noch nicht auf die Relation gesetzt
            // oder es gibt noch keine Basepoints auf der Relation
            returnValue = super.getY();

            if (returnValue.equals(Double.NaN) && (brp1 != null)) {
                returnValue = new Double(brp1.getY());
            }
        } else {
            double y1 = brp1.getY();

            if (brp1 instanceof AnchorPoint) {
                y1 = GeometricAnchorPoint.checkAnchorpointPosition((AnchorPoint) brp1).getY();
            }

            double y2 = brp2.getY();

            if (brp2 instanceof AnchorPoint) {
                y2 = GeometricAnchorPoint.checkAnchorpointPosition((AnchorPoint) brp2).getY();
            }

            returnValue = new Double(y1 + (this.basePointPosition.doubleValue() * (y2 - y1)));

            if (returnValue.equals(Double.NaN)) {
                returnValue = new Double(brp1.getY());
            }
        }

        return returnValue.doubleValue();
    }
}
