/*
 * Deletes model elements in an order that works and keeps the model's bookkeeping in step.
 * deleteElements filters the selection and expands it to its descendants and to the parts each
 * element owns, such as segment lines, text containers, anchor points and waypoints. It then sorts
 * the result so waypoints and relations go first, unregisters every element from the model's
 * identifiables and calls delete() on each. When a shrinker is active, sector lists and shrink
 * snapshots are cleaned, and every divider is cleaned last. deleteWithoutChilds instead moves
 * certain visible children up to the grandparent and deletes only the selected elements.
 */
package seeme.model.structure.deleteable;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.apache.log4j.Logger;

import seeme.model.structure.AnchorPoint;
import seeme.model.structure.BasicElement;
import seeme.model.structure.BasicModifier;
import seeme.model.structure.Divider;
import seeme.model.structure.Element;
import seeme.model.structure.ElementSet;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.EntityOnRelation;
import seeme.model.structure.Model;
import seeme.model.structure.Modifier;
import seeme.model.structure.Relation;
import seeme.model.structure.VaguenessMousehole;
import seeme.model.structure.identifiable.Identifiable;

/**
 * Class of the Model to delete Elements
 */
public class DeleteManager {

	private static final Logger LOGGER = Logger.getLogger(DeleteManager.class);
	
	/**
	 * Model whose identifiable registry, shrink and snapshot managers and divider list are updated
	 * by the deletions.
	 */
	private final Model model;

	public DeleteManager(final Model model) {
		this.model = model;
	}
	
	/**
	 * 
	 * @param unsorted
	 * @return an List of Elements to delete in a corect order
	 */
	public List<Element> bringInDeletionOrder(final List<Element> unsorted) {
		// A relation always goes to the front, so later relations come first. Any other element
		// goes just ahead of its parent when the parent is already listed; otherwise it goes to
		// the end. A second pass then pulls every waypoint to the front. Example with no parents
		// listed: [R1, W, A, R2] becomes [R2, R1, W, A], then [W, R2, R1, A].
		List<Element> sorted = new Vector<Element>();
		for (Element element : unsorted) {
			if (ElementTypes.isRelation(element)) {
				sorted.add(0, element);
			} else {
				Element parentElement = element.getParent();
				if (sorted.contains(parentElement)) {
					int insertIndex = sorted.indexOf(parentElement);
					sorted.add(insertIndex, element);
				} else {
					sorted.add(element);
				}
			}
		}
		// move all waypoints to the front of the vector
		for (int i = 0; i < sorted.size(); i++) {
			Element el = sorted.get(i);
			if (ElementTypes.isWayPoint(el)) {
				// Removing at i and reinserting at 0 shifts the earlier entries up by one, so slot
				// i+1 still holds the next unvisited element and none is skipped.
				sorted.remove(el);
				sorted.add(0, el);
			}
		}
		return sorted;
	}

	/**
	 * Method for filtering a List of Elements for Deletion
	 * 
	 * @param unfiltered	The List of Elements
	 * @return List without forbidden Elements for deletion
	 */
	public List<Element> filterForDeletion(final List<Element> unfiltered) {
		Vector<Element> filtered = new Vector<Element>();
		for (Element element : unfiltered) {
			if (!ElementSet.getElementSet_FilterForDelete().contains(element.getType())) {
				filtered.add(element);
			}
		}
		// bei Relationen nun die CardinalityContainer herausfiltern
		for (int i = 0; i < filtered.size(); i++) {
			Element el = filtered.get(i);
			// A cardinality container is dropped only when its parent is an anchor point; i is
			// stepped back so the element that slid into slot i is still checked.
			if (ElementTypes.isCardinalityContainerOfRelation(el) && el.getParent() instanceof AnchorPoint) {
				filtered.remove(el);
				i--;
			}
		}
		return filtered;
	}
	
