/*
 * Models a divider on the canvas: a polyline of segments, a rectangular area, or a horizontal or
 * vertical swimlane, each with its own line, fill and label format and a list of connected
 * elements. The constructor creates the presentation, geometric and positionable components and
 * then loads the format defaults for the current kind from the application settings. Drawing goes
 * through drawTransparent, which maps each segment to a view line, stretching swimlane segments
 * across the visible area. It then paints the fill, the selection highlight, the line and the
 * label, and restores the stroke and composite it changed. makeSnapshot copies every property, the
 * connected elements and one snapshot per segment, and adds shrink-sector positions for each point
 * when the model's shrink manager is active.
 */
package seeme.model.structure;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

import seeme.canvas.tools.Transformation;
import seeme.gui.SeeMeSettings;
import seeme.model.structure.geometric.GeometricDivider;
import seeme.model.structure.geometric.GeometricRectangle;
import seeme.model.structure.positionable.PositionableComponentOfDivider;
import seeme.model.structure.presentable.PresentationOfDivider;
import seeme.model.structure.shrinkable.ShrinkManager;
import seeme.model.structure.snapshotable.SnapshotOfDivider;
import seeme.model.structure.snapshotable.SnapshotOfDividerPoint;
import seeme.model.structure.snapshotable.SnapshotOfDividerSegment;
import seeme.profiles.IProfile;
import seeme.system.SeeMeContextFactory;

/**
 * Ein Divider: eine Folientrennlinie aus waagerechten und senkrechten
 * Segmenten, ein Bereich (Rechteck) oder eine waagerechte bzw. senkrechte
 * Swimlane. Er wird unter oder ueber den Elementen gezeichnet, kann
 * beschriftet sein und kann mit einer Menge von Elementen verbunden sein.
 */
public class Divider implements Serializable {

	private static final long serialVersionUID = 5016440474788101575L;

	private static final Logger LOGGER = Logger.getLogger(Divider.class);

	/** Linientyp durchgezogen. */
	public static final int LINE_SOLID = 0;

	/** Linientyp gepunktet. */
	public static final int LINE_DOTTED = 1;

	/** Linientyp gestrichelt. */
	public static final int LINE_DASHED = 2;

	/** Abstand der Beschriftung von der Linie. */
	private static final int TEXT_GAP = 4;

	/**
	 * Segments in drawing order; drawTransparent relies on the view lines it builds having the
	 * same indices as this list, and the label is anchored on the first segment. The getter hands
	 * out this live list.
	 */
	private List<DividerSegment> dividerSegments = new ArrayList<DividerSegment>();

	/**
	 * addConnectedElement keeps duplicates out by equals; an empty list is treated as "visible" by
	 * isAnyConnectedElementsVisibleOrEmpty.
	 */
	private List<Element> connectedElements = new ArrayList<Element>();

	/**
	 * Checked before the swimlane flags in applyDefaultFormat and drawText, so area behaviour wins
	 * if both are set.
	 */
	private boolean rect;

	private boolean vertSwimlane;

	/**
	 * Swimlane flags are independent of each other; where both could apply, the horizontal case is
	 * tested first in getViewLine and drawText.
	 */
	private boolean horizSwimlane;

	private int lineType;

	/**
	 * Document units; drawing multiplies it by the zoom factor.
	 */
	private int lineThickness;

	/**
	 * Clamped to 0..255 and used as alpha/255 for everything drawn, label included: 255 is opaque,
	 * 0 invisible, 128 gives about 0.502.
	 */
	private int lineTransparency;

	private Color lineColor;

	/**
	 * Loaded for every kind but only painted when rect is set; null skips the fill.
	 */
	private Color fillColor;

	private Color textColor;

	/**
	 * Null or empty suppresses the label entirely.
	 */
	private String text = "";

	private int textSize;

	/**
	 * For a horizontal swimlane it selects the left versus right end, for a vertical one top
	 * versus bottom; areas and plain dividers ignore it when drawing.
	 */
	private boolean textPosLeftTop;

	/**
	 * Only stored and copied into snapshots here.
	 */
	private boolean drawOnTop;

