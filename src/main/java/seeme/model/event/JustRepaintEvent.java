package seeme.model.event;

import seeme.model.structure.Model;

/**
 * Nur die Darstellung muss neu gezeichnet werden; die Daten des Modells haben
 * sich nicht geaendert.
 */
public class JustRepaintEvent extends ModelEvent {

	private static final long serialVersionUID = 1473452916398203826L;

	public JustRepaintEvent(Model model) {
		super(model);
	}
}
