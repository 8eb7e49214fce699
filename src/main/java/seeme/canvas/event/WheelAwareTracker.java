package seeme.canvas.event;

/**
 * A tracker that handles the mouse wheel itself (otherwise the wheel scrolls
 * the canvas).
 */
interface WheelAwareTracker {

	/**
	 * @param e the event; its mouse event is a MouseWheelEvent
	 */
	void mouseWheelMoved(IDocMouseEvent e);
}
