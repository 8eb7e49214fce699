package seeme.canvas.event;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

import javax.swing.SwingUtilities;

import org.apache.commons.lang.Validate;

import seeme.canvas.Canvas;
import seeme.model.structure.Model;

/**
 * A mouse event on a document. The document coordinates are computed from
 * the mouse event on every call, so that a translated (griddified) mouse event
 * is seen by later calls.
 */
public class DocMouseEvent implements IDocMouseEvent {

	private final MouseEvent mouseEvent;
	private final Canvas canvas;
	private final Model model;

	/** the view point when the event was created */
	private final Point originalPoint;

	/**
	 * @param e the AWT event (its point is in view pixels of the canvas)
	 * @param aCanvas the canvas
	 * @param aModel the model shown on the canvas
	 */
	public DocMouseEvent(MouseEvent e, Canvas aCanvas, Model aModel) {
		Validate.notNull(e, "Parameter 'e' must not be null.");
		Validate.notNull(aCanvas, "Parameter 'aCanvas' must not be null.");
		mouseEvent = e;
		canvas = aCanvas;
		model = aModel;
		originalPoint = new Point(e.getPoint());
	}

	@Override
	public Model getModel() {
		return model;
	}

	@Override
	public Canvas getCanvas() {
		return canvas;
	}

	@Override
	public Point2D.Double getPoint() {
		return canvas.getTransformation().toDocument(mouseEvent.getPoint());
	}

	@Override
	public double getX() {
		return getPoint().getX();
	}

	@Override
	public double getY() {
		return getPoint().getY();
	}

	@Override
	public Point getOriginalPoint() {
		return new Point(originalPoint);
	}

	@Override
	public MouseEvent getMouseEvent() {
		return mouseEvent;
	}

	@Override
	public boolean isShiftDown() {
		return mouseEvent.isShiftDown();
	}

	@Override
	public boolean isAltDown() {
		return mouseEvent.isAltDown();
	}

	@Override
	public boolean isControlDown() {
		return mouseEvent.isControlDown();
	}

	@Override
	public int getClickCount() {
		return mouseEvent.getClickCount();
	}

	@Override
	public boolean isButton1_Left() {
		return SwingUtilities.isLeftMouseButton(mouseEvent);
	}

	@Override
	public boolean isButton3_Right() {
		return SwingUtilities.isRightMouseButton(mouseEvent);
	}

	@Override
	public String toString() {
		return "DocMouseEvent[id=" + mouseEvent.getID() + ", doc=" + getX() + "," + getY() + ", view="
				+ originalPoint.x + "," + originalPoint.y + ", clicks=" + getClickCount() + ", modifiers="
				+ MouseEvent.getModifiersExText(mouseEvent.getModifiersEx()) + "]";
	}
}
