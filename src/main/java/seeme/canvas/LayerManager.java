package seeme.canvas;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.lang.Validate;
import org.apache.log4j.Logger;

import seeme.canvas.event.DocMouseEvent;
import seeme.canvas.event.IDocMouseEvent;
import seeme.canvas.layer.CanvasLayer;
import seeme.canvas.tools.Transformation;

/**
 * Paints the registered {@link CanvasLayer}s above the model and is the input
 * path of the editor: it turns the AWT mouse events of the {@link MainView}
 * into document events and hands them to the view's {@link IInputController}.
 */
public class LayerManager implements MouseListener, MouseMotionListener, MouseWheelListener {

	private static final Logger LOGGER = Logger.getLogger(LayerManager.class);

	/** the layers, painted in this order */
	private final List<CanvasLayer> layers = new CopyOnWriteArrayList<CanvasLayer>();

	private boolean filterTempEnabled = true;

	/**
	 * registers a layer; it is painted above the layers added before.
	 */
	public void addLayer(CanvasLayer layer) {
		Validate.notNull(layer, "Parameter 'layer' must not be null.");
		if (!layers.contains(layer)) {
			layers.add(layer);
		}
	}

	public void removeLayer(CanvasLayer layer) {
		layers.remove(layer);
	}

	public List<CanvasLayer> getLayers() {
		return layers;
	}

	/**
	 * paints all layers on the canvas.
	 */
	public void paintLayers(Graphics g, Transformation t) {
		for (CanvasLayer layer : layers) {
			layer.paint((Graphics2D) g, t);
		}
	}

	/**
	 * paints the printable layers (no feedback) for printing and export.
	 */
	public void printLayers(Graphics2D g, Transformation t) {
		for (CanvasLayer layer : layers) {
			if (layer.isPrintable()) {
				layer.paint(g, t);
			}
		}
	}

	public void setFilterTempEnabled(boolean enabled) {
		filterTempEnabled = enabled;
	}

	public boolean isFilterTempEnabled() {
		return filterTempEnabled;
	}

	// ------------------ input ------------------

	/**
	 * @return the input controller of the event's canvas, or null if there is
	 *         none or no model is shown yet
	 */
	private static IInputController getController(MouseEvent e) {
		if (!(e.getSource() instanceof MainView)) {
			return null;
		}
		MainView view = (MainView) e.getSource();
		if (view.getModel() == null) {
			return null;
		}
		return view.getController();
	}

	private static IDocMouseEvent toDoc(MouseEvent e) {
		Canvas canvas = (Canvas) e.getSource();
		return new DocMouseEvent(e, canvas, canvas.getModel());
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		IInputController c = getController(e);
		if (c != null) {
			c.mouseClicked(toDoc(e));
		}
	}

	@Override
	public void mousePressed(MouseEvent e) {
		IInputController c = getController(e);
		if (c != null) {
			((Canvas) e.getSource()).requestFocusInWindow();
			c.mousePressed(toDoc(e));
		}
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		IInputController c = getController(e);
		if (c != null) {
			c.mouseReleased(toDoc(e));
		}
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		IInputController c = getController(e);
		if (c != null) {
			c.mouseEntered(toDoc(e));
		}
	}

	@Override
	public void mouseExited(MouseEvent e) {
		IInputController c = getController(e);
		if (c != null) {
			c.mouseExited(toDoc(e));
		}
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		IInputController c = getController(e);
		if (c != null) {
			c.mouseDragged(toDoc(e));
		}
	}

	@Override
	public void mouseMoved(MouseEvent e) {
		IInputController c = getController(e);
		if (c != null) {
			c.mouseMoved(toDoc(e));
		}
	}

	@Override
	public void mouseWheelMoved(MouseWheelEvent e) {
		IInputController c = getController(e);
		if (c != null) {
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("wheel: " + e.getWheelRotation());
			}
			c.mouseWheelMoved(toDoc(e));
		}
	}
}
