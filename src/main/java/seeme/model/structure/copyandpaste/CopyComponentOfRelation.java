/*
 * Copies and pastes a Relation together with its two anchor points and its waypoints. The crt map
 * links each original to its copy, and looking an original up there first means an element reached
 * again during the recursive walk is reused instead of duplicated. copy and paste both build a new
 * RelationPointContainer from the two processed anchor points and insert the processed waypoints
 * between them. paste also gives the relation fresh components from its builder, re-places both
 * anchor points with new backsnap components, and adds a Specificator when none exists.
 * contextAllowsCopy decides whether copy proceeds at all.
 */
package seeme.model.structure.copyandpaste;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;

import seeme.model.structure.AnchorPoint;
import seeme.model.structure.Element;
import seeme.model.structure.InnerMousehole;
import seeme.model.structure.Model;
import seeme.model.structure.Relation;
import seeme.model.structure.RelationPointContainer;
import seeme.model.structure.Specificator;
import seeme.model.structure.WayPoint;
import seeme.model.structure.backsnap.BacksnapComponentOfAnchorPoint;
import seeme.model.structure.utils.builder.IElementBuilder;
import seeme.model.structure.utils.builder.IRelationBuilder;

public class CopyComponentOfRelation extends CopyComponent {
    private static final long serialVersionUID = -504231915843249259L;

    private static final Logger LOGGER = Logger.getLogger(CopyComponentOfRelation.class);

    
    public CopyComponentOfRelation(Element aKompositum) {
        super(aKompositum);
        this.setCopyAlways(false);
    }

    /**
     * Copy this component. Hint: create a new element here.
     */
    @Override
    public Element copy(Map<Object, Object> crt,  Collection<Element> selectedElements) {
        Element e = null;
        Element orig = this.getKompositum();
        
        // An original already in crt returns its stored copy directly, without checking the
        // context again.
        if ( crt.containsKey(orig) ) {
            e = (Element)crt.get(orig);     
        } else if (orig.contextAllowsCopy(selectedElements)) {
            //Das lohnt sich!          
            e = super.copy(crt, selectedElements);
            
            // super.copy may return null, and then no points are copied and null is returned.
            if ( (e) != null ) {
                IElementBuilder builder = this.getBuilder();
                
                // The anchor points go through their own copy methods with the same crt, so an
                // anchor point that was already copied is reused rather than copied twice.
                RelationPointContainer rpc = new RelationPointContainer((AnchorPoint)((Relation)orig).getAnchorPoint1().copy(crt, selectedElements), (AnchorPoint)((Relation)orig).getAnchorPoint2().copy(crt, selectedElements));
                ((Relation)e).setRelationPointContainer(rpc);
                Iterator<WayPoint> enum_ = ((Relation)orig).getRelationPointContainer().getWayPoints().iterator();
                
                while (enum_.hasNext()) {
                    WayPoint newwp = (WayPoint) enum_.next().copy(crt, selectedElements);
                    // Inserting each waypoint just before the last point keeps the second anchor
                    // point at the end and the original order intact: with waypoints w1, w2 the
                    // container goes from ap1, ap2 to ap1, w1, ap2 and then to ap1, w1, w2, ap2.
                    rpc.insertBefore(rpc.getLast(), newwp);
                }
                
                // The copy receives its own copy component from the builder rather than sharing
                // this one with the original.
                e.setCopyComponent(builder.createCopyComponent(e));
                
                // the copy gets no backsnap component
                ((Relation)e).setBacksnapComponentOfRelation(null);
            }           
        }
        
        return e;
    }
    