	private PresentationOfDivider presentation;

	private GeometricDivider geometric;

	private PositionableComponentOfDivider positionable;

	/**
	 * Erzeugt einen Divider (Trennlinie) ohne Segmente mit den eingestellten
	 * Standardwerten fuer Trennlinien.
	 */
	public Divider() {
		// Components are created before the defaults are applied; they receive this
		// not-yet-formatted divider.
		this.presentation = new PresentationOfDivider(this);
		this.geometric = new GeometricDivider(this);
		this.positionable = new PositionableComponentOfDivider(this);
		// All kind flags are still false here, so the plain-divider branch of the defaults runs.
		applyDefaultFormat();
		LOGGER.debug("created.");
	}

	/**
	 * Uebernimmt die eingestellten Standardwerte (Einstellungen) fuer die Art
	 * des Dividers: Trennlinie, Bereich oder Swimlane.
	 */
	private void applyDefaultFormat() {
		// Every call overwrites all format fields, including values a user set earlier.
		SeeMeSettings settings = SeeMeContextFactory.getContext().getSeeMeSettings();
		this.fillColor = settings.getDividerAreaFillColor();
		// Area is tested first, so a divider flagged as both area and swimlane gets area defaults.
		if (this.rect) {
			this.lineType = settings.getDividerAreaType();
			this.lineThickness = settings.getDividerAreaThickness();
			this.lineTransparency = settings.getDividerAreaTransparency();
			this.lineColor = settings.getDividerAreaColor();
			this.textColor = settings.getDividerAreaTextColor();
			this.textSize = settings.getDividerAreaTextSize();
			this.textPosLeftTop = true;
		} else if (isSwimlane()) {
			this.lineType = settings.getDividerSwimType();
			this.lineThickness = settings.getDividerSwimThickness();
			this.lineTransparency = settings.getDividerSwimTransparency();
			this.lineColor = settings.getDividerSwimColor();
			this.textColor = settings.getDividerSwimTextColor();
			this.textSize = settings.getDividerSwimTextSize();
			// A horizontal swimlane takes the left/right preference; otherwise the vertical
			// top/bottom preference is used.
			this.textPosLeftTop = this.horizSwimlane ? settings.isDividerTextPosHLeft() : settings
					.isDividerTextPosVTop();
		} else {
			this.lineType = settings.getDividerType();
			this.lineThickness = settings.getDividerThickness();
			this.lineTransparency = settings.getDividerTransparency();
			this.lineColor = settings.getDividerColor();
			this.textColor = settings.getDividerTextColor();
			this.textSize = settings.getDividerTextSize();
			this.textPosLeftTop = true;
		}
	}

	// ---------------------------------------------------------------------
	// Segmente
	// ---------------------------------------------------------------------

	public List<DividerSegment> getDividerSegments() {
		return this.dividerSegments;
	}

	public void addSegment(DividerSegment segment) {
		this.dividerSegments.add(segment);
	}

	/**
	 * Ersetzt die Segmente durch den Linienzug durch die gegebenen Punkte.
	 * 
	 * @param points
	 *            die Punkte des Linienzugs
	 */
	public void setSegmentsFromPointList(List<Point2D.Double> points) {
		// Existing segments are discarded; n points yield n-1 segments, so 3 points give 2
		// segments and 0 or 1 points give none.
		this.dividerSegments.clear();
		for (int i = 0; i < points.size() - 1; i++) {
			Point2D.Double p1 = points.get(i);
			Point2D.Double p2 = points.get(i + 1);
			// Each DividerSegment creates its own start and end DividerPoint, so neighbouring
			// segments do not share a point object.
			addSegment(new DividerSegment(this, new Line2D.Double(p1, p2)));
		}
	}

