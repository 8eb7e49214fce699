/*
 * Models one sigmoid neuron of a layered network trained by backpropagation; addPredecessorUnit
 * wires units together, recording the link on both ends with a starting input weight. A forward
 * step calls calculateNetInput then calculateOutput on each unit, layer by layer. A backward step
 * calls calculateError from the output layer toward the input, because hidden units read their
 * successors' lastError; updateInputWeights and updateBias then apply the step. Every value of the
 * last pass is kept in fields, so the order of these calls decides the result.
 */
package seeme.canvas.recog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.log4j.Logger;

public class LayerUnit implements Serializable {

	private static final long serialVersionUID = -9116936962021970963L;

	private static final Logger LOGGER = Logger.getLogger(LayerUnit.class);

	private double bias; // Internal bias of the unit
	private double lastError; // last error value for this unit
	private double learningRate; // Internal learning rate
	private double lastOutput; // Last output value

	private double lastNetInput;
	private double correctValue;
	private ArrayList<LayerUnit> successorUnits;
	private boolean inputLayerUnit;
	private boolean outputLayerUnit;

	private ArrayList<LayerUnit> predecessorUnits;
	/**
	 * Keyed by the predecessor object itself; getInputWeight unboxes the entry, so asking for a
	 * unit that was never added as a predecessor throws NullPointerException.
	 */
	protected Hashtable<LayerUnit, Double> inputWeights; // predecessor -> input weight
	private String meaning;

	protected LayerUnit() {
		bias = 0.0;
		lastError = 0.0;
		learningRate = 0.0;
		lastOutput = 0.0;
		lastNetInput = 0.0;
		correctValue = 0.0;
		this.inputWeights = new Hashtable<LayerUnit, Double>();

		this.successorUnits = new ArrayList<LayerUnit>();
		this.predecessorUnits = new ArrayList<LayerUnit>();
		LOGGER.debug("created.");
	}

	/**
	 * Input units get no predecessor list and no weight table, so calculateNetInput,
	 * getNumberOfInputs and addPredecessorUnit must not be called on them; output units get no
	 * successor list, so nothing may be added after them, and a unit flagged as both keeps neither
	 * list.
	 */
	protected LayerUnit(boolean isInputLayerUnit, boolean isOutputLayerUnit) {
		this();
		inputLayerUnit = isInputLayerUnit;
		outputLayerUnit = isOutputLayerUnit;
		if (inputLayerUnit) {
			this.inputWeights = null;
			this.successorUnits = new ArrayList<LayerUnit>();
			this.predecessorUnits = null; // Input hat keine Predecessoren
		}
		if (outputLayerUnit) {
			this.successorUnits = null; // Ausgangsunit hat keine Sucessoren
		}
	}

	protected void setBias(double bias) {
		this.bias = bias;
	}

	protected double getBias() {
		return bias;
	}

	protected void setLastError(double lastError) {
		this.lastError = lastError;
	}

	protected double getLastError() {
		return lastError;
	}

	protected void setLearningRate(double learningRate) {
		this.learningRate = learningRate;
	}

	protected double getLearningRate() {
		return learningRate;
	}

	protected void setLastOutput(double lastOutput) {
		this.lastOutput = lastOutput;
	}

	protected double getLastOutput() {
		return lastOutput;
	}

	protected void setLastNetInput(double lastInput) {
		this.lastNetInput = lastInput;
	}

	protected double getLastNetInput() {
		return this.lastNetInput;
	}

	protected int getNumberOfInputs() {
		return predecessorUnits.size();
	}

	// liefert die Ausgabe der Vorgängerunit als Eingabe
	protected double getInputFromPred(LayerUnit pred) {
		return pred.getLastOutput();
	}

	protected void addSuccessorUnit(LayerUnit lu) {
		successorUnits.add(lu);
	}

	protected int getNumberOfSuccessors() {
		return successorUnits.size();
	}