	/**
	 * deletes the Element and all childs from the Model structure
	 */
	public void deleteElements(final List<Element> elements) {
		// The expansion below collects into a hash set, so its output order is unspecified; the
		// list is sorted again once the full set of elements to delete is known.
		List<Element> sortedElements = bringInDeletionOrder(elements);
		
		// With withChilds true, every descendant that survives filterForDeletion is added,
		// together with the owned parts from getImplicitDeletedElementsFor.
		List<Element> allDeletedElements = getImplicitDeletedElementsAsVector(sortedElements, true);
		
		sortedElements = bringInDeletionOrder(allDeletedElements);
		
		// Every element is unregistered from the model before any delete() runs.
		removeDeletedElementsFromIdentifiable(allDeletedElements);

		// delete the elements from the Model
		for (int i = 0; i <= sortedElements.size() - 1; i++) {
			Element el = sortedElements.get(i);
			// Deletes in the sorted order: waypoints first, then relations, then the rest.
			el.delete();
		}
		// only if there is a shrinker
		if (model.hasShrinkManager()) {
			// Sector lists and shrink snapshots are touched only while a shrink manager exists and
			// its shrinker is active.
			if (model.getShrinkManager().isShrinkerActive()) {
				for (Element el : allDeletedElements) {
					model.getSnapshotManager().removeReferencesFromShrinkDataSnapshots(el);
					model.getShrinkManager().removeElementFromSectorLists(el);
				}
			}
		}

		// Lets each divider recheck its connected elements once all deletions are done.
		cleanupDividerConnections();
	}

	/**
	 * A single element goes through the same expansion, so its children and owned parts are
	 * removed too.
	 */
	public void deleteElement(final Element el) {
		Vector<Element> vectorToDelete = new Vector<Element>();
		vectorToDelete.add(el);
		deleteElements(vectorToDelete);
	}
	
	/**
	 * For each selected element, its subelements are unhidden. Each visible child that is a basic
	 * element, connector, relation, basic modifier, anchor point or waypoint is re-embedded in the
	 * grandparent at its current coordinates, and then the element itself is deleted. Unlike
	 * deleteElements, identifiables are removed after the deletions and dividers are not cleaned
	 * up.
	 */
	public void deleteWithoutChilds(final List<Element> elements) {
		List<Element> filtered = filterForDeletion(elements);
		List<Element> sortedElements = bringInDeletionOrder(filtered);
		
		Vector<Element> deletedElements = new Vector<Element>();
		
		for (int i = 0; i <= sortedElements.size() - 1; i++) {
			Element parent = sortedElements.get(i);
			Element grandParent = parent.getParent();
			
			model.unhideFastAllSubelements(parent);
			
			List<Element> childs = parent.getVisibleChilds();
			for (int j = 0; j <= childs.size() - 1; j++) {
				Element el = childs.get(j);
				
				String type = el.getType();
				if (ElementTypes.isBasicElement(type) || ElementTypes.isConnector(type) || ElementTypes.isRelation(type)
						|| ElementTypes.isBasicModifier(type) || ElementTypes.isAnchorPoint(type)
						|| ElementTypes.isWayPoint(type)) {
					
					LOGGER.debug("GrandParent: " + grandParent.getType());
					// Keeps the child's x and y while moving it; grandParent is also dereferenced
					// for logging, so every selected element needs a parent here.
					el.embed(grandParent, el.getX(), el.getY());
				}
			}
			parent.delete();
			deletedElements.add(parent);
		}
		// withChilds is false, so only the owned parts of the deleted elements are added and the
		// moved children are left out.
		List<Element> allDeletedElements = getImplicitDeletedElementsAsVector(deletedElements, false);
		
		removeDeletedElementsFromIdentifiable(allDeletedElements);
		
		// only if there is a shrinker
		if (model.hasShrinkManager()) {
			if (model.getShrinkManager().isShrinkerActive()) {
				for (Element el : allDeletedElements) {
					model.getShrinkManager().removeElementFromSectorLists(el);
					model.getSnapshotManager().removeReferencesFromShrinkDataSnapshots(el);
				}
			}
		}
	}
	
