/*
 * Models a connection between two anchor points that can be bent by waypoints, kept in order in a
 * RelationPointContainer whose first and last entries are the anchors. The constructor wires most
 * behaviour components from the relation builder, embeds the relation in its parent, and only then
 * builds both anchors, the container and a Specificator, so the anchor getters return null until
 * that point. Factory methods choose the type string and the arrow heads. Waypoint edits go
 * through the container, and insertWayPointAt also tells children which segment grew. Deletion
 * cascades to the points and the specificator.
 */
package seeme.model.structure;

import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

import seeme.canvas.shape.Bollard;
import seeme.canvas.tools.GraphicUtilities;
import seeme.canvas.tools.Transformation;
import seeme.model.structure.attributeable.AttributeComponent;
import seeme.model.structure.backsnap.BacksnapComponentOfRelation;
import seeme.model.structure.embedable.EmbedableComponentOfRelation;
import seeme.model.structure.geometric.GeometricRectangle;
import seeme.model.structure.geometric.GeometricRelation;
import seeme.model.structure.hideable.HideableComponentOfRelation;
import seeme.model.structure.hideable.HidestepList;
import seeme.model.structure.presentable.PresentationOfRelation;
import seeme.model.structure.utils.builder.DefaultRelationBuilder;
import seeme.model.structure.utils.builder.IElementBuilder;
import seeme.model.structure.utils.builder.IRelationBuilder;

public class Relation extends Element
{

    private static final long serialVersionUID = 1216035364486361312L;
    private static final Logger LOGGER = Logger.getLogger(Relation.class);
    
    /**
     * Format version given to every new instance; readObject raises objects from older streams to
     * it.
     */
    private static final double VERSION = 1.2;
    
    /**
     * Version of the stream this object was read from, until readObject overwrites it; Java does
     * not run this initializer on deserialization, so a stream without this field leaves it at
     * 0.0.
     */
    private double            serialVersion = VERSION;
    
    @Deprecated
    private Object            symbolicSpec;
    
    private SubstitutionRelation substitutionRelation;
    /**
     * Ordered points of the relation: first anchor, waypoints, last anchor; null until late in
     * construction and replaceable through setRelationPointContainer.
     */
    private RelationPointContainer relationPointContainer;

    private BacksnapComponentOfRelation backsnapComponentOfRelation;

    /**
     * parent is the element the relation is embedded in, and both anchor points are built from it;
     * the factories pass the model's canvas connector. The components must exist before embed and
     * setSnapshotBase run, and the point container is only created after embedding.
     */
    protected Relation(Element parent, String type)
    {
        super(parent.getModel());
        
        IElementBuilder builder = getBuilder();
        
        setAlignmentComponent(builder.createAlignable(this));
        setEmbedableComponent(builder.createEmbedable(this));
        setPresentation(builder.createPresentation(this));
        setAttributeComponent(new AttributeComponent(this));
        setAnchorableComponent(null);
        setDeleteableComponent(builder.createDeleteable(this));
        setGeometricComponent(builder.createGeometric(this));
        setHideableComponent(builder.createHideable(this));
        setAlwaysHideWithParent(false);
        setPositionable(builder.createPositionable(this));
        setSnapshotComponent(builder.createSnapshotable(this));
        setBacksnapComponentOfRelation(
                ((IRelationBuilder)builder).createBacksnapComponentOfRelation(this));
        setType(type);
        setCopyComponent(builder.createCopyComponent(this));
        

        embed(parent);
        setSnapshotBase();

        setInnerMousehole(new InnerMousehole(this));
        
        AnchorPoint ap1 = new AnchorPoint(parent, this);
        AnchorPoint ap2 = new AnchorPoint(parent, this);
        relationPointContainer = new RelationPointContainer(ap1, ap2);

        // By default only the second anchor carries an arrow head, so the relation points from
        // anchor 1 to anchor 2.
        getAnchorPoint1().setHead(false);
        getAnchorPoint2().setHead(true);
        
        // The new Specificator is not stored here; getSpecificator looks for a SPECIFIER special
        // child and creates another one if it finds none.
        new Specificator(this);
    }
    
    /**
     * Public and non-final, so a subclass can supply another builder; the constructor calls it
     * before any of this class's own fields are set.
     */
    public IRelationBuilder getBuilder()
    {
        return DefaultRelationBuilder.getInstance();
    }


    public static Relation createStandardRelation(Model aModel)
    {
        return new Relation(aModel.getCanvasConnector(), "STANDARDRELATION");
    }

    public static Relation createInheritanceRelation(Model aModel)
    {
        return new Relation(aModel.getCanvasConnector(), "INHERITANCERELATION");
    }
    
