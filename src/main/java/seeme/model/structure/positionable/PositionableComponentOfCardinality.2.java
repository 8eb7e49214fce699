/*
 * Moves a cardinality by a relative offset: the deltas are added to the current position, and the
 * error code is recomputed only when the error check option is on. Example: at (10, 20), move(5,
 * -3) places it at (15, 17).
 */
package seeme.model.structure.positionable;

import org.apache.log4j.Logger;

import seeme.model.structure.Element;
import seeme.system.SeeMeContextFactory;

public class PositionableComponentOfCardinality extends PositionableComponentOfTextContainer {
	
	private static final long serialVersionUID = -6289615032487149423L;

    private static final Logger LOGGER = Logger.getLogger(PositionableComponentOfCardinality.class); 
	public PositionableComponentOfCardinality(Element kompositum) {
		super(kompositum);
		LOGGER.debug("created");
	}

	public void move(double x, double y) {
		x = x + kompositum.getX();
		y = y + kompositum.getY();
		kompositum.setPosition(x, y); //Where it is moved to
		if (SeeMeContextFactory.getContext().getSeeMeSettings().isOptionErrorCheck()) {
			kompositum.computeErrorCode();
		}
	}
	
}
