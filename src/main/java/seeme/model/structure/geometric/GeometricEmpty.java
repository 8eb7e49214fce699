/*
 * Gives neutral answers to every Geometric query for elements that have no shape. Drawing,
 * feedback and delete do nothing, every hit test answers false, object queries return null,
 * numeric queries return 0, and the shape is an empty path. The only state is the transparency
 * flag. The element passed to the constructor goes on to Kompositum. Subclasses such as
 * GeometricCanvasConnector override just the answers they need.
 */
package seeme.model.structure.geometric;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Collection;
import java.util.Vector;

import org.apache.log4j.Logger;

import seeme.canvas.shape.AnchorPoint2D;
import seeme.canvas.tools.Transformation;
import seeme.model.structure.AnchorPoint;
import seeme.model.structure.Element;
import seeme.model.structure.Kompositum;
import seeme.model.structure.deleteable.Deleteable;
import seeme.profiles.IProfile;

/**
 * A geometry without a shape: nothing is drawn, nothing is hit, and the
 * element offers no anchor points, alignment points or resize knobs.
 */
public class GeometricEmpty extends Kompositum implements Geometric, Deleteable {

	private static final long serialVersionUID = -3603232536432373315L;
	private static final Logger LOGGER = Logger.getLogger(GeometricEmpty.class);

	/**
	 * This class only stores the flag; it is protected so that subclasses can read it while
	 * drawing.
	 */
	protected boolean transparent;

	public GeometricEmpty(Element aKompositum) {
		super(aKompositum);
		LOGGER.debug("created.");
	}

	// drawing

	@Override
	public void draw(Transformation transformation, Graphics2D g2D, IProfile profile) {
		// draw is drawTransparent at alpha 255, so a subclass that draws only needs to override
		// drawTransparent.
		drawTransparent(transformation, g2D, profile, 255);
	}

	/**
	 * Draws nothing; subclasses with a visible shape override this method rather than draw.
	 */
	@Override
	public void drawTransparent(Transformation transformation, Graphics2D g2D, IProfile profile, int alphacomposite) {
	}

	@Override
	public void setTransparent(boolean transparency) {
		this.transparent = transparency;
	}

	@Override
	public boolean isTransparent() {
		return this.transparent;
	}

	@Override
	public int getColorDepth() {
		return 0;
	}

	// feedback

	@Override
	public void drawRelationFeedback(Point2D point, Transformation transformation, Graphics2D g2D) {
	}

	@Override
	public void drawEmbedFeedback(Transformation transformation, Graphics2D g2D) {
	}

	@Override
	public void drawSelectFeedback(Transformation transformation, Graphics2D g2D) {
	}

	@Override
	public void cancelFeedback(Transformation transformation, Graphics2D g2D) {
	}

	// shape and hit tests

	@Override
	public GeneralPath getShape(Transformation transformation) {
		// A new empty path rather than null, so callers can fill it or test containment without a
		// null check.
		return new GeneralPath();
	}

	@Override
	public boolean contains(Point2D point) {
		// Every hit test answers false, so an element with this geometry is never picked;
		// GeometricCanvasConnector overrides the three contains methods to answer true instead.
		return false;
	}

	@Override
	public boolean contains(Rectangle2D rectangle) {
		return false;
	}

	@Override
	public boolean contains(Element element) {
		return false;
	}

	@Override
	public boolean ellipseIntersect(Rectangle2D rectangle) {
		return false;
	}

	@Override
	public boolean intersects(Rectangle2D rectangle) {
		return false;
	}

	@Override
	public boolean isHit(Point2D point) {
		return false;
	}

	@Override
	public boolean isBorderHit(Point2D point) {
		return false;
	}

	// anchors

	@Override
	public AnchorPoint2D getAnchorPoint(Point2D point) {
		// Null stands for no anchor, here and in the other object-returning queries, so callers
		// must check the result before using it.
		return null;
	}

	@Override
	public AnchorPoint2D getAnchorPoint(double angle) {
		return null;
	}

	@Override
	public double getAnchorSpace(AnchorPoint anchorPoint, int alignment) {
		return 0;
	}

	@Override
	public Point2D.Double getAnchorCompanion(AnchorPoint anchorPoint) {
		return null;
	}

	@Override
	public double getAnchorAngle(Point2D point) {
		return 0;
	}

	// alignment and resizing

	@Override
	public int whichAlignmentPoint(Point2D point) {
		// The alignment and resize queries return 0 for any point, the same value
		// GeometricMousehole returns for points and knobs.
		return 0;
	}

	@Override
	public int whichAlignmentSide(Point2D point) {
		return 0;
	}

	@Override
	public int whichAlignmentSideCut(Point2D pEnd, Point2D pStart) {
		return 0;
	}

	@Override
	public Point2D.Double getAlignmentPointPosition(int alignmentPointNo) {
		return null;
	}

	@Override
	public int whichResizeKnob(Point2D point) {
		return 0;
	}

	// outline

	@Override
	public Point2D.Double getStartPoint(double height) {
		// The outline queries return null because there is no outline to compute points on.
		return null;
	}

	@Override
	public Point2D.Double getEndPoint(double height) {
		return null;
	}

	@Override
	public Point2D.Double getPointOnOutline(Point2D start, Point2D end) {
		return null;
	}

	@Override
	public double getOrthogonalOutlineAngle(Point2D point) {
		return 0;
	}

	@Override
	public Collection<Point2D.Double> getIntersectionPointsWithRectangle(Rectangle rectangle) {
		// A new empty Vector rather than null, so callers can iterate over the result directly.
		return new Vector<Point2D.Double>();
	}

	/**
	 * Nothing to release.
	 */
	@Override
	public void delete() {
	}
}
