/*
 * Holds the nesting of one diagram element (the Kompositum) in a tree. Each component keeps its
 * element's direct children and a single parent reference. Embedding takes the element out of its
 * old parent's child list, adds it to the new parent's list and then re-embeds the relations
 * attached below it. The embedIfPossible variants search downward from the model's canvas
 * connector for the innermost visible element that encloses this one and is an allowed parent
 * type. Other methods walk the tree for descendants, ancestors, depth, anchor points and
 * relations, copy the component for copy and paste through a shared map, and order Segment
 * children to spread hidesteps over them.
 */
package seeme.model.structure.embedable;

import java.awt.geom.Point2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.apache.log4j.Logger;

import seeme.gui.SeeMeFrame;
import seeme.model.structure.AnchorPoint;
import seeme.model.structure.BasicModel;
import seeme.model.structure.CanvasConnector;
import seeme.model.structure.CommentContainer;
import seeme.model.structure.Element;
import seeme.model.structure.ElementSet;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.EntityOnRelation;
import seeme.model.structure.Kompositum;
import seeme.model.structure.Model;
import seeme.model.structure.PreviewContainer;
import seeme.model.structure.Relation;
import seeme.model.structure.Segment;
import seeme.model.structure.Specificator;
import seeme.model.structure.TextContainer;
import seeme.model.structure.VerticalSegment;
import seeme.model.structure.WayPoint;
import seeme.model.structure.copyandpaste.Duplicateable;
import seeme.model.structure.deleteable.Deleteable;
import seeme.model.structure.hideable.Hidestep;
import seeme.model.structure.hideable.HidestepList;
import seeme.model.structure.utils.builder.DefaultRelationBuilder;
import seeme.model.structure.utils.builder.IElementBuilder;
import seeme.system.SeeMeContextFactory;

public class EmbedableComponent extends Kompositum implements Embedable, Deleteable, Duplicateable {

	private static final long serialVersionUID = -7053128683602088900L;
	private static final Logger LOGGER = Logger.getLogger(EmbedableComponent.class);

	/** Elementliste */
	private final Vector<Element> childs = new Vector<Element>();;

	/** eigener Elternteil */
	private Element parent;

	/**
	 * Set back to null by readObject each time an instance is deserialized.
	 */
	@Deprecated
	private BasicModel basicModel;

	/**
	 * Allowed parent types for this element's type, filled lazily by canHaveParent; being
	 * transient, it is null after deserialization and is looked up again on the next call.
	 */
	protected transient ElementSet parentsOfThisElement;

	/**
	 * The parent starts out null, so hasParent is false until one of the embed methods is called.
	 */
	public EmbedableComponent(Element kompositum) {
		super(kompositum);
	}

	/**
	 * The element is removed from the old parent's child list before the parent field is cleared,
	 * because getParent is needed to reach that list; without a parent nothing happens.
	 */
	@Override
	public void deembed() {
		if (hasParent()) {
			getParent().getEmbedableComponent().removeChild(getKompositum());
			setParent(null);
		}
	}

	/**
	 * Only detaches this element from its parent; the child list is left as it is, so children
	 * still point to this element.
	 */
	@Override
	public void delete() {
		deembed();
	}

	@Override
	public void embed(Element parent_, double x, double y) {
		// Reparenting runs first and the position is set afterwards, so an anchor point's relative
		// values are computed from the final position under the new parent.
		embed(parent_);
		getKompositum().setPosition(x, y);

		if (getKompositum() instanceof AnchorPoint) { // vergibt neue
														// relative Werte
														// bezogen auf den
														// Parent
			((AnchorPoint) getKompositum()).calcRealRelativeXOnParentCoordinate();
			((AnchorPoint) getKompositum()).calcRealRelativeYOnParentCoordinate();
		}
	}

	@Override
	public void embed(Element parent_, Point2D.Double position) {
		embed(parent_, position.getX(), position.getY());
	}

