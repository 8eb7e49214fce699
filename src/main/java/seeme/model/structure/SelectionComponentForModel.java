package seeme.model.structure;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;
import org.apache.log4j.Logger;

import seeme.canvas.tools.Transformation;
import seeme.system.SeeMeContextFactory;

/**
 * Diese Hilfsklassen sind sowohl Komposita, als auch Befehle. Als Kompositum
 * sind sie ein Bestandteil der Baumstruktur des beinhaltenden Modells, und als
 * Befehl sind sie Interfaces fuer den Zugriff auf diesen Baum, damit der Baum
 * selbst von den Details der Realisierung des Zugriffs nicht belastet wird.
 */
public class SelectionComponentForModel implements Serializable, SelectionForModel {

    // Logging
    private static final Logger LOGGER = Logger.getLogger(SelectionComponentForModel.class);

    /**
     * Serial Version
     */
    private static final long serialVersionUID = -8407759156994877638L;

    private final BasicModel kompositum;

    // Selektierte Elemente
    private transient Vector<Element> selectionList = new Vector<Element>();

    @Deprecated
    private Transformation trans;

    public SelectionComponentForModel(Model kompositum) {
        this.kompositum = kompositum;
        LOGGER.debug("created.");
    }

    /**
     * Diese Methode kapselt die Regel, welche Elemente zur Selektionsliste
     * hinzugefuegt werden duerfen.
     */
    private void addSelection(Element element) {
        // Only this path filters entries: null is ignored and an element already in the list is
        // not added twice. addElements and setSelectedElements bypass both checks.
        if (element != null && !isInSelection(element)) {
            selectionList.add(element);
        }
    }

    /**
     * Setzt ein einzelnes Element als hervorgehoben.
     * Erzeugt eine Liste, die nur dieses Element enth&auml;lt.
     */
    @Override
    public void setSelectedElement(Element el) {
        // deselectAll
        selectionList.clear();
        // The list is cleared first, so passing null leaves the selection empty.
        addSelection(el);
    }

    /**
     * Fuege ein Element in die Selektionsliste hinzu.
     */
    @Override
    public void addElement(Element el) {
        addSelection(el);
    }

    /**
     * Fuege eine Liste von Elementen, die mit einem Behaelter markiert werden
     * sollen, in die Selektionsliste hinzu
     */
    @Override
    public void selectElements(Rectangle2D rect) {
        // A gesture select elements when the mouse enclose the element
        Collection<Element> can = kompositum.getCanvasConnector().getAllVisibleChilds();
        // Types that may not be lassoed are removed before the containment test below.
        CollectionUtils.filter(can, Lassoable);

        for (Element e : can) {
            // Only elements whose whole bounds lie inside the rectangle are picked. A partial
            // overlap does not select.
            if (rect.contains(e.getPresentation().getBounds())) {
                addElement(e);
            }
        }
        // Runs after the loop so it sees every point the lasso picked. A relation is added only
        // when all its relation points were picked.
        selectRelationByRelationPoints();
    }

    @Override
    public void selectAll() {
        Collection<Element> can = kompositum.getCanvasConnector().getAllVisibleChilds();
        // Uses the same type filter as the lasso, so selectAll selects exactly what a lasso over
        // the whole canvas would.
        CollectionUtils.filter(can, Lassoable);

        for (Element el : can) {
            addElement(el);
        }

        selectRelationByRelationPoints();
    }

    /**
     * This predicates identify which Element types can be manipulated with a
     * Ractangle on a model
     */
    @SuppressWarnings("unchecked")
    public static final Predicate Lassoable = new Predicate() {
        @Override
        public boolean evaluate(Object object) {
            // Assumes every object in the filtered collection is an Element. Anything else throws
            // ClassCastException.
            Element e = (Element) object;
            String et = e.getType();
            // An anchor point can be lassoed only while its inner mousehole is hidden.
            // getElementOnTarget(x, y) uses the same visibility test to hand the click to the
            // parent.
            boolean lassoable = !ElementTypes.isTextContainer(et) && !ElementTypes.isCardinalityContainerOfRelation(et) && !ElementTypes.isCardinalityContainerOfElement(et)
                    && !ElementTypes.isSegmentLine(et) && !ElementTypes.isVerticalSegmentLine(et) && !ElementTypes.isSpecifier(et)
                    && (!ElementTypes.isAnchorPoint(et) || !e.getInnerMousehole().isVisible());
            // The test above excludes every text container. This line re-admits the ones whose
            // specification key is "FREETEXT".
            lassoable |= ElementTypes.isTextContainer(e) && ((TextContainer) e).getSpecification().getKey().equals("FREETEXT");
            return lassoable;
        }

    };

