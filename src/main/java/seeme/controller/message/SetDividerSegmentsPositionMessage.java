package seeme.controller.message;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.Validate;

import seeme.model.structure.Divider;
import seeme.model.structure.Model;

/**
 * Sets the points of a divider, e.g. after it or one of its segments has
 * been moved. The divider is given by its index in the model's divider list;
 * the positions are absolute, so running the message again changes nothing.
 */
public class SetDividerSegmentsPositionMessage extends Message {
	private static final long serialVersionUID = 7736110829640431585L;

	private final int dividerIndex;

	/** Flat list x0,y0,x1,y1,... of the new points of the divider. */
	private final List<Double> coordinates;

	/**
	 * @param aDividerIndex the index of the divider in the model's divider list
	 * @param aCoordinates flat list x0,y0,x1,y1,... of the new points
	 */
	public SetDividerSegmentsPositionMessage(int aDividerIndex, List<Double> aCoordinates) {
		Validate.notNull(aCoordinates, "Parameter 'aCoordinates' must not be null.");
		dividerIndex = aDividerIndex;
		coordinates = new ArrayList<Double>(aCoordinates);
	}

	/** {@inheritDoc} */
	@Override
	public void execute(Model model) {
		Divider d = model.getDividerList().get(dividerIndex);
		d.setSegmentsFromPointList(CreateDividerMessage.toPoints(coordinates));
	}
}
