package seeme.gui;

import java.awt.Frame;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Remembers the bounds of the main window while it is not maximized, so they
 * can be stored on exit.
 */
public class BoundsCapturer extends ComponentAdapter {

	@Override
	public void componentMoved(ComponentEvent e) {
		capture(e);
	}

	@Override
	public void componentResized(ComponentEvent e) {
		capture(e);
	}

	private static void capture(ComponentEvent e) {
		if (e.getComponent() instanceof SeeMeFrame) {
			SeeMeFrame frame = (SeeMeFrame) e.getComponent();
			if (frame.getExtendedState() != Frame.MAXIMIZED_BOTH) {
				frame.setStoredBounds(frame.getBounds());
			}
		}
	}
}
