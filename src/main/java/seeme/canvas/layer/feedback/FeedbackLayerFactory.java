package seeme.canvas.layer.feedback;

import seeme.canvas.LayerManager;
import seeme.canvas.layer.CanvasLayer;
import seeme.system.SeeMeContextFactory;

/**
 * Gives access to the feedback layer: the layer above the model on which the
 * trackers draw their temporary feedback. It is not printed.
 */
public final class FeedbackLayerFactory {

	private static CanvasLayer feedbackLayer;

	private FeedbackLayerFactory() {
	}

	/**
	 * @return the feedback layer, created and registered with the context's
	 *         layer manager on first use; never null
	 */
	public static synchronized CanvasLayer getFeedbackLayer() {
		if (feedbackLayer == null) {
			feedbackLayer = new CanvasLayer("feedback", false);
		}
		LayerManager layerManager = SeeMeContextFactory.getContext().getLayerManager();
		if (layerManager != null && !layerManager.getLayers().contains(feedbackLayer)) {
			layerManager.addLayer(feedbackLayer);
		}
		return feedbackLayer;
	}
}
