package seeme.plugin;

import java.util.Properties;

import seeme.system.service.ServiceManager;

/**
 * Basisklasse für einfache PlugIns: sie merkt sich den Host des PlugIns. Dazu das Hilfsmittel
 * {@link #ranking(int)} für die Registrierung von Diensten.
 */
public abstract class SimplePlugInImpl implements PlugIn {

    private PlugInHost itsPlugInHost;

    /**
     * Erzeugt die Properties, mit denen ein Dienst in einer Rangfolge registriert wird.
     *
     * @param aRanking der Rang; kleinere Werte kommen zuerst
     * @return Properties mit {@link ServiceManager#SERVICE_RANKING}
     */
    public static Properties ranking(int aRanking) {
        Properties properties = new Properties();
        properties.setProperty(ServiceManager.SERVICE_RANKING, Integer.toString(aRanking));
        return properties;
    }

    /**
     * @param aPlugInHost der Host dieses PlugIns
     */
    public void setPlugInHost(PlugInHost aPlugInHost) {
        itsPlugInHost = aPlugInHost;
    }

    /**
     * @return der Host dieses PlugIns; <code>null</code>, solange es nicht vom PlugIn-Manager gestartet wurde
     */
    public PlugInHost getPlugInHost() {
        return itsPlugInHost;
    }

    /** {@inheritDoc} */
    @Override
    public void init() throws PlugInException {
        // ein einfaches PlugIn braucht keine Initialisierung
    }

    /** {@inheritDoc} */
    @Override
    public void editorStarted() {
        // ein einfaches PlugIn wartet nicht auf den Editor
    }

    /** {@inheritDoc} */
    @Override
    public void shutdown() throws PlugInException {
        // ein einfaches PlugIn hat nichts freizugeben
    }
}
