/*
 * Moves one segment of a divider across its own direction and drags the matching ends of
 * perpendicular neighbours along, so the segments stay joined. A vertical segment moves only in x
 * by dx and a horizontal one only in y by dy; the other delta is ignored.
 */
package seeme.model.structure.positionable;

import java.io.Serializable;

import seeme.model.structure.Divider;
import seeme.model.structure.DividerSegment;

public class PositionableComponentOfDividerSegment implements Serializable {

	private static final long serialVersionUID = 3595431085482818000L;

	DividerSegment divSeg;
	Divider divider;
	
	public PositionableComponentOfDividerSegment(DividerSegment divSeg) {
		this.divSeg = divSeg;
		this.divider = divSeg.getDivider();
	}
	
    public void move(double dx, double dy) {

    	// alte Postion merken
    	double refX1 = divSeg.getX1();
    	// The segment itself is changed inside the loop, so neighbours are matched against these
    	// saved old endpoints.
    	double refY1 = divSeg.getY1();
    	double refX2 = divSeg.getX2();
    	double refY2 = divSeg.getY2();
    	
    	for (DividerSegment ds : divider.getDividerSegments()) {
                	
    		if (divSeg.isVertical()) { // zu verschiebendes Segment ist vertikal
				
    			if (ds == divSeg) {
    				ds.setX1(ds.getX1() + dx);
    				ds.setX2(ds.getX2() + dx);
				} else if (!ds.isVertical()) { // ds ist horizontal
					// Endpoints match by exact double equality, and the else-if chain moves only
					// the first matching end of a neighbour. Example: vertical (50, 0) to (50,
					// 100) moved by dx 10 shifts the x2 of horizontal (0, 100) to (50, 100) to 60.
					if ((ds.getX1() == refX1) && (ds.getY1() == refY1)) {
						ds.setX1(ds.getX1() + dx);
					}
					else if ((ds.getX2() == refX1) && (ds.getY2() == refY1)) {
						ds.setX2(ds.getX2() + dx);
					}
					else if ((ds.getX1() == refX2) && (ds.getY1() == refY2)) {
						ds.setX1(ds.getX1() + dx);
					}
					else if ((ds.getX2() == refX2) && (ds.getY2() == refY2)) {
						ds.setX2(ds.getX2() + dx);
					}
				}
    			
    		} else { // zu verschiebendes Segment ist horizontal

    			// Mirrors the vertical case, using y and dy on vertical neighbours.
    			if (ds == divSeg) {
    				ds.setY1(ds.getY1() + dy);
    				ds.setY2(ds.getY2() + dy);
    			} else if (ds.isVertical()) { // ds ist vertikal
    				if ((ds.getX1() == refX1) && (ds.getY1() == refY1)) {
    					ds.setY1(ds.getY1() + dy);
    				}
    				else if ((ds.getX2() == refX1) && (ds.getY2() == refY1)) {
    					ds.setY2(ds.getY2() + dy);
    				}
    				else if ((ds.getX1() == refX2) && (ds.getY1() == refY2)) {
    					ds.setY1(ds.getY1() + dy);
    				}
    				else if ((ds.getX2() == refX2) && (ds.getY2() == refY2)) {
    					ds.setY2(ds.getY2() + dy);
    				}
    			}
    		}
    	}    	
    }
	
	public void setPosition(double x1, double y1, double x2, double y2) {
		// Sets the coordinates directly; no neighbouring segment is adjusted.
		divSeg.getPresentation().setCoords(x1, y1, x2, y2);
	}


}
