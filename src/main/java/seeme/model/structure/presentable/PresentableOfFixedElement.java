package seeme.model.structure.presentable;

/**
 * Interface of elements that are fixed to their parent at a distance, like
 * segment lines (the twin of {@link PresentationOfFixedElement}).
 */
public interface PresentableOfFixedElement {

	/**
	 * Sets the distance between element and parent.
	 * 
	 * @param distance the new distance
	 */
	void setDistance(double distance);

	/**
	 * Returns the distance between element and parent.
	 * 
	 * @return the distance
	 */
	double getDistance();

}