    /**
     * paste this component. Hint: probably you have to create and
     * set attributes of 'e' new.
     */
    @Override
    public Element paste(Map<Object, Object> crt, Collection<Element> elementsToPaste, Model insertModel) {
        LOGGER.debug("paste(..)START");
        
        Relation e;
        Relation orig = (Relation)this.getKompositum();
        
        if ( crt.containsKey(orig) ) {
            // when we paste the composite we run into a recursive 
            // paste process. The crt tells us that this element
            // has already been pasted.
            e = (Relation)crt.get(orig); 
        } else {
            //Das lohnt sich!            
            e = (Relation)super.paste(crt, elementsToPaste, insertModel);
            
            IRelationBuilder builder = this.getBuilder();
            
            if (orig.getAnchorPoint1() == null || orig.getAnchorPoint2() == null)
                LOGGER.warn("###Fehler: mindestens ein AnchorPoint == null!");
            // Both anchor points are pasted before the container is created because its
            // constructor takes them as the two end points.
            AnchorPoint newAp1 = (AnchorPoint)orig.getAnchorPoint1().paste(crt, elementsToPaste, insertModel);
            AnchorPoint newAp2 = (AnchorPoint)orig.getAnchorPoint2().paste(crt, elementsToPaste, insertModel);

            RelationPointContainer rpc = new RelationPointContainer(newAp1, newAp2);            
            e.setRelationPointContainer(rpc);

            Iterator<WayPoint> enum_ = orig.getRelationPointContainer().getWayPoints().iterator();
            while (enum_.hasNext()) {
                // Waypoints are pasted in the original order and placed the same way as in copy,
                // before the last point.
                WayPoint newwp = (WayPoint) enum_.next().paste(crt, elementsToPaste, insertModel );
                rpc.insertBefore(rpc.getLast(), newwp);
            }

            // create new components
            e.setAlignmentComponent( builder.createAlignable(e) );
            // An anchorable component is created only when the original relation has one.
            if( orig.hasAnchorableComponent() )
                e.setAnchorableComponent( builder.createAnchorableComponent(e) );
            e.setHideableComponent( builder.createHideable(e) );
            e.setDeleteableComponent( builder.createDeleteable(e) );
            e.setPositionable( builder.createPositionable(e) );
            e.setSnapshotComponent( builder.createSnapshotable(e) );
            e.setCopyComponent( builder.createCopyComponent(e) );
            e.setGeometricComponent( builder.createGeometric(e) );

            e.setSnapshotBase(insertModel);
            e.setAlwaysHideWithParent(false);
            
            e.setInnerMousehole(new InnerMousehole(e));
            
            // we have to set the AP's position again! This is done by setPosition()!
            // but we have to calculate old x and y.!
            double x1=newAp1.getXOnParent(), y1=newAp1.getYOnParent();
            // The coordinates are read before the new backsnap component is set, so setPosition
            // gets the unchanged position and applies it again through that new component.
            newAp1.setBacksnapComponentOfAnchorPoint(new BacksnapComponentOfAnchorPoint(newAp1));
            newAp1.setPosition(x1, y1);
            
            double x2=newAp2.getXOnParent(), y2=newAp2.getYOnParent();
            newAp2.setBacksnapComponentOfAnchorPoint(new BacksnapComponentOfAnchorPoint(newAp2));
            newAp2.setPosition(x2, y2);
            
            // The relation's backsnap component is created only after both anchor points have been
            // repositioned with their own.
            e.setBacksnapComponentOfRelation( builder.createBacksnapComponentOfRelation(e) );

            // a specifier no copied relation ends at is not copied: the pasted relation gets a new one
            if (e.getSpecialChilds("SPECIFIER").isEmpty()) {
                new Specificator(e);
            }
        }
        return e;
    }
    
    /**
     * @return the builder of the relation.
     */
    @Override
    public IRelationBuilder getBuilder() {
        // The composite is cast to Relation, so this holds only while the component belongs to a
        // Relation.
        return ((Relation)this.getKompositum()).getBuilder();
    }
    
    @Override
    public boolean contextAllowsCopy(Collection<Element> selectedElements) {
        Relation rel = (Relation)this.getKompositum();
        
        // Copying is allowed only when the inner mouseholes of both anchor points are invisible;
        // if either one is visible the result is false. selectedElements is not consulted here.
        boolean allowance = !rel.getAnchorPoint1().getInnerMousehole().isVisible() && !rel.getAnchorPoint2().getInnerMousehole().isVisible();
        
        return allowance;
    }
}
