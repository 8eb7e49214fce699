package seeme.io;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Properties;

import javax.swing.SwingUtilities;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

import seeme.gui.SeeMeMessage;
import seeme.gui.SeeMeResourceGrabber;
import seeme.system.SeeMeContextFactory;

/**
 * Checks whether a newer version of the editor is available and tells the user.
 * <p>
 * The update source is a version file in the properties format, read from the URL in the setting
 * {@value #SETTINGS_NODE}/{@value #SETTINGS_KEY_URL}:
 * 
 * <pre>
 * version=1.2.0
 * download=https://.../download.html   (optional: the page offered for the download)
 * </pre>
 * 
 * The running version is the implementation version of the editor's jar manifest.
 */
public final class SeeMeUpdateManager {

    /** My logger for this class. */
    private static final Logger LOGGER = Logger.getLogger(SeeMeUpdateManager.class);

    /** The settings node of the update check. */
    public static final String SETTINGS_NODE = "Update";

    /** The key of the update source's URL in {@link #SETTINGS_NODE}. */
    public static final String SETTINGS_KEY_URL = "url";

    /** The default of the update source's URL: a stand-in update server on this machine. */
    public static final String DEFAULT_URL = "http://localhost:8765/version.properties";

    /** The key of the latest version in the version file. */
    static final String KEY_VERSION = "version";

    /** The key of the download page in the version file. */
    static final String KEY_DOWNLOAD = "download";

    /** Connect and read timeout in milliseconds. */
    private static final int TIMEOUT = 10000;

    /** The singleton. */
    private static final SeeMeUpdateManager INSTANCE = new SeeMeUpdateManager();

    /**
     * The result of a check.
     */
    static final class UpdateInfo {

        private final String itsCurrentVersion;

        private final String itsLatestVersion;

        private final String itsDownloadUrl;

        UpdateInfo(final String aCurrentVersion, final String aLatestVersion, final String aDownloadUrl) {
            itsCurrentVersion = aCurrentVersion;
            itsLatestVersion = aLatestVersion;
            itsDownloadUrl = aDownloadUrl;
        }

        /** @return The running version. */
        String getCurrentVersion() {
            return itsCurrentVersion;
        }

        /** @return The latest version offered by the update source. */
        String getLatestVersion() {
            return itsLatestVersion;
        }

        /** @return The download page or <code>null</code>. */
        String getDownloadUrl() {
            return itsDownloadUrl;
        }

        /** @return <code>true</code> if the latest version is newer than the running one. */
        boolean isNewerVersionAvailable() {
            return compareVersions(itsLatestVersion, itsCurrentVersion) > 0;
        }
    }

    private SeeMeUpdateManager() {
        super();
    }

    /** @return The update manager. */
    public static SeeMeUpdateManager getInstance() {
        return INSTANCE;
    }

    /**
     * Checks in the background for a newer version and tells the user the result. Returns immediately.
     */
    public void checkForUpdate() {
        final String source = SeeMeContextFactory.getContext().getSeeMeSettings().getBasePrefs().node(
                SETTINGS_NODE).get(SETTINGS_KEY_URL, DEFAULT_URL);
        final String currentVersion = getCurrentVersion();

        if (StringUtils.isBlank(source)) {
            SeeMeMessage.displayError(SeeMeResourceGrabber.getText("io.update.noSource"));
            return;
        }
        if (currentVersion == null) {
            SeeMeMessage.displayError(SeeMeResourceGrabber.getText("io.update.unknownVersion"));
            return;
        }

        final Thread thread = new Thread("SeeMe update check") {
            @Override
            public void run() {
                try {
                    final UpdateInfo info = check(new URL(source.trim()), currentVersion);
                    report(info);
                } catch (final IOException e) {
                    LOGGER.warn(source + ": " + e, e);
                    reportError(SeeMeResourceGrabber.getText("io.update.error", source, e.getMessage()));
                }
            }
        };
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * @return The implementation version from the jar manifest or <code>null</code> if it is unknown.
     */
    String getCurrentVersion() {
        final Package aPackage = SeeMeUpdateManager.class.getPackage();
        return aPackage == null ? null : StringUtils.trimToNull(aPackage.getImplementationVersion());
    }

    /**
     * Reads the version file from the update source.
     * 
     * @param aSource The URL of the version file.
     * @param aCurrentVersion The running version.
     * @return The result of the check.
     * @throws IOException If the version file can't be read or holds no version.
     */
    UpdateInfo check(final URL aSource, final String aCurrentVersion) throws IOException {
        final URLConnection connection = aSource.openConnection();
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        connection.setUseCaches(false);
        if (connection instanceof HttpURLConnection) {
            final int code = ((HttpURLConnection) connection).getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " " + ((HttpURLConnection) connection).getResponseMessage());
            }
        }

