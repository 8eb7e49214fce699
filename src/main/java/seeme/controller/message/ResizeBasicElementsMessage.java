package seeme.controller.message;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.Validate;

import seeme.model.structure.Element;
import seeme.model.structure.Model;

/**
 * Resizes elements by a delta width and height at one resize handle
 * (1 = north-west, clockwise, 5 = south-east: width and height grow).
 */
public class ResizeBasicElementsMessage extends Message {
	private static final long serialVersionUID = -5946127355007215309L;

	private final List<Element> elements;
	private final List<Double> deltaWidths;
	private final List<Double> deltaHeights;
	private final int resizeIndex;

	/** Passed by every caller as false. */
	private final boolean flag;

	/**
	 * @param aElements the elements to resize
	 * @param aDeltaWidths the change of width of each element
	 * @param aDeltaHeights the change of height of each element
	 * @param aResizeIndex the resize handle (5 = south-east)
	 * @param aFlag always false
	 */
	public ResizeBasicElementsMessage(List<Element> aElements, List<Double> aDeltaWidths,
			List<Double> aDeltaHeights, int aResizeIndex, boolean aFlag) {
		Validate.notNull(aElements, "Parameter 'aElements' must not be null.");
		Validate.notNull(aDeltaWidths, "Parameter 'aDeltaWidths' must not be null.");
		Validate.notNull(aDeltaHeights, "Parameter 'aDeltaHeights' must not be null.");
		Validate.isTrue(aElements.size() == aDeltaWidths.size() && aElements.size() == aDeltaHeights.size(),
				"Elements and sizes differ in size.");
		elements = new ArrayList<Element>(aElements);
		deltaWidths = new ArrayList<Double>(aDeltaWidths);
		deltaHeights = new ArrayList<Double>(aDeltaHeights);
		resizeIndex = aResizeIndex;
		flag = aFlag;
	}

	/**
	 * @return the resized elements
	 */
	public List<Element> getResizedElements() {
		return new ArrayList<Element>(elements);
	}

	/** {@inheritDoc} */
	@Override
	public void execute(Model model) {
		for (int i = 0; i < elements.size(); i++) {
			elements.get(i).resize(deltaWidths.get(i), deltaHeights.get(i), resizeIndex);
		}
		model.updateAfterResize(new ArrayList<Element>(elements));
	}
}
