package seeme.controller.message;

import org.apache.commons.lang.Validate;

import seeme.model.structure.Element;
import seeme.model.structure.Model;
import seeme.model.structure.Segment;

/**
 * Creates a horizontal segment line in an element at a distance from the
 * element's top.
 */
public class CreateSegmentLineMessage extends Message {
	private static final long serialVersionUID = -7120045385573990231L;

	private final Element parent;
	private final double distance;

	/**
	 * @param aParent the element that gets the segment line
	 * @param aDistance the distance from the top of the element
	 */
	public CreateSegmentLineMessage(Element aParent, double aDistance) {
		Validate.notNull(aParent, "Parameter 'aParent' must not be null.");
		parent = aParent;
		distance = aDistance;
	}

	/** {@inheritDoc} */
	@Override
	public void execute(Model model) {
		Segment.createSegment(parent, distance);
	}
}
