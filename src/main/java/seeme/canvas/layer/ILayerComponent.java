package seeme.canvas.layer;

import java.awt.Graphics2D;

import seeme.canvas.tools.Transformation;

/**
 * Something drawn on a {@link CanvasLayer} above the model.
 */
public interface ILayerComponent {

	/**
	 * draws the component.
	 *
	 * @param g the graphics of the canvas (view pixels)
	 * @param t the transformation of the canvas (document to view)
	 */
	void paint(Graphics2D g, Transformation t);
}
