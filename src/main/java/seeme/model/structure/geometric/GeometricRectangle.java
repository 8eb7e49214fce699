/*
 * Base for rectangle-bounded diagram elements. It draws a filled, bordered outline through an
 * IProfile, places anchor, alignment and resize-knob points on the composite's bounds, answers hit
 * and containment tests, and shows XOR highlight feedback. Anchor, alignment and knob geometry
 * read getKompositum().getBounds() or its resize-area bounds, while painting and hit tests go
 * through getShape(transformation). Drawing runs draw → drawTransparent → drawAssist →
 * drawResizeKnobs. Feedback state lives in feedbackStatus. A draw*Feedback call leaves the idle
 * state and paints, and cancelFeedback paints the same outline again to erase it and then resets
 * to idle, so the calls have to come in pairs.
 */
package seeme.model.structure.geometric;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

import seeme.canvas.shape.AnchorPoint2D;
import seeme.canvas.tools.GraphicUtilities;
import seeme.canvas.tools.Mathematics;
import seeme.canvas.tools.Transformation;
import seeme.io.export.ITaggedGraphics2D;
import seeme.model.structure.AnchorPoint;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Kompositum;
import seeme.model.structure.RelationPoint;
import seeme.model.structure.deleteable.Deleteable;
import seeme.profiles.DecorationStep;
import seeme.profiles.IProfile;

public abstract class GeometricRectangle extends Kompositum implements Geometric, Deleteable {
	private final static long serialVersionUID = -1241146351855608652L;

	private final static Logger LOGGER = Logger.getLogger(GeometricRectangle.class);

	private static final Color RESIZE_KNOB_COLOR = new Color(32, 32, 32);
	/**
	 * Static, so it is shared by every instance. When true, makeTransparent fades colours toward
	 * white instead of lowering their alpha.
	 */
	private static boolean bleach;
	public static final Color HIGHLIGHT_COLOR = Color.lightGray;
	public static final float HIGHLIGHT_ALPHA = 0.8f;
	public static final int ALP_NO_ALP = 0;
	public static final int ALP_TOP_LEFT = 1;
	public static final int ALP_TOP = 2;
	public static final int ALP_TOP_RIGHT = 3;
	public static final int ALP_RIGHT = 4;
	public static final int ALP_BOTTOM_RIGHT = 5;
	public static final int ALP_BOTTOM = 6;
	public static final int ALP_BOTTOM_LEFT = 7;
	public static final int ALP_LEFT = 8;
	public static final int ALP_CENTER = 9;
	/**
	 * Order matters: whichAlignmentPoint keeps the first point on equal distances, so earlier
	 * entries win ties. ALP_NO_ALP is not a point and is left out.
	 */
	public static final int[] ALIGNMENT_POINTS = { ALP_TOP_LEFT, ALP_TOP, ALP_TOP_RIGHT, ALP_RIGHT,
			ALP_BOTTOM_RIGHT, ALP_BOTTOM, ALP_BOTTOM_LEFT, ALP_LEFT, ALP_CENTER };
	/**
	 * Knob codes reuse the same numbers as the first eight alignment codes. whichResizeKnob uses 0
	 * for "no knob", so 0 must stay free.
	 */
	public static final int RSK_TOP_LEFT = 1;
	public static final int RSK_TOP = 2;
	public static final int RSK_TOP_RIGHT = 3;
	public static final int RSK_RIGHT = 4;
	public static final int RSK_BOTTOM_RIGHT = 5;
	public static final int RSK_BOTTOM = 6;
	public static final int RSK_BOTTOM_LEFT = 7;
	public static final int RSK_LEFT = 8;
	public static final int[] RESIZE_KNOBS = { RSK_TOP_LEFT, RSK_TOP, RSK_TOP_RIGHT, RSK_RIGHT,
			RSK_BOTTOM_RIGHT, RSK_BOTTOM, RSK_BOTTOM_LEFT, RSK_LEFT };
	/**
	 * Not final, but BORDER_THICKNESS copies its value once at class initialisation. Changing it
	 * later resizes the knobs only, not the feedback stroke, aura stroke or anchor probe length.
	 */
	public static int RESIZE_KNOB_SIZE = 8;
	protected static final double SELECTION_AURA = 1.5;
	public static final Color SCHEME_COLOR = Color.GRAY;
	public static final Color BORDER_COLOR = Color.BLACK;
	public static final Color XOR_MODE_COLOR = Color.WHITE;
	public static final int STANDARD_BORDER_THICKNESS = 1;
	/**
	 * With the value 8 it is used three ways: as the half-length of the probe lines in
	 * getAnchorPoint(Point2D), as the feedback stroke width, and as the aura stroke width that
	 * isBorderHit uses.
	 */
	public static final int BORDER_THICKNESS = RESIZE_KNOB_SIZE;
	public static final int CURSOR_NOT_OVER_ELEMENT = 0;
	public static final int CURSOR_INSIDE_ELEMENT = 1;
	public static final int CURSOR_ON_EDGE_OF_ELEMENT = 2;
	@Deprecated
	private Color highlightColor = HIGHLIGHT_COLOR;
	@Deprecated
	private float highlightAlpha = HIGHLIGHT_ALPHA;

