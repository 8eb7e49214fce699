/*
 * Keeps the gesture catalogue as PatternListElement entries, each a meaning string with its
 * recorded mouse traces and an active flag, and turns the traces of active gestures into training
 * data. The constructor fills it with seventeen entries whose meanings come from the resource
 * texts gesture0 to gesture16, all active. Lookups by meaning scan the whole list with equals, and
 * with duplicate meanings the last match wins. Training maps every trace of every active gesture
 * to a TrainingPattern through GesturePatternManager and passes the collected list to
 * PatternRecognizer.doTraining together with the value 1000.
 */
package seeme.canvas.recog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.log4j.Logger;

import seeme.canvas.editor.MouseTrace;
import seeme.gui.SeeMeResourceGrabber;

public class PatternList implements Serializable {
	private static final Logger LOGGER = Logger.getLogger(PatternList.class);
	private static final long serialVersionUID = -2806744286183353623L;
	private int privateThreshold = 70;
	private int privateHitRadius = 20;

	ArrayList<PatternListElement> pl = new ArrayList<PatternListElement>();

	/**
	 * Holds the last list given to setActiveMeanings; getActiveMeanings does not read it but
	 * rebuilds its result from the elements' flags.
	 */
	ArrayList<String> activeMeanings = new ArrayList<String>();

	public PatternList() {
		loadAllGesturesToPatternList();

	}

	public void loadAllGesturesToPatternList() {
		for (int i = 0; i < 17; i++) {
			addGesture(SeeMeResourceGrabber.getText("gesture" + i), true);
		}
	}

	/**
	 * Gibt die Liste der aktivierten Gesten zurück.
	 */

	public ArrayList<String> getActiveMeanings() {
		ArrayList<String> ret = new ArrayList<String>();
		for (PatternListElement ple : pl) {
			if (ple.isActive()) {
				ret.add(ple.getMeaning());
			}
		}

		return ret;
	}

	public void setActive(String meaning, boolean active) {
		// Unknown meanings are ignored rather than added.
		if (isInList(meaning)) {
			getPatternListElement(meaning).setActive(active);
		}
	}

	public boolean isActive(String meaning, boolean active) {
		if (isInList(meaning)) {
			return getPatternListElement(meaning).isActive();
		}
		return false;
	}

	public void addGesture(String meaning, boolean active) {
		PatternListElement ple = new PatternListElement(meaning, active);
		pl.add(ple);
	}

	public void addGesture(String meaning, boolean active, ArrayList<MouseTrace> traces) {
		PatternListElement ple = new PatternListElement(meaning, active, traces);
		pl.add(ple);
	}

	public void addGesture(String meaning) {
		PatternListElement ple = new PatternListElement(meaning);
		pl.add(ple);
	}

	public boolean isInList(String meaning) {
		boolean ret = false;
		for (PatternListElement ple : pl) {
			if (ple.getMeaning().equals(meaning)) {
				ret = true;
			}
		}
		return ret;
	}

	public PatternListElement getPatternListElement(String meaning) {
		PatternListElement retple = null;
		for (PatternListElement ple : pl) {
			if (ple.getMeaning().equals(meaning)) {
				retple = ple;
			}
		}
		return retple;
	}

	public void deleteMouseTraces(String meaning) {
		if (isInList(meaning)) {
			getPatternListElement(meaning).deleteMouseTraces();
		}
	}

	// löscht alle traces
	public void clearList() {
		for (PatternListElement ple : pl) {
			ple.deleteMouseTraces();
		}
	}

	// fügt die Trace der Geste mit der angegebenen Bedeutung hinzu
	public boolean addMouseTrace(MouseTrace mt, String meaning) {
		// Returns false without storing the trace when no gesture has this meaning.
		if (isInList(meaning)) {
			getPatternListElement(meaning).addMouseTrace(mt);
			return true;
		} else {
			return false;
		}
	}

	public void printPatternList() {
		for (PatternListElement ple : pl) {
			LOGGER.info(ple.getMeaning() + " active :" + ple.active);
		}
	}

