package seeme.model.structure.geometric;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;

import org.apache.log4j.Logger;

import seeme.model.structure.Divider;
import seeme.model.structure.DividerSegment;

/**
 * Geometry of a divider (slide divider, area or swimlane): its bounds and the
 * hit test on its segments.
 */
public class GeometricDivider implements Serializable {

	private static final long serialVersionUID = 1390564302516829436L;
	private static final Logger LOGGER = Logger.getLogger(GeometricDivider.class);

	private Divider divider;

	public GeometricDivider(Divider divider) {
		this.divider = divider;
		LOGGER.debug("created");
	}

	/**
	 * @return the union of the segments of the divider in document coordinates
	 */
	public Rectangle2D.Double getBounds() {
		return divider.getBounds();
	}

	/**
	 * @param point a point in document coordinates
	 * @return true if the point lies on (near) one of the segments of the divider
	 */
	public boolean isHit(Point2D point) {
		for (DividerSegment seg : divider.getDividerSegments()) {
			if (seg.getGeometric().isHit(point)) {
				return true;
			}
		}
		return false;
	}
}