    /**
     * Ersetze die Selektionsliste durch eine Liste von Elementen
     */
    @Override
    public void setSelectedElements(List<Element> vec) {
        // Copies the given list, so later changes to vec do not reach the selection. Nulls and
        // duplicates are kept.
        selectionList = new Vector<Element>(vec);
    }

    /**
     * Fuege eine Liste von Elementen in die Selektionsliste hinzu.
     */
    @Override
    public void addElements(List<Element> vec) {
        // Appends without the addSelection checks, so duplicates and nulls can enter here.
        selectionList.addAll(vec);
    }

    /**
     * Deselektiere alle gehighlighten Elemente
     */
    @Override
    public void deselectElements() {
        selectionList.clear();
    }

    /**
     * Deselektiere ein gehightes Elemente, das sich unter einer Koordinate
     * befindet.
     */
    @Override
    public void deselectElements(double x, double y) {
        // If nothing lies under the point, the lookup yields null and no selected element is
        // removed.
        selectionList.remove(getElementOnTarget(x, y, new ElementSet_AllElements()));
    }

    /**
     * Deselektiere ein gehightes Elemente
     */
    @Override
    public void deselectElement(Element el) {
        selectionList.remove(el);
    }

    /**
     * Deselektiere eine Liste von gehighlighteten Elemente
     */
    @Override
    public void deselectElements(List<Element> vec) {
        for (int i = 0; i < vec.size(); i++) {
            // Vector.remove drops only the first occurrence of each given element.
            selectionList.remove(vec.get(i));

        }
    }

    /**
     * Gebe alle Elemente zurueck, die selektiert wurden.
     */
    @Override
    public List<Element> getAllSelectedElements() {
        // Returns a copy, so callers can modify it without changing the selection.
        return new Vector<Element>(selectionList);
    }

    /**
     * Ueberpruefe ob sich ein Element in der Selektionsliste befindet.
     */
    @Override
    public boolean isInSelection(Element el) {
        return selectionList.contains(el);
    }

    /**
     * Ueberpruefe, ob alle Elemente deselektiert werden sind
     */
    @Override
    public boolean isSelectionEmpty() {
        return selectionList.isEmpty();
    }

    /**
     * Gebe das erste Element zurueck, das sich auf der Selektionsliste befindet
     */
    @Override
    public Element getFirstElement() {
        // Throws ArrayIndexOutOfBoundsException on an empty selection. Check isSelectionEmpty
        // first.
        return (Element) (selectionList.get(0));
    }

    /*
     * === B. Bestimme die Elemente unter einem Punkt
     */

    /**
     * Liefere das oberste dediziert auf den uebergeben Typ ElementSet Element,
     * welches einen gegebenen Punkt am Bildschirm schneidet.
     */
    @Override
    public Element getElementOnTarget(double x, double y, ElementSet elementSet) {
        Element erg = null;

        Collection<Element> flow = getAllElementOnTarget(x, y, elementSet);
        Iterator<Element> elements = flow.iterator();

        while (elements.hasNext()) {
            // The element is assigned before the type test. If only canvas connectors are hit, the
            // last one is returned. If nothing is hit, the result is null.
            erg = (Element) (elements.next());
            if (ElementTypes.isCanvasConnector(erg)) {
                continue;
            }
            break;
        }
        return erg;
    }

    /**
     * Liefere das oberste Element, welches einen gegebenen Punkt am Bildschirm
     * schneidet.
     */
    @Override
    public Element getElementOnTarget(double x, double y) {
        Element el = getElementOnTarget(x, y, new ElementSet_AllElements());
        // Clicks on an anchor point with a visible inner mousehole go to the anchor point's
        // parent.
        if (el != null && el.getType().equals("ANCHORPOINT") && el.getInnerMousehole().isVisible()) {
            el = el.getParent();
        }
        return el;
    }

