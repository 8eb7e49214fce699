/*
 * Resizes a connector through the basic type after making both deltas equal in size for handles 1,
 * 3, 5 and 7, and clearing even handle indexes to 0. Its resize checks refuse any input.
 */
package seeme.model.structure.positionable;

import org.apache.log4j.Logger;

import seeme.model.structure.Element;

public class PositionableComponentOfConnectorTyp extends PositionableComponentOfBasicTyp {
    
    private static final long serialVersionUID = -8989704205197370860L;

	private static final Logger LOGGER = Logger.getLogger(PositionableComponentOfConnectorTyp.class);
    
	public PositionableComponentOfConnectorTyp(Element kompositum) {
		super(kompositum);
		LOGGER.debug("created");
	}
	
	public void resize(double x, double y, int index) {
	    // Handles 1 and 5 copy x into y; handles 3 and 7 set x to -y. Example: index 3 with (4, 6)
	    // becomes (-6, 6).
	    switch (index) {
	        case 1 : y = x; break;
	        case 5 : y = x; break;
	        case 3 : x = -y; break;
	        case 7 : x = -y; break;
	        default : break;
	    }
	    // Even indexes, 0 included, reach super as 0; odd ones pass through unchanged.
	    if (index%2 == 0) {
	        index = 0;
	    }
	    super.resize(x, y, index);
	}
                
    /**
     * These checks return false for any input and do not depend on resize, which still changes the
     * element when called directly.
     */
    public boolean isResizeable(double x, double y, int resizeIndex) {
        return false;
    }
    
    public boolean isResizeableInXDirection(double x, double y, int resizeIndex) {
        return false;
    }
    
    public boolean isResizeableInYDirection(double x, double y, int resizeIndex) {
        return false;
    }
        
}
