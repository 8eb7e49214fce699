/*
 * Read-only view of the settings an exporter consumes. The export manager uses getExporterID as
 * the key into its exporter map, so the ID must match some exporter's getID.
 */
package seeme.io.export;

import javax.swing.Icon;

import seeme.profiles.IProfile;
import seeme.utils.IProgressListener;

public interface IExportOptions {

    boolean isAntiAliasing();

    /** Soll ein Vorschaubild aufgenommen werden? */
    boolean isIncludePreview();

    /**
     * @see ExportManager#getExporters()
     * @see java.util.Map#get(Object)
     */
    String getExporterID();

    double getExportZoom();

    IProfile getExportProfile();

    Icon getWatermark();

    float getWatermarkTransparency();

    IProgressListener getProgressListener();

}
