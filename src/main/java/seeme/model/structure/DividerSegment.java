package seeme.model.structure;

import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.io.Serializable;

import seeme.model.structure.geometric.GeometricRectangle;
import seeme.model.structure.positionable.PositionableComponentOfDividerSegment;

/**
 * Ein gerades (waagerechtes oder senkrechtes) Stueck eines Dividers zwischen
 * zwei eigenen DividerPoints.
 */
public class DividerSegment implements Serializable {

	private static final long serialVersionUID = -3307412108040950233L;

	private Divider divider;

	private DividerPoint startPoint;

	private DividerPoint endPoint;

	private boolean vertical;

	private boolean selected;

	private SegmentPresentation presentation;

	private SegmentGeometric geometric;

	private PositionableComponentOfDividerSegment positionable;

	/**
	 * Konstruktor.
	 * 
	 * @param divider
	 *            der Divider, zu dem das Segment gehoert
	 * @param line
	 *            die Lage des Segments
	 */
	public DividerSegment(Divider divider, Line2D.Double line) {
		this.divider = divider;
		this.startPoint = new DividerPoint(this);
		this.endPoint = new DividerPoint(this);
		this.presentation = new SegmentPresentation(this);
		this.geometric = new SegmentGeometric(this);
		this.presentation.setCoords(line.x1, line.y1, line.x2, line.y2);
		this.vertical = line.x1 == line.x2 && line.y1 != line.y2;
		this.positionable = new PositionableComponentOfDividerSegment(this);
	}

	public Divider getDivider() {
		return this.divider;
	}

	public DividerPoint getStartDividerPoint() {
		return this.startPoint;
	}

	public DividerPoint getEndDividerPoint() {
		return this.endPoint;
	}

	public void setStartPoint(DividerPoint p) {
		this.startPoint = p;
	}

	public void setEndPoint(DividerPoint p) {
		this.endPoint = p;
	}

	public double getX1() {
		return this.startPoint.getX();
	}

	public double getY1() {
		return this.startPoint.getY();
	}

	public double getX2() {
		return this.endPoint.getX();
	}

	public double getY2() {
		return this.endPoint.getY();
	}

	public void setX1(double x) {
		this.startPoint.setX(x);
	}

	public void setY1(double y) {
		this.startPoint.setY(y);
	}

	public void setX2(double x) {
		this.endPoint.setX(x);
	}

	public void setY2(double y) {
		this.endPoint.setY(y);
	}

	/**
	 * @return die Lage des Segments als Linie
	 */
	public Line2D.Double getLine() {
		return new Line2D.Double(getX1(), getY1(), getX2(), getY2());
	}

	public boolean isVertical() {
		return this.vertical;
	}

	public void setVertical(boolean vertical) {
		this.vertical = vertical;
	}

	public boolean isSelected() {
		return this.selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public SegmentPresentation getPresentation() {
		return this.presentation;
	}

	public SegmentGeometric getGeometric() {
		return this.geometric;
	}

	public PositionableComponentOfDividerSegment getPositionable() {
		return this.positionable;
	}

	/**
	 * Darstellung eines Divider-Segments: setzt die Koordinaten seiner
	 * Endpunkte.
	 */
	public static class SegmentPresentation implements Serializable {

		private static final long serialVersionUID = 2291785519014780551L;

		private DividerSegment segment;

		public SegmentPresentation(DividerSegment segment) {
			this.segment = segment;
		}

		/**
		 * Setzt Start- und Endpunkt des Segments.
		 */
		public void setCoords(double x1, double y1, double x2, double y2) {
			this.segment.setX1(x1);
			this.segment.setY1(y1);
			this.segment.setX2(x2);
			this.segment.setY2(y2);
		}
	}

	/**
	 * Geometrie eines Divider-Segments: Treffertest auf die Linie mit der
	 * Linienstaerke des Dividers, mindestens aber mit der Randbreite der
	 * Elemente.
	 */
	public static class SegmentGeometric implements Serializable {

		private static final long serialVersionUID = -5520520018998446025L;

		private DividerSegment segment;

		public SegmentGeometric(DividerSegment segment) {
			this.segment = segment;
		}

		/**
		 * @param p
		 *            Punkt in Dokumentkoordinaten
		 * @return ob der Punkt auf dem Segment liegt
		 */
		public boolean isHit(Point2D p) {
			double tolerance = Math.max(GeometricRectangle.BORDER_THICKNESS / 2.0,
					this.segment.getDivider().getLineThickness() / 2.0);
			return this.segment.getLine().ptSegDist(p) <= tolerance;
		}
	}
}
