/*
 * Declares what an element's geometric component must answer: drawing at a chosen opacity,
 * feedback while relating, embedding or selecting, hit tests, anchor and alignment queries, and
 * points on or across the outline. Each drawing and shape method receives a Transformation that
 * maps document coordinates into the view, while the shown implementations run their contains
 * tests against the untransformed shape. GeometricEmpty gives neutral answers to every query, and
 * subclasses override only what their shape needs.
 */
package seeme.model.structure.geometric;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Collection;

import seeme.canvas.shape.AnchorPoint2D;
import seeme.canvas.tools.Transformation;
import seeme.model.structure.AnchorPoint;
import seeme.model.structure.Element;
import seeme.profiles.IProfile;

/**
 * Interface for the geometry of an element: its shape, drawing, feedback,
 * hit tests, anchor points of relations and alignment points.
 */
public interface Geometric {

	// drawing

	void draw(Transformation transformation, Graphics2D g2D, IProfile profile);

	/**
	 * GeometricEmpty.draw delegates here with 255, so the implementations put their drawing code
	 * in this method and pass alphacomposite to makeTransparent for each colour.
	 */
	void drawTransparent(Transformation transformation, Graphics2D g2D, IProfile profile, int alphacomposite);

	/**
	 * In GeometricEmpty this only stores a flag that isTransparent returns; how drawing reacts to
	 * it is up to the implementation.
	 */
	void setTransparent(boolean transparency);

	boolean isTransparent();

	int getColorDepth();

	// feedback

	void drawRelationFeedback(Point2D point, Transformation transformation, Graphics2D g2D);

	void drawEmbedFeedback(Transformation transformation, Graphics2D g2D);

	void drawSelectFeedback(Transformation transformation, Graphics2D g2D);

	void cancelFeedback(Transformation transformation, Graphics2D g2D);

	// shape and hit tests

	/**
	 * @param transformation the transformation into view coordinates
	 * @return the outline of the element
	 */
	GeneralPath getShape(Transformation transformation);

	/**
	 * The three overloads test a point, a whole rectangle and a whole element;
	 * GeometricCanvasConnector answers true to all three, and GeometricEmpty answers false.
	 */
	boolean contains(Point2D point);

	boolean contains(Rectangle2D rectangle);

	boolean contains(Element element);

	boolean ellipseIntersect(Rectangle2D rectangle);

	boolean intersects(Rectangle2D rectangle);

	boolean isHit(Point2D point);

	boolean isBorderHit(Point2D point);

	// anchors

	AnchorPoint2D getAnchorPoint(Point2D point);

	/**
	 * GeometricEmpty and GeometricMousehole return null here, so callers must handle a missing
	 * anchor.
	 */
	AnchorPoint2D getAnchorPoint(double angle);

	double getAnchorSpace(AnchorPoint anchorPoint, int alignment);

	Point2D.Double getAnchorCompanion(AnchorPoint anchorPoint);

	double getAnchorAngle(Point2D point);

	// alignment and resizing

	int whichAlignmentPoint(Point2D point);

	int whichAlignmentSide(Point2D point);

	int whichAlignmentSideCut(Point2D pEnd, Point2D pStart);

	/**
	 * May return null, as GeometricEmpty and GeometricMousehole do for every number.
	 */
	Point2D.Double getAlignmentPointPosition(int alignmentPointNo);

	int whichResizeKnob(Point2D point);

	// outline

	Point2D.Double getStartPoint(double height);

	Point2D.Double getEndPoint(double height);

	Point2D.Double getPointOnOutline(Point2D start, Point2D end);

	double getOrthogonalOutlineAngle(Point2D point);

	/**
	 * GeometricEmpty returns an empty collection here, not null.
	 */
	Collection<Point2D.Double> getIntersectionPointsWithRectangle(Rectangle rectangle);

	void delete();

}
