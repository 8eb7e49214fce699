package seeme.model.structure.snapshotable;

import java.io.Serializable;

import seeme.model.structure.BasicModel;
import seeme.model.structure.DividerPoint;
import seeme.model.structure.DividerSegment;

/**
 * Contains all data of a DividerPoint to save it as a reversible snapshot, e.g. for undo.
 *
 */
public class SnapshotOfDividerPoint implements Serializable  {
    private static final long serialVersionUID = 1236265860588161331L;
    private SnapshotOfDividerSegment snapDivSeg;
    
    private double x;
    private double y;
    
    /**
     * Index of the vertical sector containing this point; negative if none.
     */
    private int indexOfContainingVerticalSector; 
    /**
     * Analog.
     */
    private int indexOfContainingHorizontalSector;
    /**
     * Position of this point within its vertical sector.
     */
    private Double positionInVerticalSector;
    /**
     * Analog.
     */
    private Double positionInHorizontalSector;
    
    /**
     * This builds a new point on the given segment from the saved coordinates. When the model's
     * shrink manager is active, it also registers the point with each sector whose saved index is
     * 0 or more.
     */
    public DividerPoint restoreDividerPoint(DividerSegment segment, BasicModel model) {
        
        DividerPoint divPoint = new DividerPoint(segment);
        divPoint.setX(this.getX());
        divPoint.setY(this.getY());

        /*
         * Restore the saved values for the points position in its sectors.
         * That is only neccessary if the point is in the middle of 
         * one or more sectors.
         */
        if (model.shrinkManagerIsActive()) {
            if (this.getIndexOfContainingHorizontalSector() >= 0) {
                // The saved position is passed through as stored and may be null if it was never
                // set.
                model.getShrinkManager().addDividerPointAndDistanceToHorizontalSector(this.getIndexOfContainingHorizontalSector(), divPoint, this.getPositionInHorizontalSector());
            }
            if (this.getIndexOfContainingVerticalSector() >= 0) {
                model.getShrinkManager().addDividerPointAndDistanceToVerticalSector(this.getIndexOfContainingVerticalSector(), divPoint, this.getPositionInVerticalSector());
            }
        }
        
        return divPoint;
    }
    
    /**
     * @return the snapDivSeg
     */
    public SnapshotOfDividerSegment getSnapDivSeg() {
        return snapDivSeg;
    }
    /**
     * @param snapDivSeg the snapDivSeg to set
     */
    public void setSnapDivSeg(SnapshotOfDividerSegment snapDivSeg) {
        this.snapDivSeg = snapDivSeg;
    }
    /**
     * @return the x
     */
    public double getX() {
        return x;
    }
    /**
     * @param x the x to set
     */
    public void setX(double x) {
        this.x = x;
    }
    /**
     * @return the y
     */
    public double getY() {
        return y;
    }
    /**
     * @param y the y to set
     */
    public void setY(double y) {
        this.y = y;
    }

    public int getIndexOfContainingHorizontalSector() {
        return indexOfContainingHorizontalSector;
    }
    public void setIndexOfContainingHorizontalSector(
            int indexOfContainingHorizontalSector) {
        this.indexOfContainingHorizontalSector = indexOfContainingHorizontalSector;
    }

    public int getIndexOfContainingVerticalSector() {
        return indexOfContainingVerticalSector;
    }

    public void setIndexOfContainingVerticalSector(
            int indexOfContainingVerticalSector) {
        this.indexOfContainingVerticalSector = indexOfContainingVerticalSector;
    }

    public Double getPositionInHorizontalSector() {
        return positionInHorizontalSector;
    }

    public void setPositionInHorizontalSector(Double positionInHorizontalSector) {
        this.positionInHorizontalSector = positionInHorizontalSector;
    }

    public Double getPositionInVerticalSector() {
        return positionInVerticalSector;
    }

    public void setPositionInVerticalSector(Double positionInVerticalSector) {
        this.positionInVerticalSector = positionInVerticalSector;
    }
    
}
