package seeme.system;

/**
 * Ein Teil des Editors, der erfährt, wann der Editor vollständig gestartet ist.
 */
public interface IEditorStartAware {

    /**
     * Wird einmal aufgerufen, nachdem der Editor gestartet ist, das erste Modell geöffnet und die
     * Startargumente verarbeitet sind.
     */
    void afterEditorStarted();
}
