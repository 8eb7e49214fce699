package seeme.controller.message;

import org.apache.commons.lang.Validate;

import seeme.model.structure.Element;
import seeme.model.structure.Model;
import seeme.model.structure.VerticalSegment;

/**
 * Creates a vertical segment line in an element at a distance from the
 * element's left side.
 */
public class CreateVerticalSegmentLineMessage extends Message {
	private static final long serialVersionUID = 6014877730297165380L;

	private final Element parent;
	private final double distance;

	/**
	 * @param aParent the element that gets the segment line
	 * @param aDistance the distance from the left side of the element
	 */
	public CreateVerticalSegmentLineMessage(Element aParent, double aDistance) {
		Validate.notNull(aParent, "Parameter 'aParent' must not be null.");
		parent = aParent;
		distance = aDistance;
	}

	/** {@inheritDoc} */
	@Override
	public void execute(Model model) {
		VerticalSegment.createVerticalSegmentLine(parent, distance);
	}
}
