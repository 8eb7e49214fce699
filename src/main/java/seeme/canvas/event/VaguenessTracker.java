package seeme.canvas.event;

import java.util.List;

import org.apache.log4j.Logger;

import seeme.controller.message.IMessage;
import seeme.model.structure.Element;
import seeme.model.structure.ElementSet;

/**
 * Creates a vagueness mousehole on the element clicked, if it has none.
 * The candidates are highlighted while the mouse moves.
 */
class VaguenessTracker extends ElementCreationTracker {

	private static final Logger LOGGER = Logger.getLogger(VaguenessTracker.class);

	/** the initial content of the vagueness ("", "+", "...", "?", "???") */
	private final String itsSymbol;

	private Element mouseOver;

	/**
	 * @param controller the controller
	 * @param aSymbol the initial content of the vagueness
	 */
	VaguenessTracker(Controller controller, String aSymbol) {
		super(controller);
		itsSymbol = aSymbol;
		LOGGER.debug("created.");
	}

	/**
	 * @return the element under the event that may get a vagueness, or null
	 */
	private static Element getCandidate(IDocMouseEvent e) {
		List<Element> hits = e.getModel().getAllElementOnTarget(e.getX(), e.getY(),
				ElementSet.getElementSet("VAGUENESSMOUSEHOLE"));
		if (hits.isEmpty() || hits.get(0).hasVagueness()) {
			return null;
		}
		return hits.get(0);
	}

	/**
	 * @return the element that got the vagueness, or null
	 */
	@Override
	protected Element createElement(IDocMouseEvent e) {
		cancelFeedback(e);
		Element hit = getCandidate(e);
		if (hit == null) {
			return null;
		}
		IMessage message = getMessageFactory().createCreateVaguenessMouseholeMessage(hit, itsSymbol);
		e.getModel().getMessageController().process(message);
		return hit;
	}

	@Override
	public void mouseMoved(IDocMouseEvent e) {
		Element candidate = getCandidate(e);
		if (candidate != mouseOver) {
			cancelFeedback(e);
			if (candidate != null) {
				mouseOver = candidate;
				mouseOver.drawRelationFeedback(e.getPoint(), e.getCanvas().getTransformation(),
						e.getCanvas().getGraphics());
			}
		}
	}

	private void cancelFeedback(IDocMouseEvent e) {
		if (mouseOver != null) {
			mouseOver.cancelFeedback(e.getCanvas().getTransformation(), e.getCanvas().getGraphics());
			mouseOver = null;
		}
	}
}
