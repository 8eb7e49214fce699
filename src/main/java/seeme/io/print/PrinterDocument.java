package seeme.io.print;

import java.awt.Dimension;
import java.awt.geom.Point2D;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.util.Date;

import seeme.model.structure.Model;

/**
 * Das Druckdokument: die Aufteilung eines Modells in ein Raster von Seiten ({@link PrinterPage}s), das als
 * {@link java.awt.print.Pageable} gedruckt werden kann.
 */
public class PrinterDocument extends Book {

	/** Das Raster der Seiten: [horizontal][vertikal]. */
	private final PrinterPage[][] pages;

	/** Das Modell, das gedruckt wird. */
	private final Model model;

	/** Die Modellkoordinate der linken oberen Ecke der Seite (0, 0). */
	private final Point2D.Double origin;

	/** Die Anzahl der Seiten (horizontal x vertikal). */
	private final Dimension dimension;

	/** Der Zeitpunkt der Erstellung. */
	private final Date date;

	/**
	 * @param pages
	 *            das Raster der Seiten, wird nicht kopiert (es darf erst später gefüllt werden).
	 * @param model
	 *            das Modell, das gedruckt wird.
	 * @param origin
	 *            die Modellkoordinate der linken oberen Ecke der Seite (0, 0).
	 * @param pageCount
	 *            die Anzahl der Seiten (horizontal x vertikal).
	 */
	public PrinterDocument(PrinterPage[][] pages, Model model, Point2D.Double origin, Dimension pageCount) {
		this(pages, model, origin, pageCount, new Date());
	}

	private PrinterDocument(PrinterPage[][] pages, Model model, Point2D.Double origin, Dimension pageCount, Date date) {
		super();
		this.pages = pages;
		this.model = model;
		this.origin = origin;
		this.dimension = pageCount;
		this.date = date;
	}

	/**
	 * Hängt eine Seite an; eine {@link PrinterPage} wird diesem Dokument zugeordnet.
	 */
	@Override
	public void append(Printable page, PageFormat format) {
		if (page instanceof PrinterPage) {
			((PrinterPage) page).setPrinterDocument(this);
		}
		super.append(page, format);
	}

	/**
	 * @return das Raster der Seiten: [horizontal][vertikal].
	 */
	public PrinterPage[][] getPages() {
		return pages;
	}

	/**
	 * @return die Modellkoordinate der linken oberen Ecke der Seite (0, 0).
	 */
	public Point2D getOrigin() {
		return origin;
	}

	/**
	 * @return die Anzahl der Seiten (horizontal x vertikal).
	 */
	public Dimension getDimension() {
		return dimension;
	}

	/**
	 * @return der Zeitpunkt der Erstellung.
	 */
	public Date getDate() {
		return date;
	}

	/**
	 * Liefert ein Dokument mit gleichem Ursprung, gleicher Dimension und gleichem Modell, das nur die ausgewählten
	 * Seiten ({@link PrinterPage#isPrinted()}) in derselben Reihenfolge enthält.
	 */
	public PrinterDocument getSelectionDocument() {
		PrinterDocument selection = new PrinterDocument(pages, model, origin, dimension, date);
		for (int x = 0; x < pages.length; x++) {
			for (int y = 0; y < pages[x].length; y++) {
				PrinterPage page = pages[x][y];
				if (page != null && page.isPrinted()) {
					selection.append(page, page.getFormat());
				}
			}
		}
		return selection;
	}

	@Override
	public String toString() {
		return "PrinterDocument[model=" + (model == null ? null : model.getName()) + ", pages=" + dimension.width + "x" + dimension.height + ", origin=" + origin + ", printable=" + getNumberOfPages() + ", date=" + date + "]";
	}
}
