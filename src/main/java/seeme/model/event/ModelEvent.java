package seeme.model.event;

import java.util.EventObject;

import seeme.model.structure.Model;

/**
 * Allgemeine Benachrichtigung "das Modell hat sich geaendert". Unterklassen
 * praezisieren die Art der Aenderung.
 */
public class ModelEvent extends EventObject {

	private static final long serialVersionUID = -6020283925829101544L;

	/**
	 * @param model
	 *            das geaenderte Modell
	 */
	public ModelEvent(Model model) {
		super(model);
	}

	/**
	 * @return das geaenderte Modell
	 */
	public Model getModel() {
		return (Model) getSource();
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[model=" + getSource() + "]";
	}
}
