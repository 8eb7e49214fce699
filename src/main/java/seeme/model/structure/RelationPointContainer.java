/*
 * Keeps a relation's points in one Vector, ordered from the first anchor through the waypoints to
 * the last anchor. The constructor places the two anchors, and the guarded insert and delete
 * methods keep them at the ends. getFirst and getLast cast the end entries to AnchorPoint. Segment
 * i spans points i and i+1.
 */
package seeme.model.structure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

public class RelationPointContainer implements Serializable {
    private static final long serialVersionUID = -6940725323641432269L;
    
    private static final Logger LOGGER = Logger.getLogger(RelationPointContainer.class);
    /**
     * Index 0 and index size-1 hold the anchors, and any waypoints sit between them.
     */
    private Vector<RelationPoint> v;
    
    public RelationPointContainer(AnchorPoint ap1, AnchorPoint ap2) {
        v = new Vector<RelationPoint>();
        
        insertFirst(ap1);
        insertLast(ap2);
        
    }

    /**
     * Refuses the end points and logs an error instead. For any other point it calls rp.delete(),
     * and it removes rp from the vector itself only when rp is an AnchorPoint.
     */
    public void delete(RelationPoint rp) {
        
        if (!isFirst(rp) && !isLast(rp)) {
            rp.delete();
            if (rp instanceof AnchorPoint)
                if (!v.remove(rp)) {
                    LOGGER.error("RelationPoints.delete("
                            + rp.toString()
                            + "): rp ist nicht in RelationPoints.");
                }
        } else {
            LOGGER.error("RelationPoints.delete("
                    + rp.toString() + "ist einer der AnchorPoints der Relation und "
                    + "kann nicht gelöscht werden.");
        }
        
    }

    /**
     * The count is taken before the loop, and index 1 is passed each time because that is where
     * the first waypoint sits.
     */
    public void deleteAll() {
        int wayPointCount = (v.size() - 2);
        for (int i = 1; i <= wayPointCount; i++)
            delete(v.get(1));
    }

    public void deleteAt(int index) {
        delete(getAt(index));
    }

    public void deleteBefore(RelationPoint rp) {
        delete(getBefore(rp));
    }

    public void deleteBehind(RelationPoint rp) {
        delete(getBehind(rp));
    }

    /**
     * Null for the first point or for a point not in the list.
     */
    public RelationPoint getBefore(RelationPoint rp) {
        int index = v.indexOf(rp);
        
        if (index > 0)
            return (RelationPoint) v.get(index - 1);
        else
            return null;
    }

    /**
     * Null for the last point or for a point not in the list.
     */
    public RelationPoint getBehind(RelationPoint rp) {
        int index = v.indexOf(rp);
        
        if (index > -1 && index < v.size() - 1)
            return (RelationPoint) v.get(index + 1);
        else
            return null;
    }

    public Vector<RelationPoint> getAll() {
        return new Vector<RelationPoint>(v);
    }

    /**
     * A copy without the first and last entries; with only the two anchors it is empty.
     */
    public List<WayPoint> getWayPoints() {
        List wayPoints = new ArrayList<RelationPoint>(v);
        wayPoints.remove(0);
        wayPoints.remove(wayPoints.size()-1);
        return wayPoints;
    }

    public RelationPoint getAt(int index) {
        // an index past the end wraps around to the first point
        if (index >= v.size()) {
            index = 0;
        }
        return (RelationPoint) v.get(index);
    }

    public AnchorPoint getFirst() {
        return (AnchorPoint) getAt(0);
    }

    public AnchorPoint getLast() {
        return (AnchorPoint) getAt(v.size() - 1);
    }

    /**
     * With only the two anchors this is the first anchor.
     */
    public RelationPoint getPenultimate() {
        return getAt(v.size() - 2);
    }

    public int getIndex(RelationPoint rp) {
        return v.indexOf(rp);
    }

    public int getNumberOfRelationPoints() {
        return v.size();
    }

    /**
     * Valid indexes run from 1 to size-1, e.g. 1 or 2 when there are three points, so the new
     * point always lands between the anchors.
     */
    public void insertAt(RelationPoint rp, int index) throws IllegalArgumentException {
        if (index < 1 || index > getNumberOfRelationPoints() - 1) {
            throw new IllegalArgumentException("Es kann nicht vor dem ersten oder "
                    + "hinter dem letzten AnchorPoint eingefuegt werden.");
        } else {
            v.add(index, rp);
        }
    }
    
    /**
     * Inserts rp2 directly before rp1; returns false without inserting when rp1 is the first point
     * or is absent.
     */
    public boolean insertBefore(RelationPoint rp1, RelationPoint rp2) {
        
        int index;
        boolean ok = false;
        
        index = v.indexOf(rp1);
        
        if (index > 0) {
            v.add(index, rp2);
            ok = true;
        }
        
        return ok;
    }
    
    /**
     * Inserts rp2 directly after rp1; returns false when rp1 is the last point or is absent.
     */
    public boolean insertBehind(RelationPoint rp1, RelationPoint rp2) {
        
        int index;
        boolean ok = false;
        
        index = v.indexOf(rp1);
        
        if (index != -1 && index < v.size() - 1) {
            v.add(index + 1, rp2);
            ok = true;
        }
        
        return ok;
    }

    /**
     * No guard here; the constructor uses these two to place the anchors.
     */
    public void insertFirst(AnchorPoint ap) {
        
        v.add(0, ap);
        
    }
    
    public void insertLast(AnchorPoint ap) {
        
        v.add(ap);
        
    }
    
    /**
     * Logs an error for a point not in the list and then returns false, since indexOf gives -1;
     * isLast does the same for a list that still holds its anchors.
     */
    public boolean isFirst(RelationPoint rp) {
        if (!v.contains(rp)) {
            LOGGER.error(toString() + "inFirst(" + rp.toString() + "): " + "rp nicht"
                    + " enthalten !");
        }
        return (v.indexOf(rp) == 0);
    }
    
    public boolean isLast(RelationPoint rp) {
        if (!v.contains(rp)) {
            LOGGER.error(toString() + "isLast(" + rp.toString() + "): " + "rp nicht"
                    + " enthalten !");
        }
        return (v.indexOf(rp) == v.size() - 1);
    }
    
    public int size() {
        return (v != null ? v.size() : 0);
    }
    
    /**
     * Removes the waypoint from the list without calling its delete and without end checks; an
     * absent point changes nothing.
     */
    public void removeWayPoint(WayPoint wayPoint) {
        v.remove(wayPoint);
    }
    
    /**
     * A segment runs from the point at index to the point at index+1; with three points,
     * getLastOfSegment(1) is point 2, while getLastOfSegment(2) wraps around to the first anchor.
     */
    public RelationPoint getFirstOfSegment(int index) {
    	return getAt(index);
    }
    
    public RelationPoint getLastOfSegment(int index) {
    	index++;
    	return getAt(index);
    }
}
