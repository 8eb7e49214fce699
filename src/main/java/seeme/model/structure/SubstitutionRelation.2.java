/*
 * Replaces all relations between two elements with a single substitute relation. makeSubstitution
 * first undoes any substitutions already on the first element, then hides every relation both
 * elements share, except ones already substituted, into one shared Hidestep and creates the
 * substitute for the first such relation. The substitute's anchor points are placed at where that
 * first relation meets each element and are marked unspecified on a side if any hidden relation
 * had an unspecified anchor there. unsubstitute shows the hidden relations again through the
 * stored Hidestep.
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

/**
 * Ein SubstitutionRelation ist eine Dummy-Relation welche an dieser statt eine
 * Konfiguration von versteckten Relation repräsentiert.
 */
public class SubstitutionRelation extends Relation
{

    private static final long serialVersionUID = -2328902705855639103L;
    private static final Logger LOGGER = Logger.getLogger(SubstitutionRelation.class);

    /**
     * Holds the hidden original relations; set by makeSubstitution right after construction.
     */
    Hidestep hiddenRelationsHidestep;

    private SubstitutionRelation(Model model)
    {
        super(model.getCanvasConnector(), "SUBSTITUTERELATION");

        // Geometrie, die keine transparenten Linien zeichnet
        new GeometricRelation(this)
        {
            static final long serialVersionUID = -60285234442680014L;
            {
                LOGGER.info("altes Modell gefunden. GEO of SubstRel sollte ausgetauscht werden.");
            }

            @Override
            protected void drawLineTransparent(Transformation transformation, Graphics2D g2D, IProfile profile, Point2D.Double start_Doc, Point2D.Double end_Doc, Color lineColor, int alphacomposite)
            {
            }
        };

        // This relation gets no snapshot component.
        setSnapshotComponent(null);

    }

    @Override
    public IRelationBuilder getBuilder()
    {
        return DefaultSubstitutionRelationBuilder.getInstance();
    }

