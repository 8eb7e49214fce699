package seeme.canvas;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;
import javax.swing.JScrollPane;

import org.apache.log4j.Logger;

import seeme.canvas.event.Controller;
import seeme.canvas.event.GridController;
import seeme.canvas.tools.Transformation;
import seeme.model.structure.Model;
import seeme.model.view.IView;
import seeme.profiles.IProfile;
import seeme.profiles.ProfileManager;
import seeme.system.SeeMeContextFactory;

/**
 * Die Zeichenflaeche, die ein Modell anzeigt. Sie haelt die Transformation
 * zwischen Dokument- und View-Koordinaten (Zoom), liegt in ihrer eigenen
 * ScrollPane und zeichnet das Modell mit dem aktuellen Profil.
 * Navigiert (Mittelpunkt, Zoom) wird in Dokument-Koordinaten.
 *
 * @see MainView
 * @see ViewOverview
 */
public abstract class Canvas extends JComponent implements IView {

	private static final long serialVersionUID = 3482904877346127691L;

	private static final Logger LOGGER = Logger.getLogger(Canvas.class);

	/** Rand (in Dokument-Koordinaten) rechts und unterhalb des Modells. */
	private static final double MODEL_MARGIN = 1000;

	/** Mindestgroesse der Zeichenflaeche in Dokument-Koordinaten. */
	private static final double MIN_DOC_SIZE = 2000;

	/** Kleinster Gitterabstand in Pixeln, der noch gezeichnet wird. */
	private static final double MIN_VIEW_GRID = 4;

	private static final Color MODEL_REACH_COLOR = Color.LIGHT_GRAY;

	private static final Stroke MODEL_REACH_STROKE = new BasicStroke(1.0f, BasicStroke.CAP_BUTT,
			BasicStroke.JOIN_MITER, 1.0f, new float[] { 4.0f, 4.0f }, 0.0f);

	/** the scroll pane, its viewport view is this canvas */
	protected JScrollPane scrollPane;

	/** doc &lt;-&gt; view */
	protected Transformation transformation;

	/** liefert die Profile */
	protected ProfileManager profileManager;

	/** das angezeigte Modell */
	private transient Model model;

	/** explizit gesetztes Profil oder null */
	private transient IProfile profile;

	/** Ausdehnung des Modells zeichnen? */
	private boolean modelReachVisible = true;

	private Color gridColor = new Color(220, 220, 220);

	/**
	 * creates the transformation and the scroll pane.
	 */
	public void init() {
		transformation = new Transformation();
		profileManager = SeeMeContextFactory.getContext().getProfileManager();
		scrollPane = new JScrollPane(this);
		scrollPane.getVerticalScrollBar().setUnitIncrement(16);
		scrollPane.getHorizontalScrollBar().setUnitIncrement(16);
		setOpaque(true);
		setBackground(Color.WHITE);
		setFocusable(true);
		LOGGER.debug("initialised.");
	}

	// ------------------ IView ------------------

	@Override
	public void setModel(Model aModel) {
		model = aModel;
		revalidate();
		repaint();
	}

	public Model getModel() {
		return model;
	}

	@Override
	public Transformation getTransformation() {
		return transformation;
	}

	@Override
	public double getZoom() {
		return transformation.getZoom();
	}

	/**
	 * Setzt den Zoom; die Groesse der Zeichenflaeche folgt sofort.
	 *
	 * @param zoom der neue Zoom-Faktor
	 */
	@Override
	public void setZoom(double zoom) {
		transformation.setZoom(zoom);
		updateSize();
		repaint();
	}

	/**
	 * repaints; the size follows the model at the next layout (may be called
	 * from any thread).
	 */
	@Override
	public void triggerRepaint() {
		revalidate();
		repaint();
	}

	@Override
	public void triggerRepaint(Rectangle dirty) {
		repaint(dirty);
	}

	/**
	 * @return the document position shown in the middle of the viewport
	 */
	@Override
	public Point2D.Double getViewCenter() {
		return getViewCenter(0.5, 0.5);
	}

	/**
	 * Center the view at the document position 'pos'.
	 *
	 * @param pos position in document coordinates
	 */
	@Override
	public void setViewCenter(Point2D.Double pos) {
		setViewCenter(pos, 0.5, 0.5);
	}