	/**
	 * @return die umschliessenden Grenzen aller Segmente (leer ohne Segmente)
	 */
	public Rectangle2D.Double getBounds() {
		// Bounds start from the first segment's start point and grow with every endpoint; segments
		// (0,0)-(10,0) and (10,0)-(10,5) yield x 0, y 0, width 10, height 5.
		Rectangle2D.Double bounds = null;
		for (DividerSegment seg : this.dividerSegments) {
			if (bounds == null) {
				bounds = new Rectangle2D.Double(seg.getX1(), seg.getY1(), 0, 0);
			} else {
				bounds.add(seg.getX1(), seg.getY1());
			}
			bounds.add(seg.getX2(), seg.getY2());
		}
		if (bounds == null) {
			// Without segments the result is a zero-sized rectangle at the origin rather than
			// null.
			bounds = new Rectangle2D.Double();
		}
		return bounds;
	}

	// ---------------------------------------------------------------------
	// Selektion
	// ---------------------------------------------------------------------

	public void setSelected(boolean selected) {
		// Selection lives only on the segments; the divider has no flag of its own.
		for (DividerSegment seg : this.dividerSegments) {
			seg.setSelected(selected);
		}
	}

	public boolean isAllSelected() {
		// An empty divider counts as not fully selected, which the loop alone would report as
		// true.
		if (this.dividerSegments.isEmpty()) {
			return false;
		}
		for (DividerSegment seg : this.dividerSegments) {
			if (!seg.isSelected()) {
				return false;
			}
		}
		return true;
	}

	public boolean isAnySelected() {
		for (DividerSegment seg : this.dividerSegments) {
			if (seg.isSelected()) {
				return true;
			}
		}
		return false;
	}

	// ---------------------------------------------------------------------
	// verbundene Elemente
	// ---------------------------------------------------------------------

	public List<Element> getConnectedElements() {
		return this.connectedElements;
	}

	public void addConnectedElement(Element element) {
		if (!this.connectedElements.contains(element)) {
			this.connectedElements.add(element);
		}
	}

	public void clearConnectedElements() {
		this.connectedElements.clear();
	}

	/**
	 * Entfernt geloeschte Elemente aus den verbundenen Elementen.
	 */
	public void cleanupConnectedElements() {
		// Removal goes through the iterator to avoid a ConcurrentModificationException while
		// traversing.
		Iterator<Element> it = this.connectedElements.iterator();
		while (it.hasNext()) {
			if (it.next().isDeleted()) {
				it.remove();
			}
		}
	}

	/**
	 * @return <code>true</code>, wenn keine Elemente verbunden sind oder
	 *         mindestens eines sichtbar ist
	 */
	public boolean isAnyConnectedElementsVisibleOrEmpty() {
		// No connected elements means the divider is not tied to any element and counts as
		// visible.
		if (this.connectedElements.isEmpty()) {
			return true;
		}
		for (Element e : this.connectedElements) {
			if (e.isVisible()) {
				return true;
			}
		}
		return false;
	}

	// ---------------------------------------------------------------------
	// Eigenschaften
	// ---------------------------------------------------------------------

	public boolean isRect() {
		return this.rect;
	}

	/**
	 * Setzt die Art; wird sie neu gesetzt, gelten die Standardwerte dieser
	 * Art (die danach gesetzten Formate haben Vorrang).
	 */
	public void setRect(boolean rect) {
		// Defaults reload only on a false-to-true switch; clearing the flag or setting it again
		// keeps the current format, and the other kind flags are not cleared.
		boolean changed = rect && !this.rect;
		this.rect = rect;
		if (changed) {
			applyDefaultFormat();
		}
	}

	public boolean isVertSwimlane() {
		return this.vertSwimlane;
	}

	/**
	 * Setzt die Art; wird sie neu gesetzt, gelten die Standardwerte dieser
	 * Art (die danach gesetzten Formate haben Vorrang).
	 */
	public void setVertSwimlane(boolean vertSwimlane) {
		// Same false-to-true rule as setRect; the rect and horizontal flags keep their values.
		boolean changed = vertSwimlane && !this.vertSwimlane;
		this.vertSwimlane = vertSwimlane;
		if (changed) {
			applyDefaultFormat();
		}
	}

	public boolean isHorizSwimlane() {
		return this.horizSwimlane;
	}

