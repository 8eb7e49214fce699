package seeme.model.structure.presentable;

import java.awt.geom.Point2D;
import java.util.List;

import org.apache.log4j.Logger;

import seeme.canvas.shape.Bollard;
import seeme.model.structure.AnchorPoint;
import seeme.model.structure.Element;
import seeme.model.structure.Relation;
import seeme.model.structure.RelationPoint;
import seeme.model.structure.geometric.GeometricAnchorPoint;

/**
 * In this class we will save the information of position an a special relation like a ElementOnRelation, a
 * EntityOnRelation or a MesanOnRelation.
 */
public class PresentationOfElementOnRelation extends Presentation {
    private static final Logger LOGGER = Logger.getLogger(PresentationOfElementOnRelation.class);

    /** Serial version UID */
    private static final long serialVersionUID = 7685917999910629941L;

    /** Index of the Segment the ElementOnRelation is located */
    protected int relationSegment = 0;

    /**
     * Position of the base-point between relationSegment and relationSegment + 1. Values between 0 and 1!
     */
    protected Double basePointPosition = new Double(0.5);

    /**
     * Holds the last basePointPosition before setX/setY cleared it, so restoreBasePointPosition
     * can put the element back on the relation. It stays null until the first move.
     */
    protected Double saveBasePointPosition = null;

    @Deprecated
    private boolean debugable = false;

    /**
     * New ElementOnRelation
     *
     * @param element Composition of the Element
     */
    public PresentationOfElementOnRelation(Element element) {
        super(element);
    }

    /**
     * Give the actual index of the RelationSegment
     *
     * @return Index of the Segment the ElementOnRelation is sittin on
     */
    public int getRelationSegment() {
        return this.relationSegment;
    }

    /**
     * Give the position of the Basepoint between relationSegment and relationSegment + 1
     *
     * @return The basePointPosition-Value: Values between 0 and 1!
     */
    public Double getBasePointPosition() {
        return this.basePointPosition;
    }

    /**
     * Returns the x-Value of the ElementOnRelation
     *
     * @return The x-Value
     */
    public double getX() {
        // The parent is cast without a check, so getX requires the parent to be a Relation.
        Relation relation = (Relation) this.getKompositum().getParent();

        // A hidden relation places all of its elements at 0.
        if (!relation.isVisible()) {
            return 0;
        }

        Double returnValue = null;
        RelationPoint brp1 = this.getBaseRelationPoint(1);
        RelationPoint brp2 = this.getBaseRelationPoint(2);

        // If the element is not placed on the relation, the free position kept by the superclass
        // is used instead.
        if ((brp1 == null) || (brp2 == null) || (this.basePointPosition == null)) {
            // ist im Moment noch nicht auf die Relation gesetzt
            // oder es gibt noch keine Basepoints auf der Relation
            returnValue = super.getX();

            // Double.equals treats NaN as equal to NaN, so this test works where == would always
            // be false.
            if (returnValue.equals(Double.NaN)) {
                returnValue = new Double(brp1.getX());
            }
        } else {
            double x1;
            // For anchor points, the position comes from
            // GeometricAnchorPoint.checkAnchorpointPosition, not from the stored coordinate.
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

            // This interpolates along the segment. For example, x1 = 100, x2 = 200 and position
            // 0.25 give 125.
            returnValue = new Double(x1 + (this.basePointPosition.doubleValue() * (x2 - x1)));

            // A NaN result falls back to the start point of the segment.
            if (returnValue.equals(Double.NaN)) {
                returnValue = new Double(brp1.getX());
            }
        }

        return returnValue.doubleValue();
    }

