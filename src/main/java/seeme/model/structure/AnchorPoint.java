package seeme.model.structure;

import java.awt.geom.Point2D;
import java.util.Iterator;

import org.apache.log4j.Logger;

import seeme.model.structure.alignable.AlignmentComponentOfAnchorPoint;
import seeme.model.structure.attributeable.AttributeComponent;
import seeme.model.structure.backsnap.BacksnapComponentOfAnchorPoint;
import seeme.model.structure.copyandpaste.CopyComponentOfAnchorPoint;
import seeme.model.structure.deleteable.DeleteableComponent;
import seeme.model.structure.embedable.EmbedableComponentOfAnchorPoint;
import seeme.model.structure.geometric.GeometricAnchorPoint;
import seeme.model.structure.hideable.HideableComponentOfAnchorPoint;
import seeme.model.structure.hideable.HidestepList;
import seeme.model.structure.positionable.PositionableComponentOfRelationPoint;
import seeme.model.structure.presentable.PresentationOfAnchorPoint;
import seeme.model.structure.snapshotable.SnapshotComponentOfAnchorpoint;

/**
 * A Rhomb at the Top or Bottom of a Relation which mark the beginn and the end of
 * the Relation.
 */
public class AnchorPoint extends RelationPoint{
	
	private static final long serialVersionUID = 5182224153684826113L;
	private static final Logger LOGGER = Logger.getLogger(AnchorPoint.class);

	/**
	 * Gibt an ob der AnchorPoint der obere oder untere des Relations ist.
	 */
	private boolean head;

	/**
	 * Specified bestimmt ob der AnchorPoint sich auf ein Element bezieht oder
	 * übernimm die Koordinate des Endpunktes, wenn sich der Endpunkt des
	 * AnchorPoints oder des AnchorElements nicht im Zeichenbereich befindet.
	 */
	private boolean specified;
	
	/**
	 * Komponente, die das Verhalten (oder besser: Den exakten Ablageort) des AnchorPoints
	 * beschreibt, wenn der Parent des AnchorPoints nicht sichtbar wird.
	 */
	private BacksnapComponentOfAnchorPoint backsnapComponentOfAnchorPoint;
	
	/**
	 * Keep this order: the embedable component is installed before embed(parent), and the snapshot
	 * base is taken only after the point is embedded.
	 */
	public AnchorPoint(Element parent, Relation relation){
		super(relation);
		this.setAlignmentComponent(new AlignmentComponentOfAnchorPoint(this));
		this.setAttributeComponent(new AttributeComponent(this));
		this.setDeleteableComponent(new DeleteableComponent(this));
		this.setPositionable(new PositionableComponentOfRelationPoint(this));
		this.setEmbedableComponent(new EmbedableComponentOfAnchorPoint(this));
		this.setSnapshotComponent(new SnapshotComponentOfAnchorpoint(this));
		this.setBacksnapComponentOfAnchorPoint(new BacksnapComponentOfAnchorPoint(this));
		this.setCopyComponent(new CopyComponentOfAnchorPoint(this));
		this.embed(parent);
		this.setSnapshotBase();
		this.setHead(false);
		this.setPresentation(new PresentationOfAnchorPoint(this));
		this.setHideableComponent(new HideableComponentOfAnchorPoint(this));
		this.setInnerMousehole(new InnerMouseholeOfAnchorpoint(this));
		this.setAlwaysHideWithParent(false);
		this.setType("ANCHORPOINT");
		// Unlike other elements, an anchor point takes a fixed 1x1 size with a 1x1 minimum, not
		// values from Defaults.
		this.setWidth(1);
		this.setHeight(1);
		this.setMinimalWidth(1);
		this.setMinimalHeight(1);
		// The geometric component is installed last, after the size has been set.
		this.setGeometricComponent(new GeometricAnchorPoint(this));
	}
	
	/**
	 * Löscht den Container, welche Kardinalitätsinformationen enthält.
	 *
	 */
	public void deleteCardinalityContainer(){
		// Does nothing when there is no cardinality container.
		TextContainer cc = this.getCardinalityContainer();
		if(cc != null){
			cc.delete();
		}
	}
	
	/**
	 * Liefert den anderen AnchorPoint der Relation.
	 * @return AnchorPoint
	 */
	public AnchorPoint getOtherAnchorPoint(){
		return this.getRelation().getOtherAnchorPoint(this);
	}

	/**
	 * 
	 * @return
	 * True wenn der AnchorPoint der obere ist.
	 */
	public boolean isHead(){
		return this.head;
	}

	/**
	 * Gets this cardinalityContainer.
	 * @return TextContainer
	 * This (optional) TextContainer contains cardinalities.
	 */
	@Override
	public TextContainer getCardinalityContainer(){
		// Scans all children and returns null if none is a TextContainer. If several are found, it
		// logs an error and returns the last one.
		TextContainer cc = null;
		Iterator<Element> e = this.getChilds().iterator();
		while(e.hasNext()){
			Object o = e.next();
			if (o instanceof TextContainer){
				if(cc != null){
					LOGGER.error("Fehler in " + this + ".getCardinalityContainer()");
				}
				cc = (TextContainer)o;
			}
		}
		return cc;
	}