	/**
	 * Setzt die Art; wird sie neu gesetzt, gelten die Standardwerte dieser
	 * Art (die danach gesetzten Formate haben Vorrang).
	 */
	public void setHorizSwimlane(boolean horizSwimlane) {
		// Same false-to-true rule as setRect; the rect and vertical flags keep their values.
		boolean changed = horizSwimlane && !this.horizSwimlane;
		this.horizSwimlane = horizSwimlane;
		if (changed) {
			applyDefaultFormat();
		}
	}

	public boolean isSwimlane() {
		return this.vertSwimlane || this.horizSwimlane;
	}

	public int getLineType() {
		return this.lineType;
	}

	public void setLineType(int lineType) {
		this.lineType = lineType;
	}

	public int getLineThickness() {
		return this.lineThickness;
	}

	public void setLineThickness(int lineThickness) {
		this.lineThickness = lineThickness;
	}

	public int getLineTransparency() {
		return this.lineTransparency;
	}

	public void setLineTransparency(int lineTransparency) {
		this.lineTransparency = lineTransparency;
	}

	public Color getLineColor() {
		return this.lineColor;
	}

	public void setLineColor(Color lineColor) {
		this.lineColor = lineColor;
	}

	public Color getFillColor() {
		return this.fillColor;
	}

	public void setFillColor(Color fillColor) {
		this.fillColor = fillColor;
	}

	public Color getTextColor() {
		return this.textColor;
	}

	public void setTextColor(Color textColor) {
		this.textColor = textColor;
	}

