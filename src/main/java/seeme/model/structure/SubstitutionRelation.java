/*
 * Defines a relation that stands in for all visible relations joining two elements:
 * makeSubstitution first dissolves substitutions already attached to the first element, then hides
 * each matching relation in one shared Hidestep and points it at the new relation. The new
 * relation's anchor points are placed where the first hidden relation meets each element.
 * unsubstitute reverses this by running that shared Hidestep's show step.
 */
package seeme.model.structure;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

import seeme.canvas.tools.Transformation;
import seeme.model.structure.geometric.GeometricRelation;
import seeme.model.structure.hideable.Hidestep;
import seeme.model.structure.utils.builder.DefaultSubstitutionRelationBuilder;
import seeme.model.structure.utils.builder.IRelationBuilder;
import seeme.profiles.IProfile;

public class SubstitutionRelation extends Relation
{
	private static final long serialVersionUID = -2328902705855639103L;
	private static final Logger LOGGER = Logger.getLogger(SubstitutionRelation.class);
	
	/**
	 * Shared Hidestep that holds every relation this substitution hides; unsubstitute shows them
	 * again through it.
	 */
	Hidestep hiddenRelationsHidestep;
	
	/**
	 * Private, so instances come only from makeSubstitution.
	 */
	private SubstitutionRelation(Model model)
	{
		super(model.getCanvasConnector(), "SUBSTITUTERELATION");
		// Builds a GeometricRelation for this relation as an anonymous subclass whose
		// drawLineTransparent has an empty body, so the transparent-line step draws nothing for
		// this geometry.
		new GeometricRelation(this)
		{
			static final long serialVersionUID = -60285234442680014L;
			{
            LOGGER.info("altes Modell gefunden. GEO of SubstRel sollte ausgetauscht werden.");
			};
			protected void drawLineTransparent(Transformation transformation,
            Graphics2D g2D, IProfile profile, Point2D.Double start_Doc,
            Point2D.Double end_Doc, Color lineColor, int alphacomposite)
			{
			};
		};
		// A null snapshot component is set, so this relation is given none.
		setSnapshotComponent(null);
	}

	@Override
	public IRelationBuilder getBuilder()
	{
		return DefaultSubstitutionRelationBuilder.getInstance();
	}
	
