package seeme.system.plugin.impl;

import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;

import org.apache.commons.lang.Validate;
import org.apache.log4j.Logger;

/**
 * Lädt die Klassen einer Erweiterung (ein Jar oder ein Ordner im Erweiterungsordner) und kennt deren Id. Die Id
 * wird mit den Klassen der Erweiterung in gespeicherte Modelle geschrieben.
 */
public class ExtensionClassLoader extends URLClassLoader {

    private static final Logger LOGGER = Logger.getLogger(ExtensionClassLoader.class);

    private final String itsExtensionId;

    /**
     * @param aExtensionId die Id der Erweiterung
     * @param aUrls die Orte der Klassen der Erweiterung
     * @param aParent der ClassLoader des Editors
     */
    public ExtensionClassLoader(String aExtensionId, URL[] aUrls, ClassLoader aParent) {
        super(aUrls, aParent);
        Validate.notEmpty(aExtensionId, "Parameter 'aExtensionId' must not be empty.");
        itsExtensionId = aExtensionId;
    }

    /**
     * @return die Id der Erweiterung
     */
    public String getExtensionId() {
        return itsExtensionId;
    }

    /**
     * Gibt die Dateien der Erweiterung frei. Danach lädt der ClassLoader keine neuen Klassen mehr.
     */
    @Override
    public void close() {
        try {
            super.close();
        } catch (IOException e) {
            LOGGER.warn("Closing extension '" + itsExtensionId + "' failed: " + e, e);
        }
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return "ExtensionClassLoader[" + itsExtensionId + "; " + Arrays.toString(getURLs()) + "]";
    }
}
