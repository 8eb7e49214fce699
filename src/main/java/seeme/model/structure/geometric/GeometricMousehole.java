package seeme.model.structure.geometric;

import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import org.apache.log4j.Logger;

import seeme.canvas.shape.AnchorPoint2D;
import seeme.canvas.tools.Transformation;
import seeme.model.structure.Element;
import seeme.profiles.IProfile;

/**
 * Geometry of a mousehole (inner, outer and vagueness mousehole): a small bar
 * at the place computed by its presentation, filled with the colours of its
 * type. Clicking it shows the hidden elements again. A mousehole has no anchor
 * points, alignment points or resize knobs.
 */
public class GeometricMousehole extends GeometricRectangle {

	private static final long serialVersionUID = 4401367906521578683L;
	private static final Logger LOGGER = Logger.getLogger(GeometricMousehole.class);

	public GeometricMousehole(Element aKompositum) {
		super(aKompositum);
		LOGGER.debug("created.");
	}

	/**
	 * @return the bounds of the mousehole in document coordinates
	 */
	protected Rectangle2D.Double getBounds_Double() {
		return getKompositum().getPresentation().getBounds();
	}

	@Override
	public GeneralPath getShape(Transformation transformation) {
		return transformation.toView(new GeneralPath(getBounds_Double()));
	}

	@Override
	public void drawTransparent(Transformation transformation, Graphics2D g2D, IProfile profile, int alphacomposite) {
		if (getKompositum().isVisible()) {
			drawAssist(getShape(transformation), transformation, g2D, profile, alphacomposite);
		}
	}

	// feedback: none for mouseholes

	@Override
	public void drawRelationFeedback(Point2D punkt, Transformation transformation, Graphics2D g2D) {
	}

	@Override
	public void drawEmbedFeedback(Transformation transformation, Graphics2D g2D) {
	}

	@Override
	protected void drawFeedback(Transformation transformation, Graphics2D g2D) {
	}

	// hit tests

	@Override
	public boolean contains(Point2D punkt) {
		return getShape(Transformation.IDENTITY).contains(punkt);
	}

	@Override
	public boolean contains(Rectangle2D rechteck) {
		return getShape(Transformation.IDENTITY).contains(rechteck);
	}

	@Override
	public boolean isHit(Point2D punkt) {
		return getKompositum().isVisible() && contains(punkt);
	}

	// no anchors, alignment points or resize knobs

	@Override
	public AnchorPoint2D getAnchorPoint(Point2D punkt) {
		return null;
	}

	@Override
	public AnchorPoint2D getAnchorPoint(double alpha) {
		return null;
	}

	@Override
	public Point2D.Double getAlignmentPointPosition(int alignmentPointNo) {
		return null;
	}

	@Override
	public int whichAlignmentPoint(Point2D punkt) {
		return 0;
	}

	@Override
	protected Rectangle2D.Double getResizeKnobRectangle(int resizeKnobIndex) {
		return null;
	}

	@Override
	public int whichResizeKnob(Point2D punkt) {
		return 0;
	}

	@Override
	public int getColorDepth() {
		return 0;
	}
}
