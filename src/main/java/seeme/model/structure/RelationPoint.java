/*
 * Base for the points along a relation: it holds the owning relation and walks to neighbouring
 * points through that relation's RelationPointContainer. Each lookup expects this point to be in
 * that container. The plain neighbours are null at the ends, while the visible variants skip
 * hidden points but stop at the anchors.
 */
package seeme.model.structure;

import org.apache.log4j.Logger;

public abstract class RelationPoint extends Element {
    private static final long serialVersionUID = 5451817610137888329L;


    private static final Logger LOGGER = Logger.getLogger(RelationPoint.class);
    /**
     * Owning relation, which is separate from the element's parent shown by print; set at
     * construction and replaceable through setRelation.
     */
    private Relation relation;
    
    /**
     * relation must not be null, since the element takes its model from it.
     */
    protected RelationPoint (Relation relation) {
        super(relation.getModel());
        this.relation = relation;
    }

    public Relation getRelation()
    {
        return relation;
    }

    /**
     * Null for the first anchor; isFirst logs an error when this point is not in the container.
     */
    public RelationPoint getRelationPointBefore ()
    {
        RelationPoint relationPoint = null;
        RelationPointContainer rpc = getRelation().getRelationPointContainer ();
        
        if (!rpc.isFirst (this))
        {
            relationPoint = rpc.getBefore (this);
        }
        if( LOGGER.isDebugEnabled()) {        
            LOGGER.debug ("leave: RelationPoint.getRelationPointBefore(): "+relationPoint);
        }
            
        return relationPoint;
    }
    
    public RelationPoint getRelationPointBehind ()
    {
        RelationPoint relationPoint = null;
        RelationPointContainer rpc = getRelation().getRelationPointContainer ();
        
        if (!rpc.isLast (this))
        {
            relationPoint = rpc.getBehind (this);
        }
        if( LOGGER.isDebugEnabled())
            LOGGER.debug("leave: RelationPoint.getRelationPointBehind(): "+relationPoint);
        return relationPoint;
    }
    
    /**
     * Steps back over invisible points but never past the first point, so the result may be an
     * invisible first anchor. Example: from W2 in A1, W1 (hidden), W2, it returns A1. Null when
     * this point is itself the first point.
     */
    public RelationPoint getVisibleRelationPointBefore ()
    {
        RelationPointContainer rpc = getRelation().getRelationPointContainer ();
        RelationPoint relationPoint = null;
        
        if (!rpc.isFirst (this))
        {
            relationPoint = rpc.getBefore (this);
            while (!relationPoint.isVisible () && !rpc.isFirst (relationPoint))
            {
                relationPoint = rpc.getBefore (relationPoint);
            }
        }
        
        return relationPoint;
    }

    /**
     * Mirror of getVisibleRelationPointBefore toward the last point, which it may return even if
     * it is invisible.
     */
    public RelationPoint getVisibleRelationPointBehind ()
    {
        RelationPointContainer rpc = getRelation().getRelationPointContainer ();
        RelationPoint relationPoint = null;
        
        if (!rpc.isLast (this))
        {
            relationPoint = rpc.getBehind (this);
            while ((!relationPoint.isVisible ()) && (!rpc.isLast (relationPoint)))
            {
                relationPoint = rpc.getBehind (relationPoint);
            }
        }
        
        return relationPoint;
    }

    public void setRelation(Relation rel) {
        this.relation = rel;
    }

    /**
     * Prefixes the parent's print in brackets, or a marker when there is no parent.
     */
    @Override
    public String print() {
        if( getParent() != null )
            return "["+getParent().print()+"]"+ super.print(); 
        else
            return "[ ### KEIN PARENT ! ###]"+ super.print();
    }
}
