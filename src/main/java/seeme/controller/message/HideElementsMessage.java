package seeme.controller.message;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.Validate;

import seeme.model.structure.Element;
import seeme.model.structure.Model;

/**
 * Hides the selected elements, or all elements except the selected ones.
 */
public class HideElementsMessage extends Message {
	private static final long serialVersionUID = -4310596825207046211L;

	private final List<Element> selection;
	private final boolean hideTheSelection;

	/**
	 * @param aSelection the selected elements
	 * @param aHideTheSelection true hides the selection, false hides all elements that are not selected
	 */
	public HideElementsMessage(List<Element> aSelection, boolean aHideTheSelection) {
		Validate.notNull(aSelection, "Parameter 'aSelection' must not be null.");
		selection = new ArrayList<Element>(aSelection);
		hideTheSelection = aHideTheSelection;
	}

	/** {@inheritDoc} */
	@Override
	public void execute(Model model) {
		if (hideTheSelection) {
			model.hideSelected(new ArrayList<Element>(selection));
		} else {
			model.hideNotSelected(new ArrayList<Element>(selection));
		}
	}
}