        final Properties properties = new Properties();
        final InputStream in = connection.getInputStream();
        try {
            properties.load(in);
        } finally {
            IOUtils.closeQuietly(in);
        }

        final String latest = StringUtils.trimToNull(properties.getProperty(KEY_VERSION));
        if (latest == null) {
            throw new IOException("No '" + KEY_VERSION + "' in " + aSource);
        }
        final String download = StringUtils.trimToNull(properties.getProperty(KEY_DOWNLOAD));
        LOGGER.info("update check: current=" + aCurrentVersion + ", latest=" + latest + ", source=" + aSource);
        return new UpdateInfo(aCurrentVersion, latest, download);
    }

    private void report(final UpdateInfo anInfo) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                if (!anInfo.isNewerVersionAvailable()) {
                    SeeMeMessage.displayInfo(SeeMeResourceGrabber.getText("io.update.upToDate",
                            anInfo.getCurrentVersion()));
                } else if (anInfo.getDownloadUrl() == null) {
                    SeeMeMessage.displayInfo(SeeMeResourceGrabber.getText("io.update.newer",
                            anInfo.getLatestVersion(), anInfo.getCurrentVersion()));
                } else if (SeeMeMessage.getConfirm(SeeMeResourceGrabber.getText("io.update.newer.download",
                        anInfo.getLatestVersion(), anInfo.getCurrentVersion(), anInfo.getDownloadUrl()))) {
                    seeme.io.IOUtils.openBrowserURL(anInfo.getDownloadUrl());
                }
            }
        });
    }

    private void reportError(final String aMessage) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                SeeMeMessage.displayError(aMessage);
            }
        });
    }

    /**
     * Compares two versions like "1.10.2" and "1.9": the dot (or dash) separated parts are compared one by one,
     * numerically if both are numbers, missing parts count as 0. A version with a qualifier (e.g. "1.0-SNAPSHOT")
     * is older than the same version without.
     * 
     * @param aVersion A version.
     * @param anOther Another version.
     * @return A negative number, zero or a positive number if aVersion is older, equal or newer than anOther.
     */
    static int compareVersions(final String aVersion, final String anOther) {
        final String[] a = StringUtils.split(aVersion, ".-_");
        final String[] b = StringUtils.split(anOther, ".-_");
        final int length = Math.max(a.length, b.length);
        for (int i = 0; i < length; i++) {
            final String pa = i < a.length ? a[i] : null;
            final String pb = i < b.length ? b[i] : null;
            final int result = comparePart(pa, pb);
            if (result != 0) {
                return result;
            }
        }
        return 0;
    }

    private static int comparePart(final String aPart, final String anOther) {
        final boolean aNumeric = aPart == null || StringUtils.isNumeric(aPart);
        final boolean otherNumeric = anOther == null || StringUtils.isNumeric(anOther);
        if (aNumeric && otherNumeric) {
            final long a = aPart == null ? 0 : Long.parseLong(aPart);
            final long b = anOther == null ? 0 : Long.parseLong(anOther);
            return a < b ? -1 : (a == b ? 0 : 1);
        }
        if (aNumeric) {
            // a qualifier ("SNAPSHOT", "beta") marks a pre-release: older than a plain number or the release
            return 1;
        }
        if (otherNumeric) {
            return -1;
        }
        return aPart.compareToIgnoreCase(anOther);
    }
}
