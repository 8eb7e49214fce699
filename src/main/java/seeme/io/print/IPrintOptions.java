package seeme.io.print;

/**
 * The layout options of printing.
 */
public interface IPrintOptions {

	/** @return true, if the model is centered on the grid of pages. */
	boolean isPrintCentered();

	/** @return true, if a light grey frame is drawn around the model. */
	boolean isPrintModelborder();

	/** @return the transparency of the watermark. */
	float getPrintWatermarkTransparency();

	/** @return the WML describing the watermark. */
	String getPrintWatermarkWML();

	/** @return true, if a dashed cut line is drawn around each page. */
	boolean isPrintCutlines();

	/** @return true, if the footer shows the date. */
	boolean isPrintDate();

	/** @return true, if the footer shows the file name. */
	boolean isPrintFilename();

	/** @return true, if the footer shows the page number. */
	boolean isPrintNumbers();

	/** @return true, if the watermark is printed. */
	boolean isPrintWatermarkEnabled();
}
