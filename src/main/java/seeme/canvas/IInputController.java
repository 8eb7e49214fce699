package seeme.canvas;

import seeme.canvas.event.DocKeyEvent;
import seeme.canvas.event.IDocMouseEvent;

/**
 * Nimmt die Eingaben der Zeichenflaeche entgegen: die Maus-Ereignisse, die
 * der {@link LayerManager} in Dokument-Ereignisse verwandelt, und die
 * Tastatur-Aktionen der {@link MainView}.
 */
public interface IInputController {

	/** loescht die Selektion */
	void delete(DocKeyEvent e);

	/** verschiebt die Selektion nach links */
	void moveShapeLeft(DocKeyEvent e);

	/** verschiebt die Selektion nach rechts */
	void moveShapeRight(DocKeyEvent e);

	/** verschiebt die Selektion nach oben */
	void moveShapeUp(DocKeyEvent e);

	/** verschiebt die Selektion nach unten */
	void moveShapeDown(DocKeyEvent e);

	void mouseClicked(IDocMouseEvent e);

	void mousePressed(IDocMouseEvent e);

	void mouseReleased(IDocMouseEvent e);

	void mouseDragged(IDocMouseEvent e);

	void mouseMoved(IDocMouseEvent e);

	void mouseEntered(IDocMouseEvent e);

	void mouseExited(IDocMouseEvent e);

	/** the event's mouse event is a MouseWheelEvent */
	void mouseWheelMoved(IDocMouseEvent e);

	/** bricht die laufende Aktion ab */
	void abort();
}
