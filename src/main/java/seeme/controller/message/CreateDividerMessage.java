package seeme.controller.message;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.Validate;

import seeme.model.structure.Divider;
import seeme.model.structure.Model;

/**
 * Creates a divider from a polyline and adds it to the model: a plain line
 * divider, an area (a closed rectangle) or a vertical or horizontal swimlane.
 */
public class CreateDividerMessage extends Message {
	private static final long serialVersionUID = -2404651392731550419L;

	/** Divider types. */
	public static final int LINE = 0;
	public static final int AREA = 1;
	public static final int VERTICAL_SWIMLANE = 2;
	public static final int HORIZONTAL_SWIMLANE = 3;

	/** Flat list x0,y0,x1,y1,... of the points of the divider. */
	private final List<Double> coordinates;

	private final int dividerType;

	/**
	 * @param aCoordinates flat list x0,y0,x1,y1,... of the points (an area: a closed rectangle of 5 points)
	 * @param aDividerType LINE, AREA, VERTICAL_SWIMLANE or HORIZONTAL_SWIMLANE
	 */
	public CreateDividerMessage(List<Double> aCoordinates, int aDividerType) {
		Validate.notNull(aCoordinates, "Parameter 'aCoordinates' must not be null.");
		coordinates = new ArrayList<Double>(aCoordinates);
		dividerType = aDividerType;
	}

	/** {@inheritDoc} */
	@Override
	public void execute(Model model) {
		Divider d = new Divider();
		d.setSegmentsFromPointList(toPoints(coordinates));
		switch (dividerType) {
			case AREA:
				d.setRect(true);
				break;
			case VERTICAL_SWIMLANE:
				d.setVertSwimlane(true);
				break;
			case HORIZONTAL_SWIMLANE:
				d.setHorizSwimlane(true);
				break;
			default:
				break;
		}
		model.addDivider(d);
	}

	/**
	 * @param coordinates flat list x0,y0,x1,y1,...
	 * @return the points
	 */
	static List<Point2D.Double> toPoints(List<Double> coordinates) {
		List<Point2D.Double> points = new ArrayList<Point2D.Double>();
		for (int i = 0; i + 1 < coordinates.size(); i += 2) {
			points.add(new Point2D.Double(coordinates.get(i), coordinates.get(i + 1)));
		}
		return points;
	}
}