	/**
	 * Feedback state: 0 is none, 1 is embed or inside-hit, 2 is select or border-hit. Only state 2
	 * paints anything in drawFeedback.
	 */
	protected int feedbackStatus = 0;
	/**
	 * Transient, so it is not serialised and reads back as false.
	 */
	protected transient boolean drawTransparent;

	public GeometricRectangle(Element aKompositum) {
		super(aKompositum);
	}

	@Override
	public final void draw(Transformation transformation, Graphics2D g2D, IProfile profile) {
		// Full opacity: 255 leaves opaque colours untouched in makeTransparent.
		drawTransparent(transformation, g2D, profile, 255);
	}

	protected void drawResizeKnobs(Transformation transformation, Graphics2D g2D, IProfile profile) {
		// Knob rectangles are built in model coordinates from the resize-area bounds and converted
		// to view coordinates before filling. They appear only when the profile paints selections
		// and the model has this element selected.
		if (profile.isSelectionPainted(kompositum) && getKompositum().getModel().isInSelection(getKompositum())) {
			for (int i : RESIZE_KNOBS) {
				Rectangle2D.Double rect = getResizeKnobRectangle(i);
				if (rect != null) {
					Rectangle2D r = transformation.toView2D(rect);
					g2D.setColor(RESIZE_KNOB_COLOR);
					g2D.fill(r);
				}
			}
		}
	}

	@Override
	public void drawEmbedFeedback(Transformation transformation, Graphics2D g2D) {
		// Acts only from the idle state. State 1 paints nothing in drawFeedback, but it still
		// blocks select feedback until cancelFeedback resets it.
		if (this.feedbackStatus == 0) {
			this.feedbackStatus = 1;
			drawFeedback(transformation, g2D);
		}
	}

	@Override
	public void drawSelectFeedback(Transformation transformation, Graphics2D g2D) {
		if (this.feedbackStatus == 0) {
			this.feedbackStatus = 2;
			drawFeedback(transformation, g2D);
		}
	}

