/*
 * Records a selection of elements as the current copy content of the application-wide copy-paste
 * manager. The element list is copied in the constructor and again in execute, so the list handed
 * to CopyContent is always a fresh one.
 */
package seeme.controller.message;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.Validate;

import seeme.gui.copypaste.CopyContent;
import seeme.model.structure.Element;
import seeme.model.structure.Model;
import seeme.system.SeeMeContextFactory;

/**
 * Copies elements into the clipboard of the CopyPasteManager. The model
 * itself does not change.
 */
public class CopyElementsMessage extends Message {
	private static final long serialVersionUID = -737216502865090218L;

	private final List<Element> elements;

	public CopyElementsMessage(List<Element> aElements) {
		Validate.notNull(aElements, "Parameter 'aElements' must not be null.");
		// Copied so that changes to the caller's list after construction do not alter what gets
		// copied.
		elements = new ArrayList<Element>(aElements);
	}

	/** {@inheritDoc} */
	@Override
	public void execute(Model model) {
		// A new list for each execution, so CopyContent never shares the message's own list; the
		// executing model travels along with the elements.
		SeeMeContextFactory.getContext().getCopyPasteManager().setCurrentCopyManager(
				new CopyContent(model, new ArrayList<Element>(elements)));
	}
}
