/*
 * Creates a modifier with one mouse action and, as the pointer moves, highlights the elements that
 * can take one. createElement hit-tests the click, falling back to the canvas connector on empty
 * canvas. If isCandidate accepts the target, it sends a relation, element or basic modifier
 * creation message to the message controller and returns the created element; otherwise it returns
 * null. mouseMoved highlights candidates with the drawing context captured once in the
 * constructor, and mousePressed clears that highlight.
 */
package seeme.canvas.event;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;

import org.apache.log4j.Logger;

import seeme.canvas.tools.Transformation;
import seeme.controller.message.CreateBasicModifierMessage;
import seeme.controller.message.CreateElementModifierMessage;
import seeme.controller.message.CreateRelationModifierMessage;
import seeme.controller.message.IElementCreationMessage;
import seeme.model.structure.Element;
import seeme.model.structure.ElementSet;
import seeme.model.structure.ElementTypes;

/**
 * This tracker tracks mouse actions and creates modifiers on the elements
 * that can take one.
 */

class ModifierTracker extends ElementCreationTracker {
    private static final Logger LOGGER = Logger.getLogger(ModifierTracker.class);

    /**
     * The view transformation and graphics are captured once at construction and reused for all
     * highlight feedback.
     */
    private Transformation transformation;
	private Graphics2D g2D;
	/**
	 * Candidate currently highlighted, or null.
	 */
	private Element mouseOver;

    ModifierTracker(Controller controller) {
        super(controller);
        transformation = controller.getView().getTransformation();
        g2D = controller.getView().getGraphics();
        controller.setCanvasCursor(8);
		LOGGER.debug("created.");
	}

    protected Element createElement(IDocMouseEvent e) {
		IElementCreationMessage message;
		Element newElement;
	
		Element hitElement = e.getModel().getElementOnTarget(e.getX(), e.getY());

		// preinitialize hitElement with the canvas-connector
		if (hitElement == null ) {
			hitElement = e.getModel().getCanvasConnector();
		}
		
		boolean candidate = isCandidate(hitElement);
		
		// Relation candidates get the modifier at a point snapped onto the relation.
		if (candidate && ElementTypes.isRelation(hitElement)) {
			Point2D.Double p =
				this.getGridController().griddifyModifierPoint(e.getPoint(), hitElement);

            double x = p.getX();
            double y = p.getY();

            message = new CreateRelationModifierMessage(hitElement, x, y);
		} else if (candidate && ElementTypes.isBasicElement(hitElement)
				&& ElementSet.getElementSet("ELEMENTMODIFIER").contains(hitElement.getType())
				&& !this.hasModifier(hitElement)) {
				
            Point2D.Double p = this.getGridController().griddifyModifierPoint(e.getPoint(), hitElement);
            double x = p.getX();
            double y = p.getY();
            message = new CreateElementModifierMessage(hitElement, x, y);

		} else if(candidate){

		    // Snaps the underlying mouse event; x and y are read from the event only after this
		    // call.
		    this.getGridController().griddifyMouseEvent(e.getMouseEvent());
			double x = e.getX();
			double y = e.getY();
			message = new CreateBasicModifierMessage(x, y);
		}
		else {
			message = null;
		}

		// The created element can be read only after the message has been processed.
		if (message != null) {
			e.getModel().getMessageController().process(message);
			newElement = message.getCreatedElement();
		} else {
			newElement = null;
		}
		return newElement;
	}

	/**
	 * Checks if the given Element is a candidate for a Modifier.
	 * 
	 * @param aElement
	 *            the hypothetical candidate.
	 * @return a boolean value; true if the element is a candidate.
	 */
	protected boolean isCandidate(Element aElement) {
		// An element qualifies for a relation or element modifier only while it has no modifier
		// child; basic-modifier types qualify regardless.
		if(aElement == null) return false;
		boolean isRelationModifier =
		(
			ElementTypes.isRelation(aElement)
			&& ElementSet.getElementSet("RELATIONMODIFIER").contains(aElement.getType())
			&& !this.hasModifier(aElement)
		);

		boolean isElementModifier =
                (
                        ElementTypes.isBasicElement(aElement)
                        && ElementSet.getElementSet("ELEMENTMODIFIER").contains(aElement.getType())
                        && !this.hasModifier(aElement)
                );


		boolean isBasicModifier =
			(
				ElementTypes.isBasicElement(aElement)
				&& ElementSet.getElementSet("BASICMODIFIER").contains(aElement.getType())
			);

		boolean ret = (isRelationModifier | isElementModifier | isBasicModifier);

		return ret;
	}

	/**
	 * Checks direct children only.
	 */
	private boolean hasModifier(Element hitElement) {
		for (Element child : hitElement.getChilds()) {
			if (ElementTypes.isModifier(child)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * The highlight changes only when the element under the pointer differs from the last one; a
	 * non-candidate cancels the old highlight without becoming the target.
	 */
	public void mouseMoved(IDocMouseEvent e) {
		Element elem = e.getModel().getElementOnTarget(e.getX(), e.getY());
		if(elem != null) {
			if(elem != mouseOver) {
				if (mouseOver != null) {
					mouseOver.cancelFeedback(transformation, g2D);
				} 
				if(this.isCandidate(elem)) {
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
	
	/**
	 * A press clears any highlight and forgets the target.
	 */
	public void mousePressed(IDocMouseEvent e) {
		if (mouseOver != null) {
			mouseOver.cancelFeedback(transformation, g2D);
		}
		mouseOver = null;
	}
}
