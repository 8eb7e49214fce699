package seeme.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

import seeme.gui.SeeMeModel;
import seeme.io.cme.CMEUtils;
import seeme.io.export.DefaultExportOptions;
import seeme.io.export.DefaultImportOptions;
import seeme.io.export.ExportException;
import seeme.io.export.IExporter;
import seeme.io.export.IImporter;
import seeme.io.export.ImportException;
import seeme.model.structure.Model;
import seeme.system.SeeMeContextFactory;

/**
 * Code all repositories share: validation of URLs, reading and writing models in the CME format or through an
 * importer/exporter, neighbor URLs for side files and shortened names.
 */
public abstract class SeeMeRepositoryBase implements ISeeMeRepository {

    /** My logger for this class. */
    private static final Logger LOGGER = Logger.getLogger(SeeMeRepositoryBase.class);

    /** The text that replaces the left out segments of a shortened name. */
    private static final String ELLIPSIS = "...";

    protected SeeMeRepositoryBase() {
        super();
    }

    /**
     * Checks that the URL belongs to this repository.
     * 
     * @param aSeeMeUrl The URL to check.
     * @throws IllegalArgumentException If the URL is <code>null</code> or belongs to another repository.
     */
    protected void validate(final SeeMeURL aSeeMeUrl) throws IllegalArgumentException {
        if (aSeeMeUrl == null) {
            throw new IllegalArgumentException("Parameter 'aSeeMeUrl' must not be null.");
        }
        if (!StringUtils.equals(aSeeMeUrl.getRepositoryId(), getId())) {
            throw new IllegalArgumentException("The URL " + aSeeMeUrl + " does not belong to the repository '"
                    + getId() + "'.");
        }
    }

    /**
     * Reads a model from the stream.
     * 
     * @param aSeeMeUrl The URL of the model.
     * @param anInputStream The stream to read from.
     * @param aFormat <code>null</code> or {@link CMEUtils#CME} for the CME format, otherwise the id of an importer.
     * @return The model read.
     * @throws IOException If the model can't be read.
     */
    protected Model readModel(final SeeMeURL aSeeMeUrl, final InputStream anInputStream, final String aFormat)
            throws IOException {
        if (aFormat == null || CMEUtils.CME.equals(aFormat)) {
            return CMEUtils.readModel_cmeRaw(anInputStream);
        }

        final IImporter importer = SeeMeContextFactory.getContext().getImportManager().getImporters().get(aFormat);
        if (importer == null) {
            throw new IOException("Unknown importer-type '" + aFormat + "'.");
        }
        try {
            final SeeMeModel seeMeModel = importer.read(anInputStream, new DefaultImportOptions(aFormat), null);
            return seeMeModel.getModel();
        } catch (final ImportException e) {
            LOGGER.warn(aSeeMeUrl + ": " + e, e);
            throw new IOException(e.getMessage(), e);
        }
    }

    /**
     * Writes a model to the stream.
     * 
     * @param aSeeMeUrl The URL of the model.
     * @param aModel The model to write.
     * @param anOutputStream The stream to write to.
     * @param aFormat <code>null</code> or {@link CMEUtils#CME} for the CME format, otherwise the id of an exporter.
     * @throws IOException If the model can't be written.
     */
    protected void writeModel(final SeeMeURL aSeeMeUrl, final Model aModel, final OutputStream anOutputStream,
            final String aFormat) throws IOException {
        if (aFormat == null || CMEUtils.CME.equals(aFormat)) {
            CMEUtils.writeModel_cmeRaw(anOutputStream, aModel);
            return;
        }

        final IExporter exporter = SeeMeContextFactory.getContext().getExportManager().getExporters().get(aFormat);
        if (exporter == null) {
            throw new IOException("Unknown exporter-type '" + aFormat + "'.");
        }
        try {
            final DefaultExportOptions options = new DefaultExportOptions();
            options.setExporterID(aFormat);
            exporter.export(aModel, anOutputStream, options, null);
            anOutputStream.flush();
        } catch (final ExportException e) {
            LOGGER.warn(aSeeMeUrl + ": " + e, e);
            throw new IOException(e.getMessage(), e);
        }
    }

    /**
     * Shortens a long path to its first segment and its last two segments, e.g.
     * <code>/home/.../models/m.cme</code>. Short paths are returned unchanged.
     * 
     * @param anAbsolutePath The path.
     * @param aSeparator The separator of the path's segments.
     * @return The shortened path.
     */
    protected String getShorterName(final String anAbsolutePath, final char aSeparator) {
        if (anAbsolutePath == null) {
            return null;
        }
        final int last = anAbsolutePath.lastIndexOf(aSeparator);
        if (last <= 0) {
            return anAbsolutePath;
        }
        final int tailStart = anAbsolutePath.lastIndexOf(aSeparator, last - 1);

        int start = 0;
        while (start < anAbsolutePath.length() && anAbsolutePath.charAt(start) == aSeparator) {
            start++;
        }
        final int headEnd = anAbsolutePath.indexOf(aSeparator, start);

        // nothing to leave out between the first segment and the last two segments.
        if (tailStart < 0 || headEnd < 0 || anAbsolutePath.indexOf(aSeparator, headEnd + 1) >= tailStart) {
            return anAbsolutePath;
        }
        return anAbsolutePath.substring(0, headEnd) + aSeparator + ELLIPSIS + anAbsolutePath.substring(tailStart);
    }

    /**
     * Derives the URL of a side file: the extension of <code>anAssumed</code> is removed from the path (if present)
     * and the extension of <code>aTarget</code> is appended, so "/d/m.cme" becomes "/d/m.images.zip".
     * 
     * @param aSeeMeUrl The URL of the resource.
     * @param aTarget The filter of the side file's type.
     * @param anAssumed The filter of the resource's type, might be <code>null</code>.
     * @return The URL of the side file in this repository or <code>null</code> if the target has no fixed extension.
     */
    @Override
    public SeeMeURL getNeighbor(final SeeMeURL aSeeMeUrl, final SeeMeFileFilter aTarget,
            final SeeMeFileFilter anAssumed) {
        validate(aSeeMeUrl);
        if (aTarget == null || aTarget.getExtension() == null || aTarget.containsWildcards()) {
            return null;
        }

        String path = aSeeMeUrl.getAbsolutePath();
        if (anAssumed != null && anAssumed.getExtension() != null) {
            final String assumedSuffix = "." + anAssumed.getExtension();
            if (path.toLowerCase().endsWith(assumedSuffix.toLowerCase())) {
                path = path.substring(0, path.length() - assumedSuffix.length());
            }
        }
        return SeeMeURL.newInstance(path + "." + aTarget.getExtension(), aSeeMeUrl.getRepositoryId());
    }

    /** {@inheritDoc} */
    @Override
    public boolean isReadable() {
        return true;
    }

    /** {@inheritDoc} */
    @Override
    public boolean isWriteable() {
        return true;
    }

    /** {@inheritDoc} */
    @Override
    public boolean isBrowsable() {
        return true;
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return getId();
    }
}