	/**
	 * A Substition-Relation is a Relation-Element between two given Elements.
	 * It replaces the relations that connect the given elements: these are
	 * hidden in a common Hidestep, and the anchor points of the new relation
	 * are taken from the first of them.
	 * Existing SubstitutionRelations of the first element are dissolved first.
	 * If no second element is given, the canvas connector is used.
	 * 
	 * @param bm
	 */
	public static SubstitutionRelation makeSubstitution(Element firstElement, Element secondElement, Model bm)
	{
		// Both flags start true and are set false once a hidden relation has an unspecified anchor
		// point on that side.
		boolean firstAnchorpointSpecified = true;
		boolean secondAnchorpointSpecified = true;
		
		SubstitutionRelation newRelation = null;
		
		if(firstElement != null)
		{	
			// With no second element, relations to the canvas connector are substituted.
			if(secondElement == null) secondElement = firstElement.getModel().getCanvasConnector();
			
			List<Relation> feRelations = firstElement.getAllRelations();
			List<Relation> seRelations = secondElement.getAllRelations();
			
			
			Iterator<Relation> relations = feRelations.iterator();
		
			Hidestep hs = null;
			Relation useAnchorPointsFrom = null;
			
			//kaskaded
			Vector<SubstitutionRelation> substRels = new Vector<SubstitutionRelation>();
			// Existing substitutions are collected into a separate vector before any is dissolved,
			// so unsubstitute does not run while feRelations is being iterated.
			while(relations.hasNext())
			{
				Relation r = relations.next(); 
				if(ElementTypes.isSubstitutionRelation(r))
				{
					substRels.add((SubstitutionRelation)r);
				}
			}
			Iterator<SubstitutionRelation> srelations = substRels.iterator();
			while(srelations.hasNext())
			{
				SubstitutionRelation substRel = srelations.next();
				// true restricts the show step to relations, so the hidden relations come back
				// before new ones are chosen.
				substRel.unsubstitute(true);
			}
			
			// The relation list is fetched again because dissolving substitutions above may have
			// changed it.
			relations = firstElement.getAllRelations().iterator();
			while(relations.hasNext())
			{
				Relation r = relations.next(); 
				
				// A relation is taken only if it also belongs to the second element and has no
				// substitution yet. When the second element is the canvas connector, relations
				// that are children of the first element are skipped.
				if(seRelations.contains(r) 
						&&  !r.hasSubstitutionRelation() 
						&& !(ElementTypes.isCanvasConnector(secondElement) 
								&& firstElement.getAllChilds().contains(r)))
				{
					// The Hidestep is created lazily, so no Hidestep or relation is made when
					// nothing connects the elements.
					if(hs == null)//wenn mind. eine verbindung zwischen den Elementen vorkommt
				    {   
				    	hs = new Hidestep();
				    } 
					// A relation already hidden elsewhere is shown first so it can be hidden again
					// under the shared Hidestep.
					if((  r).isHidden()) bm.makeShowStep(r.getHidingHidestep());
					// Only the first matching relation creates the substitution and supplies its
					// anchor geometry.
					if(newRelation == null)
					{
						newRelation = new SubstitutionRelation(firstElement.getModel());
						newRelation.setHiddenRelationsHidestep(hs);
						useAnchorPointsFrom = r;
					}
					r.setSubstitutionRelation(newRelation);
					bm.hide(r,hs);
					
					
					// Once both sides are known to be unspecified, no further checks can change
					// the flags.
					if(!firstAnchorpointSpecified && !secondAnchorpointSpecified) continue;//abstimmen welche Aps nicht spezifiziert sind
					// The unspecified anchor is charged to the first element's side if it is one
					// of that element's children, otherwise to the second side. Example: a
					// relation whose AnchorPoint1 lies on the first element and is unspecified
					// makes firstAnchorpointSpecified false.
					if(!r.getAnchorPoint1().isSpecified())
					{
						if(firstElement.getAllChilds().contains(r.getAnchorPoint1())) firstAnchorpointSpecified = false;
						else secondAnchorpointSpecified = false;
					}
					if(!r.getAnchorPoint2().isSpecified())
					{
						if(firstElement.getAllChilds().contains(r.getAnchorPoint2())) firstAnchorpointSpecified = false;
						else secondAnchorpointSpecified = false;
					}
				}
			}
			
			// Stays null, and null is returned, when firstElement is null or no relation
			// qualified.
			if(newRelation != null)
			{
				AnchorPoint ap1 = newRelation.getAnchorPoint1(); 
				AnchorPoint ap2 = newRelation.getAnchorPoint2();
				
				// The intersection on the first element uses the source relation's first anchor
				// point, and the one on the second element uses its second anchor point.
				IntersectionPoint ip1 = useAnchorPointsFrom.getIntersection(firstElement, useAnchorPointsFrom.getAnchorPoint1());
				IntersectionPoint ip2 = useAnchorPointsFrom.getIntersection(secondElement,useAnchorPointsFrom.getAnchorPoint2());
				
				ap1.embed(firstElement, ip1.getX(), ip1.getY());
				ap1.setAngle(ip1.getAngle());
				ap1.setSpecified(firstAnchorpointSpecified);
				// Neither end of the substitution is drawn as a head.
				ap1.setHead(false);
				
				ap2.embed(secondElement, ip2.getX(), ip2.getY());
				ap2.setAngle(ip2.getAngle());
				ap2.setSpecified(secondAnchorpointSpecified);
				ap2.setHead(false);
			}
			
		}
		
		return newRelation;
	}
	
	public void unsubstitute(boolean onlyRelations)
	{
		getHiddenRelationsHidestep().makeShowStep(onlyRelations);
	}
	
	public void unsubstitute()
	{
		unsubstitute(false);
	}
	
	
	public Hidestep getHiddenRelationsHidestep()
	{
		return hiddenRelationsHidestep;
	}
	
	public void setHiddenRelationsHidestep(
			Hidestep hiddenRelationsHidestep)
	{
		this.hiddenRelationsHidestep = hiddenRelationsHidestep;
	}
  

}