	/**
	 * Wechseln; das Kompositum wird in einen neuen Parent eingebettet
	 * 
	 * @param parent_
	 *            neuer Parent
	 */
	@Override
	public void embed(Element parent_) {
		Element kompositum = getKompositum();
		// With a null parent the element keeps its current parent and child-list entry; only
		// canvas connectors, the start of every embedIfPossible search, are exempt from the
		// warning.
		if (parent_ != null) {
			// Detaching first keeps the element in at most one child list; re-embedding into the
			// same parent removes it and appends it again at the end.
			deembed();
			parent_.getEmbedableComponent().addChild(getKompositum());
			setParent(parent_);
		} else if (!getKompositum().isCanvasConnector()) {
			LOGGER.warn("Fehler in EmbedableComponent: Element hat keinen Parent !");
		}

		// For non-relation elements with a model, each relation returned by the element's
		// getAllRelations is embedded again after the move; relations themselves skip this step.
		if (!(kompositum instanceof Relation)) {
			Model bm = kompositum.getModel();
			if (bm != null) {
				Iterator<Relation> allRelations = kompositum.getAllRelations().iterator();
				while (allRelations.hasNext()) {
					allRelations.next().embed();
				}
			}
		}
	}

	/**
	 * Fast variant of embedding that only searches the given elements for a new parent.
	 * 
	 * @param notSelected
	 *            - the set of all elements which haven't been selected
	 */
	@Override
	public void embedIfPossibleFast(Set<Element> notSelected) {
		// Comment and text containers are never re-parented here, and nothing happens while the
		// current parent is invisible; the element must already have a parent, since getParent()
		// is dereferenced.
		if (!(getKompositum() instanceof CommentContainer) && !(getKompositum() instanceof TextContainer) && getKompositum().getParent().isVisible()) {
			// Fallback parent when no candidate encloses the element.
			Element newParent = getKompositum().getModel().getCanvasConnector();
			Iterator<Element> childs = notSelected.iterator();
			while (childs.hasNext()) {
				Element e = (Element) childs.next();
				// Each match replaces the iterator with the match's visible children, so the
				// search goes one level deeper per match and ends on the innermost enclosing
				// element. For canvas > A > B with the element inside B: A matches, A's children
				// are scanned, B matches, B's children hold no match, so B is the new parent.
				// After the first match, candidates come from the tree, not only from notSelected.
				if ((e != getKompositum()) && getKompositum().canHaveParent(e.getType())
						&& innerParent(e, getKompositum())) {
					newParent = e;
					// continue the search inside the new parent
					childs = e.getVisibleChilds().iterator();
				}
			}
			// Finale Einbettung
			double x = getKompositum().getX();
			double y = getKompositum().getY();

			getKompositum().embed(newParent, x, y);
		}
	}

	@Override
	public void embedIfPossible() {

		if (!(getKompositum() instanceof CommentContainer) && !(getKompositum() instanceof TextContainer) && getKompositum().getParent().isVisible()) {

			// Same descent as embedIfPossibleFast, but the first level of candidates is the canvas
			// connector's visible children.
			Element newParent = getKompositum().getModel().getCanvasConnector();

			// getVisibleChilds returns a fresh list, so adding to or removing from v below does
			// not change any element's real children.
			List<Element> v = newParent.getVisibleChilds();
			Iterator<Element> childs = v.iterator();

			while (childs.hasNext()) {
				Element e = (Element) childs.next();
				if (e == getKompositum()) {
					continue;
				}
				if (getKompositum().canHaveParent(e.getType()) && innerParent(e, getKompositum())) {
					// An anchor point that lies inside a relation is skipped and the scan goes on
					// with the next sibling.
					if (ElementTypes.isAnchorPoint(getKompositum()) && ElementTypes.isRelation(e)) {
						continue; // AnkerPunkte dürfen nicht in
									// Relationen eingebettet werden
					}
					newParent = e;
					// continue the search inside the new parent
					v = newParent.getVisibleChilds();
					childs = v.iterator();
				} else {
					// A candidate that cannot be the parent can offer extra candidates; they are
					// appended, the candidate itself is dropped, and the scan restarts from the
					// front of v, so earlier rejected siblings are checked again. For a plain
					// EmbedableComponent these are its visible children, so elements nested inside
					// a non-enclosing element are still searched.
					List<Element> additionalChilds = e.embedIfPossible_additionalChilds();
					if (additionalChilds != null) {
						v.addAll(additionalChilds);
						v.remove(e);
						childs = v.iterator();
					}
				}
			}

			// Finale Einbettung
			double x = getKompositum().getX();
			double y = getKompositum().getY();

			getKompositum().embed(newParent, x, y);
		}
	}

