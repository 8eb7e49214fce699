/*
 * Holds the fixed minimum gaps and sizes as private constants behind package-private static
 * getters; each X value equals its Y value. The class is final and its constructor private, so it
 * only serves the getters and is never instantiated.
 */
package seeme.model.structure.shrinkable;

/**
 * Die Mindestabstaende und Mindestgroessen (in Dokumentpunkten), die der
 * Shrinker beim Verkleinern einhaelt: zwischen Geschwisterelementen, zum
 * Rand des Elternelements, zu Beschriftungen und die Mindestgroesse eines
 * Elements.
 */
final class ShrinkConstants {

	private static final double MIN_DISTANCE_BETWEEN_ELEMENTS_X = 10.0;
	private static final double MIN_DISTANCE_BETWEEN_ELEMENTS_Y = 10.0;
	private static final double MIN_DISTANCE_TO_PARENT_BORDER_X = 5.0;
	private static final double MIN_DISTANCE_TO_PARENT_BORDER_Y = 5.0;
	/**
	 * The text container gap (2.0) is the smallest of the three gaps, below the parent border gap
	 * (5.0) and the sibling gap (10.0).
	 */
	private static final double MIN_DISTANCE_TO_TEXTCONTAINER_X = 2.0;
	private static final double MIN_DISTANCE_TO_TEXTCONTAINER_Y = 2.0;
	/**
	 * An element keeps at least 20.0 in each direction, twice the 10.0 gap between siblings.
	 */
	private static final double MIN_SIZE_OF_ELEMENT_X = 20.0;
	private static final double MIN_SIZE_OF_ELEMENT_Y = 20.0;

	private ShrinkConstants() {
	}

	static double getMinDistanceBetweenElementsX() {
		return MIN_DISTANCE_BETWEEN_ELEMENTS_X;
	}

	static double getMinDistanceBetweenElementsY() {
		return MIN_DISTANCE_BETWEEN_ELEMENTS_Y;
	}

	static double getMindistanceToParentBorderX() {
		return MIN_DISTANCE_TO_PARENT_BORDER_X;
	}

	static double getMindistanceToParentBorderY() {
		return MIN_DISTANCE_TO_PARENT_BORDER_Y;
	}

	static double getMindistanceToTextContainerX() {
		return MIN_DISTANCE_TO_TEXTCONTAINER_X;
	}

	static double getMindistanceToTextContainerY() {
		return MIN_DISTANCE_TO_TEXTCONTAINER_Y;
	}

	static double getMinSizeOfElementX() {
		return MIN_SIZE_OF_ELEMENT_X;
	}

	static double getMinSizeOfElementY() {
		return MIN_SIZE_OF_ELEMENT_Y;
	}
}
