package seeme.io.print;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;

import javax.swing.JComponent;

import org.apache.log4j.Logger;

import seeme.canvas.LayerManager;
import seeme.canvas.tools.Transformation;
import seeme.model.structure.Model;
import seeme.profiles.IProfile;
import seeme.system.SeeMeContextFactory;

/**
 * BasePanel that paints the preview of the given model.
 * 
 */
public class PreviewPanel extends JComponent {

	private static final long serialVersionUID = 6576675857838379966L;

	/**
	 * Log4j instance for class PreviewPanel.
	 */
	private static final Logger LOGGER = Logger.getLogger(PreviewPanel.class);

	private static final Color PAGE_COLOR = new Color(255, 255, 200);

	private static final Color USEABLE_COLOR = Color.WHITE;

	private static final Color SELECTED_BORDER_COLOR = Color.BLUE;

	/** gap between the pages. */
	public static final int GAP_SIZE = 7;

	/**
	 * previewZoom scales paper to screen and printZoom scales the model onto paper. The model is
	 * drawn with their product.
	 */
	private double previewZoom = 0.25;

	private double printZoom = 1;

	private boolean selectivePages;

	private PageFormat format;

	private PrinterDocument printerDocument;

	private Model model;

	public PreviewPanel() {
		super();

		this.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				PreviewPanel.this.mouseClicked(e);
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				PreviewPanel.this.mouseReleased();
			}
		});

		LOGGER.debug("created.");
	}

	public void initialize(PrinterDocument graphAnalyze, Model model_, PageFormat format_, double printZoom_) {
		printerDocument = graphAnalyze;
		model = model_;
		format = format_;
		printZoom = printZoom_;

		setSize(graphAnalyze.getDimension());

		repaint();
	}

	/**
	 * @see javax.swing.JComponent#paintComponent(java.awt.Graphics)
	 */
	@Override
	protected void paintComponent(Graphics graphics) {

		// Nothing is painted before initialize. format and printerDocument are assumed set
		// together with model.
		if (model == null) {
			return;
		}

		// some adjustments depend on the preview zoom, we will therefore adjust every value by it:

		double pageImageableHeight = (int) (previewZoom * format.getImageableHeight());
		double pageImageableWidth = (int) (previewZoom * format.getImageableWidth());
		double pageHeight = (int) (previewZoom * format.getHeight());
		double pageWidth = (int) (previewZoom * format.getWidth());
		double pageImageableX = (int) (previewZoom * format.getImageableX());
		double pageImageableY = (int) (previewZoom * format.getImageableY());
		
		Rectangle r = getVisibleRect();
		
		graphics.setColor(getBackground());
		// Only the visible part is cleared.
		graphics.fillRect((int) r.getX(), (int) r.getY(), (int) r.getWidth(), (int) r.getHeight());
		
		Graphics2D g2D = (Graphics2D) graphics;
		Transformation transformation = new Transformation();
		double z = printZoom * previewZoom;
		transformation.setZoom(z);

		for (int x = 0; x < printerDocument.getPages().length; x++) {
			for (int y = 0; y < printerDocument.getPages()[x].length; y++) {
				PrinterPage page = printerDocument.getPages()[x][y];
				
				// area of the page including its surrounding gap, used to skip pages outside the clip
				final Rectangle2D.Double pg = new Rectangle2D.Double((GAP_SIZE / 2) 				  					   // half of the gap of the page
						+ (int) (0) + (x * pageWidth) + (x * GAP_SIZE) - (GAP_SIZE / 2) + 1, // offset for the x page
						(GAP_SIZE / 2) + (y * pageHeight) + (y * GAP_SIZE) - (GAP_SIZE / 2) + 1, 
						pageWidth + GAP_SIZE - 1, 
						pageHeight + GAP_SIZE - 1);
				
				// Pages outside the clip are skipped entirely.
				if (g2D.hitClip((int) pg.x, (int) pg.y, (int) pg.width, (int) pg.height)) {
					// first the page gets some frame, which makes the page most likely bigger
					if (selectivePages) {
						// In selection mode only pages marked for printing get a frame. Otherwise
						// every page gets one.
						if (page.isPrinted()) {
							g2D.setPaint(SELECTED_BORDER_COLOR);
							g2D.fill(new Rectangle2D.Double(
								   (GAP_SIZE / 2) 				  					   // half of the gap of the page
								   + (int) (0) + (x * pageWidth) + (x * GAP_SIZE) - (GAP_SIZE / 2) + 1, // offset for the x page
								   (GAP_SIZE / 2) + (y * pageHeight) + (y * GAP_SIZE) - (GAP_SIZE / 2) + 1, 
								   pageWidth + GAP_SIZE - 1, 
								   pageHeight + GAP_SIZE - 1));
						}
					} else {
						g2D.setPaint(new Color(140, 140, 255));
						g2D.fill(new Rectangle2D.Double(
								   (GAP_SIZE / 2) 				  					   // half of the gap of the page
								   + (int) (0) + (x * pageWidth) + (x * GAP_SIZE) - (GAP_SIZE / 2) + 1, // offset for the x page
								   (GAP_SIZE / 2) + (y * pageHeight) + (y * GAP_SIZE) - (GAP_SIZE / 2) + 1, 
								   pageWidth + GAP_SIZE - 1, 
								   pageHeight + GAP_SIZE - 1));
					}

					// first we draw the page
					g2D.setPaint(PAGE_COLOR);
					g2D.fill(new Rectangle2D.Double(
							(GAP_SIZE / 2) + (int) (0) + (x * pageWidth) + (x * GAP_SIZE),
							(GAP_SIZE / 2) + (y * pageHeight) + (y * GAP_SIZE),
							pageWidth, 
							pageHeight));

					// afterwards the useable part
					g2D.setPaint(USEABLE_COLOR);
					g2D.fill(new Rectangle2D.Double(
							(GAP_SIZE / 2) + (int) (0) + (x * pageWidth) + (x * GAP_SIZE) + pageImageableX,
							(GAP_SIZE / 2) + (y * pageHeight) + (y * GAP_SIZE) + pageImageableY,
							pageImageableWidth,
							pageImageableHeight));

					// Jetzt platzieren wir das model in den freien Bereich dieser Seite.
					Graphics2D gModel = (Graphics2D) g2D.create(
							(int) ((GAP_SIZE / 2) + (int) (0) + (x * pageWidth) + (x * GAP_SIZE) + pageImageableX),
							(int) ((GAP_SIZE / 2) + (y * pageHeight) + (y * GAP_SIZE) + pageImageableY), 
							(int) (pageImageableWidth), 
							(int) (pageImageableHeight));
					// Each page's model origin advances by one imageable size converted to model
					// units with z, matching the page tiling of createPrinterDocument.
					Point2D.Double origin = new Point2D.Double(printerDocument.getOrigin().getX() + (pageImageableWidth * x  / z), printerDocument.getOrigin().getY() + (pageImageableHeight * y  / z));
					transformation.setOrigin(origin);
					// The clip is in gModel's local coordinates, which start at the imageable
					// corner.
					model.draw(gModel, transformation, getProfile(), new Rectangle(0, 0, (int) pageImageableWidth, (int) pageImageableHeight));

					LayerManager layerManager = SeeMeContextFactory.getContext().getLayerManager();
					if (layerManager != null) {
						layerManager.printLayers(gModel, transformation);
					}

					ModelAnalyzer.paintDecorationModel(model, gModel, transformation, getOptions());

					// jetzt paint das gedöns
					Graphics2D gPaper = (Graphics2D) g2D.create();
					gPaper.translate(
							(GAP_SIZE / 2) + (int) (0) + (x * pageWidth) + (x * GAP_SIZE) + pageImageableX,
							(GAP_SIZE / 2) + (y * pageHeight) + (y * GAP_SIZE) + pageImageableY);

					Graphics2D gArea = (Graphics2D) gPaper.create(
							0, 
							0, 
							(int) (pageImageableWidth), 
							(int) (pageImageableHeight));
					// Passes previewZoom, not z, because footer, cut lines and watermark scale
					// with the paper, not with the model zoom.
					ModelAnalyzer.paintDecorationPaper(model, gArea, previewZoom, printerDocument.getPages()[x][y].getFormat(), x, y, printerDocument, getOptions());

					g2D.setPaint(Color.GRAY);
					g2D.draw(new Rectangle2D.Double(
							(GAP_SIZE / 2) + (int) (0) + (x * pageWidth) + (x * GAP_SIZE),
							(GAP_SIZE / 2) + (y * pageHeight) + (y * GAP_SIZE),
							pageWidth,
							pageHeight));

					// Darker right and bottom lines, offset by one pixel, form a shadow.
					g2D.setPaint(Color.GRAY.darker());
					g2D.draw(new Line2D.Double(
							(GAP_SIZE / 2) + (int) (0) + (x * pageWidth) + (x * GAP_SIZE) + pageWidth + 1,
							(GAP_SIZE / 2) + (y * pageHeight) + (y * GAP_SIZE) + 1,
							(GAP_SIZE / 2) + (int) (0) + (x * pageWidth) + (x * GAP_SIZE) + pageWidth + 1,
							(GAP_SIZE / 2) + (y * pageHeight) + (y * GAP_SIZE) + 1 + pageHeight));

					g2D.draw(new Line2D.Double(
							(GAP_SIZE / 2) + (int) (0) + (x * pageWidth) + (x * GAP_SIZE) + 1, 
							(GAP_SIZE / 2) + (y * pageHeight) + (y * GAP_SIZE) + 1 + pageHeight, 
							(GAP_SIZE / 2) + (int) (0) + (x * pageWidth) + (x * GAP_SIZE) + pageWidth + 1, 
							(GAP_SIZE / 2) + (y * pageHeight) + (y * GAP_SIZE) + 1 + pageHeight));

					gPaper.dispose();
					gModel.dispose();
				}
			}
		}
	}

	/**
	 * @return a profile to use for displaying this model.
	 */
	protected IProfile getProfile() {
		// Uses the unselected variant of the print profile, so the preview shows no selection
		// highlighting.
		return SeeMeContextFactory.getContext().getProfileManager().createUnselectedProfile(SeeMeContextFactory.getContext().getProfileManager().getPrintProfile());
	}

	/**
	 * @return options to use.
	 */
	protected IPrintOptions getOptions() {
		return ModelAnalyzer.getOptions();
	}

	/**
	 * This method deals with page selection.
	 * 
	 * @param e
	 *            the corresponding mouse event.
	 */
	protected void mouseClicked(MouseEvent e) {
		if (!selectivePages) {
			return;
		}

		// determine area
		PrinterPage p = getPageAt(e.getPoint());
		if (p != null) {
			// Each click toggles whether the page is printed.
			p.setPrinted(!p.isPrinted());
			repaint();
		}
	}

	/**
	 * Sets the new internal zoom factor.
	 * 
	 * @param newInternalZoomFactor
	 *            the new zoom factor to use for displaying this panel.
	 */
	void setInternalZoomFactor(double newInternalZoomFactor) {
		// Does not repaint or revalidate. The caller has to do that.
		previewZoom = newInternalZoomFactor;
	}

	/**
	 * Repaints the panel after a mouse release while in selection mode.
	 * 
	 */
	protected void mouseReleased() {
		if (!selectivePages) {
			return;
		}

		repaint();
	}

	/**
	 * @see java.awt.Component#getPreferredSize()
	 */
	@Override
	public Dimension getPreferredSize() {
		if (printerDocument == null || printerDocument.getDimension() == null) {
			return super.getPreferredSize();
		}

		// jetzt wollen wir die größe bestimmen
		int pageHeight = (int) (previewZoom * format.getHeight());
		int pageWidth = (int) (previewZoom * format.getWidth());

		Dimension d = printerDocument.getDimension();
		// For example, 3×2 pages of 148×210 pixels give 3*(148+7) × 2*(210+7) = 465×434.
		return new Dimension(d.width * (pageWidth + GAP_SIZE), d.height * (pageHeight + GAP_SIZE));
	}

	/**
	 * Calculates the page for the given location in panel coordinates.
	 * 
	 * @param d
	 *            the point in this panel.
	 * @return the page or null, if the given point is not valid for a page.
	 */
	private PrinterPage getPageAt(Point d) {
		int pageHeight = (int) (previewZoom * format.getHeight());
		int pageWidth = (int) (previewZoom * format.getWidth());

		for (int x = 0; x < printerDocument.getPages().length; x++) {
			for (int y = 0; y < printerDocument.getPages()[x].length; y++) {
				// Same cell as the frame painted in paintComponent. Points in the 1-pixel seams or
				// at column 0 / row 0 return null.
				final Rectangle r = new Rectangle(
						// half of the gap of the page
						(GAP_SIZE / 2)
								// offset for the x page
								+ (int) (0) + (x * pageWidth) + (x * GAP_SIZE) - (GAP_SIZE / 2) + 1,
						(GAP_SIZE / 2) + (y * pageHeight) + (y * GAP_SIZE) - (GAP_SIZE / 2) + 1, 
						pageWidth + GAP_SIZE - 1, 
						pageHeight + GAP_SIZE - 1);
				if (r.contains(d)) {
					return printerDocument.getPages()[x][y];
				}
			}
		}

		return null;
	}

	/**
	 * Sets the selection mode.
	 * 
	 * @param selectivePages
	 *            true to enable selection mode.
	 */
	void setSelectivePages(boolean selectivePages) {
		// Repaints so the frames switch between the selected and the plain style.
		this.selectivePages = selectivePages;
		
		repaint();
	}

}
