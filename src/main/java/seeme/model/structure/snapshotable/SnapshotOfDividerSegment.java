package seeme.model.structure.snapshotable;

import java.awt.geom.Line2D;
import java.io.Serializable;

import seeme.model.structure.BasicModel;
import seeme.model.structure.Divider;
import seeme.model.structure.DividerPoint;
import seeme.model.structure.DividerSegment;

public class SnapshotOfDividerSegment implements Serializable {

    private static final long serialVersionUID = 1216235769585161232L;
    
    private SnapshotOfDividerPoint snapOfStart;
    private SnapshotOfDividerPoint snapOfEnd;
    private boolean isVertical;
    
    
    /**
     * @return
     */
    public boolean isVertical() {
        return isVertical;
    }
    /**
     * @param isVertical
     */
    public void setVertical(boolean isVertical) {
        this.isVertical = isVertical;
    }
    /**
     * @return the start
     */
    public SnapshotOfDividerPoint getSnapOfStart() {
        return snapOfStart;
    }
    /**
     * @param start the start to set
     */
    public void setSnapOfStart(SnapshotOfDividerPoint start) {
        this.snapOfStart = start;
    }
    /**
     * @return the end
     */
    public SnapshotOfDividerPoint getSnapOfEnd() {
        return snapOfEnd;
    }
    /**
     * @param end the end to set
     */
    public void setSnapOfEnd(SnapshotOfDividerPoint end) {
        this.snapOfEnd = end;
    }
    
    /**
     * Both point snapshots must be set; a null start or end throws here. The start is restored and
     * registered before the end.
     */
    public DividerSegment restoreDividerSegment(Divider div, BasicModel model) {
     // The line is created with coordinates (0,0); the end points are set from the restored divider points
        DividerSegment divSeg = new DividerSegment(div, new Line2D.Double(0, 0, 0, 0));
        // The orientation is set before the points are restored, so it is already in place when
        // each point is created on this segment.
        divSeg.setVertical(this.isVertical());
        DividerPoint divPointStart = this.getSnapOfStart().restoreDividerPoint(divSeg, model);                
        divSeg.setStartPoint(divPointStart);
        DividerPoint divPointEnd = this.getSnapOfEnd().restoreDividerPoint(divSeg, model);
        divSeg.setEndPoint(divPointEnd);
        
        return divSeg;
    }

}