    /**
     * Liefere alle dediziert auf den uebergegebenen Typ ElementSet Elemente,die
     * einen gegebenen Punkt am Bildschirm schneiden.
     */
    @Override
    public List<Element> getAllElementOnTarget(double x, double y, ElementSet elementSet) {

        List<Element> erg = kompositum.getAllVisibleElements();

        Iterator<Element> iterator = erg.iterator();

        Point2D.Double point = new Point2D.Double(x, y);

        while (iterator.hasNext()) {
            Element e = (Element) iterator.next();
            // Keeps only elements whose type is in the set and that are hit at the point.
            if (!elementSet.contains(e.getType()) || !e.isHit(point)) {
                iterator.remove();
            }
        }

        // sort the Vector to have the topmost element first

        List<Element> sort_erg = sorter(erg);

        Vector<Element> pre_erg = new Vector<Element>();

        Iterator<Element> el_enu = sort_erg.iterator();

        int insertion_index = 0;

        while (el_enu.hasNext()) {

            Element el = (Element) el_enu.next();

            if (el instanceof RelationPoint) {
                // Relation points are moved to the front in their sorted order, and the rest
                // follow in sorted order. Example: [A, RP1, B, RP2] becomes [RP1, RP2, A, B].
                pre_erg.add(insertion_index, el);
                insertion_index++;
                continue;
            }

            pre_erg.add(el);

        }

        return pre_erg;
    }

    /**
     * Liefert alle Elemente zurueck, die sich an einer Koordinate befinden.
     */
    @Override
    public List<Element> getAllElementOnTarget(double x, double y) {

        return getAllElementOnTarget(x, y, new ElementSet_AllElements());
    }

    /**
     * Liefert den Index des Resize-Buttons des obersten Elements unter der
     * Koordinate, oder 0 wenn dort kein Element liegt.
     */
    @Override
    public int getElbowIndexTouched(double x, double y) {
        Element suitor = getElementOnTarget(x, y, new ElementSet_AllElements());

        if (suitor != null) {
            // Returns 0 when nothing lies under the point.
            return (suitor.getResizeButtonIndex(x, y));
        }
        return 0;
    }

    /**
     * Gibt den Index des Resizeknobs zurueck, den eine Koordinate bei einem der
     * ausgewaehlten Elemente getroffen hat
     */
    @Override
    public int getResizeKnobHitIndex(double x, double y) {
        // Returns the first positive knob index found in selection order. An empty selection gives
        // -1. Otherwise the value from the last non-null element is returned.
        int erg = -1;

        if (!selectionList.isEmpty()) {
            for (int i = 0; i < selectionList.size(); i++) {
                if (selectionList.get(i) != null) {
                    erg = ((Element) selectionList.get(i)).whichResizeKnob(new Point2D.Double(x, y));
                    if (erg > 0) {
                        return erg;
                    }
                }
            }
        }
        return erg;
    }

    /* === Selection Operations === */

    /**
     * Berechne die logische Und-Verknuepfung zweier Selektionen.
     * 
     * @param sel1
     * @param sel2
     * @return Und-Selektion von sel1 und sel2
     */
    @Override
    public List<Element> createANDSelection(List<Element> sel1, List<Element> sel2) {
        Vector<Element> ergsel = new Vector<Element>();

        // Keeps the order and duplicates of sel1.
        ergsel.addAll(sel1);

        ergsel.retainAll(sel2);

        return ergsel;
    }

    /**
     * Berechne die logische Or-Verknuepfung zweier Selektionen.
     */
    @Override
    public List<Element> createORSelection(List<Element> sel1, List<Element> sel2) {
        // Set makes sure that the list contains every element only once
        Set<Element> ergsel = new HashSet<Element>(sel1);
        // The HashSet drops duplicates but also the order of both inputs, unlike the AND and
        // WITHOUT operations.
        ergsel.addAll(sel2);

        return new Vector<Element>(ergsel);
    }

    /**
     * Subtrahiere eine Selektion von einer anderen.
     * 
     * @param sel1
     * @param sel2
     * @return Selektion von sel1 OHNE sel2
     */
    @Override
    public List<Element> createWITHOUTSelection(List<Element> sel1, List<Element> sel2) {
        Vector<Element> ergsel = new Vector<Element>();

        ergsel.addAll(sel1);

        // removeAll drops every occurrence of each element in sel2.
        ergsel.removeAll(sel2);

        return ergsel;
    }

