package seeme.io.print;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

import org.apache.log4j.Logger;

import seeme.canvas.LayerManager;
import seeme.canvas.tools.Transformation;
import seeme.model.structure.Model;
import seeme.profiles.IProfile;
import seeme.system.SeeMeContextFactory;

/**
 * Ist eine Verwaltungseinheit f&uuml;r ein Blatt Papier im Druckdokument.
 * <p>
 * Das Papier wird einem PrinterDocument zugeordnet und kriegt seine
 * Koordinaten. Diese Klasse <code>PrinterPage</code> repr&auml;sentiert das
 * einzelne Papierstück, das an den Drucker geleitet wird.
 * <p>
 * Der PageFormat-Parameter repr&auml;sentiert das umfassende Papier auf dem
 * gedruckt wird OHNE R&auml;nder.
 */
class PrinterPage implements Printable {
    
    //=================================================================
    // static functionality
    //=================================================================
    
    /** Our logger. */
    private final static Logger LOGGER = Logger.getLogger(PrinterPage.class);
    
    //=================================================================
    // instance functionality
    //=================================================================
    
    /**
     * True, wenn diese Seite schon gedruckt wurde.
     */
    private boolean printed;
    
    /**
     * Zoomfaktor.
     */
    private double zoomFactor = 1.0;
    
    /**
     * Das Dokument, worin diese Seite hineingehört.
     */
    private PrinterDocument printerDocument;
    
    /**
     * Das Papierformat. Enthält nicht die Ränder.
     */
    private PageFormat format;
    
    /**
     * Horizontale Position (normiert - d.h. in Seiten).
     */
    private int posHorizontal;
    
    /**
     * Vertikale Position (normiert - d.h. in Seiten).
     */
    private int posVertical;
    
    /** ein SeeMeModel */
    private Model model;
    
    //=================================================================
    // methods
    //=================================================================
    
    //*************************************************************************
    // Funktionelles Verhalten
    //*************************************************************************
    
    @Override
    public int print(Graphics graphics, PageFormat frmt, int count) throws PrinterException {
        LOGGER.debug("init. count=" + count);
        
        // Uses the format passed by the print job, not the stored format field.
        final PageFormat formt = frmt;
        
        final double bh = formt.getImageableHeight(); // Seitenhöhe
        final double bb = formt.getImageableWidth(); // Seitenbreite
        // Offset of this page's block in the drawing; horizontal index 2 at 468 pt imageable width
        // gives 936.
        final double areax = posHorizontal * bb;
        final double areay = posVertical * bh;

        // Translating first to the imageable origin and then by the negative block offset puts
        // point (areax, areay) at the top-left of the printable area.
        Graphics2D gModel = (Graphics2D) graphics.create();
        // topLeft corner of physical printable area (= 0, 0)
        gModel.translate(formt.getImageableX(), formt.getImageableY());

        // move to this block
        gModel.translate(-areax, -areay);

        // more or less useless, as imageable area is just a modified format
        gModel.setClip(new Rectangle2D.Double(areax, areay, bb, bh));

        Transformation tr = new Transformation();
        // A fresh point is built from the document origin, so the transformation works on its own
        // copy.
        Point2D.Double origin = new Point2D.Double(printerDocument.getOrigin().getX(), printerDocument.getOrigin().getY());
        tr.setOrigin(origin );
        tr.setZoom(zoomFactor);

        
        // The drawing order is model, layers, decorations; each later step paints over the earlier
        // ones.
        model.draw(gModel, tr, getProfile(), null);

        // ================= Layers
        LayerManager layerManager = SeeMeContextFactory.getContext().getLayerManager();    		
        // The layer manager may be absent, in which case only the model and its decorations are
        // printed.
        if (layerManager != null) {
            layerManager.printLayers(gModel, tr);
        }

        ModelAnalyzer.paintDecorationModel(model, gModel, tr, getOptions());

        // =================
        gModel.dispose();

        // Paper decorations use a separate context that is only moved to the imageable origin,
        // without the block offset or clip, and are drawn at scale 1.0.
        Graphics2D gPaper = (Graphics2D) graphics.create();
        gPaper.translate(formt.getImageableX(), formt.getImageableY());
        ModelAnalyzer.paintDecorationPaper(model, gPaper, 1.0, formt, posHorizontal, posVertical, printerDocument, getOptions());
        gPaper.dispose();

        // count is only logged. Each PrinterPage draws its single block and always reports that
        // the page exists.
        return Printable.PAGE_EXISTS;
    }// print
    
    protected IProfile getProfile() {
        
        return SeeMeContextFactory.getContext().getProfileManager().createUnselectedProfile(
                SeeMeContextFactory.getContext().getProfileManager().getPrintProfile());
    }
    
    protected IPrintOptions getOptions() {
        return ModelAnalyzer.getOptions();
    }
    
    /**
     * Setzt, ob die Seite gedruckt worden ist.
     *
     * @param newPrinted
     *            Was ist mit der Seite geschehen?
     */
    void setPrinted(boolean newPrinted) {
        printed = newPrinted;
    }
    
    /**
     * Liefert zurueck, ob die Seite ganz gedruckt worden ist.
     * 
     * @return true, falls ja, sonst false.
     */
    boolean isPrinted() {
        return printed;
    }
    
    /**
     * Einstellen des Zoomfaktors.
     *
     * @param newZoomFactor
     *            aktueller Zoomfaktor
     */
    void setZoomFactor(double newZoomFactor) {
        zoomFactor = newZoomFactor;
    }
    
    /**
     * Einsetzen des Papiers.<br>
     * Nach diesem Befehl gibt es Informationen &uuml;ber den Bereich dieser Seite
     * (im Gegensatz zum Init.).
     *
     * @param newFormat
     *            Druckformat
     */
    void setFormat(PageFormat newFormat) {
        format = newFormat;
    }
    
    /**
     * Liefert das Papierformat dieser Seite.
     */
    PageFormat getFormat() {
        return format;
    }
    
    /**
     * Setzt das Dokument, zu dem diese Seite gehört.
     * 
     */
    void setPrinterDocument(PrinterDocument document) {
        printerDocument = document;
    }
    
    /**
     * Setze aktuellen Druckblock.
     *
     * @param horiz
     *            horizontaler Block
     * @param vert
     *            vertikaler Block
     */
    void setIndex(int horiz, int vert) {
        posHorizontal = horiz;
        posVertical = vert;
    }
    
    /**
     * Setze aktuelles architekturelles Model (ein Bild, ein Diagramm)
     */
    void setModel(Model model) {
        this.model = model;
    }
    
}// Klasse PrinterPage
