package seeme.system;

/**
 * Ein Teil des Editors, der vor dem Beenden seinen Zustand sichert.
 */
public interface ISystemExitAware {

    /**
     * Wird aufgerufen, wenn der Benutzer den Editor beendet, bevor die Modelle geschlossen werden.
     */
    void beforeExit();
}
