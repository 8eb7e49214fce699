package seeme.model.event;

import java.util.EventListener;

/**
 * Wird benachrichtigt, wenn sich ein Modell geaendert hat.
 */
public interface ModelChangeListener extends EventListener {

	/**
	 * @param event
	 *            die Aenderung
	 */
	void modelChanged(ModelEvent event);
}
