/*
 * Settings handed to an importer: the ID that selects it, and a progress listener.
 */
package seeme.io.export;

import seeme.utils.IProgressListener;

public interface IImportOptions {

    IProgressListener getProgressListener();

    String getImporterID();

}
