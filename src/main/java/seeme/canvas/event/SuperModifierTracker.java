/*
 * Creates a basic modifier where the mouse is pressed and highlights candidate relations or basic
 * elements while the mouse moves. The constructor captures the view's transformation and graphics
 * once, and these are reused for all feedback drawing and cancelling. createElement snaps the
 * event to the grid, then sends a CreateBasicModifierMessage through the model's message
 * controller and returns the element it created. A press first clears any highlight, then hands
 * over to the inherited press handling.
 */
package seeme.canvas.event;

import java.awt.Graphics2D;

import org.apache.log4j.Logger;

import seeme.canvas.tools.Transformation;
import seeme.controller.message.CreateBasicModifierMessage;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;

/**
 * Tracker to create a Basic Modifier
 * @see seeme.controller.message.CreateBasicModifierMessage
 */
class SuperModifierTracker extends ElementCreationTracker {

	private static final Logger LOGGER = Logger.getLogger(ModifierTracker.class);
	
	protected Transformation transformation;
	protected Graphics2D g2D;
	Element mouseOver;
	

	SuperModifierTracker(Controller controller) {
		super(controller);

		this.transformation = controller.getView().getTransformation();
		this.g2D = controller.getView().getGraphics();		

		controller.setCanvasCursor(8);
				
		LOGGER.debug("created.");
	}

	/**
	 * @see seeme.canvas.event.ElementCreationTracker#createElement(seeme.canvas.event.IDocMouseEvent)
	 */
	@Override
	protected Element createElement(IDocMouseEvent e) {
		Element newElement = null;

		/* grid */
		controller.getGridController().griddifyMouseEvent(e.getMouseEvent());

		// The coordinates are read after the grid step, so they reflect any snapping it applied to
		// the event.
		double x = e.getX();
		double y = e.getY();		

		CreateBasicModifierMessage message = new CreateBasicModifierMessage(x,y);
		controller.getModel().getMessageController().process(message);
		
		newElement = message.getCreatedElement();
		return newElement;
	}

	@Override
	public void mouseMoved(IDocMouseEvent e) {
		Element elem = controller.getModel().getElementOnTarget(e.getX(), e.getY());

		/* Kandidatenhighlighting */
		if(elem != null) {
			// Feedback is redrawn only when the element under the cursor changes.
			if(elem != mouseOver) {
				if(mouseOver != null) {
					mouseOver.cancelFeedback(transformation, g2D);
				}
				// Only relations and basic elements become the highlighted candidate.
				if (ElementTypes.isRelation(elem) || ElementTypes.isBasicElement(elem)) {
					mouseOver = elem;
					mouseOver.drawRelationFeedback(e.getPoint(), transformation, g2D);
				}
			}
		} else {
			if(mouseOver != null) {
				mouseOver.cancelFeedback(transformation, g2D);
			}
			mouseOver = null;
		}
	}

	@Override
	public void mousePressed(IDocMouseEvent e) {
		// The highlight is cleared before creation, so no feedback stays drawn after the press.
		if(mouseOver != null) {
			mouseOver.cancelFeedback(transformation, g2D);
		}
		mouseOver = null;
		super.mousePressed(e);		
	}

}
