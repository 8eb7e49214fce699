/*
 * Computes and caches, for each element, typical inner spacings along X and Y: the gaps between
 * its children and the gaps between the children and its own border. The shrink manager supplies
 * the elements and their children. performCalc cuts the parent into bands at every child edge,
 * collects the edges that cross each band and turns them into gap lists. writeInnerDistances then
 * stores the harmonic mean of each list in four tables. The getters read those tables and fall
 * back to the ShrinkConstants minimums for any element that has no entry.
 */
package seeme.model.structure.shrinkable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.TreeSet;

import org.apache.log4j.Logger;

import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;

/**
 * Holds one value per element in each of four tables, recomputed on demand from the current child
 * geometry; duplicate and removeElementFromInnerDistanceList let a caller branch or prune the
 * cached state.
 */
public class InnerDistanceList implements Serializable {

    private static final Logger LOGGER = Logger.getLogger(InnerDistanceList.class);
    private static final long serialVersionUID = -5635090852199717251L;
    /**
     * Keyed by parent element; child-to-child gaps along X and Y, then child-to-border gaps along
     * X and Y.
     */
    private Hashtable<Element, Double> distancesChildsX;
    private Hashtable<Element, Double> distancesChildsY;
    private Hashtable<Element, Double> distancesBorderX;
    private Hashtable<Element, Double> distancesBorderY;
    /**
     * Scratch lists that performCalc refills for each element it processes; they carry no meaning
     * between calls.
     */
    private ArrayList<Double> distXHelp, distYHelp;
    private ArrayList<Double> allDistXHelpChilds, allDistYHelpChilds, allDistXHelpBorders, allDistYHelpBorders;
    /**
     * Source of the element set and the child lists; it must be set before any init method runs,
     * which is why the public constructor is the only entry point.
     */
    private ShrinkManager shrinkManager;

    private InnerDistanceList(){
        distancesChildsX = new Hashtable<Element, Double>();
        distancesChildsY = new Hashtable<Element, Double>();
        distancesBorderX = new Hashtable<Element, Double>();
        distancesBorderY = new Hashtable<Element, Double>();
        LOGGER.debug("InnerDistanceList angelegt.");
    }

    /**
     * Chains to the private constructor so the four tables exist before the manager is attached.
     */
    public InnerDistanceList(ShrinkManager shrinkManager) {
        this();
        this.shrinkManager = shrinkManager;
    }

    /**
     * Replaces all four tables before recalculating, so stale entries for deleted elements
     * disappear; elements skipped by performCalc end up with no entry and the getters return the
     * defaults for them.
     */
    public void initAllElementsDistances(){
        distancesChildsX = new Hashtable<Element, Double>();
        distancesChildsY = new Hashtable<Element, Double>();
        distancesBorderX = new Hashtable<Element, Double>();
        distancesBorderY = new Hashtable<Element, Double>();
        for(Element p : shrinkManager.getAllElementsAndCC())
            performCalc(p);
    }

    /**
     * Adds to or overwrites the existing tables without clearing them; an element that performCalc
     * skips keeps whatever entry it had.
     */
    public void initElementDistances(Element el){
        performCalc(el);
    }

    /**
     * Stores the constant minimums explicitly, giving the same values the getters would fall back
     * to, but as real entries.
     */
    public void initElementStandardDistances(Element el) {
        distancesChildsX.put(el, ShrinkConstants.getMinDistanceBetweenElementsX());
        distancesChildsY.put(el, ShrinkConstants.getMinDistanceBetweenElementsY());
        distancesBorderX.put(el, ShrinkConstants.getMindistanceToParentBorderX());
        distancesBorderY.put(el, ShrinkConstants.getMindistanceToParentBorderY());
    }