    /**
     * Returns the y-Value of the ElementOnRelation
     *
     * @return The y-Value
     */
    public double getY() {
        Relation relation = (Relation) this.getKompositum().getParent();

        if (!relation.isVisible()) {
            return 0;
        }

        Double returnValue = null;
        RelationPoint brp1 = this.getBaseRelationPoint(1);
        RelationPoint brp2 = this.getBaseRelationPoint(2);

        if ((brp1 == null) || (brp2 == null) || (this.basePointPosition == null)) {
            // ist im Moment noch nicht auf die Relation gesetzt
            // oder es gibt noch keine Basepoints auf der Relation
            returnValue = super.getY();

            if (returnValue.equals(Double.NaN)) {
                returnValue = new Double(brp1.getY());
            }
        } else {
            // Same interpolation as getX. For example, y1 = 40, y2 = 80 and position 0.5 give 60.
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

    /**
     * Moves this ElementOnRelation to the setted x Value
     *
     * @param x The x value for where should the ElementOnRelation be moved
     */
    public void setX(double x) {
        // Only a non-null value is saved, so a setX followed by setY keeps the earlier position
        // rather than overwriting it with null.
        if (this.basePointPosition != null) {
            this.saveBasePointPosition = this.basePointPosition;
        }

        super.setX(x);
        // With the position null, getX/getY return the free position until calcBasePointPosition
        // or restoreBasePointPosition sets it again.
        this.basePointPosition = null;
    }

    /**
     * Moves this ElementOnRelation to the setted y Value
     *
     * @param y The y value for where should the ElementOnRelation be moved
     */
    public void setY(double y) {
        if (this.basePointPosition != null) {
            this.saveBasePointPosition = this.basePointPosition;
        }

        super.setY(y);
        this.basePointPosition = null;
    }

    /**
     * This message will be send from the Parentalelement, if it will delete a RelationPoint.
     *
     * @param wayPointIndex ... gives the index for the waypoint will be deleted
     */
    public void wayPointDeletedNotification(int wayPointIndex) {
        // Remark: relationSegment never drops below 0.
        if (this.relationSegment > wayPointIndex) {
            // if relationSegment is greater as the deleted waypoint-index, so we have to
            // decrement relationSegment by one, because there is one RelationPoint less as before!
            relationSegment--;
        } else if (this.relationSegment == wayPointIndex) {
            // if the waypoint is deleted, then we move the ElementOnRelation to the
            // segment before the deleted way point
            if (relationSegment > 0) {
                // For example, segment 3 with point 1 deleted becomes segment 2. Segment 0 with
                // point 0 deleted stays 0.
                relationSegment--;
            }
        }
    }

    /**
     * Sends before the WayPoint is set fron parent element.
     *
     * @param wayPointIndex ... will be setted at this index (we have to shift right, if necessary).
     */
    public void wayPointAddedNotification(int wayPointIndex) {
        // if relationSegment is equal or greater than the inserted waypoint, so we increment relationSegment.
        if (this.relationSegment >= wayPointIndex) {
            // For example, segment 2 with a point inserted at 2 becomes 3. With a point inserted
            // at 3, it stays 2.
            relationSegment++;
        }
    }

    /**
     * Restores the position of the basepoint
     *
     * @return false if there is no stored position else true
     */
    public boolean restoreBasePointPosition() {
        // The saved value is kept after restoring, so later calls restore the same position again.
        if (this.saveBasePointPosition != null) {
            this.basePointPosition = this.saveBasePointPosition;

            return true;
        } else {
            return false;
        }
    }

    /**
     * This algorithm calculates the next point on the line between the parentelement (relation) and it sets the
     * values for the relationSegment and the basePointPosition.<br>
     * Value at the end initialised: basePointPosition between 0 and 1
     *
     * @return Gives back, if we have found an corresponding relationPoint to the actual position of the
     *         ElementOnRelation.
     */
    public boolean calcBasePointPosition() {
        boolean punktGefunden = false;

        // The hit test uses the free position from the superclass with a tolerance of 10, not the
        // interpolated position.
        Bollard relationBollard =
            ((Relation) this.getKompositum().getParent()).getRelationBollard(
                new Point2D.Double(super.getX(), super.getY()), 10);

        if (relationBollard.hit) {
            // Punkt wurde gefunden!
            punktGefunden = true;
            relationSegment = relationBollard.index;

                // This branch runs only if the hit segment has an end point after index.
                if (relationBollard.index + 1 < ((Relation)this.getKompositum().getParent()).getRelationPoints().size()) {
                    if ((this.getBaseRelationPoint(1) != null) && (this.getBaseRelationPoint(2) != null)) {
                        double dx;
                        double dy;
                        dx = this.getBaseRelationPoint(2).getX() - this.getBaseRelationPoint(1).getX();
                        dy = this.getBaseRelationPoint(2).getY() - this.getBaseRelationPoint(1).getY();

                        // lambda is a distance along the segment, so dividing by the segment
                        // length gives a fraction. For example, dx = 30, dy = 40 (length 50) and
                        // lambda 20 give 0.4.
                        Double bpp = new Double(relationBollard.lambda / java.lang.Math.sqrt((dx * dx) + (dy * dy)));
                        relationSegment = relationBollard.index;

                        // Values above 1 are clamped to the segment end.
                        if (bpp <= 1) {
                            basePointPosition = bpp;
                        } else {
                            basePointPosition = 1d;
                        }
                    }
                } else {
                    // Spezialfall: Letzter Basepoint wurde getroffen (Parentelement aktualisieren)
                    relationSegment = ((Relation) this.getKompositum().getParent()).getRelationPoints().size() - 2;
                }

                // A zero-length segment gives 0/0 = NaN. That, or a null left by setX/setY, resets
                // the position to the middle, 0.5.
                if ((this.basePointPosition == null) || Double.isNaN(this.basePointPosition.doubleValue())) {
                    this.basePointPosition = new Double(0.5);
                }
        }

        return punktGefunden;
    }

    /**
     * Returns the base relation point out of the Position of the BasePoint
     *
     * @param index Index for choosing between the both base Points of the Relation
     * @return the base RelationPoint
     */
    public RelationPoint getBaseRelationPoint(int index) {
        // Index 1 gives the visible point at the segment start, or else the nearest visible one
        // before it, then after it. Index 2 gives the next visible point after that. If none is
        // found, the anchor point 1 or 2 of the relation is used.
        RelationPoint relPoint = null;
        Element parent = this.getKompositum().getParent();

        if (parent instanceof Relation) {
            Relation relation = (Relation) parent;
            List<RelationPoint> relPoints = relation.getRelationPoints();

            // This bounds check keeps relationSegment + index - 1 inside the list.
            if ((relationSegment + index) <= relPoints.size()) {
                if (index == 1) {
                    if (relPoints.get(relationSegment + (index - 1)) != null) {
                        relPoint = relPoints.get(relationSegment + (index - 1));
                    }

                    if (!relPoint.isVisible()) {
                        relPoint = null;

                        for (int i = (relationSegment + (index - 1)) - 1; i >= 0; i--) {
                            relPoint = relPoints.get(i);

                            if (relPoint.isVisible()) {
                                break;
                            } else {
                                relPoint = null;
                            }
                        }

                        if (relPoint == null) {
                            for (int i = (relationSegment + (index - 1)) + 1; i < relPoints.size(); i++) {
                                relPoint = relPoints.get(i);

                                if (relPoint.isVisible()) {
                                    break;
                                } else {
                                    relPoint = null;
                                }
                            }
                        }
                    }
                } else if (index == 2) {
                    // Index 2 is derived from index 1, so the two always form a pair in list
                    // order. If index 1 fell back to an anchor point that is not in the list,
                    // indexOf gives -1 and the search starts at 0.
                    relPoint = getBaseRelationPoint(1);

                    int leftRelPointPos = relPoints.indexOf(relPoint);

                    for (int i = leftRelPointPos + 1; i < relPoints.size(); i++) {
                        relPoint = relPoints.get(i);

                        if (relPoint.isVisible()) {
                            break;
                        } else {
                            relPoint = null;
                        }
                    }
                } else {
                    LOGGER.error("Fehler (PresentationOfElementOnRelation.getBaseRelationPoint): index liegt nicht " +
                        "zwischen 1 und 2!");
                }
            }
        } else {
            LOGGER.error("Fehler (PresentationOfElementOnRelation.getBaseRelationPoint): Parentelement ist keine " +
                "Relation");
            LOGGER.error("parentElement = " + this.getKompositum().getParent());
        }

        // This cast is unconditional, so a non-Relation parent still fails here after the error is
        // logged.
        if (relPoint == null) {
            // Es gib keinen Wegpunkt...
            Relation relation = (Relation) this.getKompositum().getParent();

            if (index == 1) {
                return relation.getAnchorPoint1();
            } else {
                return relation.getAnchorPoint2();
            }
        } else {
            return relPoint;
        }
    }

    /**
     * Returns the point which determines the orientation of the element.
     *
     * @return the point which determines the orientation of the element, otherwise <code>null</code>.
     */
    public Point2D.Double getOrientationPoint() {
        // Elements on a relation have no orientation point.
        return null;
    }

}
