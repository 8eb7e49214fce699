package seeme.model.event;

import java.util.ArrayList;
import java.util.List;

import seeme.model.structure.Element;
import seeme.model.structure.Model;

/**
 * Die Selektion im Modell hat sich geaendert.
 */
public class SelectionEvent extends ModelEvent {

	private static final long serialVersionUID = 3105779212339386931L;

	private final List<Element> selectedElements;

	/**
	 * @param model
	 *            das Modell
	 * @param selection
	 *            die neue Selektion (wird kopiert)
	 */
	public SelectionEvent(Model model, List<Element> selection) {
		super(model);
		this.selectedElements = new ArrayList<Element>(selection);
	}

	/**
	 * @return die selektierten Elemente zum Zeitpunkt des Ereignisses
	 */
	public List<Element> getSelectedElements() {
		return this.selectedElements;
	}

	@Override
	public String toString() {
		return super.toString() + "[selected=" + this.selectedElements.size() + "]";
	}
}