    private void performCalc(Element p){
        // only basic elements and canvas connectors have inner distances
        if (ElementTypes.isBasicElement(p) || ElementTypes.isCanvasConnector(p)) {
            allDistXHelpChilds = new ArrayList<Double>();
            allDistYHelpChilds = new ArrayList<Double>();
            allDistXHelpBorders = new ArrayList<Double>();
            allDistYHelpBorders = new ArrayList<Double>();

            // Horizontal cut lines: the parent's lower edge plus every child's upper and lower
            // edge; the TreeSet sorts them and drops duplicates, so each consecutive pair bounds
            // one band.
            TreeSet<Double> secs = new TreeSet<Double>();
            secs.add(new Double(getY2(p)));
            for(Object child : shrinkManager.getChilds(p)){
                Element c = (Element) child;
                secs.add(new Double(getY1(c)));
                secs.add(new Double(getY2(c)));
            }

            // The first band starts at the parent's own upper edge; s1 then follows each cut so
            // the bands tile the parent without gaps.
            double s1 = getY1(p);
            for(Object sec : secs.toArray()){
                TreeSet<Double> edges = new TreeSet<Double>();

                if (!ElementTypes.isCanvasConnector(p)) {                                   // no edges for canvasconnectors needed
                    edges.add(new Double(getX1(p)));
                    edges.add(new Double(getX2(p)));
                }

                double s2 = (Double) sec;
                for(Object child : shrinkManager.getChilds(p)){
                    Element c = (Element) child;
                    // Because every child boundary is a cut, the three cases together mean the
                    // child starts at or before s1 and ends at or after s2, so it crosses the
                    // whole band; only such children add their left and right edges.
                    if ((getY1(c) == s1 && getY2(c) >= s2) || (getY1(c) <= s1 && getY2(c) == s2) || (getY1(c) < s1 && getY2(c) > s2)) {
                        edges.add(new Double(getX1(c)));
                        edges.add(new Double(getX2(c)));
                    }
                }
                s1 = s2;


                distXHelp = new ArrayList<Double>();
                // Sorted edges of non-overlapping boxes alternate end, start, end, and so on, so
                // pairing them yields gaps. An odd count, which arises when coinciding edges were
                // merged by the set, or fewer than four edges, leaves the band out.
                if (edges.size() >= 4 && edges.size() % 2 == 0) {

                    // sorted edges are taken pairwise, each pair spans one gap
                    for(Iterator<Double> dists = edges.iterator(); dists.hasNext();){
                        // Two next() calls per turn are safe only because the size was checked to
                        // be even.
                        double oldEdge = (double)dists.next();
                        double newEdge = dists.next();
                        distXHelp.add(new Double(newEdge - oldEdge));
                    }
                    // Example: parent 0 to 100 with one child at 10 to 30 gives edges 0, 10, 30,
                    // 100 and gaps 10 and 70, both measured against the border.
                    if (edges.size() == 4){
                        allDistXHelpBorders.addAll(distXHelp);
                    } else if (edges.size() > 4) {
                        // Example: parent 0 to 100 with children at 10 to 30 and 50 to 70 gives
                        // gaps 10, 20 and 30; the outer two, 10 and 30, are border gaps and the
                        // inner 20 is a child gap.
                        allDistXHelpBorders.add(distXHelp.get(0));
                        allDistXHelpBorders.add(distXHelp.get(distXHelp.size() - 1));
                        allDistXHelpChilds.addAll(distXHelp.subList(1, distXHelp.size() -1));
                    }
            }
            }

            // now for y

            secs = new TreeSet<Double>();
            // The same sweep mirrored: vertical cut lines at the parent's right edge and every
            // child's left and right edge, with the upper and lower edges collected inside each
            // strip.
            secs.add(new Double(getX2(p)));
            for(Object child : shrinkManager.getChilds(p)){
                Element c = (Element) child;
                secs.add(new Double(getX1(c)));
                secs.add(new Double(getX2(c)));
            }

            s1 = getX1(p);
            for(Object sec : secs.toArray()){
                TreeSet<Double> edges = new TreeSet<Double>();

                if (!ElementTypes.isCanvasConnector(p)) {
                    edges.add(new Double(getY1(p)));
                    edges.add(new Double(getY2(p)));
                }

                double s2 = (Double) sec;
                for(Object child : shrinkManager.getChilds(p)){
                    Element c = (Element) child;
                    if ((getX1(c) == s1 && getX2(c) >= s2) || (getX1(c) <= s1 && getX2(c) == s2) || (getX1(c) < s1 && getX2(c) > s2)) {
                        edges.add(new Double(getY1(c)));
                        edges.add(new Double(getY2(c)));
                    }
                }
                s1 = s2;


                distYHelp = new ArrayList<Double>();
                // Same pairing and border/child split as in the X pass, applied to the vertical
                // edges of the strip.
                if (edges.size() >= 4 && edges.size() % 2 == 0) {
                    
                    for(Iterator<Double> dists = edges.iterator(); dists.hasNext();){
                        double oldEdge = (double)dists.next();
                        double newEdge = (double)dists.next();
                        distYHelp.add(new Double(newEdge - oldEdge));
                    }
                    if (edges.size() == 4) {
                        allDistYHelpBorders.addAll(distYHelp);
                    } else if (edges.size() > 4) {
                        allDistYHelpBorders.add(distYHelp.get(0));
                        allDistYHelpBorders.add(distYHelp.get(distYHelp.size() - 1));
                        allDistYHelpChilds.addAll(distYHelp.subList(1, distYHelp.size() -1));
                    }
                }
            }

            // All four lists cover every band of this element; an empty list leads to the default
            // in writeInnerDistances.
            writeInnerDistances(p, allDistXHelpChilds, allDistYHelpChilds, allDistXHelpBorders, allDistYHelpBorders);
        }
    }