	// returns all implicit deleted Elements for one Element
	private Set<Element> getImplicitDeletedElementsFor(final Element el) {
		// The parts chosen depend on the class. Basic elements, basic modifiers and vagueness
		// mouseholes bring their segment lines and text containers, and basic modifiers also bring
		// their vertical segment lines. A basic element also brings the text containers and
		// segment lines of its ELEMENTMODIFIER, not the modifier itself. A relation brings both
		// anchor points, its waypoints and the text and segment parts of its RELATIONMODIFIER and
		// ENTITY_ON_RELATION. Anything else yields only itself.
		Set<Element> result = new HashSet<Element>();
		if (el instanceof BasicElement) {
			result.add(el);
			result.addAll(el.getSpecialChilds("SEGMENTLINE"));
			result.addAll(el.getSpecialChilds("TEXTCONTAINER"));
			Modifier modifier = (Modifier) el.getSpecialChild("ELEMENTMODIFIER");
			if (modifier != null) {
				result.addAll(modifier.getSpecialChilds("TEXTCONTAINER"));
				result.addAll(modifier.getSpecialChilds("SEGMENTLINE"));
				result.addAll(modifier.getSpecialChilds("VERTICALSEGMENTLINE"));
			}
		} else if (el instanceof BasicModifier) {
			result.add(el);
			result.addAll(el.getSpecialChilds("SEGMENTLINE"));
			result.addAll(el.getSpecialChilds("VERTICALSEGMENTLINE"));
			result.addAll(el.getSpecialChilds("TEXTCONTAINER"));
		} else if (el instanceof Relation) {
			Relation rel = (Relation) el;
			result.add(rel);
			result.add(rel.getAnchorPoint1());
			result.add(rel.getAnchorPoint2());
			result.addAll(rel.getWayPoints());
			Modifier modifier = (Modifier) el.getSpecialChild("RELATIONMODIFIER");
			if (modifier != null) {
				result.addAll(modifier.getSpecialChilds("TEXTCONTAINER"));
				result.addAll(modifier.getSpecialChilds("SEGMENTLINE"));
				result.addAll(modifier.getSpecialChilds("VERTICALSEGMENTLINE"));
			}
			
			EntityOnRelation entityOnRelation = (EntityOnRelation) el.getSpecialChild("ENTITY_ON_RELATION");
			if (entityOnRelation != null) {
				result.addAll(entityOnRelation.getSpecialChilds("TEXTCONTAINER"));
				result.addAll(entityOnRelation.getSpecialChilds("SEGMENTLINE"));
			}
		} else if (el instanceof VaguenessMousehole) {
			result.add(el);
			result.addAll(el.getSpecialChilds("SEGMENTLINE"));
			result.addAll(el.getSpecialChilds("TEXTCONTAINER"));

		} else {
			result.add(el);
		}
		
		return result;
	}
	
	// returns all implicit deleted elements
	public Set<Element> getImplicitDeletedElements(List<Element> delelems, boolean withChilds) {
		// The input elements stay in the result even if filterForDeletion would drop them, but
		// only survivors are expanded; with withChilds, descendants are collected and filtered
		// first.
		Set<Element> result = new HashSet<Element>(delelems);
		Set<Element> cache = new HashSet<Element>(delelems);
		
		if (withChilds) {
			for (Element el : delelems) {
				cache.addAll(el.getAllChilds());
			}
			
			Vector<Element> delelems_unfiltered = new Vector<Element>(cache);
			delelems = filterForDeletion(delelems_unfiltered);
		}
		
		for (Element el : delelems) {
			result.addAll(getImplicitDeletedElementsFor(el));
		}
		return result;
	}
	
	// returns an List with Elements to delete
	public List<Element> getImplicitDeletedElementsAsVector(List<Element> delelems, boolean withChilds) {
		// Same collection as getImplicitDeletedElements, copied into a Vector in hash-set
		// iteration order, which is unspecified; deleteElements re-sorts it.
		Set<Element> compcache = new HashSet<Element>(delelems);
		Set<Element> cache = new HashSet<Element>(delelems);
		
		if (withChilds) {
			for (Element el : delelems) {
				cache.addAll(el.getAllChilds());
			}
			
			Vector<Element> delelems_unfiltered = new Vector<Element>(cache);
			delelems = filterForDeletion(delelems_unfiltered);
		}

		for (Element el : delelems) {
			compcache.addAll(getImplicitDeletedElementsFor(el));
		}
		
		Vector<Element> result = new Vector<Element>();
		for (Iterator<Element> iterator = compcache.iterator(); iterator.hasNext();) {
			result.add(iterator.next());
		}
		
		return result;
	}
	
	// Removes an Vector with Elements from Model-List of Identifiables
	public void removeDeletedElementsFromIdentifiable(final List<Element> elementsToDelete) {
		// Each Element is passed directly as an Identifiable and unregistered from the model.
		for (final Iterator<Element> iterator = elementsToDelete.iterator(); iterator.hasNext();) {
			final Identifiable id = iterator.next();
			model.removeIdentifiable(id);
		}
	}

	/**
	 * cleans up all connected elements on the dividers
	 */
	private void cleanupDividerConnections() {
		for (Divider div : model.getDividerList()) {
			div.cleanupConnectedElements();
		}
	}
}
