/*
 * Contract for an importer service, registered under SERVICE_NAME and keyed by getID. read turns a
 * stream into a SeeMeModel, which the import manager then binds to its source URL and name.
 * getFileFilter may return null, in which case the combined import filter skips the importer.
 */
package seeme.io.export;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import seeme.gui.SeeMeModel;
import seeme.io.SeeMeFileFilter;

public interface IImporter {

    String SERVICE_NAME = IImporter.class.getName();

    String getID();

    String getName();

    String getDescription();

    SeeMeFileFilter getFileFilter();

    SeeMeModel read(final InputStream aInputStream, IImportOptions aOptions, final URL imageLoadCallerPagebase)
            throws IOException, ImportException;

    void adjustOptions(final IImportOptionsPanel aIImportOptionsPanel);

    String getContentType();

}
