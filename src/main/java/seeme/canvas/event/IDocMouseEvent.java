package seeme.canvas.event;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

import seeme.canvas.Canvas;
import seeme.model.structure.Model;

/**
 * A mouse event on a document: the AWT event, the canvas it happened on and
 * the model shown there. Points are in document coordinates unless said
 * otherwise.
 */
public interface IDocMouseEvent {

	/** @return the model the event happened on */
	Model getModel();

	/** @return the canvas the event happened on */
	Canvas getCanvas();

	/**
	 * @return the point in document coordinates, computed from the (possibly
	 *         translated) mouse event on every call
	 */
	Point2D.Double getPoint();

	/** @return the x coordinate in document coordinates */
	double getX();

	/** @return the y coordinate in document coordinates */
	double getY();

	/** @return the untranslated point in view pixels, as it was created */
	Point getOriginalPoint();

	/** @return the raw AWT event */
	MouseEvent getMouseEvent();

	boolean isShiftDown();

	boolean isAltDown();

	boolean isControlDown();

	int getClickCount();

	/** @return true if the left mouse button is concerned */
	boolean isButton1_Left();

	/** @return true if the right mouse button is concerned */
	boolean isButton3_Right();
}
