package seeme.io.export;

import java.io.IOException;
import java.util.Map;

import javax.swing.filechooser.FileFilter;

import seeme.io.OverwriteCallBack;
import seeme.io.SeeMeURL;
import seeme.model.structure.Model;

/**
 * Exporters are chosen by IExportOptions.getExporterID(). An ID that is missing from
 * getExporters() leads to ExportException.
 */
public interface ExportManager {

    /**
     * the border to be drawn around the exported images.
     */
    int BORDER = 15;

    /**
     * liefert die {@link IExporter Exporter}, die im System bekannt sind.
     *
     * @see #getAllExportsFileFilter()
     */
    Map<String, IExporter> getExporters();

    /**
     * Exportiert das Model aModel über den gesetzten Exporter (s.a. {@link #getExporters()}) und mit den
     * gesetzten Optionen in das repository.
     *
     * @param aModel
     *         NICHT NULL. Das wird exportiert.
     * @param aSeeMeUrl
     *         NICHT NULL. Repository-ID und Pfad auf das Exportziel.
     * @param options
     *         NICHT NULL!
     * @param aOverwriteCallback
     *         Was soll passieren, wenn das Ziel bereits existiert?
     * @return TRUE, Export erfolgreich, FALSE, abgebrochen.
     * @throws ExportException
     *         falls das Modell nicht exportiert werden kann.
     * @throws IOException
     *         bspw. Schreibfehler.
     * @see #getExporters()
     */
    boolean export(Model aModel, SeeMeURL aSeeMeUrl, IExportOptions options, OverwriteCallBack aOverwriteCallback)
            throws ExportException, IOException;

    /**
     * Der {@link FileFilter FileFilter}, der alle Dateierweiterungen der {@link IExporter Exporter}, die im System
     * bekannt sind, akzeptiert.
     *
     * @see #getExporters()
     */
    FileFilter getAllExportsFileFilter();
}
