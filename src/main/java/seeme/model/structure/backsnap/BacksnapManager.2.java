/*
 * Forwards change notifications (hide, show, move, resize, relation updates) to the backsnap
 * components that belong to elements and relations. Each element-level method reaches the
 * element's backsnap component through its anchorable component, and skips elements that have
 * none. The list variants simply call the single-element variant for each entry in order. Relation
 * updates go straight to each relation's own backsnap component, and the model-wide pass reads
 * every relation from the model held by the Manager superclass.
 */
package seeme.model.structure.backsnap;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

import seeme.model.structure.Element;
import seeme.model.structure.Manager;
import seeme.model.structure.Model;
import seeme.model.structure.Relation;
import seeme.model.structure.hideable.Hidestep;

public class BacksnapManager extends Manager {

    private static final long serialVersionUID = 3469405886202713985L;

    // Referenz auf eigene Klasse fuer Logging
    private static final Logger LOGGER = Logger.getLogger(BacksnapManager.class);

    /**
     * The model handed to Manager is what getModel() returns in updateRelations().
     */
    public BacksnapManager(Model model) {
        super(model);
    }

    /**
     * An element without an anchorable component is skipped here without any log entry.
     */
    public void updateAfterHideMe(Element element) {
        LOGGER.debug(".updateAfterHideMe(" + element + ") START");
        if (element.hasAnchorableComponent()) {
            element.getAnchorableComponent().getBacksnapComponentOfAnchorable().updateAfterHide();
        }
        LOGGER.debug(".updateAfterHideMe(" + element + ") ENDE");
    }

    /**
     * Same skip rule as updateAfterHideMe, but it triggers the exclusive hide update and writes no
     * debug log.
     */
    public void updateAfterHideMeExclusive(Element element) {
        if (element.hasAnchorableComponent()) {
            element.getAnchorableComponent().getBacksnapComponentOfAnchorable()
                    .updateAfterHideExclusive();
        }
    }

    /**
     * An empty list does nothing except write the start and end log lines.
     */
    public void updateAfterMove(List<Element> elements) {
        LOGGER.debug(".updateAfterMove(..) START");
        Iterator<Element> e = elements.iterator();
        while (e.hasNext()) {
            updateAfterMove(e.next());
        }
        LOGGER.debug(".updateAfterMove(..) ENDE");
    }

    /**
     * Schnappt sich die BacksnapComponent des uebergebenen Elements und fuhrt ein updateAfterMove
     * aus.
     * @see BacksnapComponent
     * @see BacksnapComponent#updateAfterMove()
     */
    public void updateAfterMove(Element element) {
        // The isDebugEnabled guard keeps element.print() from being built when debug logging is
        // off, unlike the plain string concatenations in the list variants.
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(".updateAfterMove(" + element.print() + ") START");
        }
        if (element.hasAnchorableComponent()) {
            element.getAnchorableComponent().getBacksnapComponentOfAnchorable().updateAfterMove();
        }
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(".updateAfterMove(" + element.print() + ") ENDE");
        }
    }

    public void updateAfterResize(List<Element> elements) {
        LOGGER.debug(".updateAfterResize(..) START");
        for (Element e : elements) {
            updateAfterResize(e);
        }
        LOGGER.debug(".updateAfterResize(..) ENDE");
    }

    /**
     * Schnappt sich die BacksnapComponent des uebergebenen Elements und fuhrt ein updateAfterResize
     * aus.
     * @see BacksnapComponent
     * @see BacksnapComponent#updateAfterResize()
     */
    public void updateAfterResize(Element element) {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(".updateAfterResize(" + element.print() + ") START");
        }
        if (element.hasAnchorableComponent()) {
            element.getAnchorableComponent().getBacksnapComponentOfAnchorable()
                    .updateAfterResize();
        }
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(".updateAfterResize(" + element.print() + ") ENDE");
        }
    }

    /**
     * Only the elements recorded in the hide step are visited. Of those, only elements with an
     * anchorable component get a show update.
     */
    public void updateAfterShow(Hidestep hs) {
        LOGGER.debug(".updateAfterShow(" + hs + ") START");
        Enumeration<Element> e = hs.getCompositionsOfPresentations().elements();
        while (e.hasMoreElements()) {
            Element element = e.nextElement();
            if (element.hasAnchorableComponent()) {
                element.getAnchorableComponent().getBacksnapComponentOfAnchorable().updateAfterShow();
            }
        }
        LOGGER.debug(".updateAfterShow(" + hs + ") ENDE");
    }

    /**
     * Schnappt sich die BacksnapComponent der uebergebenen Relation und fuhrt ein
     * updateAfterShow aus.
     * 
     * @see BacksnapComponent
     * @see BacksnapComponent#updateAfterShow()
     */
    public void updateAfterShowMe(Relation r) {
        // No anchorable check is needed because a relation exposes its backsnap component
        // directly.
        r.getBacksnapComponentOfRelation().updateAfterShow();
    }

    /**
     * Schnappt sich die BacksnapComponent des uebergebenen Anchorables und fuhrt ein
     * updateAfterShow aus.
     * 
     * @see BacksnapComponent
     * @see BacksnapComponent#updateAfterShow()
     */
    public void updateAfterShowMe(Element element) {
        if (element.hasAnchorableComponent()) {
            element.getAnchorableComponent().getBacksnapComponentOfAnchorable().updateAfterShow();
        }
    }

    /**
     * Relations hanging under or on r are updated before r itself.
     */
    public void updateRelation(Relation r) {
        LOGGER.debug(".updateRelation(" + r + ") START");
        // Alle Relationen holen, die unter bzw. an der Relation haengen, und updaten
        Vector<Relation> vr = new Vector<Relation>();
        // The fresh, empty vector is passed in to the collecting call, and the enumeration runs
        // over the collection that call returns.
        Enumeration<Relation> relations = r.getEmbedableComponent()
                .getAllRelationsInclusiveSemiChildishRelations(vr).elements();
        while (relations.hasMoreElements()) {
            Relation rn = relations.nextElement();
            rn.getBacksnapComponentOfRelation().update();
        }
        // r is updated last, after every relation that hangs on it has been updated.
        r.getBacksnapComponentOfRelation().update();
        LOGGER.debug(".updateRelation(" + r + ") ENDE");
    }

    public void updateRelations() {
        LOGGER.debug(".updateRelations() START");
        // Updates every relation in the model, whichever element it belongs to.
        Enumeration<Relation> allRelations = getModel().getAllRelations().elements();
        while (allRelations.hasMoreElements()) {
            allRelations.nextElement().getBacksnapComponentOfRelation().update();
        }
        LOGGER.debug(".updateRelations() ENDE");
    }

    public void updateRelations(Element element) {
        LOGGER.debug(".updateRelations(" + element + ") START");
        // A null element is not an error here; only the start and end lines are logged.
        if (element != null) {
            if (element.hasAnchorableComponent()) {
                element.getAnchorableComponent().getBacksnapComponentOfAnchorable()
                        .updateAllRelations();
            } else {
                // Unlike the other element methods, which skip silently, a missing anchorable
                // component is logged as an error here.
                LOGGER.error("### Fehler in BacksnapManager.updateRelations(" + element.print()
                        + "): Das Element hat keine AnchorableComponent.");
            }
        }
        LOGGER.debug(".updateRelations(" + element + ") ENDE");
    }
}
