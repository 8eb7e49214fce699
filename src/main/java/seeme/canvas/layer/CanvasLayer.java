package seeme.canvas.layer;

import java.awt.Graphics2D;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import seeme.canvas.tools.Transformation;

/**
 * A drawing layer above the model. It holds components that are painted in
 * the order they were added. Callers trigger the repaint themselves.
 */
public class CanvasLayer {

	private final String name;

	/** drawn when printing or exporting? */
	private final boolean printable;

	/** thread-safe: components are also removed by timer threads */
	private final List<ILayerComponent> components = new CopyOnWriteArrayList<ILayerComponent>();

	/**
	 * @param aName the name of the layer
	 * @param isPrintable true if the layer is printed and exported as well
	 */
	public CanvasLayer(String aName, boolean isPrintable) {
		name = aName;
		printable = isPrintable;
	}

	public String getName() {
		return name;
	}

	public boolean isPrintable() {
		return printable;
	}

	/**
	 * adds a component; a component already on the layer is not added twice.
	 */
	public synchronized void addLayerComponent(ILayerComponent c) {
		if (c != null && !containsLayerComponent(c)) {
			components.add(c);
		}
	}

	/**
	 * removes a component; absent components and null are ignored.
	 */
	public synchronized void removeLayerComponent(ILayerComponent c) {
		for (int i = 0; i < components.size(); i++) {
			if (components.get(i) == c) {
				components.remove(i);
				return;
			}
		}
	}

	/**
	 * @return true if exactly this component is on the layer (components
	 *         are compared by identity, shapes would compare equal)
	 */
	public boolean containsLayerComponent(ILayerComponent c) {
		for (ILayerComponent each : components) {
			if (each == c) {
				return true;
			}
		}
		return false;
	}

	/**
	 * paints all components in insertion order.
	 */
	public void paint(Graphics2D g, Transformation t) {
		for (ILayerComponent c : components) {
			Graphics2D g2 = (Graphics2D) g.create();
			try {
				c.paint(g2, t);
			} finally {
				g2.dispose();
			}
		}
	}
}