	protected LayerUnit getSuccessorUnit(int index) {
		return successorUnits.get(index);
	}

	/**
	 * The new link starts with weight 0, and this unit is entered in the predecessor's successor
	 * list, which is how calculateError later finds the weight from the successor's side.
	 */
	protected void addPredecessorUnit(LayerUnit lu) {
		predecessorUnits.add(lu);
		// Zugehörigen inputWeight-Eintrag erzeugen
		this.setInputWeight(lu, new Double(0));
		// diese Unit beim Vorgänger als Nachfolger eintragen
		lu.addSuccessorUnit(this);
	}

	protected int getNumberOfPredecessors() {
		return predecessorUnits.size();
	}

	protected LayerUnit getPredecessorUnit(int index) {
		return predecessorUnits.get(index);

	}

	protected void addInputWeight(LayerUnit pred, Double weight) {
		inputWeights.put(pred, weight);
	}

	protected double getInputWeight(LayerUnit pred) {
		return inputWeights.get(pred).doubleValue();
	}

	protected void setInputWeight(LayerUnit pred, double newWeight) {
		inputWeights.put(pred, new Double(newWeight));
	}

	protected void setCorrectValue(double correctValue) {
		this.correctValue = correctValue;
	}

	protected double getCorrectValue() {
		return this.correctValue;
	}

	protected void calculateNetInput() {
		double sum = 0.0;
		for (LayerUnit predUnit : predecessorUnits) {

			sum += (getInputFromPred(predUnit) * getInputWeight(predUnit));
		}

		this.lastNetInput = sum + getBias();

	}

	// Sigmoid-Aktivierung
	protected void calculateOutput() {
		// Logistic function of the stored net input: a net input of 0 gives 0.5, large positive
		// values approach 1 and large negative ones approach 0.
		lastOutput = 1.0 / (1.0 + java.lang.Math.exp(-lastNetInput));
	}

	// calculate the error for this unit
	protected void calculateError() {

		// Ausgabeunit: Abweichung vom gewünschten Wert, gewichtet mit der
		// Ableitung der Sigmoidfunktion
		if (outputLayerUnit) {

			// Example: output 0.5 with correct value 1.0 gives 0.5 * 0.5 * 0.5 = 0.125; the sign
			// follows correctValue - lastOutput.
			this.lastError = lastOutput * (1 - lastOutput) * (correctValue - lastOutput);

			// sonst: gewichtete Fehler der Nachfolger zurückpropagieren
		} else {
			// calculate errors
			double weightedError = 0.0;
			// Reads each successor's lastError from the current pass, so every successor must run
			// calculateError before this unit does.
			for (LayerUnit su : successorUnits) {
				weightedError += ((su.getLastError() * su.getInputWeight(this)));
			}
			this.lastError = lastOutput * (1 - lastOutput) * weightedError;
		}
	}

	// update fn that strengthens the conn between predecessor units and this
	protected void updateInputWeights() {
		for (LayerUnit predUnit : this.predecessorUnits) {
			// Delta rule: with learning rate 0.5, error 0.125 and predecessor output 1.0 the
			// weight grows by 0.0625; a predecessor output of 0 leaves the weight unchanged.
			double delta = getLearningRate() * getLastError() * getInputFromPred(predUnit);
			double inWeightFromI = getInputWeight(predUnit);
			setInputWeight(predUnit, (inWeightFromI + delta));

		}
	}

	protected void updateBias() {
		// The bias acts as a weight on a constant input of 1, so its step is just learning rate
		// times error.
		double delta = getLearningRate() * getLastError();
		this.setBias(getBias() + delta);
	}

	/**
	 * @param meaning
	 *            the meaning to set
	 */
	public void setMeaning(String meaning) {
		this.meaning = meaning;
	}

	/**
	 * @return the meaning
	 */
	public String getMeaning() {
		return meaning;
	}

}
