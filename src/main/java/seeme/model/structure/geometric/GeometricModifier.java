/*
 * Hands the shape, the anchor found by angle and the colour depth to the getModifier helpers of
 * its superclass hierarchy, and draws no embed feedback. Everything else behaves as in
 * GeometricRectangle.
 */
package seeme.model.structure.geometric;

import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;

import org.apache.log4j.Logger;

import seeme.canvas.shape.AnchorPoint2D;
import seeme.canvas.tools.Transformation;
import seeme.model.structure.Element;

/**
 * Geometrische Komponente der Element- und Relationsmodifier: ein in die
 * Grenzen eingepasstes Sechseck.
 */
public class GeometricModifier extends GeometricRectangle {

	private static final long serialVersionUID = -1878536512497618262L;

	private static final Logger LOGGER = Logger.getLogger(GeometricModifier.class);

	public GeometricModifier(Element aKompositum) {
		super(aKompositum);
		LOGGER.debug("created.");
	}

	@Override
	public GeneralPath getShape(Transformation transformation) {
		return getModifierShape(transformation);
	}

	/**
	 * Only the angle overload is redirected; an anchor looked up from a point still uses the
	 * rectangle behaviour.
	 */
	@Override
	public AnchorPoint2D getAnchorPoint(double alpha) {
		return getModifierAnchorPoint(alpha);
	}

	@Override
	public int getColorDepth() {
		return getModifierColorDepth();
	}

	/**
	 * In Modifier wird nichts eingebettet; kein Feedback.
	 */
	@Override
	public void drawEmbedFeedback(Transformation transformation, Graphics2D g2D) {
	}
}
