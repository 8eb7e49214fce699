package seeme.utils;

/**
 * Ein {@link IProgressListener} ohne Oberflaeche: merkt sich nur den letzten Schritt, die Beschriftung
 * und das Ergebnis, damit Exporter und Importer ohne Null-Pruefung Fortschritt melden koennen.
 */
public class SimpleProgressListenerBean implements IProgressListener {

	private volatile float itsStep;

	private volatile String itsLabel;

	private volatile boolean itsFinished;

	private volatile boolean itsSuccessful;

	public void initProgress() {
		itsStep = 0f;
		itsFinished = false;
		itsSuccessful = false;
	}

	public void setProgressStep(float aStep) {
		itsStep = aStep;
	}

	public void setProgressStep(float aStep, String aNewLabel) {
		itsStep = aStep;
		itsLabel = aNewLabel;
	}

	public float getProgressStep() {
		return itsStep;
	}

	public void finishProgress(boolean successFully) {
		itsSuccessful = successFully;
		itsFinished = true;
	}

	/**
	 * @return die zuletzt gesetzte Beschriftung, oder <code>null</code>
	 */
	public String getLabel() {
		return itsLabel;
	}

	/**
	 * @return ob {@link #finishProgress(boolean)} aufgerufen wurde
	 */
	public boolean isFinished() {
		return itsFinished;
	}

	/**
	 * @return das an {@link #finishProgress(boolean)} gemeldete Ergebnis
	 */
	public boolean isSuccessful() {
		return itsSuccessful;
	}
}
