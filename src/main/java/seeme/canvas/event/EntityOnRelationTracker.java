/*
 * Lets the user put an entity onto a relation. While the mouse moves, the relation under the
 * pointer is highlighted, and the highlight is cancelled when the pointer leaves it or a button is
 * pressed. On creation, the hit relation gets a new entity through a creation message, unless one
 * of its children already is one. The grid controller snaps the position against the relation's
 * outline before the model's message controller processes the message.
 */
package seeme.canvas.event;

import java.awt.geom.Point2D;
import java.util.List;

import org.apache.log4j.Logger;

import seeme.controller.message.IElementCreationMessage;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;

/**
 * Creates an entity on a relation.
 * 
 */
class EntityOnRelationTracker extends ElementCreationTracker {
	
	private static final Logger LOGGER = Logger.getLogger(EntityOnRelationTracker.class);
	/**
	 * the relation the mouse is on.
	 */
	private Element mouseOver;

	EntityOnRelationTracker(Controller controller) {
		super(controller);
		LOGGER.debug("created.");
	}

	protected Element createElement(IDocMouseEvent e) {
		Element element = null;
		Element hitElement = e.getModel().getElementOnTarget(e.getX(), e.getY());
		if (hitElement != null) {
			if (ElementTypes.isRelation(hitElement)) {
				List<Element> childs = hitElement.getChilds();
				boolean hasEntity = false;
				// Scans all children; finding any entity-on-relation child makes the method return
				// null.
				for (int i = 0; i <= childs.size()-1; i++) {
					Element child = childs.get(i);
					if (ElementTypes.isEntityOnRelation(child)) {
						hasEntity = true; // already decorated element found
					}
				}
				if (!hasEntity) {
					Point2D.Double p = getGridController()
							.griddifyAnchorPoint(e.getPoint(), hitElement);
					IElementCreationMessage message = getMessageFactory()
							.createCreateEntityOnRelationMessage(hitElement,
									p.getX(), p.getY());
					e.getModel().getMessageController().process(message);
					element = message.getCreatedElement();
				} 
			}
		}
		return element;
	}

	public void mouseMoved(IDocMouseEvent e) {
		Element el = e.getModel().getElementOnTarget(e.getX(), e.getY());

		if (el != null) {
			// Entering a different element cancels the previous relation's feedback; new feedback
			// is drawn only when that element is a relation.
			if (el != mouseOver) {
				if (mouseOver != null)
					mouseOver.cancelFeedback(e.getCanvas().getTransformation(),
							e.getCanvas().getGraphics());
				if (ElementTypes.isRelation(el)){
					mouseOver = el;
					mouseOver.drawRelationFeedback(e.getPoint(), e.getCanvas()
						.getTransformation(), e.getCanvas().getGraphics());
				}
			}
		} else {
			if (mouseOver != null)
				mouseOver.cancelFeedback(e.getCanvas().getTransformation(), e
						.getCanvas().getGraphics());
			mouseOver = null;
		}
	}
	
	public void mousePressed(IDocMouseEvent e) {
		// make sure all others are out
		if (mouseOver != null){ 
			mouseOver.cancelFeedback(e.getCanvas().getTransformation(), e.getCanvas().getGraphics());
		} 
		mouseOver = null;
	}
}
