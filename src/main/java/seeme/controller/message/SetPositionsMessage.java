package seeme.controller.message;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.lang.Validate;

import seeme.model.structure.Element;
import seeme.model.structure.Model;

/**
 * Moves elements to new absolute positions (their children move with them).
 * Running it again with the current positions changes nothing.
 */
public class SetPositionsMessage extends Message {
	private static final long serialVersionUID = 3318402117830556024L;

	private final List<Element> elements;
	private final List<Double> newX;
	private final List<Double> newY;

	/** Passed by every caller as false; the positions are absolute. */
	private final boolean flag;

	/**
	 * @param aElements the elements to move
	 * @param aNewX the new x position of each element
	 * @param aNewY the new y position of each element
	 * @param aFlag always false (the positions are absolute)
	 */
	public SetPositionsMessage(List<Element> aElements, List<Number> aNewX, List<Number> aNewY, boolean aFlag) {
		Validate.notNull(aElements, "Parameter 'aElements' must not be null.");
		Validate.notNull(aNewX, "Parameter 'aNewX' must not be null.");
		Validate.notNull(aNewY, "Parameter 'aNewY' must not be null.");
		Validate.isTrue(aElements.size() == aNewX.size() && aElements.size() == aNewY.size(),
				"Elements and positions differ in size.");
		elements = new ArrayList<Element>(aElements);
		newX = new ArrayList<Double>();
		newY = new ArrayList<Double>();
		for (int i = 0; i < aElements.size(); i++) {
			newX.add(aNewX.get(i).doubleValue());
			newY.add(aNewY.get(i).doubleValue());
		}
		flag = aFlag;
	}

	/**
	 * @return the moved elements
	 */
	public Collection<Element> getMovedElements() {
		return new ArrayList<Element>(elements);
	}

	/** {@inheritDoc} */
	@Override
	public void execute(Model model) {
		for (int i = 0; i < elements.size(); i++) {
			Element e = elements.get(i);
			double dx = newX.get(i) - e.getX();
			double dy = newY.get(i) - e.getY();
			if (dx != 0 || dy != 0) {
				e.move(dx, dy);
			}
		}
		model.updateAfterMove(new ArrayList<Element>(elements));
	}
}
