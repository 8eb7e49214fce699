/*
 * Moves all segments of a divider together, or sets their coordinates from four parallel lists,
 * writing in both cases through each segment's presentation.
 */
package seeme.model.structure.positionable;

import java.io.Serializable;
import java.util.ArrayList;

import org.apache.log4j.Logger;

import seeme.model.structure.Divider;
import seeme.model.structure.DividerSegment;

public class PositionableComponentOfDivider implements Serializable {

    private static final Logger LOGGER = Logger.getLogger(PositionableComponentOfDivider.class);
	private static final long serialVersionUID = -1623923440209113231L;

	private Divider divider;
	
	public PositionableComponentOfDivider(Divider divider) {
		this.divider = divider;
		LOGGER.debug("created");
	}
	
	/**
     * Moves all segments of the divider by the given delta.
     * @param dx delta x
     * @param dy delta y 
     */
    public void move(double dx, double dy) {
    	
        // Both endpoints shift by the same delta. Example: (0, 0) to (0, 50) with dx 10 and dy 5
        // becomes (10, 5) to (10, 55).
        for (DividerSegment divSeg : divider.getDividerSegments()) {
            divSeg.getPresentation().setCoords(divSeg.getX1() + dx, divSeg.getY1() + dy, divSeg.getX2() + dx, divSeg.getY2() + dy);
        }
        
    }

	public void setPositionsOfDividerSegments(
			ArrayList<Double> x1Pos, ArrayList<Double> y1Pos,
			ArrayList<Double> x2Pos, ArrayList<Double> y2Pos) {
		// The lists are read by index in the order getDividerSegments yields the segments. Each
		// list needs at least as many entries as there are segments, or get throws
		// IndexOutOfBoundsException.
		int i = 0;
        for (DividerSegment divSeg : divider.getDividerSegments()) {
            divSeg.getPresentation().setCoords(x1Pos.get(i), y1Pos.get(i), x2Pos.get(i), y2Pos.get(i));
            i++;
        }
	}

}