    /**
     * Bestimme die Menge aller Elemente eines bestimmten Namens.
     */
    @Override
    public List<Element> createSelectionOfElementsWithName(String name) {

        Vector<Element> sel = new Vector<Element>();

        Iterator<Element> viselems = kompositum.getAllVisibleElements().iterator();

        Element el;

        while (viselems.hasNext()) {
            el = viselems.next();
            // Only visible elements with a non-null name are considered.
            if (el.hasAttributableComponent() && el.getName() != null && el.containsSpecification("NAME", name)) {
                sel.add(el);
            }
        }

        return sel;
    }

    /**
     * Bestimme die Menge aller Elemente eines bestimmten Typs.
     */
    @Override
    public List<Element> createSelectionOfElementsWithElementType(String type) {

        Vector<Element> sel = new Vector<Element>();

        Iterator<Element> viselems = kompositum.getAllVisibleElements().iterator();

        Element el;

        while (viselems.hasNext()) {
            el = viselems.next();
            // For "COMMENT", every element ElementTypes.isComment accepts is included, not only
            // those whose type string matches exactly.
            if (type.equals("COMMENT") && ElementTypes.isComment(el)) {
                sel.add(el);
            }
            if (el.getType().equals(type)) {
                sel.add(el);
            }
        }

        return sel;
    }

    /**
     * Bestimme die Menge aller Elemente deren attribute den Wert value
     * referenzieren.
     */
    public Vector<Element> createSelectionOfElementsWithValue(String value) {

        Vector<Element> sel = new Vector<Element>();

        // Uses all elements, hidden ones included, unlike the name, type and attribute queries.
        Iterator<Element> viselems = kompositum.getAllElements().iterator();

        Element be;
        while (viselems.hasNext()) {
            Element ge = viselems.next();
            be = ge;
            // check value attributable

            boolean found = false;
            if (be.hasAttributableComponent()) {
                found = be.containsSpecificationWithValue(value);
            }

            if (found) {
                sel.add(be);
            }
        }

        return sel;
    }

    /**
     * Bestimme die Menge aller Elemente
     * 
     * @return Menge aller Elemente des Baums
     */
    @Override
    public List<Element> createSelectionOfAllElements() {
        // Includes hidden elements.
        return new ArrayList<Element>(kompositum.getAllElements());

    }

    /**
     * Bestimme die Menge aller Elemente eines bestimmten Namens und bestimmten
     * Attributen
     */
    @Override
    public List<Element> createSelectionOfElementsWithAttribute(String attrib, String attributeValue) {

        Vector<Element> sel = new Vector<Element>();

        Iterator<Element> viselems = kompositum.getAllVisibleElements().iterator();

        Element el;

        while (viselems.hasNext()) {
            el = (Element) viselems.next();
            if (el.hasAttributableComponent() && el.getName() != null && el.containsSpecification(attrib, attributeValue)) {
                sel.add(el);
            }
        }

        return sel;
    }

    // ////////////////////////////////////////////////////////////

    /**
     * Helper method for Selection operations done by the Lasso This is used to
     * make sure no Relation is inside the selection when not all of its
     * relationpoints are
     */
    private void selectRelationByRelationPoints() {
        Vector<RelationPoint> sort = new Vector<RelationPoint>();

        // Collects the selected relation points as a work list.
        for (int i = 0; i < selectionList.size(); i++) {

            if (ElementTypes.isRelationPoint(selectionList.get(i))) {
                sort.add((RelationPoint) selectionList.get(i));
            }
        }

        while (!sort.isEmpty()) {
            // All points of the current relation are removed from the work list below, so each
            // relation is examined once rather than once per point.
            RelationPoint current = sort.lastElement(); // the last of the list
            boolean fullRelation = true;

            // get all depending Relationpoints removes them from the list and
            // check if all are selected
            Relation relation = current.getRelation();
            RelationPointContainer cont = relation.getRelationPointContainer();
            for (int i = 0; i < cont.size(); i++) {
                // The relation qualifies only if every one of its points is selected. With 3
                // points of which 2 are selected, it is not added.
                fullRelation = fullRelation && sort.contains(cont.getAt(i));
            }
            sort.removeAll(cont.getAll());
            if (fullRelation) {
                // Nothing is removed here. A relation already in the selection stays.
                addSelection(relation);

            }

        }

    }

