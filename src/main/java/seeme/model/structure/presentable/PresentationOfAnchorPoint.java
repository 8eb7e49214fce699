package seeme.model.structure.presentable;

import java.awt.geom.Point2D;
import java.io.IOException;
import java.io.ObjectInputStream;

import org.apache.log4j.Logger;

import seeme.model.structure.AnchorPoint;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Relation;
import seeme.system.SeeMeContextFactory;

/**
 * Stores its offset relative to getVisibleParent(), not the structural parent. super.getX and
 * super.setX still work against the structural parent and are exposed as the ...OnParent methods.
 */
public class PresentationOfAnchorPoint extends Presentation
{
	 private static final Logger LOGGER = Logger.getLogger(PresentationOfAnchorPoint.class);
	 
	 private static final long serialVersionUID = -4631176814473638580L;
	 /**
	  * defines the version of this class
	  */
     private static final double 		VERSION 	= 1.0;
     
     /**
      * saves serial version of deserialized objects
      */
     private double serialVersion = VERSION;
     
     private double anchorAngle = 0;
     private double anchorSpace = 0;
     private boolean askedx = false;
     private boolean askedy = false;
     private double oldx =0;
     private double oldy = 0;
     
     /**
      * These hide Presentation's private x and y and hold the offset from the visible parent.
      */
     private double x = 0;
     private double y = 0;
     
     private double realrelx = 0;
     private double realrely = 0;
     
     public PresentationOfAnchorPoint(Element kompositum)
     {
    	 super(kompositum);
    	 LOGGER.debug("created.");
     }
     
     public double getAnchorAngle()
     {
          return anchorAngle;
     }
     
     public Element getVisibleParent()
     {
          return getAnchorPoint().getVisibleParent();
     }
     
     public double getXOnParent()
     {
          return super.getX();
     }
     
     public double getYOnParent()
     {
          return super.getY();
     }
     
     public Point2D.Double getPositionOnParent()
     {
          return new Point2D.Double(getXOnParent(), getYOnParent());
     }
         
     /**
      * die Position von diesem Ankerpunkt wird relativ zum Kompositum aus errechnet.
      * Dazu wird geschaut, welches Kompositum für getVisibleParent zuständig ist und dann
      * wird die Position von dem dazu addiert.
      */
     public synchronized double getX()
     {
    	 double relx = getRelX();
    	 double currentx;
    	  // askedx guards against recursive queries through the visible parent
    	  if (!askedx)
          {
    		  askedx=true;
    		  double xfromparent = getVisibleParent().getX();
	          askedx=false;
	          currentx =  relx + xfromparent;
          }
    	  else
    	  {
    		  // On a reentrant call it returns the last computed value instead of recursing again.
    		  // oldx is refreshed on every call.
    		  currentx = oldx;
    	  }
 	  oldx=currentx;
     	 return currentx;
     }
     
     /**
      * die Position von diesem Ankerpunkt wird relativ zum Kompositum aus errechnet.
      * Dazu wird geschaut, welches Kompositum für getVisibleParent zuständig ist und dann
      * wird die Position von dem dazu addiert.
      */
     public synchronized double getY()
     {
    	 double rely = getRelY();
    	 double currenty;
    	 // Same reentrancy guard as in getX, using askedy and oldy.
    	 if (!askedy)
         {
    		 askedy=true;
	          double yfromparent = getVisibleParent().getY();
	          askedy=false;
	          currenty =  rely + yfromparent;
         }
    	 else
    	 {
    		 currenty = oldy;
    	 }
    	 oldy = currenty;
          return currenty;
     }
     
     /**
      * the points are not visible if there is a
      *  backsnap at the relation's source/target 
      */
     public boolean isVisible()
     {
          // The cast requires the kompositum to be an AnchorPoint. A point without a parent is
          // never visible.
          AnchorPoint ap = (AnchorPoint) getKompositum();
          if(ap.getParent() != null) {
        	  if(ElementTypes.isSpecifier(ap.getParent())) {
        		  // Under a specifier, visibility follows the specified relation and this point's
        		  // relation, and the own visible flag is ignored.
        		  Relation r = (Relation)ap.getParent().getParent();
        		  return r.isVisible() && ap.getRelation().isVisible();
        	  }
        	  else return super.isVisible() && !ap.getRelation().hasSubstitutionRelation();
          }
          return false;
         	
     }

