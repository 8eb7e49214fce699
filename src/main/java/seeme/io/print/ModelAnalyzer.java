package seeme.io.print;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.text.MessageFormat;
import java.util.Properties;

import org.apache.log4j.Logger;

import seeme.canvas.tools.Transformation;
import seeme.gui.SeeMeResourceGrabber;
import seeme.model.structure.Model;
import seeme.system.SeeMeContext;
import seeme.system.SeeMeContextFactory;
import seeme.utils.Toolbox;
import seeme.watermark.WatermarkManager;

/**
 * Print module that uses a model to create a printer document. The document analyzes the model to figure out the required amount of pages using the given
 * page format.
 * 
 */
public class ModelAnalyzer {

	/**
	 * One shared instance. It reads the settings on every call, so changed preferences apply
	 * without creating it again.
	 */
	private static IPrintOptions DEFAULT_OPTIONS = new PrefsBasedPrintOptions();

	static IPrintOptions getOptions() {
		return DEFAULT_OPTIONS;
	}

	/**
	 * Simple class that grabs all options on demand from the preferences.
	 */
	private static class PrefsBasedPrintOptions implements IPrintOptions {

		@Override
		public boolean isPrintCentered() {
			return SeeMeContextFactory.getContext().getSeeMeSettings().isPrintCenter();
		}

		@Override
		public boolean isPrintModelborder() {
			return SeeMeContextFactory.getContext().getSeeMeSettings().isPrintModelborder();
		}

		@Override
		public float getPrintWatermarkTransparency() {
			return SeeMeContextFactory.getContext().getSeeMeSettings().getPrintWatermarkTransparency();
		}

		@Override
		public String getPrintWatermarkWML() {
			return SeeMeContextFactory.getContext().getSeeMeSettings().getPrintWatermarkWML();
		}

		@Override
		public boolean isPrintCutlines() {
			return SeeMeContextFactory.getContext().getSeeMeSettings().isPrintCutlines();
		}

		@Override
		public boolean isPrintDate() {
			return SeeMeContextFactory.getContext().getSeeMeSettings().isPrintDate();
		}

		@Override
		public boolean isPrintFilename() {
			return SeeMeContextFactory.getContext().getSeeMeSettings().isPrintFilename();
		}

		@Override
		public boolean isPrintNumbers() {
			return SeeMeContextFactory.getContext().getSeeMeSettings().isPrintNumbers();
		}

		@Override
		public boolean isPrintWatermarkEnabled() {
			return SeeMeContextFactory.getContext().getSeeMeSettings().isPrintWatermarkEnabled();
		}

	}

	private static final Logger LOGGER = Logger.getLogger(ModelAnalyzer.class);

	public static final double BORDER = 4.0;

	public static final Color MODEL_FRAME_COLOR = Color.LIGHT_GRAY;

	public static final Color PAPER_TEXT_COLOR = Color.DARK_GRAY;

	private ModelAnalyzer() {
		super();
	}

	/**
	 * Creates a new document that splits the given model into pages of the given format.
	 * 
	 * @param model
	 *            the model that has to get analyzed.
	 * @param format
	 *            the page format to use.
	 * @param aZoom
	 *            the zoom to use when analyzing the model.
	 * @param aOptions
	 * 			  the options to use.
	 */
	public static PrinterDocument createPrinterDocument(Model model, PageFormat format, double aZoom, IPrintOptions aOptions) {
		// die gesamtfläche besteht nur aus den äußeren elementien, ohne den versatz
		// wir addieren den= border auf 2 weil links und rechts ein versatz existiert.
		Rectangle2D.Double bounds = model.getBounds();
		// The border is added on both sides and the origin moves back by one border. For example,
		// bounds x=10, width=100 become x=6, width=108.
		bounds.height += 2 * BORDER;
		bounds.width += 2 * BORDER;
		// hier kommt nun der versatz dazu
		bounds.x -= BORDER;
		bounds.y -= BORDER;

		// dieser markiert den beginn des ersten bereiches
		double xLinks = (aZoom * bounds.getX());
		// These four values are in page units, which means model units times aZoom.
		double yOben = (aZoom * bounds.getY());
		// diese markieren die grenzen des folgenden bereiches
		double xRechts = (aZoom * (bounds.getX() + bounds.getWidth()));
		double yUnten = (aZoom * (bounds.getY() + bounds.getHeight()));
		double xDiff = xRechts - xLinks;
		double yDiff = yUnten - yOben;

		double h = format.getImageableHeight();
		double w = format.getImageableWidth();

		// Page counts are rounded up. For example, xDiff=1000 and w=451 give ceil(2.217)=3
		// columns. With a positive zoom, the added border ensures at least one page per axis.
		int seiten_horizontal = (int) Math.ceil(xDiff / w);
		int seiten_vertikal = (int) Math.ceil(yDiff / h);

		PrinterPage[][] result = new PrinterPage[seiten_horizontal][seiten_vertikal];

		double x_offset;
		double y_offset;
		if (aOptions.isPrintCentered()) {
			// zum zentrieren verschieben wir für jede achse abhängig von der Anzahl der Seiten einen versatz
			x_offset = -((seiten_horizontal * format.getImageableWidth()) - xDiff) * 0.5 / aZoom;
			y_offset = -((seiten_vertikal * format.getImageableHeight()) - yDiff) * 0.5 / aZoom;
		} else {
			x_offset = 0;
			y_offset = 0;
		}

		// Model-space point that maps to the top-left of the first page's imageable area.
		Point2D.Double origin = new Point2D.Double((xLinks / aZoom) + x_offset, (yOben / aZoom) + y_offset);
		// The document holds the result array itself, so the pages filled in below are visible
		// through it.
		PrinterDocument printerDocument = new PrinterDocument(result, model, origin, new Dimension(seiten_horizontal, seiten_vertikal));

		// Nun erzeugen wir alle Seiten.
		for (int q = 0; q < seiten_horizontal; q++) {
			for (int m = 0; m < seiten_vertikal; m++) {
				result[q][m] = new PrinterPage();
				result[q][m].setZoomFactor(aZoom);
				result[q][m].setModel(model);
				result[q][m].setFormat(format);
				// q is the column and m is the row.
				result[q][m].setIndex(q, m);
				printerDocument.append(result[q][m], format);
			}
		}

		LOGGER.debug("createPrinterDocument (zoom=" + aZoom + ": " + printerDocument.toString());
		return printerDocument;
	}