	/**
	 * true if e encloses the element and can therefore become its parent
	 */
	private boolean innerParent(Element e, Element Objekt) {
		if (ElementTypes.isRole(e)) {
			if (ElementTypes.isRole(kompositum)) {
				return e.getBounds().contains(Objekt.getBounds()) && (!e.ellipseIntersect(Objekt.getBounds()));
			} else {
				return e.contains(getKompositum().getBounds());
			}
		} else {
			return e.contains(getKompositum().getPresentation().getBounds());
		}
	}

	@Override
	public List<Element> embedIfPossible_additionalChilds() {
		return getVisibleChilds();
	}

	/**
	 * Model
	 * 
	 * @return das Modell, in dem das Kompositum liegt
	 */
	@Override
	public Model getModel() {
		Model model = null;
		if (getKompositum().getParent() != null) {
			model = getKompositum().getParent().getModel();
		} else {
			LOGGER.error("Das Element " + getKompositum() + " [NAME: " + getKompositum().getName() + "; TYPE:" + getKompositum().getType() + "; UUID: "
					+ getKompositum().getUUID() + "] ist nicht eingebettet!");
			SeeMeFrame frame = SeeMeContextFactory.getContext().getSeeMeFrame();
			if (frame == null) {
				throw new IllegalStateException("Cannot find reference model.");
			}
			model = frame.getModel();
		}
		return model;
	}

	/**
	 * Kinder
	 * 
	 * @return alle Kinder
	 */
	@Override
	public List<Element> getChilds() {
		return new ArrayList(childs);
	}

	/**
	 * visible childs
	 */
	@Override
	public List<Element> getVisibleChilds() {
		List<Element> v = getChilds();
		Iterator<Element> iter = v.iterator();
		while (iter.hasNext()) {
			Element element = iter.next();

			if (!element.isVisible()) {
				iter.remove();
			}
		}
		return v;
	}

	/**
	 * Segmentkinder
	 * 
	 * @return die Segmente
	 */
	@Override
	public List<Segment> getSegmentChilds() {
		List<Element> v = getChilds();
		List<Segment> neu = new Vector<Segment>();
		int z = 0;
		for (int i = 0; i < v.size(); i++) {
			Element element = (Element) v.get(i);
			if (ElementTypes.isSegmentLine(element)) {
				z = 0;
				for (int j = 0; j < neu.size(); j++) {
					if (((Segment) neu.get(j)).getDistance() < element.getDistance()) {
						z = j + 1;
					}
				}
				neu.add(z, (Segment) element);
			}
		}
		return neu;
	}

	/**
	 * Same insertion sort as getSegmentChilds, applied to vertical segment lines.
	 */
	public Vector<VerticalSegment> getVerticalSegmentChilds() {
		List<Element> v = getChilds();
		Vector<VerticalSegment> neu = new Vector<VerticalSegment>();
		int z = 0;
		for (Element element : v) {
			if (ElementTypes.isVerticalSegmentLine(element)) {
				z = 0;
				for (int j = 0; j < neu.size(); j++) {
					if (((VerticalSegment) neu.get(j)).getDistance() < element.getDistance()) {
						z = j + 1;
					}
				}
				neu.add(z, (VerticalSegment) element);
			}
		}
		return neu;
	}

	/**
	 * Alle Kinder
	 */
	@Override
	public Vector<Element> getAllChilds() {
		Vector<Element> v = new Vector<Element>();
		addAllChilds(v);
		return v;
	}

	@Override
	public List<Element> getAllParents() {
		List<Element> v = new ArrayList<Element>();
		if (!getKompositum().isCanvasConnector()) {
			Element p = getParent();
			while ((p != null) && (!p.isCanvasConnector())) {
				v.add(p);
				p = p.getParent();
			}
			if (p != null && p.isCanvasConnector()) {
				v.add(p);
			}
		}
		return v;
	}

	/**
	 * Alle "sichtbaren" Kinder
	 */
	@Override
	public List<Element> getAllVisibleChilds() {
		List<Element> v = new ArrayList<Element>();
		addAllVisibleChilds(v);
		return v;
	}

