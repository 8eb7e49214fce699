package seeme.io.export;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

import javax.swing.filechooser.FileFilter;

import seeme.gui.SeeMeModel;
import seeme.io.SeeMeFileFilter;
import seeme.io.SeeMeURL;

public interface ImportManager {

    /**
     * Importiert eine Datei über den {@link #getImporters() Importer}
     * {@code options.{@link IImportOptions#getImporterID() getImporterID()}}.
     *
     * @param baseURL
     *         wird an
     *         {@link seeme.io.export.IImporter#read(java.io.InputStream, IImportOptions, URL) Importer.read(istream,
     *         options, baseURL)} weitergereicht.
     */
    SeeMeModel importModel(SeeMeURL seeMeUrl, IImportOptions options, URL baseURL)
            throws MalformedURLException, IOException, ImportException;

    /**
     * liefert die {@link IImporter Importer}, die im System bekannt sind.
     *
     * @see #getAllImportsFileFilter()
     */
    Map<String, IImporter> getImporters();

    /**
     * Liefert den Standard-Dateifilter.
     *
     * @return der Standard-Dateifilter; kann null sein.
     */
    SeeMeFileFilter getDefaultFileFilter();

    /**
     * Liefert den {@link FileFilter FileFilter}, welcher alle Dateien akzeptiert, die durch die {@link IImporter
     * Importer} eingelesen werden.
     *
     * @see #getImporters()
     */
    FileFilter getAllImportsFileFilter();
}