    public static Relation createAggregationRelation(Model aModel)
    {
        return new Relation(aModel.getCanvasConnector(), "AGGREGATIONRELATION");
    }

    /**
     * Same type as a standard relation, but with arrow heads at both anchors;
     * createNodirectionStandardRelation clears both heads instead.
     */
    public static Relation createBidirectionStandardRelation(Model aModel)
    {
        Relation relation = new Relation(aModel.getCanvasConnector(), "STANDARDRELATION");
        relation.getAnchorPoint1().setHead(true);
        relation.getAnchorPoint2().setHead(true);
        return relation;
    }

    public static Relation createNodirectionStandardRelation(Model aModel)
    {
        Relation relation = new Relation(aModel.getCanvasConnector(), "STANDARDRELATION");
        relation.getAnchorPoint1().setHead(false);
        relation.getAnchorPoint2().setHead(false);
        return relation;
    }
    
    public static Relation createMetaRelation(Model aModel)
    {
        return new Relation(aModel.getCanvasConnector(), "METARELATION");
    }

    /**
     * Deletes the element itself first, then both anchors, then every point in a copy of the point
     * list, which holds the anchors again. It then clears the waypoints from the container and
     * deletes the specificator, which getSpecificator creates first if none exists.
     */
    @Override
    public void delete()
    {
        super.delete();
        getAnchorPoint1().delete();
        getAnchorPoint2().delete();
        
        Iterator<RelationPoint> e = getRelationPointContainer().getAll().iterator();
        while (e.hasNext()) {
            RelationPoint relationPoint = e.next();
            relationPoint.delete();
        }
        
        getRelationPointContainer().deleteAll();
        getSpecificator().delete();
    }

    /**
     * Returns null while no container is set, as during construction before the anchors exist.
     */
    public AnchorPoint getAnchorPoint1()
    {   
        if (getRelationPointContainer() != null)
        {
            return getRelationPointContainer().getFirst();                        
        }
        else
        {
            return null;
        }
    }
    
    public AnchorPoint getAnchorPoint2() {
        if (getRelationPointContainer() != null) {
            return getRelationPointContainer().getLast();
        } else {
            return null;
        }
    }

    /**
     * Compares by reference, not with equals.
     */
    public boolean isAnyAnchorPoint(AnchorPoint anchorPoint) {
        return getAnchorPoint1() == anchorPoint || getAnchorPoint2() == anchorPoint;
    }
    
    /**
     * Indexes the whole point list, anchors included; because getAt wraps, a pos equal to or
     * beyond the point count returns the first anchor, e.g. pos 4 when there are four points.
     */
    public RelationPoint getWayPointAt(int pos) {
        if (getRelationPointContainer() != null) {
            return getRelationPointContainer().getAt(pos);
        } else {
            return null;
        }
    }
    
    /**
     * Matches with equals, so a must not be null; a point belonging to neither end is logged at
     * debug level with an Exception that only carries the call stack, and null is returned.
     */
    public AnchorPoint getOtherAnchorPoint(AnchorPoint a) {
        AnchorPoint ret;
        if (a.equals(getAnchorPoint1())) {
            ret = getAnchorPoint2();
        } else if (a.equals(getAnchorPoint2())) {
            ret = getAnchorPoint1();
        } else {
            LOGGER.debug(
                    "Relation#getOtherAnchorPoint mit einem fremden AP aufgerufen. Strange.",
                    new Exception("nur ein CallStack. alles OK.")
            );
            ret = null;
        }
        return ret;
    }

    public RelationPointContainer getRelationPointContainer() {
        return relationPointContainer;
    }

    public double getSerialVersion() {
        return serialVersion;
    }
    
    /**
     * Takes the first SPECIFIER special child; when there is none it logs an error and creates a
     * new Specificator, so the result is never null.
     */
    public Specificator getSpecificator() {
        Specificator specificator = null;
       
        List<Element> sc = getSpecialChilds("SPECIFIER");
        if (sc.isEmpty() == false )
            specificator = (Specificator)sc.get(0);
        if( specificator == null ) {
            LOGGER.error("Die Relation " +this +" besitzt keinen Spezifikator. Neuer Spezifikator wird erzeugt.");
            specificator = new Specificator(this);
        }
        return specificator;
    }

    public Modifier getModifier() {
        return (Modifier) getSpecialChild("RELATIONMODIFIER");
    }

    /**
     * A copy of the full point list, anchors included, so changing it does not change the
     * relation.
     */
    public Vector<RelationPoint> getRelationPoints() {
        return getRelationPointContainer().getAll();
    }
    
