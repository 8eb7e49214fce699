package seeme.model.structure.copyandpaste;

import java.util.Collection;
import java.util.Map;

import org.apache.commons.lang.NotImplementedException;
import org.apache.log4j.Logger;

import seeme.model.structure.Element;
import seeme.model.structure.Kompositum;
import seeme.model.structure.Model;
import seeme.model.structure.alignable.AlignmentComponent;
import seeme.model.structure.anchorable.AnchorableComponent;
import seeme.model.structure.attributeable.AttributeComponent;
import seeme.model.structure.deleteable.DeleteableComponent;
import seeme.model.structure.embedable.EmbedableComponent;
import seeme.model.structure.extensible.ExtensibleComponent;
import seeme.model.structure.presentable.Presentation;
import seeme.model.structure.utils.builder.IElementBuilder;

/**
 * Dies ist die Base-Klasse fuer alle CopyComponents. Sie kapselt die Standardfunktionalitaet zum
 * Kopieren und Einfuegen von Elementen. Das Element wird geklont, anschliessend werden die
 * einzelnen Komponenten dupliziert bzw. neu gesetzt. Abgeleitete Klassen ergaenzen bzw. ersetzen
 * die Komponenten, die fuer ihren Elementtyp speziell behandelt werden muessen.
 */
public abstract class CopyComponent extends Kompositum implements Copyable {

    // Serial Version UID
    private static final long serialVersionUID = -480807766231205780L;

    // Referenz auf eigene Klasse fuer Logging
    private static final Logger LOGGER = Logger.getLogger(CopyComponent.class);

    /**
     * Gibt an, ob das Element unabhaengig von der Auswahl immer kopiert werden soll.
     */
    private boolean copyAlways;

    /**
     * Dies ist der konkrete CopyComponent-Konstruktor.
     * 
     * @param aKompositum
     *            Die Kompositum-Instanz, die diese CopyComponent-Instanz besitzt.
     */
    public CopyComponent(Element aKompositum) {
        super(aKompositum);
        LOGGER.debug("created.");
    }

    /**
     * <p>
     * Kopiert das Kompositum, sofern es immer kopiert werden soll oder in der Auswahl enthalten
     * ist. Wurde es bereits kopiert, so wird die vorhandene Kopie aus der Map geliefert.
     * </p>
     * 
     * @param elements
     *            Die Map von Original- auf kopierte Instanzen zum Erkennen von Dopplungen.
     * @param whiteList
     *            Die Liste der ausgewaehlten Elemente.
     * @return Die Kopie oder null, wenn das Kompositum nicht kopiert wird.
     */
    @Override
    public Element copy(Map<Object, Object> elements, Collection<Element> whiteList) {
        // Returns null when the element is neither always copied nor in the whiteList. The map
        // makes sure each original is cloned at most once per operation, so every reference to it
        // ends up pointing at the same copy.
        Element e = null;
        Element komposit = getKompositum();
        if (isCopyAlways() || whiteList.contains(komposit)) {
            if (elements.containsKey(komposit)) {
                e = (Element) elements.get(komposit);
            } else {
                Element orig = getKompositum();
                e = (Element) orig.clone();
                // The clone goes into the map before any component is duplicated. The duplicate
                // calls below receive the same map, so if they reach this original again they get
                // this copy instead of cloning it a second time.
                elements.put(orig, e);
                // ***** Komponenten, die "einfach" kopiert werden:
                e.deleteIdentifiableComponent(); // Kompositum muss neue IdentifiableComponent
                                                 // erhalten
                e.setAlignmentComponent(new AlignmentComponent(e));
                e
                        .setPresentation((Presentation) orig.getPresentation().duplicate(
                                elements));
                // Points the duplicated presentation back at the copy e, so it belongs to the new
                // element rather than the original.
                e.getPresentation().setKompositum(e);
                // Embedable and attribute components are duplicated with e as their new owner and
                // with the whiteList, so only selected or always-copied children come along.
                e.setEmbedableComponent((EmbedableComponent) orig.getEmbedableComponent().duplicate(
                        elements, whiteList, e));
                e.setAttributeComponent((AttributeComponent) orig.getAttributeComponent()
                        .duplicate(elements, whiteList, e));

                // ***** Komponenten, die speziell behandelt werden:
                e.setAnchorableComponent(new AnchorableComponent(e));
                // muss ueberschrieben werden wenn nicht HideableComponentOfElement:
                e.setHideableComponent(null);
                e.setDeleteableComponent(new DeleteableComponent(e));

                // Positionable, snapshot, copy and geometric components are left null here. The
                // subclasses set their own right after calling super.copy.
                e.setPositionable(null);
                e.setSnapshotComponent(null);
                e.setCopyComponent(null);
                e.setGeometricComponent(null);

                e.setPositionable(null);

                // ExtensibleComponent clonen:
                e.setExtensibleComponent(((ExtensibleComponent) orig.getExtensibleComponent())
                        .duplicate());
            }
        }
        return e;
    }

