package seeme.canvas.recog;

import java.io.Serializable;

import org.apache.commons.lang.Validate;

import seeme.canvas.editor.MouseTrace;

/**
 * One labelled gesture sample: the mouse trace, its meaning and, once the
 * {@link GesturePatternManager} has mapped it, its 10x10 matrix (index
 * y*10+x).
 */
public class TrainingPattern implements Serializable {

	private static final long serialVersionUID = -2406914853466254617L;

	private final MouseTrace mouseTrace;

	private final String patternMeaning;

	private double[] matrixPattern;

	private boolean mapped;

	/**
	 * @param mt the trace
	 * @param meaning the meaning of the gesture, e.g. "O" or "unknown"
	 */
	public TrainingPattern(MouseTrace mt, String meaning) {
		Validate.notNull(mt, "Parameter 'mt' must not be null.");
		mouseTrace = mt;
		patternMeaning = meaning;
	}

	public MouseTrace getMouseTrace() {
		return mouseTrace;
	}

	public String getPatternMeaning() {
		return patternMeaning;
	}

	/**
	 * @return the 100 values of the matrix, or null before the mapping
	 */
	public double[] getMatrixPattern() {
		return matrixPattern;
	}

	public void setMatrixPattern(double[] pattern) {
		matrixPattern = pattern;
	}

	/** marks the matrix as computed */
	public void setHasMapping() {
		mapped = true;
	}

	public boolean hasMapping() {
		return mapped;
	}
}
