package seeme.canvas.event;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Point2D;

import org.apache.log4j.Logger;

import seeme.canvas.Canvas;
import seeme.controller.message.IMessageFactory;
import seeme.system.SeeMeContextFactory;

/**
 * Base of the canvas input modes. The default handlers only log or ignore the event, and
 * subclasses override the ones they use.
 */
public abstract class Tracker {

	private static final Logger LOGGER = Logger.getLogger(Tracker.class);

	/** Auto Scroll Feature an/aus. */
	protected static final boolean SUPPORT_AUTOSCROLL = true;

	protected final Controller controller;

	protected Tracker(Controller controller) {
		this.controller = controller;
	}


	// ------------------ Tastatur- und Mausereignisse ------------------

	/** Eventhandler */
	public void mouseClicked(IDocMouseEvent e) {
		LOGGER.debug("ignore: " + e);
	}

	/** Eventhandler */
	public void mousePressed(IDocMouseEvent e) {
		LOGGER.debug("ignore: " + e);
	}

	/** Eventhandler */
	public void mouseReleased(IDocMouseEvent e) {
		LOGGER.debug("ignoriert: " + e);
	}

	/** Eventhandler */
	public void mouseDragged(IDocMouseEvent e) {
		LOGGER.debug("ignoriert: " + e);
	}

	/** Eventhandler */
	public void mouseMoved(IDocMouseEvent e) {
		LOGGER.debug("ignoriert: " + e);
	}

	/** Eventhandler */
	public void mouseEntered(IDocMouseEvent e) {
	    // ignore (normaler Ablauf)
	}

	/** Eventhandler */
	public void mouseExited(IDocMouseEvent e) {
	    // ignore (normaler Ablauf)
	}

	// ----------------- Implementierung --------------------------------

	// Tracker, die keine Kontrollleisten-Zustaende beruecksichtigen, sollen
	// selbst stets auf TRUE setzen, damit die Controllerleisten ueberall,
	// wo es implementiert ist, grau dargestellt werden.
	public boolean showSBCLT = true;

	// provisorische Hilfsmethode:
	/** Allows view scrolling as soon as element reaches view borders.  */
	protected void autoScroll(IDocMouseEvent e) {
		if (!SUPPORT_AUTOSCROLL)
				return;

		// Unbedingt nur eine Canvas:
		Canvas view = e.getCanvas();
	    if (view == null) {
	        return;
	    }

	    if (!view.supportsAutoScroll()) {
	        // this canvas does not allow scrolling
	        return;
	    }

	    // Rectangle.contains excludes the right and bottom edges, so a point exactly on them
	    // passes this check but sets no direction below.
	    Rectangle visRec = view.getVisibleRect();

	    // if we are inside the area, there is nothing to be done
	    if (visRec.contains(e.getOriginalPoint()))
	        return;

	    Point2D.Double deltaP = new Point2D.Double();
	    Point eventP = e.getOriginalPoint();

	    // scroll a fixed step, scaled by the zoom factor
	    int step = (int) (-STEP/view.getZoom());

	    // The view is moved only when some axis actually overflowed.
	    boolean moved = false;

	    // check if we are overlapping horizontally
	    if (eventP.x < visRec.getMinX()) {
	        // Left or top overflow adds the negative step and moves the center back. Both axes can
	        // move in one call.
	        deltaP.x += step;
	        moved = true;
	    } else if (eventP.x > visRec.getMaxX()) {
	        deltaP.x -= step;
	        moved = true;
	    }

	    // check if we are overlapping vertically
	    if (eventP.y < visRec.getMinY()) {
	        deltaP.y += step;
	        moved = true;
	    } else if (eventP.y > visRec.getMaxY()) {
	        deltaP.y -= step;
	        moved = true;
	    }

	    if (moved)
	        view.moveViewCenter(deltaP);
	}

	/**
	 * Scroll step before scaling by the zoom factor.
	 */
	protected static final double STEP = 15;

	public void destroy() {
	}

	/**
	 * Default does nothing. Trackers that hold unfinished work override it.
	 */
	public void abort() {
	}

	public boolean isHardLocked() {
		return false;
	}

	/**
	 * convenience methods
	 * TODO: remove some of these calls from here
	 */
	protected GridController getGridController() {
		return controller.getGridController();
	}
	
	protected IMessageFactory getMessageFactory() {
		// The factory is fetched from the global context on every call.
		return SeeMeContextFactory.getContext().getMessageFactory();
	}

}
