/*
 * Owns the current PatternRecognizer and the UserPatternManager, creating each on first request,
 * and moves the recognizer to and from disk as a gzip-compressed Java serialization stream.
 * Loading replaces the current recognizer and copies its stored threshold and hit radius into the
 * application settings. When the editor starts, the gesture file named in the injected settings is
 * loaded through the UserPatternManager; a failure there is logged, shown to the user and clears
 * the configured location.
 */
package seeme.canvas.recog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.annotation.Resource;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;
import org.apache.log4j.Logger;

import seeme.gui.SeeMeMessage;
import seeme.gui.SeeMeResourceGrabber;
import seeme.gui.SeeMeSettings;
import seeme.io.serialization.PatchCollector;
import seeme.system.IEditorStartAware;
import seeme.system.SeeMeContextFactory;

/**
 * Loads gesture pattern lists.
 */
public class PatternManager implements IEditorStartAware {
    /**
     * Logger for this class.
     */
    private static final Logger LOGGER = Logger.getLogger(PatternRecognizer.class);
    /**
     * Currently used recognizer.
     */
    private PatternRecognizer itsCurrentRecognizer;

    /**
     * User pattern manager, lazily created.
     */
    private UserPatternManager upm;

    /**
     * SeeMe settings.
     */
    @Resource
    private SeeMeSettings itsSeeMeSettings;

    /**
     *
     * @return the user pattern manager.
     */
    public UserPatternManager getUserPatternManager() {
        if (upm == null) {
            // The manager passes itself to the UserPatternManager, which is created once and then
            // reused.
            upm = new UserPatternManager(this);
        }
        return upm;
    }

    /**
     * Lazy Init.
     *
     * @return Patternrecognizer
     */
    public PatternRecognizer getRecognizer() {
        if (itsCurrentRecognizer == null) {
            // A new recognizer is created only if none was set or loaded before, so saving without
            // a prior load writes a newly constructed one.
            itsCurrentRecognizer = new PatternRecognizer();
        }
        return itsCurrentRecognizer;
    }

    /**
     * Sets the current recognizer.
     *
     * @param pr
     *            the currentRecognizer to set
     */

    public void setRecognizer(final PatternRecognizer pr) {
        this.itsCurrentRecognizer = pr;
    }

    /**
     * Saves the current recognizer gzip-compressed to the given file.
     *
     * @param saveFile
     *            the file to save the pattern. Must not be <code>null</code>.
     * @throws IOException
     *             On io problems.
     */
    public void savePattern(final File saveFile) throws IOException {
        Validate.notNull(saveFile, "Parameter 'saveFile' must not be null.");
        // check for overwrite permission for an existing file
        if (saveFile.isFile() && !saveFile.canWrite()) {
            throw new IOException(SeeMeResourceGrabber.getText("patternManager.cannot-overwrite",
                    saveFile.getAbsolutePath()));
        }

        FileOutputStream fos = null;
        ObjectOutputStream out = null;

        try {
            fos = new FileOutputStream(saveFile);
            GZIPOutputStream gzos = new GZIPOutputStream(fos);
            out = new ObjectOutputStream(gzos);
            PatternRecognizer recognizer = getRecognizer();
            out.writeObject(recognizer);
            // Closing inside the try finishes the gzip stream and writes its trailer before the
            // method returns normally; the finally block then matters only when writing failed.
            out.close();
        } catch (final SecurityException e) {
            // SecurityException from file access is unchecked, so it is rewrapped to keep the
            // method's IOException contract.
            throw new IOException(e.getMessage(), e);
        } finally {
            IOUtils.closeQuietly(out);
            IOUtils.closeQuietly(fos);
        }
    }

    /**
     * Loads a pattern.
     *
     * @param loadFile
     *            the file to load from.
     * @throws IOException
     *             on io problems.
     */
    public void loadPattern(final File loadFile) throws IOException {
        if (!loadFile.canRead()) {
            throw new IOException(SeeMeResourceGrabber.getText("patternManager.cannot-read",
                    loadFile.getAbsolutePath()));
        }

        FileInputStream fis = null;

        try {
            fis = new FileInputStream(loadFile);
            GZIPInputStream gzis = new GZIPInputStream(fis);

            ObjectInputStream in = new ObjectInputStream(gzis);
            // eine abweichende serialVersionUID führt hier zu einer InvalidClassException
            PatternRecognizer pr = PatchCollector.readObjectPatched(in, PatternRecognizer.class);
            this.itsCurrentRecognizer = pr;
            // Uses the settings from the global context rather than the injected field to apply
            // the loaded recognizer's own threshold and hit radius.
            SeeMeContextFactory.getContext().getSeeMeSettings().setPRThreshold(pr.getPrivateThreshold());
            SeeMeContextFactory.getContext().getSeeMeSettings().setGestureTrackerHitRadius(pr.getPrivateHitRadius());

            LOGGER.info("Netzwerk geladen");
        } catch (InvalidClassException e) {
            // Reports a serialVersionUID mismatch with a localized message instead of the raw
            // class error.
            throw new IOException(SeeMeResourceGrabber.getText("patternManager.serialVersionUID"), e);
        } catch (ClassNotFoundException e) {
            throw new IOException(e.getMessage(), e);
        } finally {
            IOUtils.closeQuietly(fis);
        }
    }

    @Override
    public void afterEditorStarted() {

        // Serialisiertes Netzwerk deserialisieren
        String patternListFileLoc = itsSeeMeSettings.getGestureNetworkFileLocation();
        // A blank or null location means no gesture file is configured, and nothing is loaded.
        if (StringUtils.isNotBlank(patternListFileLoc)) {
            try {
                File patternListFile = new File(patternListFileLoc);
                getUserPatternManager().loadPatternList(patternListFile);
            } catch (IOException sioe) {
                LOGGER.error("Netzwerk laden fehlgeschlagen: " + sioe);
                // Clearing the location makes isNotBlank fail on later calls with these settings,
                // so a file that failed to load is not tried again.
                itsSeeMeSettings.setGestureNetworkFileLocation(null);
                SeeMeMessage.displayError("Fehler beim Laden des Netzwerks: " + sioe.getMessage());
            }

        }
    }
}