	// erstellt Trainingspattern aus den Traces aller aktiven Gesten und
	// trainiert damit den Pattern Recognizer
	public void trainNetworkFromPatternList(PatternRecognizer pr, GesturePatternManager gpm2) {
		// Patterns are appended to gpm2's existing list, so patterns left there by earlier calls
		// are trained again along with the new ones; calculateMappingForTrainingPattern reads the
		// first point of each trace, so a trace with no points throws.
		for (PatternListElement ple : pl) {
			if (ple.isActive()) {
				for (MouseTrace mt : ple.getTraces()) {
					TrainingPattern tp = new TrainingPattern(mt, ple.getMeaning());
					gpm2.calculateMappingForTrainingPattern(tp);
					gpm2.addTrainingPattern(tp);
				}
			}
		}

		pr.doTraining(1000, gpm2.getTrainingPatternList());

	}

	public void trainNetworkFromPatternList(PatternRecognizer pr) {
		// wie oben, aber mit einem neuen GesturePatternManager

		GesturePatternManager gpm2 = new GesturePatternManager();

		for (PatternListElement ple : pl) {
			if (ple.isActive()) {
				for (MouseTrace mt : ple.getTraces()) {
					TrainingPattern tp = new TrainingPattern(mt, ple.getMeaning());
					gpm2.calculateMappingForTrainingPattern(tp);
					gpm2.addTrainingPattern(tp);
				}
			}
		}

		pr.doTraining(1000, gpm2.getTrainingPatternList());

	}

	/**
	 * @param activeMeanings
	 *            the activeMeanings to set
	 */
	public void setActiveMeanings(ArrayList<String> activeMeanings) {
		// The caller's list is stored by reference; every known element is then set active exactly
		// when its meaning is in the list, and meanings with no element are ignored.
		this.activeMeanings = activeMeanings;

		for (PatternListElement ple : pl) {
			if (activeMeanings.contains(ple.getMeaning())) {
				ple.setActive(true);
			} else {
				ple.setActive(false);
			}
		}

		for (String s : activeMeanings) {
			setActive(s, true);
		}
	}

	public boolean isOneTrained() {
		// sagt ob mindestens eine Geste aufgezeichnet ist
		boolean ret = false;

		// Inactive gestures count too: a single element with at least five traces is enough.
		for (PatternListElement ple : pl) {
			if (ple.isRecorded()) {
				ret = true;
			}
		}
		return ret;
	}

	// fn welche die nächste noch nicht aufgezeichnete aktive Geste ermittelt & zurückliefert
	public String getNextTrainingGesture() {
		// Stops at the first active element with fewer than five traces; if none qualifies, the
		// iterator runs out and the last element's meaning is returned anyway, so callers tell the
		// two cases apart with isRecorded().
		Iterator<PatternListElement> it = pl.iterator();
		PatternListElement ple = null;
		boolean loop = true;
		while (loop) {
			if (it.hasNext()) {
				ple = it.next();
				if (ple.isActive() && !ple.isRecorded()) {
					loop = false;
				}

			} else {
				loop = false;
			}
		}
		return ple.getMeaning();
	}

	public boolean isRecorded() {
		// sagt ob alle aktiven Gesten aufgezeichnet sind
		boolean ret = true;

		// Inactive gestures are skipped, so with no active gestures, or an empty list, the result
		// is true.
		for (PatternListElement ple : pl) {
			if (ple.isActive() && !ple.isRecorded()) {
				ret = false;
			}
		}
		return ret;
	}

	/**
	 * @param privateThreshold
	 *            the privateThreshold to set
	 */
	public void setPrivateThreshold(int privateThreshold) {
		this.privateThreshold = privateThreshold;
	}

	/**
	 * @return the privateThreshold
	 */
	public int getPrivateThreshold() {
		return privateThreshold;
	}

	/**
	 * @param privateHitRadius
	 *            the privateHitRadius to set
	 */
	public void setPrivateHitRadius(int privateHitRadius) {
		this.privateHitRadius = privateHitRadius;
	}

	/**
	 * @return the privateHitRadius
	 */
	public int getPrivateHitRadius() {
		return privateHitRadius;
	}
}
