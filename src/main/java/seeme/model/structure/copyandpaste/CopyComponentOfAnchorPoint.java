/*
 * Copies and pastes anchor points together with their relation and inner mousehole. Each step
 * reuses the generic CopyComponent logic and then swaps in anchor-point-specific components. Both
 * operations first look up the shared original-to-copy map, and the base class puts the new clone
 * into that map before the relation is copied. Because of that order, a relation copy that reaches
 * back to this anchor point gets the existing clone instead of recursing. Copying only happens
 * when the owning relation is selected and itself allows copying.
 */
package seeme.model.structure.copyandpaste;

import java.util.Collection;
import java.util.Map;

import org.apache.log4j.Logger;

import seeme.model.structure.AnchorPoint;
import seeme.model.structure.Element;
import seeme.model.structure.InnerMouseholeOfAnchorpoint;
import seeme.model.structure.Model;
import seeme.model.structure.Relation;
import seeme.model.structure.RelationPoint;
import seeme.model.structure.alignable.AlignmentComponentOfAnchorPoint;
import seeme.model.structure.backsnap.BacksnapComponentOfAnchorPoint;
import seeme.model.structure.deleteable.DeleteableComponent;
import seeme.model.structure.geometric.GeometricAnchorPoint;
import seeme.model.structure.hideable.HideableComponentOfAnchorPoint;
import seeme.model.structure.positionable.PositionableComponentOfRelationPoint;
import seeme.model.structure.snapshotable.SnapshotComponentOfAnchorpoint;

/**
 * Kapselt das Duplizieren eines AnchorPoints. Neben der eigentlichen Elementinstanz wird
 * auch die dazugehoerige Relation mitdupliziert. Kopiert wird nur, wenn die Relation
 * ausgewaehlt ist und selbst kopiert werden darf.
 */
public class CopyComponentOfAnchorPoint extends CopyComponent {

    /**
     * Serial Version UID
     */
    private static final long serialVersionUID = -8964056655534912565L;

    // Referenz auf eigene Klasse fuer Logging
    private static final Logger LOGGER = Logger.getLogger(CopyComponentOfAnchorPoint.class);

    public CopyComponentOfAnchorPoint(Element aKompositum) {
        super(aKompositum);
        // With copyAlways set, the base copy does not require the anchor point itself to be
        // selected, so selection is checked only through contextAllowsCopy.
        setCopyAlways(true);
        LOGGER.debug("created.");
    }

    @Override
    public Element copy(Map<Object, Object> elements, Collection<Element> whiteList) {
        // Stays null when the point is not in the map and the context forbids copying.
        AnchorPoint e = null;
        AnchorPoint orig = (AnchorPoint) getKompositum();
        if (elements.containsKey(orig)) {
            e = (AnchorPoint) elements.get(orig);
        } else if (orig.contextAllowsCopy(whiteList)) {
            // The base copy has already put this clone in the map and cleared the hideable and
            // copy components, which the next steps replace.
            e = (AnchorPoint) super.copy(elements, whiteList);

            // set new HideableComponent
            e.setHideableComponent(new HideableComponentOfAnchorPoint(e));

            // Relation holen, duplizieren und im neuen Anchorpoint
            // verankern
            e.setRelation((Relation) orig.getRelation().copy(elements, whiteList));

            // InnerMousehole duplizieren und setzen:
            InnerMouseholeOfAnchorpoint imhorig = (InnerMouseholeOfAnchorpoint) orig
                    .getInnerMousehole();
            // Uses the same map, so an inner mousehole that was already copied is reused rather
            // than copied twice.
            InnerMouseholeOfAnchorpoint imhcopy = (InnerMouseholeOfAnchorpoint) imhorig.copy(
                    elements, whiteList);
            e.setInnerMousehole(imhcopy);

            // CopyComponent im neuen AnchorPoint setzen:
            e.setCopyComponent(new CopyComponentOfAnchorPoint(e));

            // Position ueber das Setzen der BacksnapComponent hinweg erhalten
            double oldx = e.getX();
            double oldy = e.getY();
            // The coordinates read just before this are written back afterwards, so the copy keeps
            // the clone's x and y.
            e.setBacksnapComponentOfAnchorPoint(new BacksnapComponentOfAnchorPoint(e));
            e.setX(oldx);
            e.setY(oldy);
        }
        return e;
    }

    @Override
    public Element paste(Map<Object, Object> elements, Collection<Element> otherElementsToPaste,
            Model insertModel) {

        AnchorPoint orig = (AnchorPoint) getKompositum();
        AnchorPoint e;
        // Paste does no context check, unlike copy. Any point not yet in the map is pasted.
        if (elements.containsKey(orig)) {
            e = (AnchorPoint) (elements.get(orig));
        } else {
            // The base paste gives the clone a new identifiable component in insertModel and puts
            // it in the map.
            e = (AnchorPoint) super.paste(elements, otherElementsToPaste, insertModel);

            // Relation holen und im neuen Anchorpoint verankern:
            e.setRelation((Relation) orig.getRelation().paste(elements, otherElementsToPaste,
                    insertModel));
            // Replaces the plain alignment component that the base paste just created.
            e.setAlignmentComponent(new AlignmentComponentOfAnchorPoint(e));

            // Drops the AnchorableComponent that the base paste created; a pasted anchor point
            // carries none.
            e.setAnchorableComponent(null);
            e.setHideableComponent(new HideableComponentOfAnchorPoint(e));

            // InnerMousehole duplizieren und setzen:
            e.setInnerMousehole((InnerMouseholeOfAnchorpoint) orig.getInnerMousehole().paste(
                    elements, otherElementsToPaste, insertModel));

            // spezifische Componenten setzen
            e.setDeleteableComponent(new DeleteableComponent(e));
            // The positionable, snapshot, copy and geometric components are all replaced with
            // their anchor-point or relation-point versions.
            e.setPositionable(new PositionableComponentOfRelationPoint(e));
            e.setSnapshotComponent(new SnapshotComponentOfAnchorpoint(e));
            e.setCopyComponent(new CopyComponentOfAnchorPoint(e));
            e.setGeometricComponent(new GeometricAnchorPoint(e));

            // Ties the pasted point's snapshots to the target model.
            e.setSnapshotBase(insertModel);
            e.setAlwaysHideWithParent(false);
        }

        return e;
    }

    @Override
    public boolean contextAllowsCopy(Collection<Element> selectedElements) {
        // Example: if the selection lacks the relation the result is false; if it contains the
        // relation, the relation's own answer is returned.
        boolean allowance = false;
        Element orig = getKompositum();
        Relation rel = ((RelationPoint) orig).getRelation();
        if (selectedElements.contains(rel)) {
            allowance = rel.contextAllowsCopy(selectedElements);
        }
        return allowance;
    }

}