    /**
     * Versteckt alle Relationen zwischen firstElement und secondElement und
     * ersetzt sie durch eine SubstitutionRelation.
     * 
     * @param firstElement
     * @param secondElement
     * @param bm
     *            Model auf welchem gearbeitet wird
     * @return Die Substitutionrelation die nun genutzt werden.
     */
    public static SubstitutionRelation makeSubstitution(Element firstElement, Element secondElement, Model bm)
    {

        // Both flags start true and are cleared by the loop below when a hidden relation has an
        // unspecified anchor on that side.
        boolean firstAnchorpointSpecified = true;
        boolean secondAnchorpointSpecified = true;

        SubstitutionRelation newRelation = null;

        if (firstElement != null)
        {
            if (secondElement == null)
            {
                // A missing second element means the relations between the first element and the
                // model's canvas connector.
                secondElement = firstElement.getModel().getCanvasConnector();
            }


            List<Relation> feRelations = firstElement.getAllRelations();
            List<Relation> seRelations = secondElement.getAllRelations();

            Iterator<Relation> relations = feRelations.iterator();
            Hidestep hs = null;
            Relation useAnchorPointsFrom = null;


            // reset alle subst die auf firstelement liegen
            Vector<SubstitutionRelation> substRels = new Vector<SubstitutionRelation>();
            // Substitutions are collected first and undone in a second pass, so relations are
            // shown again only after iterating the list returned by getAllRelations().
            while (relations.hasNext())
            {
                Relation r = relations.next();
                if (ElementTypes.isSubstitutionRelation(r))
                {
                    substRels.add((SubstitutionRelation) r);
                }
            }

            Iterator<SubstitutionRelation> srelations = substRels.iterator();
            while (srelations.hasNext())
            {
                SubstitutionRelation substRel = srelations.next();
                substRel.unsubstitute(true);
            }

            // A fresh list is fetched so relations shown again by the unsubstitution above are
            // included.
            relations = firstElement.getAllRelations().iterator();

            // alle relationen in der ersetzt werden hier iterieren
            while (relations.hasNext())
            {
                Relation r = relations.next();

                if (!seRelations.contains(r)) // direkt
                {
                    continue;
                }

                if (r.hasSubstitutionRelation())
                {
                    continue;
                    // Eine Relation darf nur in einem Hidestep sein.
                }


                // With the canvas connector as second element, relations that are children of the
                // first element are left visible.
                if (ElementTypes.isCanvasConnector(secondElement) && firstElement.getAllChilds().contains(r))
                {
                    continue; // should not be deleted
                }

                // Created lazily, so no Hidestep and no substitute exist when no relation
                // qualifies.
                if (hs == null)
                {
                    hs = new Hidestep();
                }

                // An already hidden relation is shown through its own Hidestep first, so it can
                // then be hidden into the shared one.
                if (r.isHidden())
                {
                    bm.makeShowStep(r.getHidingHidestep());
                }

                // The first qualifying relation creates the substitute and supplies its anchor
                // geometry.
                if (newRelation == null)
                {
                    newRelation = new SubstitutionRelation(firstElement.getModel());
                    newRelation.setHiddenRelationsHidestep(hs);
                    useAnchorPointsFrom = r;
                }

                r.setSubstitutionRelation(newRelation);
                bm.hide(r, hs);
                // Once both flags are false, the anchor checks are skipped.
                if (firstAnchorpointSpecified || secondAnchorpointSpecified)
                {
                    if (!r.getAnchorPoint1().isSpecified())
                    {
                        // An unspecified anchor counts for the first side if it is a child of
                        // firstElement, otherwise for the second; for example, an unspecified
                        // AnchorPoint1 owned by firstElement makes the new ap1 unspecified.
                        if (firstElement.getAllChilds().contains(r.getAnchorPoint1()))
                        {
                            firstAnchorpointSpecified = false;
                        }
                        else
                        {
                            secondAnchorpointSpecified = false;
                        }
                    }

                    if (!r.getAnchorPoint2().isSpecified())
                    {
                        if (firstElement.getAllChilds().contains(r.getAnchorPoint2()))
                        {
                            firstAnchorpointSpecified = false;
                        }
                        else
                        {
                            secondAnchorpointSpecified = false;
                        }
                    }
                }
            }

            if (newRelation != null)
            {
                // Copy anchorpoints
                AnchorPoint ap1 = newRelation.getAnchorPoint1();
                AnchorPoint ap2 = newRelation.getAnchorPoint2();


                // Position and angle for each new anchor come from where the template relation
                // intersects each element.
                IntersectionPoint ip1 = useAnchorPointsFrom.getIntersection(firstElement, useAnchorPointsFrom.getAnchorPoint1());

                IntersectionPoint ip2 = useAnchorPointsFrom.getIntersection(secondElement, useAnchorPointsFrom.getAnchorPoint2());


                ap1.embed(firstElement, ip1.getX(), ip1.getY());
                ap1.setAngle(ip1.getAngle());
                ap1.setSpecified(firstAnchorpointSpecified);
                // Neither end of the substitute gets an arrowhead.
                ap1.setHead(false);

                ap2.embed(secondElement, ip2.getX(), ip2.getY());
                ap2.setAngle(ip2.getAngle());
                ap2.setSpecified(secondAnchorpointSpecified);
                ap2.setHead(false);
            }
        }

        // Null when firstElement is null or no shared relation qualified.
        return newRelation;
    }

    /**
     * Macht die substitution rückgängig.
     * 
     * @param onlyRelations
     *            wird an den Hidestep der versteckten Relationen weitergegeben.
     */
    public void unsubstitute(boolean onlyRelations)
    {
        getHiddenRelationsHidestep().makeShowStep(onlyRelations);
    }

    public void unsubstitute()
    {
        // Passes false, whereas makeSubstitution passes true.
        unsubstitute(false);
    }

    public Hidestep getHiddenRelationsHidestep()
    {
        return hiddenRelationsHidestep;
    }

    public void setHiddenRelationsHidestep(Hidestep hiddenRelationsHidestep)
    {
        this.hiddenRelationsHidestep = hiddenRelationsHidestep;
    }


}