	// ------------------ Navigation ------------------

	/**
	 * @param xc relative x position in the viewport (0 left, 1 right)
	 * @param yc relative y position in the viewport (0 top, 1 bottom)
	 * @return the document position at that point of the viewport
	 */
	protected Point2D.Double getViewCenter(double xc, double yc) {
		if (getTransformation() == null) {
			return null;
		}
		Point viewPos = getScrollPane().getViewport().getViewPosition();
		Dimension viewportSize = getScrollPane().getViewport().getExtentSize();
		double x = viewPos.getX() + viewportSize.getWidth() * xc;
		double y = viewPos.getY() + viewportSize.getHeight() * yc;
		return getTransformation().toDocument(new Point2D.Double(x, y));
	}

	/**
	 * Places the document position 'pos' at the relative point (xc,yc) of the
	 * viewport.
	 */
	protected void setViewCenter(Point2D.Double pos, double xc, double yc) {
		if (getTransformation() != null && pos != null) {
			updateSize();
			Point viewPos = getTransformation().toView(pos);
			Dimension viewportSize = getScrollPane().getViewport().getExtentSize();
			double x = Math.max(0, viewPos.getX() - xc * viewportSize.getWidth());
			double y = Math.max(0, viewPos.getY() - yc * viewportSize.getHeight());
			getScrollPane().getViewport().setViewPosition(new Point((int) x, (int) y));
		}
		repaint();
	}

	/**
	 * Moves the view center by delta (document units).
	 *
	 * @param delta the shift
	 */
	public void moveViewCenter(Point2D.Double delta) {
		Point2D.Double center = getViewCenter();
		if (center != null) {
			setViewCenter(new Point2D.Double(center.x + delta.x, center.y + delta.y));
		}
	}

	/**
	 * Multiplies the zoom, keeping the document point at (xc,yc) of the
	 * viewport where it is.
	 */
	protected void multiplyZoom(double factor, double xc, double yc) {
		Point2D.Double center = getViewCenter(xc, yc);
		setZoom(getZoom() * factor);
		setViewCenter(center, xc, yc);
		if (getModel() != null) {
			getModel().repaint();
		}
	}

	/**
	 * Zooms so that the whole model fits into the viewport and centers it.
	 */
	public void zoomAll() {
		if (getModel() == null) {
			return;
		}
		Rectangle2D bounds = getModel().getBounds();
		Dimension extent = getScrollPane().getViewport().getExtentSize();
		if (bounds.getWidth() > 0 && bounds.getHeight() > 0 && extent.width > 0 && extent.height > 0) {
			double zoom = Math.min(extent.getWidth() / bounds.getWidth(),
					extent.getHeight() / bounds.getHeight()) * 0.95;
			setZoom(zoom);
		}
		centerModelInView();
	}

	/**
	 * Shows the middle of the model in the middle of the viewport.
	 */
	public void centerModelInView() {
		if (getModel() == null) {
			return;
		}
		Rectangle2D bounds = getModel().getBounds();
		setViewCenter(new Point2D.Double(bounds.getCenterX(), bounds.getCenterY()));
	}

	/**
	 * @return the bottom-left corner of the visible area, in view pixels (a
	 *         fresh object)
	 */
	public Point2D.Double getViewBottomLeft() {
		Rectangle visRect = getVisibleRect();
		return new Point2D.Double(visRect.x, visRect.y + visRect.height);
	}

	/**
	 * @return true, if the canvas may be scrolled by dragging beyond its
	 *         visible area (the editor's view, not the overview)
	 */
	public boolean supportsAutoScroll() {
		return this instanceof MainView;
	}

	public JScrollPane getScrollPane() {
		return scrollPane;
	}

	// ------------------ Profile ------------------

	/**
	 * @return the explicitly set profile, or null
	 */
	public IProfile getProfileOpt() {
		return profile;
	}

	/**
	 * @param aProfile the profile to draw with; null returns to the default
	 */
	public void setProfile(IProfile aProfile) {
		profile = aProfile;
		repaint();
	}

	/**
	 * @return the profile used when none is set
	 */
	protected IProfile getDefaultProfile() {
		return profileManager.getViewProfile();
	}