	/**
	 * Verschachtelungstiefe
	 */
	@Override
	public int getDepth() {
		int depth = -1;
		Element p = getParent();
		if (p != null) {
			try {
				if (getKompositum() instanceof Specificator) {
					depth = 1; // Specificator: feste Tiefe
				} else {
					depth = p.getDepth();
				}
			} catch (StackOverflowError t) {
				LOGGER.error("StackOverflowError: element = " + getKompositum() + " parent = " + p, t);
			}
			depth++;
		}
		return depth;
	}

	@Override
	public int getDrawDepth() {
		return getDepth();
	}

	/**
	 * Hilfsmethode
	 */
	@Override
	public Vector<Element> getAllSpecialChilds(String type) {
		Vector<Element> v = new Vector<Element>();
		List<Element> allChilds = getAllChilds();
		for (Element act : allChilds) {
			if (act.getType().equals(type)) {
				v.add(act);
			}
		}
		return v;
	}

	/**
	 * First direct child of the given type, in child-list order, or null when there is none.
	 */
	public Element getSpecialChild(String type) {
		List<Element> v = getSpecialChilds(type);
		if (v.isEmpty()) {
			return null;
		}
		return v.get(0);
	}

	/**
	 * Hilfsmethode
	 */
	@Override
	public Vector<Element> getSpecialChilds(String type) {
		Vector<Element> v = new Vector<Element>();
		Iterator<Element> e = getChilds().iterator();
		while (e.hasNext()) {
			Element act = e.next();
			if (act.getType().equals(type)) {
				v.add(act);
			}
		}
		return v;
	}

	@Override
	public Element getParent() {
		return parent;
	}

	@Override
	public boolean hasChild(Element child) {
		return childs.contains(child);
	}

