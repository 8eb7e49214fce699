/*
 * Import settings bean holding the importer ID and a progress listener that is created on demand,
 * so the getter never returns null.
 */
package seeme.io.export;

import seeme.utils.IProgressListener;
import seeme.utils.SimpleProgressListenerBean;

public class DefaultImportOptions implements IImportOptions {

    private String itsImporterID;
    private IProgressListener itsProgressListener;

    public DefaultImportOptions() {
    }

    public DefaultImportOptions(final String aImporterID) {
        itsImporterID = aImporterID;
    }

    public void setImporterID(final String aImporterID) {
        itsImporterID = aImporterID;
    }

    @Override
    public String getImporterID() {
        return itsImporterID;
    }

    @Override
    public IProgressListener getProgressListener() {
        // Creates a default bean when none was set or null was set, and returns that same instance
        // on later calls.
        if (itsProgressListener == null) {
            itsProgressListener = new SimpleProgressListenerBean();
        }
        return itsProgressListener;
    }

    public void setProgressListener(final IProgressListener aProgressListener) {
        itsProgressListener = aProgressListener;
    }

}
