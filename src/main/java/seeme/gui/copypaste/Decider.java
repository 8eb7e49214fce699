package seeme.gui.copypaste;

import java.util.List;

import seeme.model.structure.Element;
import seeme.model.structure.Model;

/**
 * Decides whether the selection of a model can be copied, cut or deleted;
 * turns the matching actions on or off.
 */
final class Decider {

	private Decider() {
		// static only
	}

	/**
	 * @return true if the selection holds an element that can be copied on its
	 *         own (also used for duplicate).
	 */
	static boolean canSelectionBeCopied(Model aModel) {
		List<Element> selection = aModel.getAllSelectedElements();
		return !CopyContent.filterNotAloneCopyableElements(selection).isEmpty();
	}

	/**
	 * @return true if the selection can be copied and deleted.
	 */
	static boolean canSelectionBeCut(Model aModel) {
		return canSelectionBeCopied(aModel) && canSelectionBeDeleted(aModel);
	}

	/**
	 * @return true if the selection holds an element that may be deleted.
	 */
	static boolean canSelectionBeDeleted(Model aModel) {
		List<Element> selection = aModel.getAllSelectedElements();
		return !aModel.getDeleteManager().filterForDeletion(selection).isEmpty();
	}
}