	@Override
	public boolean hasGrandChild(Element child) {
		boolean hasGrandChild = hasChild(child);
		if (!hasGrandChild) {
			Iterator<Element> enum_ = getAllChilds().iterator();
			while (!hasGrandChild && enum_.hasNext()) {
				hasGrandChild = ((Element) enum_.next()).hasChild(child);
			}
		}
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("hasGrandChild(" + child.print() + "): RETURNS " + hasGrandChild);
		}
		return hasGrandChild;
	}

	@Override
	public boolean hasChilds() {
		return !childs.isEmpty();
	}

	@Override
	public boolean hasParent() {
		return getParent() != null;
	}

	/**
	 * Recurses through each child's component; any child that reports children must have an
	 * embeddable component.
	 */
	private void addAllChilds(Vector<Element> v) {
		Iterator<Element> e = getChilds().iterator();
		while (e.hasNext()) {
			Element element = (Element) e.next();
			v.add(element);
			if (element.hasChilds()) {
				element.getEmbedableComponent().addAllChilds(v);
			}
		}
	}

	/**
	 * Visibility is tested per element, so a visible descendant of an invisible element is still
	 * included.
	 */
	private void addAllVisibleChilds(List<Element> v) {
		Iterator<Element> ch = getAllChilds().iterator();
		while (ch.hasNext()) {
			Element element = (Element) ch.next();
			if (element.isVisible()) {
				v.add(element);
			}
		}
	}

	/**
	 * No duplicate check; embed prevents double entries by calling deembed first.
	 */
	private void addChild(Element child) {
		childs.add(child);
	}

	@Override
	public List<AnchorPoint> getAllAnchorPoints() {
		List<AnchorPoint> v = getAnchorPoints();
		Iterator<Element> eEnum = childs.iterator();
		while (eEnum.hasNext()) {
			Element element = eEnum.next();
			if (element.hasEmbedableComponent()) {
				v.addAll(element.getAllAnchorPoints());
			}
		}

		return v;
	}

	/**
	 * Collects the anchor points below this element and those reachable through
	 * the relations they belong to.
	 * 
	 * @param visitedRelations
	 *            relations already traversed
	 * @return the related anchor points
	 */
	public List<AnchorPoint> getAllRelatedAnchorPoints(Vector<Element> visitedRelations) {
		Vector<AnchorPoint> aps = new Vector<AnchorPoint>();
		List<Element> v = getChilds();
		Iterator<Element> eEnum = v.iterator();
		while (eEnum.hasNext()) {
			Element element = (Element) eEnum.next();
			if (element instanceof AnchorPoint) {
				// The shared visitedRelations vector is changed in place and kept across the whole
				// recursion. Each relation is marked before its children are searched, so each
				// relation's children are traversed at most once, and the result holds no
				// duplicates.
				if (!aps.contains(element)) {
					aps.add((AnchorPoint) element);
				}
				// and all anchor points of the partner relations (where this AP
				// connects to)
				element = ((AnchorPoint) element).getRelation();
				// skip relations that have already been visited
				if (!visitedRelations.contains(element)) {
					visitedRelations.add(element);
					List<Element> childsofr = element.getChilds();
					Iterator<Element> enumrc = childsofr.iterator();
					while (enumrc.hasNext()) {
						Element rcelem = enumrc.next();
						List<AnchorPoint> aps2 = rcelem.getEmbedableComponent().getAllRelatedAnchorPoints(visitedRelations);
						Iterator<AnchorPoint> aps2enum = aps2.iterator();
						while (aps2enum.hasNext()) {
							AnchorPoint ap = (AnchorPoint) aps2enum.next();
							if (!aps.contains(ap)) {
								aps.add(ap);
							}
						}
					}
				}
			} else {
				// Non-anchor children are searched the same way; each must have an embeddable
				// component.
				List<AnchorPoint> aps2 = element.getEmbedableComponent().getAllRelatedAnchorPoints(visitedRelations);
				Iterator<AnchorPoint> aps2enum = aps2.iterator();
				while (aps2enum.hasNext()) {
					AnchorPoint ap = (AnchorPoint) aps2enum.next();
					if (!aps.contains(ap)) {
						aps.add(ap);
					}
				}
			}
		}
		return aps;
	}

	/**
	 * relations for this specific element
	 */
	public Vector<Relation> getRelations() {
		Vector<Relation> relations = new Vector<Relation>();
		Iterator<Element> ch = getChilds().iterator();
		while (ch.hasNext()) {
			Element e = ch.next();
			if (e instanceof AnchorPoint) {
				Relation r = ((AnchorPoint) e).getRelation();
				if (!relations.contains(r)) {
					relations.add(r);
				}
			}
		}
		return relations;
	}

	@Override
	public Vector<Relation> getAllRelations() {
		Vector<Relation> allRelations = new Vector<Relation>();
		Iterator<Element> allChilds = getAllChilds().iterator();
		while (allChilds.hasNext()) {
			Element e = allChilds.next();
			if (e instanceof AnchorPoint) {
				Relation r = ((AnchorPoint) e).getRelation();
				if (!allRelations.contains(r)) {
					allRelations.add(r);
				}

			}
		}
		return allRelations;
	}

	/**
	 * returns all relations, incl. Relations like EntityOnRelation Relations that themselves are severed/connected to
	 * an other relations via entities "traversing" their line;
	 */
	public Vector<Relation> getAllRelationsInclusiveSemiChildishRelations(Vector<Relation> visitedRelations) {
		Vector<Relation> allRelations = new Vector<Relation>();
		Iterator<Element> allChilds = getAllChilds().iterator();
		while (allChilds.hasNext()) {
			Element e = allChilds.next();
			if (e instanceof AnchorPoint) {
				Relation r = ((AnchorPoint) e).getRelation();
				if (!allRelations.contains(r)) {
					allRelations.add(r);
				}
			}
		}
		Iterator<Relation> renum = allRelations.iterator();
		Vector<Relation> semichildishrelations = new Vector<Relation>();
		while (renum.hasNext()) {
			Relation r2 = renum.next();
			if (!visitedRelations.contains(r2)) { // no endless loop...
				visitedRelations.add(r2);
				List<Relation> allr2relations = r2.getEmbedableComponent().getAllRelationsInclusiveSemiChildishRelations(visitedRelations);
				Iterator<Relation> allr2Enum = allr2relations.iterator();
				while (allr2Enum.hasNext()) {
					Relation r3 = allr2Enum.next();
					if (!semichildishrelations.contains(r3)) {
						semichildishrelations.add(r3);
					}
				}
			}
		}
		Iterator<Relation> scenum = semichildishrelations.iterator();
		while (scenum.hasNext()) {
			Relation r4 = scenum.next();
			if (!allRelations.contains(r4)) {
				allRelations.add(r4);
			}
		}
		return allRelations;
	}

	/**
	 * Direct children only; returns a new vector that getAllAnchorPoints extends.
	 */
	public Vector<AnchorPoint> getAnchorPoints() {
		Vector<AnchorPoint> v = new Vector<AnchorPoint>();
		Iterator<Element> eEnum = childs.iterator();
		while (eEnum.hasNext()) {
			Element element = eEnum.next();
			if (ElementTypes.isAnchorPoint(element)) {
				v.add((AnchorPoint) element);
			}
		}
		return v;
	}

	public List<EntityOnRelation> getAllEntitiesOnRelation() {
		Vector<EntityOnRelation> v = new Vector<EntityOnRelation>();
		// Scans every relation of the whole model. A visible EntityOnRelation is kept when this
		// element contains it, or without that test when this element is the canvas connector.
		List<Relation> r = getKompositum().getModel().getCanvasConnector().getAllRelations();
		for (Relation rel : r) {
			List<Element> ch = rel.getVisibleChilds();
			for (Element e : ch) {
				if (ElementTypes.isEntityOnRelation(e) && e != getKompositum()
						&& (getKompositum().contains(e) || getKompositum() == getKompositum().getModel().getCanvasConnector())) {
					v.add((EntityOnRelation) e);
				}
			}
		}
		return v;
	}

	/**
	 * Removes the first matching entry only.
	 */
	private void removeChild(Element child) {
		childs.remove(child);
	}

	/**
	 * Neuer Parent
	 * 
	 * @param parent
	 *            der neue Parent
	 */
	private void setParent(Element parent) {
		this.parent = parent;
	}

	/**
	 * return whether this element can have an element of the given type as parent...
	 */
	@Override
	public boolean canHaveParent(String elementType) {
		// When no element set exists for the type, false is returned and the lookup is tried again
		// on the next call.
		if (this.parentsOfThisElement == null) {
			this.parentsOfThisElement = ElementSet.getElementSet(this.getKompositum().getType());
		}
		if (parentsOfThisElement != null) {
			return this.parentsOfThisElement.contains(elementType);
		}
		return false;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	/**
	 * Creates the duplicate of this component for the given new element and registers it in the map.
	 */
	@Override
	public Object duplicate(Map<Object, Object> crt, Collection<Element> selectedElements, Element newKompositum) {
		Object o = null;
		if (crt.containsKey(this)) {
			o = crt.get(this);
		} else {
			EmbedableComponent ec;
			// The component class follows the original element's kind: anchor points, way points,
			// relations (through the relation builder) and all other elements.
			if (getKompositum() instanceof AnchorPoint) {
				ec = new EmbedableComponentOfAnchorPoint(newKompositum);
			} else if (getKompositum() instanceof WayPoint) {
				ec = new EmbedableComponentOfRelationPoint(newKompositum);
			} else if (getKompositum() instanceof Relation) {
				IElementBuilder factory = DefaultRelationBuilder.getInstance();
				ec = factory.createEmbedable(newKompositum);
			} else {
				ec = new EmbedableComponent(newKompositum);
			}

			crt.put(this, ec);
			o = ec;
			newKompositum.setEmbedableComponent(ec);
			ec.setKompositum(newKompositum);

			// The parent must be set on the original. If copying the parent returns null, the copy
			// of the model's canvas connector is used instead.
			Element copiedParent = (Element) (getParent().copy(crt, selectedElements));
			if (copiedParent == null) {
				copiedParent = (Element) (getKompositum().getModel().getCanvasConnector()).copy(crt, selectedElements);
			}

			ec.setParent(copiedParent);

			// Position übernehmen, wenn direkt auf der Zeichenfläche eingebettet
			if (copiedParent instanceof CanvasConnector) {
				ec.getKompositum().setX(getKompositum().getX());
				ec.getKompositum().setY(getKompositum().getY());
			}

			copiedParent.getEmbedableComponent().addChild(ec.getKompositum());

			// Empties the new component's own child list after it has been linked into its parent;
			// the parent's list keeps the new element.
			ec.childs.clear(); // cleanup for elements that hung around from
								// before
			List<Element> allchilds = getChilds();
			Iterator<Element> enum_ = allchilds.iterator();
			while (enum_.hasNext()) {
				Element child = enum_.next();
				// Anchor points and preview containers are never copied from here; other children
				// are copied only when copyAlways is set.
				if (!(child instanceof AnchorPoint) && !(child instanceof PreviewContainer)) {
					if (child.isCopyAlways()) {
						child.copy(crt, selectedElements);
					}
				}
			}
		}
		return o;
	}

	/**
	 * Creates the pasted counterpart of this component for the given new element and registers it in the map.
	 */
	public Object pasteDuplicate(Map<Object, Object> crt, Collection<Element> elementsToPaste, Element newKompositum, Model insertModel) {
		Object o = null;
		if (crt.containsKey(this)) {
			o = crt.get(this);
		} else {
			EmbedableComponent ec;
			if (getKompositum() instanceof AnchorPoint) {
				ec = new EmbedableComponentOfAnchorPoint(newKompositum);
			} else if (getKompositum() instanceof WayPoint) {
				ec = new EmbedableComponentOfRelationPoint(newKompositum);
			} else if (getKompositum() instanceof Relation) {
				IElementBuilder factory = DefaultRelationBuilder.getInstance();
				ec = factory.createEmbedable(newKompositum);
			} else {
				ec = new EmbedableComponent(newKompositum);
			}

			crt.put(this, ec);
			o = ec;
			newKompositum.setEmbedableComponent(ec);
			ec.setKompositum(newKompositum);

			Element copiedParent = (Element) (getParent().paste(crt, elementsToPaste, insertModel));

			ec.setParent(copiedParent);
			copiedParent.getEmbedableComponent().addChild(ec.getKompositum());

			List<Element> allchilds = getChilds();
			Iterator<Element> enum_ = allchilds.iterator();
			while (enum_.hasNext()) {
				Element child = enum_.next();
				if (!(child instanceof AnchorPoint) && child.isCopyAlways()) {
					child.paste(crt, elementsToPaste, insertModel);
				}
			}
		}
		return o;
	}

	@Override
	public List<Element> getDistanceBetween(double distance) {
		List<Segment> v = getSegmentChilds();
		Vector<Element> neu = new Vector<Element>();
		for (int i = 0; i < v.size(); i++) {
			Element next = v.get(i);
			double difference = distance - next.getDistance();
			if (((difference < 20) & (difference > -20))) {
				neu.add(next);
			}
		}
		return neu;
	}

	/**
	 * Returns a free distance for a new segment, or 0 when none fits. With no segment nearby, the
	 * distance itself is returned. An exact hit, or two or more nearby segments, give 0. Example:
	 * 50 with only a segment at 40 gives difference 10, so 60 is tried. 40 is exactly 20 away and
	 * not counted, so 60 is returned if it is not beyond Y plus height.
	 */
	public double enoughSpaceForSegment(double distance) {
		Element komposit = getKompositum();
		Collection<Element> v = getDistanceBetween(distance);
		Iterator<Element> e = v.iterator();
		double pos = distance;
		if (e.hasNext()) {
			Element next = e.next();
			double difference = distance - next.getDistance();
			if ((difference == 0) | (e.hasNext())) {
				pos = 0;
			} else if ((difference < 20) & (difference >= 0)) {
				double zwischenstand = next.getDistance() + 20;
				Collection<Element> w = getDistanceBetween(zwischenstand);
				Iterator<Element> f = w.iterator();
				if ((f.hasNext()) | (zwischenstand > (komposit.getY() + komposit.getHeight()))) {
					pos = 0;
				} else {
					pos = zwischenstand;
				}
			} else {
				// The nearby segment lies below the requested distance, so the slot 20 above it is
				// tried; it is rejected when crowded or under 20.
				double zwischenstand = next.getDistance() - 20;
				Collection<Element> w = getDistanceBetween(zwischenstand);
				Iterator<Element> f = w.iterator();
				if ((f.hasNext()) | (zwischenstand < 20)) {
					pos = 0;
				} else {
					pos = zwischenstand;
				}
			}
		} else {
			pos = distance;
		}
		return pos;
	}

	/**
	 * The segment with distance 0; when several have it, the last one in sorted order wins, and
	 * null is returned when none does.
	 */
	public Segment getLastSegment() {
		Segment seg = null;

		List<Segment> v = getSegmentChilds();
		for (Segment t : v) {
			if (t.getDistance() == 0) {
				seg = t;
			}
		}
		return seg;
	}

	/**
	 * Decided only by distance 0, not by membership in this element's segments.
	 */
	public boolean isLastSegment(Segment seg) {
		boolean erg = false;
		if (seg.getDistance() == 0) {
			erg = true;
		}
		return erg;
	}

	public void recalculateSegment() {
		Element komposit = getKompositum();
		List<Segment> segmentVector = getSegmentChilds();

		// first remove all hidesteps from the Segments; they will be rebuild
		for (Segment seg : segmentVector) {
			HidestepList list = seg.getHidestepList();
			list.clear();
		}
		segmentVector.remove(getLastSegment());

		List<Hidestep> hidestepVector = komposit.getHidestepList().getHidesteps();
		double parentY = komposit.getY();
		// For each hidestep, each counted element's top edge is measured from the parent's Y. The
		// first segment at or below it is taken, and across elements the deepest such segment
		// wins. Example: with segments at 30 and 80, elements at 10 and 50 map to 30 and 80, so
		// the hidestep goes to 80.
		for (int i = 0; i < hidestepVector.size(); i++) {
			Hidestep hidestep = (Hidestep) hidestepVector.get(i);
			Segment targetSeg = null;

			Iterator<Element> elementsOfHidestep = hidestep.getCompositionsOfPresentations().iterator();
			while (elementsOfHidestep.hasNext()) {
				Element eOfP = elementsOfHidestep.next();
				// we want to find the lowest child hidden under this parent
				// Element
				// - ignore Struct-Specs, MouseHoleOfSpecificator of Relations,
				// EntityOnRelations
				// - ignore invisible e's
				boolean ignore = false;
				if (ElementTypes.isTextContainer(eOfP)) {
					// Comment text containers stay ignored even when the following checks do not
					// match.
					if (((TextContainer) eOfP).getSpecification().getType().equals("COMMENT")) {
						ignore = true;
					}
				}
				if (((ElementTypes.isSpecifier(eOfP)) || (ElementTypes.isInnerMouseholeOfSpecificator(eOfP)))) {
					ignore = true;
				} else if (ElementTypes.isEntityOnRelation(eOfP)) {
					// EntityOnRelations are not ignored here
				} else if (ElementTypes.isInnerMousehole(eOfP)) {
					ignore = true;
				} else if (ElementTypes.isRelationModifier(eOfP)) {
					ignore = true;
				} else if (ElementTypes.isVaguenessMousehole(eOfP)) {
					ignore = true;
				} else if (ElementTypes.isTextContainer(eOfP) && (eOfP.getParent() != null)
						&& (ElementTypes.isVaguenessMousehole(eOfP.getParent()))) {
					ignore = true;
				} else if ((eOfP.getX() <= 0) && (eOfP.getY() <= 0)) {
					ignore = true;
				}

				if (!ignore) {
					double childDistance = eOfP.getBounds().getY() - parentY;
					for (int segNo = 0; segNo < segmentVector.size(); segNo++) {
						Segment seg = segmentVector.get(segNo);
						double SegmentDistance = seg.getDistance();
						// take the first segment lying at or below the
						// element's distance to the parent
						if (SegmentDistance >= childDistance) {
							// targetSeg==null means we didn't find a segment at
							// all yet
							if ((targetSeg == null) || (!(targetSeg.getDistance() > SegmentDistance))) {
								targetSeg = seg;
								break;
							}
						}
					}
				}
			}
			if (targetSeg == null) {
				if (getLastSegment() != null) {
					// no matching segment: the hidestep goes to the last segment
					hidestep.addMeToHidestepList(getLastSegment().getHidestepList());
				} else {
					// TODO: remove this situation; wenn keine Segmente vorhanden
					// sind, liefert getLastSegment() null
					LOGGER.error("### Fehler: Mal wieder ein ISST-NullPointer:.recalculateSegment(), " + "getLastSegment(): " + getLastSegment());
				}
			} else {
				hidestep.addMeToHidestepList(targetSeg.getHidestepList());
			}
		}
	}

	/**
	 * basicModel is cleared after default deserialization; the transient parent-type cache is null
	 * and is looked up again in canHaveParent.
	 */
	private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
		ois.defaultReadObject();
		this.basicModel = null;
	}
}