	/**
	 * Uses XOR mode, so painting the same outline a second time restores the pixels under it.
	 * cancelFeedback and drawRelationFeedback rely on that. Paint mode is restored afterwards, but
	 * the stroke, colour and composite set here stay on g2D.
	 */
	protected void drawFeedback(Transformation transformation, Graphics2D g2D) {
		switch (this.feedbackStatus) {
			case 2:
				g2D.setColor(HIGHLIGHT_COLOR);
				g2D.setStroke(getFeedbackStroke(transformation));
				g2D.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
						HIGHLIGHT_ALPHA));
				g2D.setXORMode(XOR_MODE_COLOR);
				g2D.draw(getShape(transformation));
				g2D.setPaintMode();
			break;
		}
	}

	@Override
	public final void cancelFeedback(Transformation transformation, Graphics2D g2D) {
		// Repaints the current outline to erase it, then resets. Resetting first would make
		// drawFeedback paint nothing and leave the outline on screen.
		if (this.feedbackStatus != 0)
			drawFeedback(transformation, g2D);
		this.feedbackStatus = 0;
	}

	@Override
	public AnchorPoint2D getAnchorPoint(Point2D punkt) {
		AnchorPoint2D anchorP;

		Rectangle2D.Double bounds = getKompositum().getBounds();

		Point2D p = punkt;

		Line2D.Double aLine = new Line2D.Double(p.getX() - BORDER_THICKNESS, p.getY(), p.getX()
				+ BORDER_THICKNESS, p.getY());
		Line2D.Double bLine = new Line2D.Double(bounds.x, bounds.y, bounds.x, bounds.y
				+ bounds.height);

		p = GraphicUtilities.wayWayIntersection(aLine, bLine);
		if (p != null) {
			anchorP = new AnchorPoint2D(p);
			anchorP.setSpecified(true);
			return anchorP;
		}

		bLine = new Line2D.Double(bounds.x + bounds.width, bounds.y, bounds.x + bounds.width,
				bounds.y + bounds.height);

		p = GraphicUtilities.wayWayIntersection(aLine, bLine);
		if (p != null) {
			anchorP = new AnchorPoint2D(p);
			anchorP.setSpecified(true);
			return anchorP;
		}

		p = punkt;
		aLine = new Line2D.Double(p.getX(), p.getY() - BORDER_THICKNESS, p.getX(), p.getY()
				+ BORDER_THICKNESS);

		bLine = new Line2D.Double(bounds.x, bounds.y, bounds.x + bounds.width, bounds.y);

		p = GraphicUtilities.wayWayIntersection(aLine, bLine);
		if (p != null) {
			anchorP = new AnchorPoint2D(p);
			anchorP.setSpecified(true);
			return anchorP;
		}

		bLine = new Line2D.Double(bounds.x, bounds.y + bounds.height, bounds.x + bounds.width,
				bounds.y + bounds.height);

		p = GraphicUtilities.wayWayIntersection(aLine, bLine);
		if (p != null) {
			anchorP = new AnchorPoint2D(p);
			anchorP.setSpecified(true);
			return anchorP;
		}

		anchorP = new AnchorPoint2D(punkt);
		anchorP.setSpecified(false);
		return anchorP;
	}

	@Override
	public Point2D.Double getAlignmentPointPosition(int alignmentPointNo) {
		Rectangle2D.Double bounds = getKompositum().getBounds();
		Point2D.Double position = null;

		switch (alignmentPointNo) {
			case ALP_TOP_LEFT:
				position = new Point2D.Double(bounds.x, bounds.y);
			break;
			case ALP_TOP:
				position = new Point2D.Double(bounds.x + bounds.width / 2, bounds.y);
			break;
			case ALP_TOP_RIGHT:
				position = new Point2D.Double(bounds.x + bounds.width, bounds.y);
			break;
			case ALP_RIGHT:
				position = new Point2D.Double(bounds.x + bounds.width, bounds.y + bounds.height
						/ 2);
			break;
			case ALP_BOTTOM_RIGHT:
				position = new Point2D.Double(bounds.x + bounds.width, bounds.y + bounds.height);
			break;
			case ALP_BOTTOM:
				position = new Point2D.Double(bounds.x + bounds.width / 2, bounds.y + bounds.height);
			break;
			case ALP_BOTTOM_LEFT:
				position = new Point2D.Double(bounds.x, bounds.y + bounds.height);
			break;
			case ALP_LEFT:
				position = new Point2D.Double(bounds.x, bounds.y + bounds.height / 2);
			break;
			case ALP_CENTER:
				position = new Point2D.Double(bounds.x + bounds.width / 2, bounds.y
						+ bounds.height / 2);
			break;
		}

		return position;
	}

	@Override
	public AnchorPoint2D getAnchorPoint(double alpha) {
		Rectangle2D.Double bounds = getKompositum().getBounds();
		double l = 0.5 * Math.sqrt(bounds.width * bounds.width + bounds.height * bounds.height);

		Line2D.Double testLine = new Line2D.Double();
		testLine.x1 = bounds.x + (bounds.width / 2);
		testLine.y1 = bounds.y + (bounds.height / 2);
		testLine.x2 = testLine.x1 + l * Math.cos(alpha);
		testLine.y2 = testLine.y1 + l * -Math.sin(alpha);

		AnchorPoint2D erg = null;

		Line2D.Double bLine = new Line2D.Double(bounds.x, bounds.y, bounds.x, bounds.y
				+ bounds.height);
		Point2D.Double p = GraphicUtilities.wayWayIntersection(testLine, bLine);
		if (p != null) {
			AnchorPoint2D anchorP = new AnchorPoint2D(p);
			anchorP.setSpecified(true);
			erg = anchorP;
		}

		bLine = new Line2D.Double(bounds.x + bounds.width, bounds.y, bounds.x + bounds.width,
				bounds.y + bounds.height);
		p = GraphicUtilities.wayWayIntersection(testLine, bLine);
		if (p != null) {
			AnchorPoint2D anchorP = new AnchorPoint2D(p);
			anchorP.setSpecified(true);
			erg = anchorP;
		}

		bLine = new Line2D.Double(bounds.x, bounds.y, bounds.x + bounds.width, bounds.y);
		p = GraphicUtilities.wayWayIntersection(testLine, bLine);
		if (p != null) {
			AnchorPoint2D anchorP = new AnchorPoint2D(p);
			anchorP.setSpecified(true);
			erg = anchorP;
		}

		bLine = new Line2D.Double(bounds.x, bounds.y + bounds.height, bounds.x + bounds.width,
				bounds.y + bounds.height);
		p = GraphicUtilities.wayWayIntersection(testLine, bLine);
		if (p != null) {
			AnchorPoint2D anchorP = new AnchorPoint2D(p);
			anchorP.setSpecified(true);
			erg = anchorP;
		}

		return erg;
	}

	@Override
	public int whichAlignmentPoint(Point2D punkt) {
		double distance = punkt.distance(this.getAlignmentPointPosition(ALIGNMENT_POINTS[0]));
		int alignmentPoint = ALIGNMENT_POINTS[0];

		for (int i = 1; i < ALIGNMENT_POINTS.length; i++) {
			double distanceHelp = punkt.distance(this.getAlignmentPointPosition(ALIGNMENT_POINTS[i]));

			if (distanceHelp < distance) {
				distance = distanceHelp;
				alignmentPoint = ALIGNMENT_POINTS[i];
			}
		}

		return alignmentPoint;
	}

	@Override
	public int whichAlignmentSide(Point2D p) {

		Rectangle2D.Double bounds = getKompositum().getBounds();

		Line2D.Double links = new Line2D.Double(bounds.x, bounds.y, bounds.x, bounds.y
				+ bounds.height);
		Line2D.Double unten = new Line2D.Double(bounds.x, bounds.y + bounds.height, bounds.x
				+ bounds.width, bounds.y + bounds.height);
		Line2D.Double rechts = new Line2D.Double(bounds.x + bounds.width, bounds.y, bounds.x
				+ bounds.width, bounds.y + bounds.height);
		Line2D.Double oben = new Line2D.Double(bounds.x, bounds.y, bounds.x + bounds.width,
				bounds.y);
		double N = oben.ptLineDist(p);
		double E = rechts.ptLineDist(p);
		double S = unten.ptLineDist(p);
		double W = links.ptLineDist(p);
		if (N < 5) return ALP_TOP;
		if (E < 5) return ALP_RIGHT;
		if (S < 5) return ALP_BOTTOM;
		if (W < 5) return ALP_LEFT;

		return ALP_NO_ALP;
	}

	@Override
	public int whichAlignmentSideCut(Point2D pEnd, Point2D pStart) {

		Rectangle2D.Double bounds = getKompositum().getBounds();

		Line2D.Double rel = new Line2D.Double(pEnd, pStart);
		Line2D.Double links = new Line2D.Double(bounds.x, bounds.y, bounds.x, bounds.y
				+ bounds.height);
		Line2D.Double unten = new Line2D.Double(bounds.x, bounds.y + bounds.height, bounds.x
				+ bounds.width, bounds.y + bounds.height);
		Line2D.Double rechts = new Line2D.Double(bounds.x + bounds.width, bounds.y, bounds.x
				+ bounds.width, bounds.y + bounds.height);
		Line2D.Double oben = new Line2D.Double(bounds.x, bounds.y, bounds.x + bounds.width,
				bounds.y);
		Point2D.Double erg;
		erg = GraphicUtilities.wayWayIntersection(rel, links);
		if (erg != null) return ALP_LEFT;
		erg = GraphicUtilities.wayWayIntersection(rel, unten);
		if (erg != null) return ALP_BOTTOM;
		erg = GraphicUtilities.wayWayIntersection(rel, rechts);
		if (erg != null) return ALP_RIGHT;
		erg = GraphicUtilities.wayWayIntersection(rel, oben);
		if (erg != null) return ALP_TOP;

		return ALP_NO_ALP;
	}

	@Override
	public double getAnchorSpace(AnchorPoint anP, int alignment) {
		Point2D p = anP.getPosition();
		double erg = 0d;

		Rectangle2D.Double bounds = getKompositum().getBounds();

		Line2D.Double links = new Line2D.Double(bounds.x, bounds.y, bounds.x, bounds.y + bounds.height);
		Line2D.Double unten = new Line2D.Double(bounds.x, bounds.y + bounds.height,
				bounds.x + bounds.width, bounds.y + bounds.height);
		Line2D.Double rechts = new Line2D.Double(bounds.x + bounds.width, bounds.y,
				bounds.x + bounds.width, bounds.y + bounds.height);
		Line2D.Double oben = new Line2D.Double(bounds.x, bounds.y, bounds.x + bounds.width, bounds.y);
		switch (alignment) {
			case ALP_TOP:
				erg = oben.ptLineDist(p.getX(), p.getY());
			break;
			case ALP_RIGHT:
				erg = rechts.ptLineDist(p.getX(), p.getY());
			break;
			case ALP_BOTTOM:
				erg = unten.ptLineDist(p.getX(), p.getY());
			break;
			case ALP_LEFT:
				erg = links.ptLineDist(p.getX(), p.getY());
				break;
			default:
				break;
		}
		return erg;
	}

	/**
	 * Each knob is a square of RESIZE_KNOB_SIZE centred on a point of the resize-area bounds,
	 * which may differ from getBounds. The size/2 uses integer division: 8/2 = 4, so the square
	 * spans ±4 around the point. Unknown indices throw.
	 */
	protected Rectangle2D.Double getResizeKnobRectangle(int resizeKnobIndex) {
		Rectangle2D.Double bounds = getKompositum().getResizeAreaBounds();
		Point2D.Double position;

		switch (resizeKnobIndex) {
			case RSK_TOP_LEFT:
				position = new Point2D.Double(bounds.x, bounds.y);
			break;
			case RSK_TOP:
				position = new Point2D.Double(bounds.x + bounds.width / 2, bounds.y);
			break;
			case RSK_TOP_RIGHT:
				position = new Point2D.Double(bounds.x + bounds.width, bounds.y);
			break;
			case RSK_RIGHT:
				position = new Point2D.Double(bounds.x + bounds.width, bounds.y + bounds.height / 2);
			break;
			case RSK_BOTTOM_RIGHT:
				position = new Point2D.Double(bounds.x + bounds.width, bounds.y + bounds.height);
			break;
			case RSK_BOTTOM:
				position = new Point2D.Double(bounds.x + bounds.width / 2, bounds.y + bounds.height);
			break;
			case RSK_BOTTOM_LEFT:
				position = new Point2D.Double(bounds.x, bounds.y + bounds.height);
			break;
			case RSK_LEFT:
				position = new Point2D.Double(bounds.x, bounds.y + bounds.height / 2);
			break;
			default:
				throw new IllegalStateException("unbekannter ResizeKnob.");
		}

		Rectangle2D.Double resizeKnobRect = new Rectangle2D.Double(position.x - RESIZE_KNOB_SIZE / 2,
				position.y - RESIZE_KNOB_SIZE / 2, RESIZE_KNOB_SIZE, RESIZE_KNOB_SIZE);

		return resizeKnobRect;
	}

	@Override
	public int whichResizeKnob(Point2D punkt) {
		for (int i : RESIZE_KNOBS) {
			Rectangle2D.Double rect = getResizeKnobRectangle(i);
			if (rect != null) {
				if (rect.contains(punkt)) {
					return i;
				}
			}
		}
		return 0;
	}

	@Override
	public boolean contains(Rectangle2D rechteck) {
		boolean alt = getKompositum().getPresentation().getBounds().contains(rechteck);
		return alt;
	}

	@Override
	public final boolean contains(Element that) {
		if (ElementTypes.isAnchorPoint(this.kompositum)) {
			return false;
		}
		if (ElementTypes.isRelationPoint(this.kompositum)) {
			return false;
		}
		if (ElementTypes.isAnchorPoint(that)) {
			AnchorPoint thatPt = (AnchorPoint) that;
			if (thatPt.isSpecified() && thatPt.getParent() == this.kompositum) {
				return true;
			}
			return this.getShape(Transformation.IDENTITY).contains(thatPt.getPosition());
		}

		if (ElementTypes.isRelationPoint(that)) {
			RelationPoint thatPt = (RelationPoint) that;
			return this.getShape(Transformation.IDENTITY).contains(thatPt.getPosition());
		}

		try {
			GeometricRectangle thatRec = (GeometricRectangle) that.getGeometricComponent();
			Area thatArea = new Area(thatRec.getShape(Transformation.IDENTITY));

			Area thisArea = new Area(this.getShape(Transformation.IDENTITY));
			thatArea.subtract(thisArea);

			return thatArea.isEmpty();
		} catch (NullPointerException npe) {
			return false;
		}
	}

	@Override
	public boolean intersects(Rectangle2D rechteck) {
		return getKompositum().getBounds().intersects(rechteck);
	}

	@Override
	public boolean ellipseIntersect(Rectangle2D elp) {
		return false;
	}

	@Override
	public Point2D.Double getStartPoint(double hoehe) {
		Rectangle2D.Double bounds = getKompositum().getBounds();
		Point2D.Double position = new Point2D.Double(bounds.x, bounds.y + hoehe);
		return position;
	}

	@Override
	public Point2D.Double getEndPoint(double hoehe) {
		Rectangle2D.Double bounds = getKompositum().getBounds();
		Point2D.Double position = new Point2D.Double(bounds.x + bounds.width, bounds.y + hoehe);
		return position;
	}

	@Override
	public double getAnchorAngle(Point2D p) {
		Point2D centr = new Point2D.Double(kompositum.getBounds().getX()
				+ (kompositum.getBounds().getWidth() / 2), kompositum.getBounds().getY()
						+ (kompositum.getBounds().getHeight() / 2));
		double hypothenuse = Math.sqrt((p.getX() - centr.getX()) * (p.getX() - centr.getX())
				+ (p.getY() - centr.getY()) * (p.getY() - centr.getY()));
		double ankathete = Math.sqrt((p.getX() - centr.getX()) * (p.getX() - centr.getX()));
		double erg = Math.acos(ankathete / hypothenuse);
		if ((p.getX() >= centr.getX()) && (p.getY() <= centr.getY())) {
			return erg;
		} else if ((p.getX() <= centr.getX()) && (p.getY() <= centr.getY())) {
			return Math.PI - erg;
		} else if ((p.getX() <= centr.getX()) && (p.getY() >= centr.getY())) {
			return Math.PI + erg;
		} else if ((p.getX() >= centr.getX()) && (p.getY() >= centr.getY())) {
			return (2 * Math.PI) - erg;
		}
		return Math.PI - erg;

	}

	@Override
	public Point2D.Double getAnchorCompanion(AnchorPoint anP) {
		return anP.getPosition();
	}


	@Override
	public void delete() {

	}

	@Override
	public Point2D.Double getPointOnOutline(Point2D start, Point2D end) {
		Line2D.Double intersectingLine = new Line2D.Double(start, end);
		Point2D.Double intersectionPoint = null;
		PathIterator pathIterator = getKompositum().getBounds().getPathIterator(null);

		double[] points = new double[6];
		Point2D.Double segmentStartPoint = null;
		Line2D.Double segmentLine = null;

		while (!pathIterator.isDone()) {
			int currentSegmentType = pathIterator.currentSegment(points);
			Point2D.Double segmentEndPoint;

			switch (currentSegmentType) {
				case PathIterator.SEG_MOVETO:
					segmentStartPoint = new Point2D.Double(points[0], points[1]);
					segmentEndPoint = null;
					segmentLine = null;
					break;
				case PathIterator.SEG_LINETO:
					segmentEndPoint = new Point2D.Double(points[0], points[1]);

					if (segmentStartPoint != null) {
						segmentLine = new Line2D.Double(segmentStartPoint, segmentEndPoint);
					}

					segmentStartPoint = segmentEndPoint;
					break;
				default:

			}

			if (segmentLine != null) {
				intersectionPoint = GraphicUtilities.wayWayIntersection(intersectingLine, segmentLine);

				if (intersectionPoint != null) {
					return intersectionPoint;
				}
			}

			pathIterator.next();
		}

		return intersectionPoint;
	}

	@Override
	public double getOrthogonalOutlineAngle(Point2D point) {
		LOGGER.debug("getOrthogonalOutlineAngle(" + point + ") START");
		Rectangle2D.Double bounds = getKompositum().getBounds();

		Point2D.Double centerPoint = new Point2D.Double(
				bounds.getX() + (bounds.getWidth() / 2),
				bounds.getY() + (bounds.getHeight() / 2));
		double pointAngle = Mathematics.lineAngle(centerPoint, point);
		Point2D.Double upperRightCorner = new Point2D.Double(
				bounds.getX() + bounds.getWidth(),
				bounds.getY());
		double diagonalAngleUp = Mathematics.lineAngle(centerPoint, upperRightCorner);
		double diagonalAngleAcross = Math.PI - (2 * diagonalAngleUp);
		double angle;

		if ((pointAngle >= 0.0) && (pointAngle < diagonalAngleUp)) {
			angle = Math.PI;
		} else if (pointAngle == diagonalAngleUp) {
			angle = Math.PI * 0.75;
		} else if ((pointAngle > diagonalAngleUp) && (pointAngle < (diagonalAngleUp + diagonalAngleAcross))) {
			angle = Math.PI / 2;
		} else if (pointAngle == (diagonalAngleUp + diagonalAngleAcross)) {
			angle = Math.PI * 0.25;
		} else if ((pointAngle > (diagonalAngleUp + diagonalAngleAcross)) && (pointAngle < (diagonalAngleUp + diagonalAngleAcross + (2 * diagonalAngleUp)))) {
			angle = 0.0;
		} else if (pointAngle == (diagonalAngleUp + diagonalAngleAcross + (2 * diagonalAngleUp))) {
			angle = Math.PI * 1.75;
		} else if ((pointAngle > ((2 * Math.PI) - (diagonalAngleUp + diagonalAngleAcross))) && (pointAngle < ((2 * Math.PI) - diagonalAngleUp))) {
			angle = Math.PI * 1.5;
		} else if (pointAngle == ((2 * Math.PI) - diagonalAngleUp)) {
			angle = Math.PI * 1.25;
		} else {
			angle = Math.PI;
		}

		LOGGER.debug("getOrthogonalOutlineAngle(" + point + ") ENDE returns: " + angle);
		return angle;
	}


	@Override
	public int getColorDepth() {
		Vector<Element> v = new Vector<>();
		Element child = getKompositum();
		String type = child.getType();
		while (child.hasParent()) {
			if (child.isVisible()) {
				v.add(child);
			}
			child = child.getParent();
		}
		int depth = 0;
		for (int i = v.size() - 1; i > 0; i--) {
			child = v.get(i);
			if (type.compareTo(child.getType()) == 0) {
				depth++;
			} else {
				depth = 0;
			}
		}
		return depth;
	}

	@Override
	public void drawTransparent(Transformation transformation, Graphics2D g2D, IProfile profile,
			int alphacomposite) {
		Shape shape = getShape(transformation);

		drawAssist(shape, transformation, g2D, profile, alphacomposite);
	}

	@Override
	public void setTransparent(boolean transparency) {
		this.drawTransparent = transparency;
		if (this.kompositum.hasName()) {
			Element namecont = this.kompositum.getName().getDisplay();
			if (namecont != null) {
				namecont.setTransparent(transparency);
			}
		}
		if (this.kompositum.getCardinalityContainer() != null) {
			Element card = this.kompositum.getCardinalityContainer();
			if (card != null) {
				card.setTransparent(transparency);
			}
		}
		Collection<Element> seg = this.kompositum.getSpecialChilds("SEGMENTLINE");
		if (seg != null) {
			for (Element s : seg) {
				s.setTransparent(transparency);
			}
		}
	}

	@Override
	public boolean isTransparent() {
		return this.drawTransparent;
	}

	protected Stroke getStandardStroke(Transformation transformation, IProfile profile) {
		// One model unit scaled by zoom; the profile may replace the stroke.
		Stroke b = new BasicStroke(
				(float) (STANDARD_BORDER_THICKNESS * transformation.getZoom()));
		b = profile.getElementStroke(b, transformation, this.kompositum);
		return b;
	}

	protected Stroke getFeedbackStroke(Transformation transformation) {
		// Eight model units scaled by zoom, with round caps, so the XOR outline is clearly wider
		// than the border.
		return new BasicStroke((float) (BORDER_THICKNESS * transformation.getZoom()),
				BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER);
	}

	/**
	 * A null paint becomes black at the requested alpha. Non-Color paints are returned unchanged
	 * and ignore alphacomposite.
	 */
	protected Paint makeTransparent(Paint paint, int alphacomposite) {
		if (paint == null) {
			return new Color(0, 0, 0, alphacomposite);
		} else if (paint instanceof Color) {
			Color col = (Color) paint;
			return makeTransparent(col, alphacomposite);
		}
		return paint;
	}

	/**
	 * Null gives opaque black. Fully opaque input at 255 is returned as is. In bleach mode each
	 * channel moves toward 255: a red of 0 at alpha 128 gives 255 - (255*128)/255 = 127, and the
	 * result stays opaque. Otherwise the lower of the existing alpha and the requested alpha is
	 * kept.
	 */
	protected Color makeTransparent(Color col, int alphacomposite) {
		if (col == null) {
			return Color.BLACK;
		} else if ((alphacomposite == 255) && (col.getAlpha() == 255)) {
			return col;
		} else if (GeometricRectangle.bleach) {
			return new Color(
					255 - ((255 - col.getRed()) * alphacomposite) / 255,
					255 - ((255 - col.getGreen()) * alphacomposite) / 255,
					255 - ((255 - col.getBlue()) * alphacomposite) / 255);
		} else {
			return new Color(col.getRed(), col.getGreen(), col.getBlue(),
					Math.min(col.getAlpha(), alphacomposite));
		}

	}

	/**
	 * Hexagon with pointed left and right ends. The cut-in is myC = min(h/4, w/3). For 120×40 at
	 * the origin, myC = 10 and the vertices are (0,20), (10,0), (110,0), (120,20), (110,40),
	 * (10,40). It is built in model coordinates, then converted with toView.
	 */
	protected GeneralPath getModifierShape(Transformation transformation) {
		Rectangle2D.Double bounds = kompositum.getBounds();

		double r_x = bounds.x;
		double r_y = bounds.y;
		double r_w = bounds.width;
		double r_h = bounds.height;
		double myC = Math.min(r_h / 4, r_w / 3);
		double x1 = r_x + myC;
		double x2 = r_x + r_w - myC;
		double[] xValues = { r_x, x1, x2, r_x + r_w, x2, x1 };
		double[] yValues = { r_y + r_h / 2, r_y, r_y, r_y + r_h / 2, r_y + r_h, r_y + r_h };

		GeneralPath path = new GeneralPath();

		Line2D.Double line = new Line2D.Double();
		line.setLine(xValues[0], yValues[0], xValues[1], yValues[1]);
		path.append(line, false);
		line.setLine(xValues[1], yValues[1], xValues[2], yValues[2]);
		path.append(line, true);
		line.setLine(xValues[2], yValues[2], xValues[3], yValues[3]);
		path.append(line, true);
		line.setLine(xValues[3], yValues[3], xValues[4], yValues[4]);
		path.append(line, true);
		line.setLine(xValues[4], yValues[4], xValues[5], yValues[5]);
		path.append(line, true);
		path.closePath();

		return transformation.toView(path);
	}

	/**
	 * Uses the same half-diagonal ray as getAnchorPoint(double), but against the hexagon of
	 * getModifierShape. Edges are tried clockwise from the left vertex, and the first crossing
	 * wins, not the last. The result is null if none is crossed.
	 */
	protected AnchorPoint2D getModifierAnchorPoint(double alpha) {
		Rectangle2D.Double bounds = getKompositum().getBounds();
		double len = 0.5 * Math.sqrt(bounds.width * bounds.width + bounds.height * bounds.height);

		Line2D.Double testLine = new Line2D.Double();
		testLine.x1 = bounds.x + bounds.width / 2;
		testLine.y1 = bounds.y + bounds.height / 2;
		testLine.x2 = testLine.x1 + len * Math.cos(alpha);
		testLine.y2 = testLine.y1 + len * -Math.sin(alpha);

		double r_x = bounds.x;
		double r_y = bounds.y;
		double r_w = bounds.width;
		double r_h = bounds.height;
		double myC = Math.min(r_h / 4, r_w / 3);
		double x1 = r_x + myC;
		double x2 = r_x + r_w - myC;
		double[] xValues = { r_x, x1, x2, r_x + r_w, x2, x1 };
		double[] yValues = { r_y + r_h / 2, r_y, r_y, r_y + r_h / 2, r_y + r_h, r_y + r_h };

		Line2D.Double[] BorderLines = new Line2D.Double[6];
		for (int i = 0; i < 5; i++) {
			BorderLines[i] = new Line2D.Double(xValues[i], yValues[i], xValues[i + 1],
					yValues[i + 1]);
		}
		BorderLines[5] = new Line2D.Double(xValues[5], yValues[5], xValues[0], yValues[0]);

		AnchorPoint2D anchorP = null;
		Point2D.Double intersectP;

		for (int i = 0; i < 6; i++) {
			intersectP = GraphicUtilities.wayWayIntersection(testLine, BorderLines[i]);

			if (intersectP != null) {
				anchorP = new AnchorPoint2D(intersectP);
				anchorP.setSpecified(true);
				break;
			}

		}

		return anchorP;
	}

	/**
	 * Order matters: fill, then border, with profile decorations at the BEFORE, MIDDLE and AFTER
	 * steps, and knobs last so they sit on top. Odd colour depth selects the second background
	 * colour, so nested elements of the same type alternate shades. Tagged graphics also receive
	 * the element with the fill.
	 */
	protected void drawAssist(Shape shape, Transformation transformation, Graphics2D g2D,
			IProfile profile, int alphacomposite) {
		if (shape == null) {
			return;
		}


		Color col = kompositum.getBgColor1();
		if ((getColorDepth() % 2) == 1) {
			col = kompositum.getBgColor2();
		}

		Paint f = makeTransparent(col, alphacomposite);

		f = profile.getElementPaint(f, transformation, kompositum);

		g2D.setPaint(f);

		profile.drawDecoration(g2D, kompositum, transformation, DecorationStep.BEFORE);

		if (g2D instanceof ITaggedGraphics2D) {
			((ITaggedGraphics2D) g2D).fill(shape, kompositum);
		} else {
			g2D.fill(shape);
		}

		g2D.setStroke(getStandardStroke(transformation, profile));


		Color c = BORDER_COLOR;

		c = profile.getElementBorderColor(c, kompositum);
		g2D.setPaint(makeTransparent(c, alphacomposite));

		profile.drawDecoration(g2D, kompositum, transformation, DecorationStep.MIDDLE);

		if (profile.isElementBorderPainted(kompositum)) {
			g2D.draw(shape);
		}

		profile.drawDecoration(g2D, kompositum, transformation, DecorationStep.AFTER);
		drawResizeKnobs(transformation, g2D, profile);
	}

	/**
	 * Returns -1 for a canvas connector. Otherwise it starts at 0 and adds one for each step up a
	 * chain of modifiers. Example: modifier in modifier in a non-modifier gives 1. A modifier
	 * parent that has no parent of its own is not counted.
	 */
	protected final int getModifierColorDepth() {
		int depth = -1;
		Element p = getKompositum();

		if (!p.isCanvasConnector()) {
			depth++;

			if (p.hasParent()) {
				depth = getModifierInnerDepth(p, p.getParent(), depth);
			}
		}

		return depth;
	}

	private int getModifierInnerDepth(Element child, Element parent, int tiefe) {
		int tief = tiefe;


		if (ElementTypes.isModifier(child) && ElementTypes.isModifier(parent) && parent.hasParent()) {
			tief = getModifierInnerDepth(parent, parent.getParent(), tief + 1);
		}

		return tief;
	}

	/**
	 * The stroke is centred on the outline, so it covers about 4 units on each side; isBorderHit
	 * uses that band.
	 */
	protected Stroke getAuraStroke() {
		return new BasicStroke(GeometricRectangle.BORDER_THICKNESS);
	}

	@Override
	public final boolean isBorderHit(Point2D point) {
		Shape shape = getShape(Transformation.IDENTITY);
		Stroke stroke = getAuraStroke();
		shape = stroke.createStrokedShape(shape);

		return shape.contains(point);
	}

	@Override
	public boolean contains(Point2D punkt) {
		return getShape(Transformation.IDENTITY).contains(punkt);
	}

	@Override
	public boolean isHit(Point2D p) {
		return contains(p) || isBorderHit(p);
	}

	@Override
	public void drawRelationFeedback(Point2D punkt, Transformation transformation, Graphics2D g2D) {
		int newFeedbackStatus;

		if (isBorderHit(punkt)) {
			newFeedbackStatus = 2;
		} else if (isHit(punkt)) {
			newFeedbackStatus = 1;
		} else {
			newFeedbackStatus = 0;
		}

		if (this.feedbackStatus != newFeedbackStatus) {
			drawFeedback(transformation, g2D);
			this.feedbackStatus = newFeedbackStatus;
			drawFeedback(transformation, g2D);
		}
	}

	@Override
	public Collection<Point2D.Double> getIntersectionPointsWithRectangle(Rectangle r) {
		int flatness = 5;
		List<Line2D.Double> rLines = getLinesOfPath(r.getPathIterator(null));

		List<Line2D.Double> hLines = getLinesOfPath(getShape(Transformation.IDENTITY).getPathIterator(null, flatness));
		return getIntersectionPoints(rLines, hLines);
	}

	/**
	 * Tests every pair of lines, n×m calls, and keeps each non-null crossing in pair order.
	 */
	protected List<Point2D.Double> getIntersectionPoints(List<Line2D.Double> rLines,
			List<Line2D.Double> hLines) {
		List<Point2D.Double> intersectionPoints = new Vector<>();
		for (Line2D.Double rLine : rLines) {
			for (Line2D.Double hLine : hLines) {
				Point2D.Double crossPoint = GraphicUtilities.wayWayIntersection(rLine, hLine);
				if (crossPoint != null) {
					intersectionPoints.add(crossPoint);
				}
			}
		}
		return intersectionPoints;
	}

	/**
	 * Only MOVETO and LINETO produce lines, and curve segments are skipped. SEG_CLOSE adds no line
	 * back to the subpath start, so a closing edge appears only if the path lists it as a LINETO.
	 */
	protected List<Line2D.Double> getLinesOfPath(PathIterator pr) {
		Vector<Line2D.Double> prv = new Vector<>();
		double x = 0;
		double y = 0;
		double tx, ty;
		while (!pr.isDone()) {
			double[] coords = new double[6];
			int status = pr.currentSegment(coords);
			if (status == PathIterator.SEG_MOVETO) {
				x = coords[0];
				y = coords[1];
			} else if (status == PathIterator.SEG_LINETO) {
				tx = coords[0];
				ty = coords[1];
				prv.add(new Line2D.Double(x, y, tx, ty));
				x = tx;
				y = ty;
			}
			pr.next();
		}
		return prv;
	}

}
