/*
 * Contract for an exporter service. Implementations are registered under SERVICE_NAME and keyed by
 * getID in the export manager's map, and they write a model to a stream. The manager opens that
 * stream with getContentType and passes null for the URL parameter of export.
 */
package seeme.io.export;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;

import seeme.io.SeeMeFileFilter;
import seeme.model.structure.Model;

public interface IExporter {

    /**
     * The service name is the interface's fully qualified class name, shared by registration and
     * lookup.
     */
    String SERVICE_NAME = IExporter.class.getName();

    String getID();

    String getName();

    String getDescription();

    SeeMeFileFilter getFileFilter();

    void adjustOptions(final IExportOptionsPanel aIExportOptionsPanel);

    void export(final Model aModel, final OutputStream aOutputStream,
                final IExportOptions options, URL imageDrawCallerPagebase)
            throws ExportException, IOException;

    String getContentType();

}
