package seeme.io.export;

/**
 * The options panel of the export dialog. The selected {@link IExporter} enables or disables its controls.
 */
public interface IExportOptionsPanel {

    /**
     * Enables or disables the controls of the export dialog. A disabled control makes the matching
     * {@link IExportOptions} getter return <code>false</code> or its default.
     * 
     * @param supportsZoom <code>true</code> if the exporter supports a zoom.
     * @param supportsAntialiasing <code>true</code> if the exporter supports antialiasing.
     * @param supportsPreview <code>true</code> if the exporter supports an included preview.
     * @param supportsProfiles <code>true</code> if the exporter supports export profiles.
     */
    void adjustOptions(boolean supportsZoom, boolean supportsAntialiasing, boolean supportsPreview,
            boolean supportsProfiles);
}
