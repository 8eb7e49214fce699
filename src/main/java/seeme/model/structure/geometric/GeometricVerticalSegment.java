/*
 * Computes and draws a vertical line inside a parent element, placed at a horizontal distance from
 * the parent's left edge that is read from the owning element. getStartPoint and getEndPoint
 * derive the line's upper and lower ends from the parent's bounds. isHit and getShape both build
 * that same line: isHit tests it in model coordinates, and getShape converts it to view
 * coordinates for drawTransparent. A distance of zero means no line, so nothing is hit or drawn.
 */
package seeme.model.structure.geometric;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

import org.apache.log4j.Logger;

import seeme.canvas.tools.GraphicUtilities;
import seeme.canvas.tools.Transformation;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.profiles.IProfile;

public class GeometricVerticalSegment extends GeometricRectangle {

	private static final long serialVersionUID = 2901203255522963201L;
	private static final Logger LOGGER = Logger.getLogger(GeometricVerticalSegment.class);
	
	public GeometricVerticalSegment(Element aKompositum) {
		super(aKompositum);
	}//GeometricVerticalSegment
	
	/**
	 * A point counts as a hit when it lies within 2 units of the line; with a distance of zero the
	 * method returns false at once.
	 */
	public boolean isHit(Point2D punkt) {
		double distance = getKompositum().getDistance();
		if (distance != 0) {
			Line2D.Double line = new Line2D.Double(getStartPoint(distance), getEndPoint(distance));
			return GraphicUtilities.pointNearWay(punkt, line, 2);
		} else {
			return false;
		}//else
	}//isHit
	
	public Point2D.Double getStartPoint(double distance) {
		Element parent = getKompositum().getParent();
		String parentType = parent.getType();
		double width = parent.getWidth();
		double height = parent.getHeight();
		double x = parent.getPresentation().getX();
		double y = parent.getPresentation().getY();
		double newx;
		double newy;
		Point2D.Double position = new Point2D.Double();
		if (ElementTypes.isModifier(parentType)) {
			// myC is the band next to each side edge where the line gets shorter, e.g. width 90
			// and height 40 give min(10, 30) = 10.
			double myC = Math.min(height/4, width/3);
			newx = distance;
			// newx was already set, so only the edge distance is mirrored: a distance of 88 with
			// width 90 becomes 2, measured from the right edge.
			if (distance > width - myC) {
				distance = width - distance;
			}//if
			
			if (distance >= myC) {
				newy = 0; 
			} else {
				// Inside the band the ends move toward the middle: a distance of 5 with myC 10 and
				// height 40 gives (1 - 0.5) * 20 = 10.
				double offset = (1 - distance / myC) * (height / 2);
				newy = offset;
			}//else
			position.setLocation(x + newx, y + newy);
		} else {
			LOGGER.warn("Fehler entdeckt von GeometricComponentOfVerticalSegment. " +
					"Fehlende Implementierung der Berechnung von Start- und " +
					"Endpunkt für den gegebenen Typ des ParentElementes: " + parentType);
		}//else
		return position;
	}//getStartPoint
	
	
	public Point2D.Double getEndPoint(double distance) {
		Element parent = getKompositum().getParent();
		String parentType = parent.getType();
		double width = parent.getWidth();
		double height = parent.getHeight();
		double x = parent.getPresentation().getX();
		double y = parent.getPresentation().getY();
		double newx;
		double newy;
		Point2D.Double position = new Point2D.Double();
		if (ElementTypes.isModifier(parentType)) {
			double myC = Math.min(height/4, width/3);
			newx = distance;
			if (distance > width - myC) {
				distance = width - distance;
			}//if
			
			if (distance >= myC) {
				newy = 0; 
			} else {
				double offset = (1 - distance / myC) * (height / 2);
				newy = offset;
			}//else
			// Mirrors getStartPoint, measuring the same offset up from the bottom edge so the line
			// stays centred vertically; with offset 10 and height 40 it ends at y + 30.
			position.setLocation(x + newx, y + height - newy);
		} else {
			LOGGER.warn("Fehler entdeckt von GeometricComponentOfVerticalSegment. " +
					"Fehlende Implementierung der Berechnung von Start- und " +
					"Endpunkt für den gegebenen Typ des ParentElementes: " + parentType);
		}//else
		return position;
	}//getEndPoint
	
	public double getAnchorAngle(Point2D p) {
		return 0;
	}//getAnchorAngle
	
	
	public Point2D.Double getPointOnOutline(Point2D start, Point2D end) {
		return null;
	}//getPointOnOutline
	
	public double getOrthogonalOutlineAngle(Point2D point) {
		return 0;
	}//getOrthogonalOutlineAngle
	
	public int whichResizeKnob(Point2D punkt) {
		return 0;
	}//whichResizeKnob
	
	
	
	
	

	public void drawTransparent(Transformation transformation, Graphics2D g2D, IProfile profile, int alphacomposite) {
		if (kompositum.getDistance() != 0 ) {
			
			// Copies the standard stroke's width and join but uses round caps for the line ends.
			BasicStroke old = (BasicStroke)getStandardStroke(transformation, profile);
			BasicStroke newS = new BasicStroke(old.getLineWidth(), BasicStroke.CAP_ROUND, old.getLineJoin());
			g2D.setStroke(newS);
			
			g2D.setPaint(makeTransparent(BORDER_COLOR, alphacomposite));
			g2D.draw(getShape(transformation));
			
		}//if
		// Resize knobs are drawn even when no line is drawn.
		drawResizeKnobs(transformation, g2D, profile);
	}//drawTransparent
	
	public GeneralPath getShape(Transformation transformation) {
		double distance = getKompositum().getDistance();
		Point2D start = getStartPoint(distance);
		Point2D ende = getEndPoint(distance);
		Shape shape = new Line2D.Double(start, ende);
		return transformation.toView(new GeneralPath(shape));
	}//getShape
	
}//GeometricVerticalSegment