	/**
	 * Returns the Element to the other of AnchorPoint of this Relation.
	 * @return Element
	 */
	public Element getElementOnOtherSide(){
		// Returns null, with an error logged, when the opposite anchor point has no parent
		// element.
		AnchorPoint otherAp = this.getRelation().getOtherAnchorPoint(this);
		Element otherE = null;
		if(otherAp.hasParent() == true){
			otherE = otherAp.getParent();
		}else{
			LOGGER.error(
				"Fehler: " + this + ".getElementOnOtherSide()" +
				"AnchorPoint hat kein ParentElement !"
			);
		}
		return otherE;
	}
	
	/**
	 * Returns the next RelationPoint. This method was designed for Union Elements.
	 * @return RelationPoint
	 */
	public RelationPoint getNextRelationPoint(){
		// Only works for the end points of the relation. The first point yields the point behind
		// it and the last yields the point before it. Any other position logs an error and returns
		// null.
		RelationPoint rp = null;
		RelationPointContainer rpc = getRelation().getRelationPointContainer();
		if(rpc.isFirst(this)){
			rp = rpc.getBehind(this);
		}else if(rpc.isLast(this)){
			rp = rpc.getBefore(this);
		}else{
			LOGGER.error(this + ".getNextRelationPoint(): Fehler.");
		}
		return rp;
	}
	
	/**
	 * Walks from this end point into the relation until it finds a visible point.
	 */
	public RelationPoint getNextVisibleRelationPoint(){
		RelationPoint rp = this;
		RelationPointContainer rpc = getRelation().getRelationPointContainer();
		RelationPoint nextRP = this;
		boolean go = true;
		while(go){
			// The direction is decided by this point's position, not by nextRP's, so the walk
			// keeps one direction throughout.
			if(rpc.isFirst(this)){
				nextRP = rpc.getBehind(nextRP);
			}else if(rpc.isLast(this)){
				nextRP = rpc.getBefore(nextRP);
			}else{
				LOGGER.error(this + ".getNextVisibleRelationPoint(): Fehler.");
			}
			// Reaching the end of the container stops the walk, and rp then still refers to this
			// point.
			if(nextRP == null){
				go = false;
			}else if(nextRP.isVisible()){
				rp = nextRP;
				go = false;
			}
		}
		// If nothing further on is visible, the result is this point when it is visible itself,
		// otherwise null.
		if(rp.isVisible() == false){
			rp = null;
		}
		return rp;
	}

	public boolean isSpecified(){
		return this.specified;
	}

	public boolean sameVisibleParent(){
		return this.getRelation().sameVisibleParent();
	}

	public void setHead(boolean b){
		this.head = b;
	}

	public void setSpecified(boolean b){
		// The Exception is only created, never thrown, so the debug output carries the caller's
		// stack trace. It is built only when debug logging is on.
		if(LOGGER.isDebugEnabled()){
			LOGGER.debug("setSpecified(). value=" + b, new Exception());
		}
		this.specified = b;
	}
	
	/**
	 * Setzt den Winkel, mit dem der Anchorpoint dargestellt wird.
	 * @param angle
	 */
	public void setAnchorAngle(double angle){
		((PresentationOfAnchorPoint)this.getPresentation()).setAnchorAngle(angle);
	}
	
	/**
	 * Setzt den Überstandswinkel (ggü. Mitte des Elements) des AnchorPoints.
	 * @param angle
	 */
	public void setAngle(double angle){
		((InnerMouseholeOfAnchorpoint)this.getInnerMousehole()).setAngle(angle);
	}
	
	/**
	 * Liefert den Abstand des Anchorpoints.
	 * @return
	 */
	public double getAnchorSpace(){
		// Presentation accessors cast to PresentationOfAnchorPoint, which the constructor
		// installs. A presentation of any other type makes them throw ClassCastException.
		return ((PresentationOfAnchorPoint)this.getPresentation()).getAnchorSpace();
	}
	
	/**
	 * Setzt den Abstand des Anchorpoints.
	 * @param anchorSpace
	 */
	public void setAnchorSpace(double anchorSpace){
		((PresentationOfAnchorPoint)this.getPresentation()).setAnchorSpace(anchorSpace);
	}
	
	/**
	 * Liefert den Winkel, mit dem der Anchorpoint dargestellt wird.
	 * 
	 * @return
	 */
	public double getAnchorAngle(){
		return ((PresentationOfAnchorPoint)this.getPresentation()).getAnchorAngle();
	}
	
	/**
	 * Liefert den Überstandswinkel (ggü. Mitte des Elements) des AnchorPoints.
	 * 
	 * @return
	 */
	public double getAngle(){
		// Casts to InnerMouseholeOfAnchorpoint, which the constructor installs.
		return ((InnerMouseholeOfAnchorpoint)this.getInnerMousehole()).getAngle();
	}
	
	/**
	 * Liefert die ggf. gemeinsame HSL für den Anchorpoint und sein Gegenüber
	 * (-> Relation.getCommonHsl()).
	 * 
	 * @return
	 */
	public HidestepList getCommonHsl(){
		return this.getRelation().getCommonHsl();
	}
	