    public List<WayPoint> getWayPoints() {
    	return getRelationPointContainer().getWayPoints();
    }
    /**
     * getSpecificator never returns null, so this is true whenever it returns, and calling it may
     * create a specificator as a side effect.
     */
    public boolean hasSpecificator() {
        return getSpecificator() != null;
    }
    public boolean hasModifier() {
        return getModifier() != null;
    }
    
    /**
     * Adds the point as the last waypoint, directly before the second anchor, and embeds it only
     * after it is in the list; unlike insertWayPointAt, it sends no notifications to children.
     */
    public void addWayPoint(Point2D.Double p) {
        WayPoint wp = new WayPoint(getModel().getCanvasConnector(), this);
        wp.setPosition(p.getX(), p.getY());
        RelationPointContainer rpc = getRelationPointContainer();
        rpc.insertBefore(rpc.getLast(), wp);
        wp.embedIfPossible();
    }
    
    /**
     * Never touches the anchors: with only two points nothing is deleted. Returns the point that
     * precedes the second anchor afterwards, which is the first anchor when no waypoints remain.
     */
    public RelationPoint removeLastWayPoint() {
        RelationPointContainer rpc = getRelationPointContainer();
        if (rpc.getNumberOfRelationPoints() > 2)
            rpc.deleteBefore(rpc.getLast());
        return rpc.getBefore(rpc.getLast());
    }
    
    /**
     * Puts a new waypoint on the first segment, scanning from the first anchor, that lies within
     * the border thickness of target; if no segment is that near, it becomes the last waypoint.
     * Returns the waypoint either way.
     */
    public WayPoint insertWayPointAt(Point2D.Double target) {
        RelationPointContainer rpc = getRelationPointContainer();
        boolean wayPointAdded = false;

        WayPoint wp = new WayPoint(getModel().getCanvasConnector(), this);
        wp.setPosition(target.getX(), target.getY());
        wp.embedIfPossible();

        // Segment i runs from point i to point i+1. Example: with points A1(0,0) and A2(10,0) and
        // target (3,0), segment 0 matches, the waypoint goes to index 1, and wpdist is 3.
        for (int i=0; i<rpc.getNumberOfRelationPoints()-1; i++) {
            RelationPoint p1 = rpc.getAt(i);
            RelationPoint p2 = rpc.getAt(i+1);

            Line2D.Double testLine = new Line2D.Double(
                    p1.getX(), p1.getY(), p2.getX(), p2.getY());
            if (GraphicUtilities.pointNearWay(
                    target, testLine,
                    GeometricRectangle.BORDER_THICKNESS)) {
                double distX = p2.getX() - p1.getX();
                double distY = p2.getY() - p1.getY();

                // Only this distance, from the segment start to the new waypoint, is used;
                // modifiers receive it together with the segment index.
                distX = wp.getX() - p1.getX();
                distY = wp.getY() - p1.getY();
                double wpdist = Math.sqrt(distX*distX + distY*distY);

                // Index i+1 lies between 1 and size-1, so insertAt accepts it.
                rpc.insertAt(wp, i+1);
                wayPointAdded = true;

                // Children are told after the insertion: elements on the relation get the new
                // point's index, and modifiers get the old segment index plus the distance. A
                // child of both kinds receives both calls.
                Iterator<Element> childs = getChilds().iterator();
                while (childs.hasNext()) {
                    Element child = (Element) childs.next();
                    if (child instanceof ElementOnRelation) {
                        ((ElementOnRelation)child).wayPointAddedNotification(i+1);
                    }
                    if (ElementTypes.isModifier(child)) {
                        Modifier m = (Modifier) child;
                        m.wayPointAddedNotification(i, wpdist);
                    }
                }
                // Only the first matching segment is used, even if the target is near several.
                break;
            }
        }

        if (!wayPointAdded) {
            rpc.insertBefore(rpc.getLast(), wp);
        }

        return wp;
    }
    
    /**
     * True when both anchors have the very same parent object, so the relation starts and ends at
     * one element.
     */
    public boolean isReflexive()
    {
        return getAnchorPoint1().getParent() == getAnchorPoint2().getParent();
    }
    
    public RelationPoint getRelationPointBefore (RelationPoint rp)
    {
        return getRelationPointContainer().getBefore(rp);
    }
    
    public void removeWayPoint(WayPoint wayPoint) {
        getRelationPointContainer().removeWayPoint(wayPoint);
    }
    
    public SubstitutionRelation getSubstitutionRelation() {
        return substitutionRelation;
    }

