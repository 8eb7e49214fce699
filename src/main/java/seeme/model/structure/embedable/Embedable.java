package seeme.model.structure.embedable;

import java.awt.geom.Point2D;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import seeme.model.structure.AnchorPoint;
import seeme.model.structure.Element;
import seeme.model.structure.Model;
import seeme.model.structure.Relation;
import seeme.model.structure.Segment;

/**
 * Interface for elements that are nested in a parent element and can have
 * children themselves (the tree of the model below the canvas connector).
 */
public interface Embedable {

	/**
	 * Removes the element from its parent.
	 */
	void deembed();

	/**
	 * Embeds the element into the parent at the given absolute position.
	 */
	void embed(Element parent, double x, double y);

	void embed(Element parent, Point2D.Double position);

	/**
	 * Embeds the element into the parent keeping its position.
	 */
	void embed(Element parent);

	/**
	 * Searches the innermost element that can contain this element and embeds it there.
	 */
	void embedIfPossible();

	/**
	 * Like {@link #embedIfPossible()}, but searches only the given elements.
	 */
	void embedIfPossibleFast(Set<Element> notSelected);

	List<Element> embedIfPossible_additionalChilds();

	Model getModel();

	List<Element> getChilds();

	List<Element> getVisibleChilds();

	List<Segment> getSegmentChilds();

	Vector<Element> getAllChilds();

	List<Element> getAllParents();

	List<Element> getAllVisibleChilds();

	int getDepth();

	int getDrawDepth();

	Vector<Element> getAllSpecialChilds(String type);

	Vector<Element> getSpecialChilds(String type);

	Element getParent();

	boolean hasChild(Element child);

	boolean hasGrandChild(Element child);

	boolean hasChilds();

	boolean hasParent();

	List<AnchorPoint> getAllAnchorPoints();

	Vector<Relation> getAllRelations();

	boolean canHaveParent(String elementType);

	List<Element> getDistanceBetween(double distance);

}
