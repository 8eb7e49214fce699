package seeme.model.structure.positionable;

import java.util.Set;

import seeme.model.structure.Element;

/**
 * Interface for Model (!) element that can be moved.
 * All positionable model elements are Elements.
 */
public interface Positionable {

	/**
	 * Moves the element.
	 * @param x x value of the move
	 * @param y y value of the move
	 */
	void move(double x, double y);
	
	/**
	 * Moves the element, given the sets of affected elements.
	 * 
	 * @param x x value of the move
	 * @param y y value of the move
	 * @param aSubSet set of selected elements
	 * @param aNeighborhood set of elements which are not selected
	 */
	void moveFast(double x, double y, Set<Element> aSubSet, Set<Element> aNeighborhood);
		
	/**
	 * Resizes the element.
	 * @param x
	 * @param y
	 * @param resizeIndex
	 */
	void resize(double x, double y, int resizeIndex);
	
	void resizeAsExpected(double x, double y, int resizeIndex);
	
	/**
	 * Reports whether the element may take part in a move by x and y; implementations may ignore
	 * the offsets.
	 */
	boolean isMoveable(double x, double y);
	
	/**
	 * Resize checks for the handle resizeIndex; an implementation that returns false from all of
	 * them marks the element as not resizeable.
	 */
	boolean isResizeableInXDirection(double x, double y, int resizeIndex);
	boolean isResizeableInYDirection(double x, double y, int resizeIndex);
	boolean isResizeable(double x, double y, int resizeIndex);
	
	/**
	 * Called after a showstep so the element can take a new position relative to its parent.
	 */
	void newPositionAfterShowstep();
	
	/**
	 * Der Scribble SII sieht nicht vor, dass ein Zeichenelement mit einem anderen
	 * Element innerhalb eines Bildes ueberlappt und danach beide immer noch als
	 * einzelne Elemente zu erkennen sind. Daher ist es auf jeden Fall nötig,
	 * dies bei der Abspeicherung zu beachten.
	 * @return ob mehrere Elemente
	 */
	boolean isPlainElement();
	
	/**
	 * Computes the size of the element automatically.
	 */
	void autosizeNow();

}
