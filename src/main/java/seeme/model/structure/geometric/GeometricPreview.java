package seeme.model.structure.geometric;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

import org.apache.log4j.Logger;

import seeme.canvas.tools.Transformation;
import seeme.model.structure.Element;
import seeme.model.structure.PreviewContainer;
import seeme.model.structure.TextContainer;
import seeme.profiles.IProfile;
import seeme.swing.SwingTools;

/**
 * Geometry of a preview container: a box without the nose of a comment,
 * scaled by the zoom factor of its presentation, with a bar above it holding
 * the buttons to zoom out, zoom in and close the preview.
 */
public class GeometricPreview extends GeometricComment {

	private static final long serialVersionUID = -1932170934946474346L;
	private static final Logger LOGGER = Logger.getLogger(GeometricPreview.class);

	/** size of the buttons and height of the button bar (document units) */
	public static final double BUTTON_SIZE = 10D;

	public GeometricPreview(Element aKompositum) {
		super(aKompositum);
		LOGGER.debug("created.");
	}

	private double getZoomfactor() {
		return ((TextContainer) getKompositum()).getPresentation().getZoomfactor();
	}

	/**
	 * @return the preview box in document coordinates, scaled by the zoom factor
	 */
	private Rectangle2D.Double getBox() {
		Rectangle2D.Double b = getKompositum().getBounds();
		double zf = getZoomfactor();
		return new Rectangle2D.Double(b.getX(), b.getY(), Math.max(b.getWidth() * zf, 3 * BUTTON_SIZE), b.getHeight() * zf);
	}

	/**
	 * @return the button bar above the box in document coordinates
	 */
	private Rectangle2D.Double getBar() {
		Rectangle2D.Double box = getBox();
		return new Rectangle2D.Double(box.getX(), box.getY() - BUTTON_SIZE, box.getWidth(), BUTTON_SIZE);
	}

	/**
	 * @param index 0: zoom out, 1: zoom in, 2: close, from the left of the right end
	 * @return the button in document coordinates
	 */
	private Rectangle2D.Double getButton(int index) {
		Rectangle2D.Double bar = getBar();
		return new Rectangle2D.Double(bar.getMaxX() - (3 - index) * BUTTON_SIZE, bar.getY(), BUTTON_SIZE, BUTTON_SIZE);
	}

	@Override
	public GeneralPath getShape(final Transformation transformation) {
		Rectangle2D.Double r = getBox();
		r.add(getBar());
		return transformation.toView(new GeneralPath(r));
	}

	@Override
	public void drawTransparent(Transformation trans, Graphics2D g2D, IProfile prof, int alphacomposite) {
		TextContainer tc = (TextContainer) this.getKompositum();
		g2D.setStroke(getStandardStroke(trans, prof));

		// box
		Color backgroundColor = tc.getBackgroundColor();
		Rectangle2D.Double box = trans.toView2D(getBox());
		g2D.setPaint(prof.getElementPaint(makeTransparent(backgroundColor, alphacomposite), trans, this.kompositum));
		g2D.fill(box);
		Color border = prof.getElementBorderColor(makeTransparent(SwingTools.darker(backgroundColor, 90), alphacomposite),
				this.kompositum);
		g2D.setPaint(border);
		g2D.draw(box);

		// bar with the buttons
		Rectangle2D.Double bar = trans.toView2D(getBar());
		g2D.setPaint(makeTransparent(SwingTools.darker(backgroundColor, 30), alphacomposite));
		g2D.fill(bar);
		g2D.setPaint(border);
		g2D.draw(bar);
		drawButtons(trans, g2D, border);

		// text, scaled with the zoom factor
		Rectangle text = trans.toView(getKompositum().getBounds());
		Graphics2D g2 = (Graphics2D) g2D.create();
		double zf = getZoomfactor();
		g2.translate(text.getX(), text.getY());
		g2.scale(zf, zf);
		g2.translate(-text.getX(), -text.getY());
		g2.setPaint(prof.getTextColor(makeTransparent(tc.getTextColor(), alphacomposite), tc));
		drawMultilineText(trans, g2, prof, tc, false);
		g2.dispose();

		drawResizeKnobs(trans, g2D, prof);
	}

	/**
	 * Draws the buttons and stores their places (document coordinates times the
	 * zoom of the view) in the preview container for the trackers.
	 */
	private void drawButtons(Transformation trans, Graphics2D g2D, Color color) {
		g2D.setPaint(color);
		g2D.setStroke(new BasicStroke((float) trans.getZoom()));
		for (int i = 0; i < 3; i++) {
			Rectangle2D.Double b = trans.toView2D(getButton(i));
			g2D.draw(b);
			double m = b.getWidth() / 4;
			// minus for all three, plus adds the vertical bar, close is a cross
			if (i == 2) {
				g2D.draw(new Line2D.Double(b.getX() + m, b.getY() + m, b.getMaxX() - m, b.getMaxY() - m));
				g2D.draw(new Line2D.Double(b.getX() + m, b.getMaxY() - m, b.getMaxX() - m, b.getY() + m));
			} else {
				g2D.draw(new Line2D.Double(b.getX() + m, b.getCenterY(), b.getMaxX() - m, b.getCenterY()));
				if (i == 1) {
					g2D.draw(new Line2D.Double(b.getCenterX(), b.getY() + m, b.getCenterX(), b.getMaxY() - m));
				}
			}
		}

		if (getKompositum() instanceof PreviewContainer) {
			PreviewContainer pc = (PreviewContainer) getKompositum();
			double zoom = trans.getZoom();
			setScaled(pc.getZoomButtonSmaller(), getButton(0), zoom);
			setScaled(pc.getZoomButtonBigger(), getButton(1), zoom);
			setScaled(pc.getCloseButton(), getButton(2), zoom);
		}
	}

	private static void setScaled(Rectangle target, Rectangle2D.Double doc, double zoom) {
		target.setBounds((int) (doc.getX() * zoom), (int) (doc.getY() * zoom), (int) Math.ceil(doc.getWidth() * zoom),
				(int) Math.ceil(doc.getHeight() * zoom));
	}
}
