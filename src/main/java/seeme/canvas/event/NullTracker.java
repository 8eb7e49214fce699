package seeme.canvas.event;

/**
 * Ignores all input: the canvas is view-only (view-only and replay mode).
 */
class NullTracker extends Tracker {

	NullTracker(Controller controller) {
		super(controller);
	}

	@Override
	public void mouseClicked(IDocMouseEvent e) {
		// view only
	}

	@Override
	public void mousePressed(IDocMouseEvent e) {
		// view only
	}

	@Override
	public void mouseReleased(IDocMouseEvent e) {
		// view only
	}

	@Override
	public void mouseDragged(IDocMouseEvent e) {
		// view only
	}

	@Override
	public void mouseMoved(IDocMouseEvent e) {
		// view only
	}
}