    public void setSubstitutionRelation(SubstitutionRelation substitutionRelation) {
        this.substitutionRelation = substitutionRelation;
    }

    public boolean hasSubstitutionRelation() {
        return substitutionRelation != null;
    }
    
    /**
     * Narrows the inherited component, which the constructor sets from the builder's
     * createGeometric.
     */
    @Override
    public GeometricRelation getGeometricComponent() {
        return (GeometricRelation) super.getGeometricComponent();
    }
    
    public IntersectionPoint getIntersection(Element element, AnchorPoint ap) {
        return getGeometricComponent().getIntersection(element, ap);
    }
    
    public Bollard getRelationBollard(Point2D.Double p) {
        return getGeometricComponent().getRelationBollard(p);
    }
    
    public Bollard getRelationBollard(Point2D.Double p, int tolerance) {
        return getGeometricComponent().getRelationBollard(p, tolerance);
    }

    /**
     * Both delegate to the presentation, which must be a PresentationOfRelation.
     */
    public void saveWaypointPositions() {
        ((PresentationOfRelation)getPresentation()).saveWaypointPositions();
    }
    public void restoreWaypointPositions() {
        ((PresentationOfRelation)getPresentation()).restoreWaypointPositions();
    }
    /**
     * Re-embeds only when the inherited flag embeddingsCanChangeAutomatically is set; otherwise
     * nothing happens.
     */
    public void embed() {
        if (embeddingsCanChangeAutomatically)
            ((EmbedableComponentOfRelation) getEmbedableComponent()).embed();
    }

    

    public void drawScheme(Transformation t, Graphics2D g, boolean useOtherColor)
    {
        getGeometricComponent().drawScheme(t, g, useOtherColor);
    }
    public void drawSchemeForRemovedWaypoint(Transformation t, Graphics2D g)
    {
        getGeometricComponent().drawSchemeForRemovedWaypoint(t, g);
    }


    
    public HidestepList getCommonHsl()
    {
        return getHideableComponentOfRelation().getCommonHsl();
    }
    /**
     * The hideable component must be a HideableComponentOfRelation, or the cast fails.
     */
    public HideableComponentOfRelation getHideableComponentOfRelation()
    {
        return (HideableComponentOfRelation) getHideableComponent();
    }
    
    public void setCommonHsl(HidestepList commonHsl)
    {
        getHideableComponentOfRelation().setCommonHsl(commonHsl);
    }


    public void setBacksnapComponentOfRelation(BacksnapComponentOfRelation backsnapComponentOfRelation) {
        this.backsnapComponentOfRelation = backsnapComponentOfRelation;
    }

    public BacksnapComponentOfRelation getBacksnapComponentOfRelation() {
        return backsnapComponentOfRelation;
    }

    public boolean hasBacksnapComponentOfRelation() {
        return getBacksnapComponentOfRelation() != null;
    }

    
    /**
     * Without a backsnap component this answers false.
     */
    public boolean sameVisibleParent() {
        if (getBacksnapComponentOfRelation() != null) {
            return getBacksnapComponentOfRelation().sameVisibleParent();
        } else {
            return false;
        }
    }

    /**
     * Replaces the point list; getAnchorPoint1 and getAnchorPoint2 then read from the new
     * container.
     */
    public void setRelationPointContainer(RelationPointContainer rpc) {
        relationPointContainer = rpc;
    }
    
    /**
     * Objects from streams older than version 1.0 have their anchorable component cleared, to
     * match the constructor, which sets none; this includes streams that lack serialVersion and so
     * read it as 0.0. Afterwards serialVersion is set to VERSION, so a later save reports the
     * current format.
     */
    private void readObject(ObjectInputStream ois) throws IOException,
            ClassNotFoundException {
        ois.defaultReadObject();
        if (getSerialVersion() < 1.0 && hasAnchorableComponent()) {
            setAnchorableComponent(null);
        }
        serialVersion = VERSION;
    }

    /**
     * Builds "source->target:own", printing each anchor's parent, or a placeholder when the anchor
     * or its parent is missing.
     */
    @Override
    public String print() {
        String s = "";
        if (getAnchorPoint1() != null)
            if (getAnchorPoint1().getParent() != null)
                s += getAnchorPoint1().getParent().print();
            else
                s += "no parent ";
        else
            s += "no AnchorPoint ";
                
        s += "->";
        
        if (getAnchorPoint2() != null)
            if (getAnchorPoint2().getParent() != null)
                s += getAnchorPoint2().getParent().print();
            else
                s += "no parent ";
        else
            s += "no AnchorPoint ";

        return s + ":" + super.print();
    }
}
