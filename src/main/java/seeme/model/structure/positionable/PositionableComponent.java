/*
 * Default Positionable behaviour for an element. Move, resize, resizeAsExpected and autosize do
 * nothing, and every resize check allows the change. moveFast falls back to move, so a subclass
 * that overrides only move gets moveFast too. isMoveable checks the selection.
 * newPositionAfterShowstep pulls the element to within 10 of its parent. isPlainElement decides
 * from the visible children whether the element counts as a single plain element.
 */
package seeme.model.structure.positionable;

import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

import seeme.model.structure.AnchorPoint;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Kompositum;
import seeme.model.structure.Relation;
import seeme.model.structure.WayPoint;

public class PositionableComponent extends Kompositum implements Positionable {
    
    private static final long serialVersionUID = -8173930109774777197L;
	
    public PositionableComponent(Element kompositum) {
        super(kompositum);
    }

    public void move(double x, double y) {
    }
    
    public void moveFast(double x, double y, Set<Element> aSubSet, Set<Element> aNeighborhood) {
    	// The subset and neighbourhood sets are ignored here.
    	move(x, y);
    }
    
    public void resize(double x, double y, int resizeIndex) {
    }
    
    public void resizeAsExpected(double x, double y, int resizeIndex) {
    }
    
    public boolean isMoveable(double x, double y) {
        // A relation is moveable only when both anchor points and every way point are selected;
        // the way point loop stops at the first unselected one.
        boolean moveable = true;
        Element el = this.kompositum;
        if (ElementTypes.isRelation(el)) {
        	moveable &= el.getModel().isInSelection(((Relation)el).getAnchorPoint1());
        	moveable &= el.getModel().isInSelection(((Relation)el).getAnchorPoint2());
        	Collection<WayPoint> wp = ((Relation)el).getWayPoints();
        	Iterator<WayPoint> wayPointIterator = wp.iterator();
        	while (wayPointIterator.hasNext() && moveable) {
        		moveable &= el.getModel().isInSelection((Element)wayPointIterator.next());
        	}
        }
        // Walks up all ancestors, and any selected ancestor makes the element unmoveable. Example:
        // a child inside a selected parent returns false. A level is skipped when the current el
        // is a canvas connector, so that el's parent is not checked.
        while (el.hasParent()) {
            if (!ElementTypes.isCanvasConnector(el)) {
                moveable = moveable && !el.getModel().isInSelection((Element)el.getParent());
            }
            el = el.getParent();
        }
        return moveable;
    }

    public boolean isResizeable(double x, double y, int resizeIndex) {
        return true;
    }
    
    public boolean isResizeableInXDirection(double x, double y, int resizeIndex) {
        return true;
    }

    public boolean isResizeableInYDirection(double x, double y, int resizeIndex) {
        return true;
    }
    
    /**
     * Implementierung für die neue Standardposition mit 10 Pixel Abstand von einem Vater Element
     */
    public void newPositionAfterShowstep() {
        
        // A parent is required, since getParent is dereferenced without a check. An offset over 10
        // on an axis is cut to exactly 10; offsets of 10 or less, including negative ones, stay.
        // Example: parent x 100, element x 150 becomes 110, while x 95 stays.
        Element kompositum = (Element) getKompositum();
        if ((kompositum.getX() - kompositum.getParent().getX()) > 10) {
            double x = kompositum.getParent().getX() + 10;
            kompositum.setX(x);
        }
        if ((kompositum.getY() - kompositum.getParent().getY()) > 10) {
            double y = kompositum.getParent().getY() + 10;
            kompositum.setY(y);
        }

    }

    /**
     * Der Scribble SII sieht nicht vor, dass ein Zeichenelement mit einem anderen
     * Element innerhalb eines Bildes überlappt und danach beide immer noch als
     * einzelne Elemente zu erkennen sind. Daher ist es auf jeden Fall nötig,
     * dies bei der Abspeicherung zu beachten.
     */
	public boolean isPlainElement() {
        
        // back turns false at the first disqualifying child and never turns back, but every child
        // is still visited.
        boolean back = true;
        // schon_eine_seg records that a segment line was seen. It is set after the test, so the
        // first segment line passes and a later one disqualifies.
        boolean schon_eine_seg = false;
        Iterator<Element> childIterator = kompositum.getVisibleChilds().iterator(); 
        while (childIterator.hasNext()) {
        	Element child = (Element) childIterator.next();
            // Disqualifying children are: basic elements, way points, relations, connectors,
            // unspecified anchor points, each segment line after the first, and, for a basic
            // element, any text container other than its displayed name.
            if ( ElementTypes.isBasicElement(child)
            	|| ElementTypes.isWayPoint(child)
        		|| ( ElementTypes.isBasicElement(kompositum)
        		     && ElementTypes.isTextContainer(child)
        		     && (!(kompositum.hasName())
        		         || child != kompositum.getName().getDisplay()))
        		|| (ElementTypes.isAnchorPoint(child)
            		&& !((AnchorPoint)child).isSpecified())
            	|| ElementTypes.isConnector(child)
            	|| ElementTypes.isRelation(child)
        		|| (ElementTypes.isSegmentLine(child)
        		    && schon_eine_seg)) {
                
            	back = false;
            }
            if (ElementTypes.isSegmentLine(child)) {
                schon_eine_seg = true;
            }
        }
        return back;
    }
    
    public void autosizeNow() {}
}