     public void setX(double x)
     {
	      boolean tooClose = false;
	      // When a controller exists and no relation is being drawn, a move that ends closer than
	      // 10 units to the other anchor point is dropped. It is applied anyway if
	      // rearrangementsCanOccurAutomatically is false.
	      if((SeeMeContextFactory.getContext().getController()!=null)&&(!SeeMeContextFactory.getContext().getController().isRelationInProgress())) {
				Point2D.Double comp = new Point2D.Double(x, this.getY());
				AnchorPoint ap=((AnchorPoint)this.getKompositum()).getRelation().getOtherAnchorPoint((AnchorPoint)this.getKompositum());
				if((ap!=null)&&(comp.distance(new Point2D.Double(ap.getX(), ap.getY())) < 10)) {
					tooClose = true;
				}
	      }
	
	      if(!tooClose || !this.getKompositum().rearrangementsCanOccurAutomatically) {
	          
	    	  	// The structural-parent position is only updated when useParentPosition() is true.
	    	  	// The visible-parent offset is always updated.
	    	  	if(getAnchorPoint().useParentPosition()) {
	    			  super.setX(x);
	    		  }
	    		  setRelX(x - this.getVisibleParent().getX());
	      }
     }
     
     public void setY(double y)
     {
	     boolean tooClose = false;
	     
		// Same proximity rule as in setX, using the current x and the new y.
		if((SeeMeContextFactory.getContext().getController()!=null)&&(!SeeMeContextFactory.getContext().getController().isRelationInProgress())) {
	    	 Point2D.Double comp = new Point2D.Double(this.getX(), y);
	    	 AnchorPoint ap=((AnchorPoint)this.getKompositum()).getRelation().getOtherAnchorPoint((AnchorPoint)this.getKompositum());
	    	 if((ap!=null)&&(comp.distance(new Point2D.Double(ap.getX(), ap.getY())) < 10)) {
	    		 tooClose = true;
	    	 }
	     }
	     if(!tooClose || !this.getKompositum().rearrangementsCanOccurAutomatically) {
		      
		       if(getAnchorPoint().useParentPosition()) {
					  super.setY(y);
				  }
				  setRelY(y - getVisibleParent().getY());
	     }
     }
     
     public void setAnchorAngle(double angle)
     {
    	 anchorAngle = angle;
     }
     
     public void setPositionOnParent(Point2D.Double position)
     {
          setXOnParent(position.getX());
          setYOnParent(position.getY());
     }
     
     public void setXOnParent(double x)
     {
          super.setX(x);
     }
     
     public void setYOnParent(double y)
     {
          super.setY(y);
     }
     
     private AnchorPoint getAnchorPoint()
     {
          return (AnchorPoint) getKompositum();
     }    
     //relative position on the visible parent
     private double getRelX() {
    	 return x;
     }
     private double getRelY() {
    	 return y;
     }
     private void setRelX(final double x) {
    	 this.x = x;
     }
     private void setRelY(final double y) {
    	 this.y = y;
     }
     public double getAnchorSpace()
     {
    	 return this.anchorSpace;
     }
     
     public void setAlignment(int myAlignment)
     {
    	 super.setAlignment(myAlignment);
    	 // The parent must not be null. The anchor space is recomputed by the parent for the new
    	 // alignment, after it has been stored.
    	 this.setAnchorSpace(this.kompositum.getParent().getAnchorSpace((AnchorPoint)this.kompositum, myAlignment));
     }
     
     public void setAnchorSpace(double anchorSpace)
     {
    	 this.anchorSpace = anchorSpace;
     }
     
	/**
	 * Deserialisierung der Klasse. Hier konnte noch nicht geschaut
	 * werden, welche Version des Editors für dieses Objekt genutzt wurde.
	 * Bei Bedarf kann hier das Objekt konvertiert werden, weil bestimmte Attribute
	 * oder einzelne Attribut-Werte an eine neue oder inkompatible Version angepasst werden müssen.
	 */
	private void readObject(final ObjectInputStream in)
	throws
		IOException,
		ClassNotFoundException
	{
        // Deserialisierung durchführen
		in.defaultReadObject();
		
		// This hook is for converting older serialized states. serialVersion is then set to
		// VERSION.
		if (serialVersion < VERSION) {
			// hier kann die usprüngliche Form rekonstruiert werden.
		}
		  
		// jetzt sind alle Objekte in der aktuellen Form vorhanden
    	serialVersion = VERSION;
	}
	
	public double getRealRelativeXOnParent()
	{
		// realrelx is a fraction of the parent's width. Example: parent x=100, width=200 and
		// realrelx=0.25 give 150.
		return this.kompositum.getParent().getX() + this.realrelx * this.kompositum.getParent().getWidth();
	}
	
	public double getRealRelativeYOnParent()
	{
		return this.kompositum.getParent().getY() + this.realrely * this.kompositum.getParent().getHeight();
	}
	
	public void calcRealRelativeXOnParentCoordinate()
	{
		// This is the inverse of getRealRelativeXOnParent, so a later parent resize keeps the
		// point at the same proportion. A parent width of 0 makes the fraction non-finite.
		this.realrelx =  ((this.getX()-this.kompositum.getParent().getX())/this.kompositum.getParent().getWidth());
	}
	
	public void calcRealRelativeYOnParentCoordinate()
	{
		this.realrely =  ((this.getY()-this.kompositum.getParent().getY())/this.kompositum.getParent().getHeight());
	}
}
