package seeme.controller.message;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

import seeme.gui.copypaste.CopyContent;
import seeme.model.structure.CanvasConnector;
import seeme.model.structure.Element;
import seeme.model.structure.Model;
import seeme.model.structure.PreviewContainer;
import seeme.system.SeeMeContextFactory;

/**
 * Pastes the content of the clipboard into the model, with its top left
 * corner at the given position; the pasted elements are selected. The message
 * keeps the copied elements, their canvas connector and the paste offset, the
 * data a replay of the tape needs.
 */
public class PasteElementsMessage extends Message {
	private static final long serialVersionUID = 2186354011974853652L;
	private static final Logger LOGGER = Logger.getLogger(PasteElementsMessage.class);

	private final double x;
	private final double y;

	/** The copied elements that were pasted. */
	private Vector<Element> copiedElements;

	/** The canvas connector the copied elements hang on. */
	private CanvasConnector replayCanvasConnector;

	/** The offset the elements were pasted with. */
	private double distX;
	private double distY;

	/**
	 * @param aX x of the top left corner of the pasted elements
	 * @param aY y of the top left corner of the pasted elements
	 */
	public PasteElementsMessage(double aX, double aY) {
		x = aX;
		y = aY;
	}

	/** {@inheritDoc} */
	@Override
	public void execute(Model model) {
		CopyContent cc = SeeMeContextFactory.getContext().getCopyPasteManager().getCurrentCopyManager();
		if (cc == null || cc.isEmpty()) {
			LOGGER.debug("clipboard is empty, nothing pasted.");
			return;
		}
		// pasting adds the pasted elements to the selection
		cc.pasteElementsFromClipboard(model, x, y);
		copiedElements = cc.getCopiedElements();
		replayCanvasConnector = cc.getReplayCanvasConnector();
		distX = cc.getPastePosition().getX();
		distY = cc.getPastePosition().getY();
	}

	/**
	 * A paste must not hold a PreviewContainer together with the preview of
	 * the trash can: that disturbs the replay. If the stored elements hold more
	 * than one PreviewContainer, those whose parent was not copied with them
	 * (the loose trash can preview) are removed.
	 */
	public void cleanPreviewContainerProblem() {
		if (copiedElements == null) {
			return;
		}
		List<Element> previews = new ArrayList<Element>();
		for (Element e : copiedElements) {
			if (e instanceof PreviewContainer) {
				previews.add(e);
			}
		}
		if (previews.size() < 2) {
			return;
		}
		for (Iterator<Element> it = copiedElements.iterator(); it.hasNext();) {
			Element e = it.next();
			if (previews.contains(e) && !copiedElements.contains(e.getParent())) {
				it.remove();
			}
		}
	}
}