    // stores the harmonic mean of each distance list, or the default if the list is empty
    private void writeInnerDistances(Element p, ArrayList<Double> xChilds, ArrayList<Double> yChilds, ArrayList<Double> xBorders, ArrayList<Double> yBorders){
        // ks accumulates reciprocals; the result is the list size divided by ks, the harmonic
        // mean. Example: gaps 10 and 30 give 2 / (0.1 + 0.0333) = 15.
        double ks = 0.0;
        double distOfChilds;

        for(Iterator dists = xChilds.iterator(); dists.hasNext();){
            double distance = (double)dists.next();
            // A zero gap makes 1 / 0 infinite under double arithmetic, so ks becomes infinite and
            // the stored mean is 0.
            ks += (double) 1 / distance;
        }
        // ks stays 0 only for an empty list (or one that sums to no positive total), and then the
        // constant minimum is stored instead.
        if(ks > 0)
            distOfChilds = xChilds.size() * (1 / ks);
        else
            distOfChilds = ShrinkConstants.getMinDistanceBetweenElementsX();
        distancesChildsX.put(p, new Double(distOfChilds));
        ks = 0.0;
        for(Iterator dists = yChilds.iterator(); dists.hasNext();){
            double distance = (double)dists.next();
            ks += (double) 1 / distance;
        }
        if(ks > 0)
            distOfChilds = yChilds.size() * (1 / ks);
        else
            distOfChilds = ShrinkConstants.getMinDistanceBetweenElementsY();
        distancesChildsY.put(p, new Double(distOfChilds));
        ks = 0.0;

        for(Iterator dists = xBorders.iterator(); dists.hasNext();){
            double distance = (double)dists.next();
            ks += (double) 1 / distance;
        }
        if(ks > 0)
            distOfChilds = xBorders.size() * (1 / ks);
        else
            distOfChilds = ShrinkConstants.getMindistanceToParentBorderX();
        distancesBorderX.put(p, new Double(distOfChilds));
        ks = 0.0;

        for(Iterator dists = yBorders.iterator(); dists.hasNext();){
            double distance = (double)dists.next();
            ks += (double) 1 / distance;
        }
        if(ks > 0)
            distOfChilds = yBorders.size() * (1 / ks);
        else
            distOfChilds = ShrinkConstants.getMindistanceToParentBorderY();
        distancesBorderY.put(p, new Double(distOfChilds));
    }

    /**
     * Get the distance between the childs of an element on X-axis.
     *
     * @param e element
     * @return the distance x between child elements of e
     */
    public double getInnerDistanceChildsX(Element e) {
        // An element with no computed entry, for example one that is not a basic element or canvas
        // connector, gets the constant minimum.
        if (distancesChildsX.containsKey(e))
            return distancesChildsX.get(e).doubleValue();
        else
            return ShrinkConstants.getMinDistanceBetweenElementsX();
    }

    /**
     * Get the distance between the childs of an element on Y-axis.
     *
     * @param e element
     * @return the distance y between child elements of e
     */
    public double getInnerDistanceChildsY(Element e) {
        if (distancesChildsY.containsKey(e))
            return distancesChildsY.get(e).doubleValue();
        else
            return ShrinkConstants.getMinDistanceBetweenElementsY();
    }

    /**
     * Get the distance between the border of an element and its childs on X-axis.
     *
     * @param e element
     * @return the distance x between the border of e and its child elements
     */
    public double getInnerDistanceBorderX(Element e) {
        if (distancesBorderX.containsKey(e))
            return distancesBorderX.get(e).doubleValue();
        else
            return ShrinkConstants.getMindistanceToParentBorderX();
    }

    /**
     * Get the distance between the border of an element and its childs on Y-Axis.
     *
     * @param e element
     * @return the distance y between the border of e and its child elements
     */
    public double getInnerDistanceBorderY(Element e) {
        if (distancesBorderY.containsKey(e))
            return distancesBorderY.get(e).doubleValue();
        else
            return ShrinkConstants.getMindistanceToParentBorderY();
    }

    /**
     * Coordinate helpers: the 1 values are the element's x or y, and the 2 values add the width or
     * height to give the far edge.
     */
    private static double getX1(Element e) {
        return e.getX();
    }

    private static double getY1(Element e) {
        return e.getY();
    }

    private static double getX2(Element e) {
        return e.getX() + e.getWidth();
    }

    private static double getY2(Element e) {
        return e.getY() + e.getHeight();
    }

    /**
     * The copy gets its own four tables holding the same element keys and Double values, and it
     * shares the same shrink manager; changes to one table set do not affect the other.
     */
    public InnerDistanceList duplicate() {
        InnerDistanceList copy = new InnerDistanceList(shrinkManager);
        for (Element e : distancesChildsX.keySet()) {
            copy.distancesChildsX.put(e, distancesChildsX.get(e));
        }
        for (Element e : distancesChildsY.keySet()) {
            copy.distancesChildsY.put(e, distancesChildsY.get(e));
        }
        for (Element e : distancesBorderX.keySet()) {
            copy.distancesBorderX.put(e, distancesBorderX.get(e));
        }
        for (Element e : distancesBorderY.keySet()) {
            copy.distancesBorderY.put(e, distancesBorderY.get(e));
        }
        return copy;
    }

	/**
	 * Drops the element from all four tables, so later lookups return the defaults; keys not
	 * present are ignored by Hashtable.remove.
	 */
	public void removeElementFromInnerDistanceList(Object el) {
		distancesChildsX.remove(el);
		distancesChildsY.remove(el);
		distancesBorderX.remove(el);
		distancesBorderY.remove(el);
	}
}