	public String getText() {
		return this.text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public int getTextSize() {
		return this.textSize;
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	public boolean isTextPosLeftTop() {
		return this.textPosLeftTop;
	}

	public void setTextPosLeftTop(boolean textPosLeftTop) {
		this.textPosLeftTop = textPosLeftTop;
	}

	public boolean isDrawOnTop() {
		return this.drawOnTop;
	}

	public void setDrawOnTop(boolean drawOnTop) {
		this.drawOnTop = drawOnTop;
	}

	// ---------------------------------------------------------------------
	// Komponenten
	// ---------------------------------------------------------------------

	public PresentationOfDivider getPresentation() {
		return this.presentation;
	}

	public GeometricDivider getGeometric() {
		return this.geometric;
	}

	public PositionableComponentOfDivider getPositionable() {
		return this.positionable;
	}

	// ---------------------------------------------------------------------
	// Zeichnen
	// ---------------------------------------------------------------------

	/**
	 * Zeichnet den Divider. Swimlanes reichen ueber den ganzen sichtbaren
	 * Bereich.
	 * 
	 * @param t
	 *            die Transformation Dokument-/Sichtkoordinaten
	 * @param g
	 *            der Grafikkontext
	 * @param profile
	 *            das Darstellungsprofil
	 * @param model
	 *            das Modell
	 * @param boundsView
	 *            der sichtbare Bereich in Sichtkoordinaten
	 */
	public void drawTransparent(Transformation t, Graphics2D g, IProfile profile, BasicModel model,
			Rectangle boundsView) {
		// Returns before touching the graphics state, so there is nothing to restore, and drawText
		// can assume at least one line.
		if (this.dividerSegments.isEmpty()) {
			return;
		}
		// Saved so the stroke and composite can be put back at the end; paint and font set below
		// stay on g.
		Stroke oldStroke = g.getStroke();
		Composite oldComposite = g.getComposite();
		float alpha = Math.max(0, Math.min(255, this.lineTransparency)) / 255f;
		g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));

		// The fill covers the view bounds of all segments and is painted first, under the lines.
		if (this.rect && this.fillColor != null) {
			g.setPaint(this.fillColor);
			g.fill(t.toView(getBounds()));
		}

		// View lines are computed once and reused for highlight, line and label, index-aligned
		// with dividerSegments.
		List<Line2D.Double> lines = new ArrayList<Line2D.Double>();
		for (DividerSegment seg : this.dividerSegments) {
			lines.add(getViewLine(t, seg, boundsView));
		}

		// Selektion hervorheben
		g.setStroke(new BasicStroke((float) (this.lineThickness * t.getZoom())
				+ GeometricRectangle.BORDER_THICKNESS, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
		// The highlight stroke is BORDER_THICKNESS wider than the scaled line and drawn first, so
		// the real line drawn afterwards sits on it and only a rim shows.
		g.setPaint(GeometricRectangle.HIGHLIGHT_COLOR);
		for (int i = 0; i < lines.size(); i++) {
			if (this.dividerSegments.get(i).isSelected()) {
				g.draw(lines.get(i));
			}
		}

		g.setStroke(createStroke(t));
		// A null line colour falls back to gray.
		g.setPaint(this.lineColor != null ? this.lineColor : Color.GRAY);
		for (Line2D.Double line : lines) {
			g.draw(line);
		}

		// Drawn last and under the same alpha composite as the lines.
		drawText(t, g, lines);

		g.setComposite(oldComposite);
		g.setStroke(oldStroke);
	}

	/**
	 * Only the start point is used when stretching: a non-vertical segment of a horizontal
	 * swimlane spans the full view width at its start y, and a vertical segment of a vertical
	 * swimlane spans the full view height at its start x. Without boundsView the segment keeps its
	 * own endpoints.
	 */
	private Line2D.Double getViewLine(Transformation t, DividerSegment seg, Rectangle boundsView) {
		Point p1 = t.toView(new Point2D.Double(seg.getX1(), seg.getY1()));
		Point p2 = t.toView(new Point2D.Double(seg.getX2(), seg.getY2()));
		if (this.horizSwimlane && !seg.isVertical() && boundsView != null) {
			return new Line2D.Double(boundsView.getMinX(), p1.y, boundsView.getMaxX(), p1.y);
		} else if (this.vertSwimlane && seg.isVertical() && boundsView != null) {
			return new Line2D.Double(p1.x, boundsView.getMinY(), p1.x, boundsView.getMaxY());
		}
		return new Line2D.Double(p1, p2);
	}

	private Stroke createStroke(Transformation t) {
		// Width is at least one pixel: thickness 2 at zoom 0.25 gives 0.5, raised to 1.
		float width = (float) Math.max(1.0, this.lineThickness * t.getZoom());
		switch (this.lineType) {
		// A 0.1-long dash with round caps renders as a dot, followed by a gap of twice the width;
		// width 2 gives a dot every 4.1 units along the line.
		case LINE_DOTTED:
			return new BasicStroke(width, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 10f, new float[] {
					0.1f, 2 * width }, 0f);
		// Dashes of four widths with gaps of two; width 2 gives 8 on and 4 off.
		case LINE_DASHED:
			return new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, new float[] {
					4 * width, 2 * width }, 0f);
		// Any other lineType value, including LINE_SOLID, draws a solid line.
		default:
			return new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER);
		}
	}

	private void drawText(Transformation t, Graphics2D g, List<Line2D.Double> lines) {
		if (this.text == null || this.text.length() == 0) {
			return;
		}
		// Rounded and at least 1: size 12 at zoom 0.5 gives 6.
		int size = (int) Math.max(1, Math.round(this.textSize * t.getZoom()));
		g.setFont(new Font("Arial", Font.PLAIN, size));
		g.setPaint(this.textColor != null ? this.textColor : Color.BLACK);
		FontMetrics fm = g.getFontMetrics();
		int w = fm.stringWidth(this.text);
		// Keeps the label clear of the stroke: TEXT_GAP plus half the line thickness, both scaled;
		// zoom 1 and thickness 2 give 4 + 1 = 5.
		int gap = (int) Math.round(TEXT_GAP * t.getZoom() + this.lineThickness * t.getZoom() / 2);
		Line2D.Double first = lines.get(0);
		double x;
		double y;
		// drawString takes the baseline, so the ascent is added wherever the text must sit below a
		// top edge.
		if (this.rect) {
			Rectangle view = t.toView(getBounds());
			x = view.getX() + gap;
			y = view.getY() + gap + fm.getAscent();
		} else if (this.horizSwimlane) {
			double minX = Math.min(first.x1, first.x2);
			double maxX = Math.max(first.x1, first.x2);
			x = this.textPosLeftTop ? minX + gap : maxX - gap - w;
			y = first.y1 - gap;
		} else if (this.vertSwimlane) {
			double minY = Math.min(first.y1, first.y2);
			double maxY = Math.max(first.y1, first.y2);
			x = first.x1 + gap;
			y = this.textPosLeftTop ? minY + gap + fm.getAscent() : maxY - gap;
		} else {
			x = first.x1 + gap;
			y = first.y1 - gap;
		}
		g.drawString(this.text, (float) x, (float) y);
	}