	/**
	 * Liefert den Container, in den der AnchorPoint bei Verdeckung des Mutter-Elements
	 * zurückschnappt.
	 */
	public Element getVisibleParent(){
		// Throws NullPointerException if the backsnap component has been set to null.
		// hasBacksnapComponentOfAnchorPoint() can be checked first.
		return this.getBacksnapComponentOfAnchorPoint().getVisibleParent();
	}
	
	/**
	 * Liefert die Backsnap-Komponente des AnchorPoints.
	 * 
	 * @return
	 */
	public BacksnapComponentOfAnchorPoint getBacksnapComponentOfAnchorPoint(){
		return this.backsnapComponentOfAnchorPoint;
	}

	/**
	 * Prüft, ob der AnchorPoint über eine BacksnapComponentOfAnchorPoint verfügt.
	 * 
	 * @return
	 */
	public boolean hasBacksnapComponentOfAnchorPoint(){
		return (this.getBacksnapComponentOfAnchorPoint() != null);
	}

	/**
	 * Setzt die Backsnap-Komponente des AnchorPoints.
	 * 
	 * @param backsnapComponentOfAnchorPoint
	 */
	public void setBacksnapComponentOfAnchorPoint(
		BacksnapComponentOfAnchorPoint backsnapComponentOfAnchorPoint
	){
		this.backsnapComponentOfAnchorPoint = backsnapComponentOfAnchorPoint;
	}

	/**
	 * Prüft, ob der AnchorPoint die Position seines Parent-Elements übernehmen soll
	 * oder an seiner eigenen Position verbleiben oder aber an einer anderen Position
	 * angezeigt werden soll.
	 * 
	 * @return
	 */
	public boolean useParentPosition(){
		// Same requirement as getVisibleParent: the backsnap component must not be null.
		return this.getBacksnapComponentOfAnchorPoint().useParentPosition();
	}
	
	/**
	 * Liefert die relative (zum Parent-Element) Position.
	 */
	public Point2D.Double getPositionOnParent(){
		return ((PresentationOfAnchorPoint)this.getPresentation()).getPositionOnParent();
	}
	
	/**
	 * Liefert die relative (zum Parent-Element) X-Position, 
	 * an der der AnchorPoint angezeigt wurde, wenn er backsnapped war.
	 * 
	 * @return
	 */
	public double getXOnParent(){
		return ((PresentationOfAnchorPoint)this.getPresentation()).getXOnParent();
	}
	
	/**
	 * Liefert die relative (zum Parent-Element) Y-Position, 
	 * an der der AnchorPoint angezeigt wurde, wenn er backsnapped war.
	 * 
	 * @return
	 */
	public double getYOnParent(){
		return ((PresentationOfAnchorPoint)this.getPresentation()).getYOnParent();
	}
	
	/**
	 * Setzt die relative (zum Parent-Element) Position 
	 * an der der AnchorPoint angezeigt wurde, wenn er backsnapped war.
	 * 
	 * @param position
	 */
	public void setPositionOnParent(Point2D.Double position){
		((PresentationOfAnchorPoint)this.getPresentation()).setPositionOnParent(position);
	}
	
	/**
	 * Setzt die relative (zum Parent-Element) X-Position 
	 * an der der AnchorPoint angezeigt wurde, wenn er backsnapped war.
	 * 
	 * @param x
	 */
	public void setXOnParent(double x){
		((PresentationOfAnchorPoint)this.getPresentation()).setXOnParent(x);
	}
	
	/**
	 * Setzt die relative (zum Parent-Element) Y-Position 
	 * an der der AnchorPoint angezeigt wurde, wenn er backsnapped war.
	 * 
	 * @param y
	 */
	public void setYOnParent(double y){
		((PresentationOfAnchorPoint)this.getPresentation()).setYOnParent(y);
	}
	
	/**
	 * Berechnet die relative X-Position des AnchorPoints (zum Parent-Element).
	 *
	 */
	public void calcRealRelativeXOnParentCoordinate(){
		((PresentationOfAnchorPoint)this.getPresentation()).calcRealRelativeXOnParentCoordinate();
	}

	/**
	 * Berechnet die relative Y-Position des AnchorPoints (zum Parent-Element).
	 *
	 */
	public void calcRealRelativeYOnParentCoordinate(){
		((PresentationOfAnchorPoint)this.getPresentation()).calcRealRelativeYOnParentCoordinate();
	}
	
	/**
	 * Liefert die relative X-Position des AnchorPoints (zum Parent-Element).
	 *
	 * @return
	 */
	public double getRealRelativeXOnParent(){
		return ((PresentationOfAnchorPoint)this.getPresentation()).getRealRelativeXOnParent();
	}

	/**
	 * Liefert die relative Y-Position des AnchorPoints (zum Parent-Element).
	 *
	 * @return
	 */
	public double getRealRelativeYOnParent(){
		return ((PresentationOfAnchorPoint)this.getPresentation()).getRealRelativeYOnParent();
	}
}