	/**
	 * @return the profile to draw with
	 */
	protected IProfile getProfile() {
		IProfile p = getProfileOpt();
		return p != null ? p : getDefaultProfile();
	}

	// ------------------ Drawing ------------------

	public void setModelReachVisible(boolean visible) {
		modelReachVisible = visible;
		repaint();
	}

	public void setGridColor(Color color) {
		gridColor = color;
	}

	public Color getGridColor() {
		return gridColor;
	}

	/**
	 * Liefert den Graphics-Kontext der Zeichenflaeche. Ist sie (noch) nicht
	 * angezeigt, wird in ein Hilfsbild gezeichnet.
	 */
	@Override
	public Graphics2D getGraphics() {
		Graphics g = super.getGraphics();
		if (g == null) {
			g = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();
		}
		return (Graphics2D) g;
	}

	/**
	 * The size follows the model bounds and the zoom.
	 */
	@Override
	public Dimension getPreferredSize() {
		if (isPreferredSizeSet()) {
			return super.getPreferredSize();
		}
		double w = MIN_DOC_SIZE;
		double h = MIN_DOC_SIZE;
		if (getModel() != null) {
			Rectangle2D bounds = getModel().getBounds();
			w = Math.max(w, bounds.getMaxX() + MODEL_MARGIN);
			h = Math.max(h, bounds.getMaxY() + MODEL_MARGIN);
		}
		if (transformation == null) {
			return new Dimension((int) w, (int) h);
		}
		return new Dimension((int) transformation.toViewX(w), (int) transformation.toViewY(h));
	}

	/**
	 * resizes the canvas at once (not only at the next layout), so that the
	 * viewport can be positioned right after a zoom change.
	 */
	private void updateSize() {
		Dimension d = getPreferredSize();
		if (!d.equals(getSize())) {
			setSize(d);
			revalidate();
		}
	}

	@Override
	protected void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D) g.create();
		try {
			Rectangle clip = g2.getClipBounds();
			if (clip == null) {
				clip = new Rectangle(0, 0, getWidth(), getHeight());
			}
			g2.setColor(getBackground());
			g2.fill(clip);
			if (getModel() == null) {
				return;
			}
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
			paintGrid(g2, clip);
			getModel().draw(g2, transformation, getProfile(), null);
			if (modelReachVisible) {
				paintModelReach(g2);
			}
			paintWatermark(g2);
		} finally {
			g2.dispose();
		}
	}

	/**
	 * draws the grid when it is active.
	 */
	private void paintGrid(Graphics2D g2, Rectangle clip) {
		GridController grid = getGridController();
		if (grid == null || !grid.isGridActive()) {
			return;
		}
		double step = grid.getGrid();
		if (transformation.toDocument(MIN_VIEW_GRID) > step) {
			return;
		}
		Rectangle2D docClip = transformation.toDocument(clip);
		g2.setColor(gridColor);
		double x = Math.floor(docClip.getMinX() / step) * step;
		for (; x <= docClip.getMaxX(); x += step) {
			double vx = transformation.toViewX(x);
			g2.draw(new Line2D.Double(vx, clip.getMinY(), vx, clip.getMaxY()));
		}
		double y = Math.floor(docClip.getMinY() / step) * step;
		for (; y <= docClip.getMaxY(); y += step) {
			double vy = transformation.toViewY(y);
			g2.draw(new Line2D.Double(clip.getMinX(), vy, clip.getMaxX(), vy));
		}
	}

	private static GridController getGridController() {
		Controller controller = SeeMeContextFactory.getContext().getController();
		return controller == null ? null : controller.getGridController();
	}

	/**
	 * draws a dotted frame around the extent of the model.
	 */
	private void paintModelReach(Graphics2D g2) {
		Rectangle2D bounds = getModel().getBounds();
		if (bounds.getWidth() <= 0 && bounds.getHeight() <= 0) {
			return;
		}
		g2.setColor(MODEL_REACH_COLOR);
		g2.setStroke(MODEL_REACH_STROKE);
		g2.draw(transformation.toView(bounds));
	}

	/**
	 * Hook for a watermark over the model. The editor's view draws none (the
	 * watermarks are printed and exported); subclasses may draw one.
	 *
	 * @param g the graphics of the canvas
	 */
	protected void paintWatermark(Graphics g) {
		// no on-screen watermark
	}
}
