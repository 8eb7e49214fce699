package seeme.model.structure.geometric;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import seeme.model.structure.Element;

/**
 * Geometry of the canvas connector, the root of every model: it is unbounded,
 * contains everything and draws nothing.
 */
public class GeometricCanvasConnector extends GeometricEmpty {

	private static final long serialVersionUID = 6031386497707622493L;

	public GeometricCanvasConnector(Element aKompositum) {
		super(aKompositum);
	}

	@Override
	public boolean contains(Point2D point) {
		return true;
	}

	@Override
	public boolean contains(Rectangle2D rectangle) {
		return true;
	}

	@Override
	public boolean contains(Element element) {
		return true;
	}
}