    /**
     * <p>
     * Bereitet das Kompositum auf das Einfuegen in ein Zielmodell vor. Wurde es bereits
     * eingefuegt, so wird die vorhandene Kopie aus der Map geliefert. </p>
     * 
     * @param elements
     *            Die Map von Original- auf eingefuegte Instanzen zum Erkennen von Duplikaten.
     * @param otherElementsToPaste
     *            Die Elemente, welche in das Einfuegemodell eingefuegt werden.
     * @param insertModel
     *            Das Zielmodell.
     * @return Das eingefuegte Element oder null, wenn das Kompositum nicht eingefuegt wird.
     */
    @Override
    public Element paste(Map<Object, Object> elements, Collection<Element> otherElementsToPaste,
            Model insertModel) {

        // Same structure as copy, but with three differences. The selection is
        // otherElementsToPaste, the new element gets an IdentifiableComponent for insertModel, and
        // embedded parts go through pasteDuplicate with the target model.
        Element komposit = getKompositum();
        Element e = null;
        if (isCopyAlways() || otherElementsToPaste.contains(komposit)) {
            if (elements.containsKey(komposit)) {
                e = (Element) elements.get(komposit);
            } else {

                Element orig = getKompositum();
                e = (Element) orig.clone();
                // Registered in the map before the components are duplicated, for the same reason
                // as in copy.
                elements.put(orig, e);
                // ***** Komponenten, die "einfach" kopiert werden:
                e.setAlignmentComponent(new AlignmentComponent(e));
                e
                        .setPresentation((Presentation) orig.getPresentation().duplicate(
                                elements));
                e.getPresentation().setKompositum(e);

                e.setEmbedableComponent((EmbedableComponent) orig.getEmbedableComponent()
                        .pasteDuplicate(elements, otherElementsToPaste, e, insertModel));
                // ***** Komponenten, die speziell behandelt werden:

                // IdentifiableComponent muss erzeugt werden
                e.createNewIdentifiableComponent(insertModel);
                // AttributeComponent kopieren
                e.setAttributeComponent((AttributeComponent) orig.getAttributeComponent()
                        .duplicate(elements, otherElementsToPaste, e));

                // The copy and geometric components are not reset here. The subclasses replace
                // them after this call returns.
                e.setAnchorableComponent(new AnchorableComponent(e));
                e.setHideableComponent(null);
                e.setDeleteableComponent(new DeleteableComponent(e));
                e.setPositionable(null);
                e.setSnapshotComponent(null);
                // ExtensibleComponent duplizieren und in das neue Komposit-Objekt setzen:
                e.setExtensibleComponent(((ExtensibleComponent) orig.getExtensibleComponent())
                        .duplicate());
            }
        }
        return e;
    }

    /**
     * Final, and called by the subclasses in their constructors. It fixes for each element type
     * whether the selection check in copy and paste is bypassed.
     */
    protected final void setCopyAlways(boolean flag) {
        copyAlways = flag;
    }

    /**
     * Gibt an, ob die Komponente auch dann kopiert werden soll, wenn sie nicht in der Liste der
     * ausgewaehlten Elemente enthalten ist.
     * 
     * @return true, wenn immer kopiert wird, sonst false.
     */
    @Override
    public boolean isCopyAlways() {
        return copyAlways;
    }

    /**
     * Oeffentliche Operation, um zu erfragen, ob der Kontext das Kopieren erlaubt oder nicht.
     * 
     * @param selectedElements
     *            Die Liste aller ausgewaehlten Elemente im Ursprungsmodell.
     * @return true, wenn kopiert werden darf, sonst false.
     */
    @Override
    public boolean contextAllowsCopy(Collection<Element> selectedElements) {
        /*
         * Standardmaessig erlaubt; Unterklassen ueberschreiben dies bei Bedarf.
         */
        return true;
    }

    /**
     * Liefert den Builder des Kompositums. In dieser Basisklasse nicht implementiert.
     * 
     * @return Eine konkrete Builder-Instanz.
     */
    public IElementBuilder getBuilder() {
        // A subclass whose copy or paste calls getBuilder must override this method. The base
        // version always throws.
        throw new NotImplementedException();
    }

}