    /**
     * Sort the Vector erg which is the painting stack acceding to a sort of the
     * visible attributes.
     * 
     * @param erg
     * @return sorted stack of the visible elements
     */
    @SuppressWarnings("unchecked")
    private List<Element> sorter(List<Element> erg) {

        if (!SeeMeContextFactory.getContext().getSeeMeSettings().isDrawingComments()) {
            Element toRemove = null;

            // toRemove is overwritten on each match, so only the last CommentContainer in the list
            // is removed.
            for (int i = 0; i < erg.size(); i++) {
                if (erg.get(i) instanceof CommentContainer) {
                    toRemove = (Element) erg.get(i);
                }
            }
            erg.remove(toRemove);

        }

        if (!erg.isEmpty()) {

            // Starts at 0, so the loop below covers depths maxdepth down to 0. Elements with a
            // negative draw depth are not in the result.
            int maxdepth = 0;

            Iterator<Element> denu = erg.iterator();

            while (denu.hasNext()) {
                Element curelem = (Element) denu.next();
                if (curelem.getDrawDepth() > maxdepth) {
                    maxdepth = curelem.getDrawDepth();
                }
            }

            int curdepth;

            Vector<Element> ergvec = new Vector<Element>();

            // The condition equals curdepth >= 0. Example: maxdepth 3 visits depths 3, 2, 1, 0,
            // deepest value first.
            for (curdepth = maxdepth; maxdepth - curdepth <= maxdepth; curdepth--) {
                List<Element> samedepth = getVectorOfElementsWithDepth(erg, curdepth);
                // Collections.sort is stable, so elements of equal priority keep their stacking
                // order.
                Collections.sort(samedepth, new AnnoComp());
                ergvec.addAll(samedepth);
            }
            erg = ergvec;
        }

        return erg;
    }

    /**
     * Sorter checks which order elements of a model have in the stack.
     * 
     */
    private final class AnnoComp implements Comparator<Element> {
        // Berechne für ein zu sortierendes Element e dessen Sortierpriorität
        private int getPriority(Element e) {

            int p;
            String t = e.getType();
            if (ElementTypes.isSpecifier(t) || ElementTypes.isRelationModifier(t)) {
                p = 4;
            } else if (ElementTypes.isRelationPoint(t)) {
                p = 3;
            } else if (ElementTypes.isInnerMouseholeOfAnchorPoint(t)) {
                p = 3;

            } else if (ElementTypes.isRelation(t)) {
                p = 2;
            } else {
                p = 0;
            }
            return p;
        }

        @Override
        public int compare(Element o1, Element o2) {
            int p1 = getPriority(o1);
            int p2 = getPriority(o2);
            // Sorts by descending priority. With values 0 to 4, the subtraction cannot overflow.
            return -(p1 - p2);
        }

    }

    /**
     * Helper method for ElementSelector::sorter Cut off the first elements
     * which have one depth.
     * 
     * @param in
     * @param depth
     */
    private List<Element> getVectorOfElementsWithDepth(List<Element> in, int depth) {
        // Scans the whole list once per depth.
        List<Element> erg = new Vector<Element>();

        Iterator<Element> inenu = in.iterator();

        while (inenu.hasNext()) {
            Element curelem = inenu.next();
            if (curelem.getDrawDepth() == depth) {
                erg.add(curelem);
            }
        }
        return erg;
    }

    /* === Persistency Stuff === */

    private void readObject(java.io.ObjectInputStream ois) throws IOException,
            ClassNotFoundException {
        // Non-transient fields must be read before the transient ones are rebuilt.
        ois.defaultReadObject();

        // The deprecated transformation is discarded on every load.
        trans = null;
        recoverTransientFields();

    }

    // /////////////////////////////////////////////////////////

    /**
     * Setzt die transienten Felder nach der Deserialisierung neu auf.
     */
    protected void recoverTransientFields() {
        // Field initializers do not run on deserialization. Without this, selectionList would be
        // null, so a loaded model always starts with an empty selection.
        selectionList = new Vector<Element>();
    }
}