	/**
     * draws additional decoration to the complete model area.
     * 
     * @param model
     *            the model that is printed.
     * @param g
     *            the graphics access to draw.
     * @param tr
     *            the transformation to use.
     * @param aOptions
     * 			  the options to use.
     */
	static void paintDecorationModel(Model model, Graphics2D g, Transformation tr, IPrintOptions aOptions) {
		// Uses the same border as createPrinterDocument so the frame encloses exactly the printed
		// model area.
		Rectangle2D.Double rect = model.getBounds();
		rect.x -= BORDER;
		rect.y -= BORDER;
		rect.width += 2 * BORDER;
		rect.height += 2 * BORDER;
		if (aOptions.isPrintModelborder()) {
			g.setPaint(ModelAnalyzer.MODEL_FRAME_COLOR);
			g.setStroke(new BasicStroke(1f));
			g.draw(tr.toView2D(rect));
		}
	}

	/**
     * draws additional decoration to the complete paper template.
     * 
     * @param model the model that is printed.
     * @param g the graphics access to draw.
     * @param viewZoom the zoom to use for the view.
     * @param format the page format to use.
     * @param pos_horizontal the horizontal page to use.
     * @param pos_vertikal the vertikal page to use.
     * @param pd the document that is printed.
     * @param aOptions the print options to use.
     */
	static void paintDecorationPaper(Model model, Graphics2D g, final double viewZoom, PageFormat format, int pos_horizontal, int pos_vertikal, PrinterDocument pd, IPrintOptions aOptions) {
		StringBuilder text = new StringBuilder();

		SeeMeContext context = SeeMeContextFactory.getContext();
		
		WatermarkManager watermarkManager = context.getWatermarkManager();

		// Footer parts appear in the order page, file name, date, joined by " - ". Nothing is
		// drawn when all three are off.
		if (aOptions.isPrintNumbers()) {
			text.append(SeeMeResourceGrabber.getText("PrintManager.footer.page"));
		}
		if (aOptions.isPrintFilename()) {
			if (text.length() > 0) {
				text.append(" - ");
			}
			text.append("${print.name}");
		}
		if (aOptions.isPrintDate()) {
			if (text.length() > 0) {
				text.append(" - ");
			}
			text.append("{0, date}");
		}
		if (text.length() > 0) {
			double bh = (format.getImageableHeight());
			Properties properties = new Properties();
			// Escapes the name for MessageFormat, which runs afterwards. Quotes are doubled and
			// braces quoted, so a name like "a{b}" prints literally.
			properties.setProperty("print.name", model.getName().replace("'", "''").replace("{", "'{'").replace("}", "'}'"));
			// Page positions are printed 1-based.
			properties.setProperty("print.x", Integer.toString(pos_horizontal + 1));
			properties.setProperty("print.y", Integer.toString(pos_vertikal + 1));

			// Properties are substituted first, then MessageFormat fills "{0, date}" with the
			// document date.
			String txt = Toolbox.replaceProperties(text.toString(), properties);
			txt = MessageFormat.format(txt, pd.getDate());
			g.setPaint(PAPER_TEXT_COLOR);
			// Font size and text position scale with viewZoom. The baseline sits 5 units above the
			// bottom of the imageable area.
			Font font = Font.decode("Dialog").deriveFont(Font.PLAIN, (float) (10 * viewZoom));
			g.setFont(font);
			g.drawString(txt, (int) (2 * viewZoom), (int) ((bh - 5) * viewZoom));
		}

		// schnittlinien hilft das zu schneiden
		if (aOptions.isPrintCutlines()) {
			// wir nehmen schwarz
			g.setPaint(Color.BLACK);
			// gestrichelt
			g.setStroke(new BasicStroke(1f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 1f, new float[] { 2.0f, 2.0f }, 3));
			// die gesamte fläche umrahmen und freuen das uns das beim schneiden hilft
			g.draw(new Rectangle2D.Double(0, 0, format.getImageableWidth() * viewZoom, format.getImageableHeight() * viewZoom));
		}

		if (aOptions.isPrintWatermarkEnabled()) {
			final int GAP = 2;
			final int RED = 2;
			Image im = watermarkManager.getImageByWML(aOptions.getPrintWatermarkWML(), aOptions.getPrintWatermarkTransparency());
			// Scales a copy so the zoom does not stay on g. The copy is disposed right after.
			Graphics2D g2 = (Graphics2D) g.create();
			g2.scale(viewZoom, viewZoom);
			// RED halves the image size. The image sits GAP units from the left, with its bottom
			// GAP units above the imageable bottom. For example, an 80-high image is drawn 40 high
			// at y = height - 42.
			g2.drawImage(im, GAP, (int) (format.getImageableHeight() - GAP - (im.getHeight(null) / RED)), im.getWidth(null) / RED, im.getHeight(null) / RED, null);
			g2.dispose();
		}

	}

}
