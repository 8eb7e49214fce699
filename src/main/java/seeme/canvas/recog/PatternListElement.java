/*
 * Holds one gesture meaning, its recorded mouse traces and whether it is active; a gesture counts
 * as recorded once it has five or more traces.
 */
package seeme.canvas.recog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import seeme.canvas.editor.MouseTrace;

public class PatternListElement implements Serializable {
	private static final long serialVersionUID = 9041835138702886489L;
	String meaning;
	ArrayList<MouseTrace> traces;
	/**
	 * Constructors that take no flag leave new elements active.
	 */
	boolean active = true;

	PatternListElement(String meaning) {
		this.meaning = meaning;
		traces = new ArrayList<MouseTrace>();

	}

	PatternListElement(String meaning, boolean active) {
		this.meaning = meaning;
		this.active = active;
		traces = new ArrayList<MouseTrace>();
	}

	PatternListElement(String meaning, boolean active, ArrayList<MouseTrace> traces) {
		this.meaning = meaning;
		this.active = active;
		// Stores the caller's list itself, so later changes through either reference are shared.
		this.traces = traces;
	}

	public void deleteMouseTraces() {
		traces.clear();

	}

	public void deleteLastMouseTrace() {
		// Removes the newest trace; on an empty list ArrayList.remove(-1) throws
		// IndexOutOfBoundsException.
		traces.remove(traces.size() - 1);

	}

	public void addMouseTrace(MouseTrace mt) {
		traces.add(mt);

	}

	public int getCountMouseTraces() {

		return traces.size();

	}

	public String getMeaning() {
		return meaning;
	}

	public void setMeaning(String meaning) {
		this.meaning = meaning;
	}

	/**
	 * Returns the live list, not a copy; PatternList iterates it directly during training.
	 */
	public List<MouseTrace> getTraces() {
		return traces;
	}

	public void setTraces(ArrayList<MouseTrace> traces) {
		this.traces = traces;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;

	}

	public boolean isEmpty() {
		if (traces.size() == 0) {
			return true;
		}
		return false;
	}

	public boolean isRecorded() {

		// als aufgezeichnet gilt eine Geste ab 5 Traces
		if (traces.size() >= 5) {
			return true;
		}
		return false;
	}
}
