package seeme.model.structure.copyandpaste;

import java.util.Collection;
import java.util.Map;

import org.apache.log4j.Logger;

import seeme.model.structure.BasicModifier;
import seeme.model.structure.Element;
import seeme.model.structure.Model;
import seeme.model.structure.OuterMousehole;
import seeme.model.structure.utils.builder.IElementBuilder;

/**
 * Diese Komponente ermoeglicht das Kopieren und Einfuegen von BasicModifiern.
 */
public class CopyComponentOfBasicModifier extends CopyComponent {
    
    // Serial Version UID
    private static final long serialVersionUID = 6120130003296747802L;
    
    // Referenz auf eigene Klasse fuer Logging
    private static final Logger LOGGER = Logger.getLogger(CopyComponentOfBasicModifier.class);

    /**
     * Dies ist der konkrete CopyComponent-Konstruktor fuer BasicModifier.
     *
     * @param aKompositum
     *                Die Kompositum-Instanz, die diese CopyComponent-Instanz besitzt.
     */
    public CopyComponentOfBasicModifier(Element aKompositum) {
        super(aKompositum);
        // Not always copied, so only modifiers in the whiteList are cloned by super.copy.
        setCopyAlways(false);
        LOGGER.debug("created.");
    }

    /**
     * Kopiert den Modifier, wenn er nicht bereits in der Map enthalten ist.
     *
     * @param elements
     *            Die Map, welche angibt, welche Elemente bereits einmal kopiert wurden.
     * @param whiteList
     *            Die Selektion an Elementen, welche die Kopieroperation ausloesten.
     * @return Die vorhandene oder neue Kopie oder null, wenn nicht kopiert wird.
     */
    @Override
    public Element copy(Map<Object, Object> elements, Collection<Element> whiteList) {
        Element e;
    Element orig = getKompositum();
    // Unlike BasicElement, there is no contextAllowsCopy check. Membership in the whiteList alone
    // decides.
    if(elements.containsKey(orig))
       e =(Element) elements.get(orig);
    else{
       // ***** Komponenten, die "einfach" geklont werden:
       e = super.copy(elements, whiteList);
       // super.copy returns null when the modifier is not in the whiteList, so this check is
       // needed.
       if (e != null) {
          e.setCopyComponent(getBuilder().createCopyComponent(e));
          
          e.setPreviewComponent(null);
       }
    }
    return e;
    }

    /**
     * <p>
     * Einfuegen eines Modifiers in das Ziel-Modell. </p>
     *
     * @param elements
     *            Die Map von Original- auf eingefuegte Instanzen zum Erkennen von Duplikaten.
     * @param otherElementsToPaste
     *            Die Elemente, welche in das Einfuegemodell eingefuegt werden.
     * @param insertModel
     *            Das Zielmodell.
     *
     * @return Das vorhandene oder neu eingefuegte Element.
     */
    @Override
    public Element paste(Map<Object, Object> elements, Collection<Element> otherElementsToPaste,
            Model insertModel) {
        Element e;
    Element orig = getKompositum();
    if(elements.containsKey(orig))
       e =(Element) elements.get(orig);
    else{
       // Expects the original to be in otherElementsToPaste, since otherwise super.paste returns
       // null. No PreviewComponent is set on this path.
       e = super.paste(elements, otherElementsToPaste, insertModel);
       // Komponenten ueber den Builder des Modifiers neu erzeugen
       IElementBuilder builder = getBuilder();
       e.setAlignmentComponent(builder.createAlignable(e));
       e.setAnchorableComponent(builder.createAnchorableComponent(e));
       e.setHideableComponent(builder.createHideable(e));
       e.setDeleteableComponent(builder.createDeleteable(e));
       e.setGeometricComponent(builder.createGeometric(e));
       e.setPositionable(builder.createPositionable(e));
       e.setSnapshotComponent(builder.createSnapshotable(e));
       e.setCopyComponent(builder.createCopyComponent(e));
       e.setSnapshotBase(insertModel);
       e.setAlwaysHideWithParent(false);
       e.setOuterMousehole(new OuterMousehole(e));
    }

    return e;
    }
    
    @Override
    public IElementBuilder getBuilder() {
        // The owning element has to be a BasicModifier for this cast to work.
        return ((BasicModifier) getKompositum()).getBuilder();
    }
}