	// ---------------------------------------------------------------------
	// Snapshots
	// ---------------------------------------------------------------------

	/**
	 * Erzeugt einen Snapshot des Dividers mit allen Eigenschaften, Segmenten
	 * und (bei aktivem Shrinker) den Sektorlagen seiner Punkte.
	 * 
	 * @param name
	 *            Name des Snapshots
	 * @param model
	 *            das Modell
	 * @return der Snapshot
	 */
	public SnapshotOfDivider makeSnapshot(String name, Model model) {
		SnapshotOfDivider ss = new SnapshotOfDivider(name);
		// The component objects of this divider are passed to the snapshot setters.
		ss.setPresentation(this.presentation);
		ss.setGeometricComponent(this.geometric);
		ss.setPositionableComponent(this.positionable);
		ss.setRect(this.rect);
		ss.setVertSwimlane(this.vertSwimlane);
		ss.setHorizSwimlane(this.horizSwimlane);
		ss.setLineType(this.lineType);
		ss.setLineThickness(this.lineThickness);
		ss.setLineTransparency(this.lineTransparency);
		ss.setLineColor(this.lineColor);
		ss.setFillColor(this.fillColor);
		ss.setTextColor(this.textColor);
		ss.setDrawOnTop(this.drawOnTop);
		ss.setText(this.text);
		ss.setTextPosLeftTop(this.textPosLeftTop);
		ss.setTextSize(this.textSize);
		for (Element e : this.connectedElements) {
			ss.addConnectedElement(e);
		}
		// Each segment snapshot records the vertical flag and two point snapshots that link back
		// to it.
		for (DividerSegment seg : this.dividerSegments) {
			SnapshotOfDividerSegment sds = new SnapshotOfDividerSegment();
			sds.setVertical(seg.isVertical());
			sds.setSnapOfStart(makePointSnapshot(seg.getStartDividerPoint(), sds, model));
			sds.setSnapOfEnd(makePointSnapshot(seg.getEndDividerPoint(), sds, model));
			ss.addDividerSegmentSnapshot(sds);
		}
		return ss;
	}

	private SnapshotOfDividerPoint makePointSnapshot(DividerPoint p, SnapshotOfDividerSegment sds, Model model) {
		SnapshotOfDividerPoint sdp = new SnapshotOfDividerPoint();
		sdp.setSnapDivSeg(sds);
		sdp.setX(p.getX());
		sdp.setY(p.getY());
		// -1 stays when the shrink manager is inactive or the point lies in no sector; a distance
		// is recorded only for a found sector (index 0 or higher).
		int vIndex = -1;
		int hIndex = -1;
		if (model.shrinkManagerIsActive()) {
			ShrinkManager sm = model.getShrinkManager();
			vIndex = sm.getIndexOfContainingVerticalSector(p);
			if (vIndex >= 0) {
				sdp.setPositionInVerticalSector(sm.getCurrentDistanceInVerticalSector(vIndex, p));
			}
			hIndex = sm.getIndexOfContainingHorizontalSector(p);
			if (hIndex >= 0) {
				sdp.setPositionInHorizontalSector(sm.getCurrentDistanceInHorizontalSector(hIndex, p));
			}
		}
		// Indices are stored in every case, so -1 marks "no sector" in the snapshot.
		sdp.setIndexOfContainingVerticalSector(vIndex);
		sdp.setIndexOfContainingHorizontalSector(hIndex);
		return sdp;
	}
}
