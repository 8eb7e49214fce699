package seeme.plugin;

/**
 * Der Vertrag der Hauptklasse eines PlugIns. Der PlugIn-Manager erzeugt sie über ihren öffentlichen
 * Konstruktor ohne Parameter; ihre Klasse ist die Id des PlugIns für Ressourcen, Aktionen und
 * Element-Erweiterungen.
 */
public interface PlugIn {

    /**
     * Startet das PlugIn. Wird aufgerufen, nachdem seine Felder injiziert und seine Dienste registriert wurden;
     * der Context-ClassLoader des Threads ist dabei der ClassLoader des PlugIns.
     *
     * @throws PlugInException - das PlugIn kann nicht starten
     */
    void init() throws PlugInException;

    /**
     * Wird aufgerufen, sobald der Editor vollständig gestartet ist.
     */
    void editorStarted();

    /**
     * Beendet das PlugIn.
     *
     * @throws PlugInException - das PlugIn kann nicht beendet werden
     */
    void shutdown() throws PlugInException;
}
