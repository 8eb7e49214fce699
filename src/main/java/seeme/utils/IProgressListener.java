package seeme.utils;

/**
 * Empfaengt den Fortschritt laenger laufender Ein-/Ausgabe-Arbeiten (Speichern, Export, Import).
 * <p>
 * Der Schritt ist ein Prozentwert von 0 bis 100; -1 bedeutet "unbestimmt". Implementierungen koennen
 * auch ausserhalb des EDT aufgerufen werden.
 */
public interface IProgressListener {

	/**
	 * Beginnt die Fortschrittsanzeige (Schritt 0).
	 */
	void initProgress();

	/**
	 * Setzt den aktuellen Schritt.
	 * 
	 * @param aStep
	 *            Prozentwert von 0 bis 100, oder -1 fuer unbestimmt
	 */
	void setProgressStep(float aStep);

	/**
	 * Setzt den aktuellen Schritt und eine neue Beschriftung.
	 * 
	 * @param aStep
	 *            Prozentwert von 0 bis 100, oder -1 fuer unbestimmt
	 * @param aNewLabel
	 *            die neue Beschriftung, darf <code>null</code> sein
	 */
	void setProgressStep(float aStep, String aNewLabel);

	/**
	 * @return der zuletzt gesetzte Schritt
	 */
	float getProgressStep();

	/**
	 * Beendet die Fortschrittsanzeige.
	 * 
	 * @param successFully
	 *            ob die Arbeit erfolgreich war
	 */
	void finishProgress(boolean successFully);
}
