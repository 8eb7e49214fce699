package seeme.model.structure.copyandpaste;

import java.util.Collection;
import java.util.Map;

import org.apache.log4j.Logger;

import seeme.model.structure.BasicElement;
import seeme.model.structure.Element;
import seeme.model.structure.Model;
import seeme.model.structure.OuterMousehole;
import seeme.model.structure.preview.PreviewComponent;
import seeme.model.structure.utils.builder.IElementBuilder;

/**
 * Ermoeglicht das Kopieren, Einfuegen und Klonen von BasicElements.
 */
public class CopyComponentOfBasicElement extends CopyComponent {

    // Serial Version UID
    private static final long serialVersionUID = 9132175099626669099L;

    // Referenz auf eigene Klasse fuer Logging
    private static final Logger LOGGER = Logger.getLogger(CopyComponentOfBasicElement.class);

    /**
     * Dies ist der konkrete CopyComponent-Konstruktor fuer BasicElements.
     * 
     * @param aKompositum
     *            Die Kompositum-Instanz, die diese CopyComponent-Instanz besitzt.
     */
    public CopyComponentOfBasicElement(Element aKompositum) {
        super(aKompositum);
        // Not always copied, so super.copy clones the element only when it is in the selection.
        setCopyAlways(false);
        LOGGER.debug("created.");
    }

    /**
     * Kopiert das Basic-Element, wenn es nicht bereits in der Map enthalten ist und der Kontext
     * das Kopieren erlaubt.
     * 
     * @param crt
     *            Die Map, welche angibt, welche Elemente bereits einmal kopiert wurden.
     * @param selectedElements
     *            Die Selektion an Elementen, welche die Kopieroperation ausloesten.
     * @return Die vorhandene oder neue Kopie oder null, wenn nicht kopiert wird.
     */
    @Override
    public Element copy(Map<Object, Object> crt, Collection<Element> selectedElements) {
        Element e = null;
        Element orig = getKompositum();
        // An element already copied in this operation comes from the map. The result is null when
        // the context forbids copying.
        if (crt.containsKey(orig)) {
            e = (Element) crt.get(orig);
        } else if (orig.contextAllowsCopy(selectedElements)) {
            // ***** Komponenten, die "einfach" geklont werden:
            e = super.copy(crt, selectedElements);
            // super.copy returns null when the element is not in selectedElements, so this check
            // is needed.
            if (e != null) {
                // getBuilder reads the builder of the original element, and that builder creates
                // the copy component for e.
                e.setCopyComponent(getBuilder().createCopyComponent(e));

                // A copy carries no preview component. paste creates a fresh one.
                e.setPreviewComponent(null);
            }
        }

        return e;
    }

    /**
     * <p>
     * Einfuegen eines Elements in das Ziel-Modell. </p>
     * 
     * @param elements
     *            Die Map von Original- auf eingefuegte Instanzen zum Erkennen von Duplikaten.
     * @param otherElementsToPaste
     *            Die Elemente, welche in das Einfuegemodell eingefuegt werden.
     * @param insertModel
     *            Das Zielmodell.
     * @return Das vorhandene oder neu eingefuegte Element.
     */
    @Override
    public Element paste(Map<Object, Object> elements, Collection<Element> otherElementsToPaste,
            Model insertModel) {
        Element orig = getKompositum();
        Element e;
        if (elements.containsKey(orig)) {
            e = (Element) (elements.get(orig));
        } else {
            // *** Komponenten, die "einfach" geclont werden:
            e = super.paste(elements, otherElementsToPaste, insertModel);
            // Komponenten ueber den Builder des Elements neu erzeugen
            IElementBuilder builder = getBuilder();
            // super.paste has to run first, because it creates the clone and registers it in the
            // map. The original is expected to be in otherElementsToPaste, since otherwise
            // super.paste returns null. Every component is then rebuilt by the original's builder.
            e.setAlignmentComponent(builder.createAlignable(e));
            e.setAnchorableComponent(builder.createAnchorableComponent(e));
            e.setHideableComponent(builder.createHideable(e));
            e.setDeleteableComponent(builder.createDeleteable(e));
            e.setGeometricComponent(builder.createGeometric(e));
            e.setPositionable(builder.createPositionable(e));
            e.setSnapshotComponent(builder.createSnapshotable(e));
            e.setCopyComponent(builder.createCopyComponent(e));
            e.setPreviewComponent(new PreviewComponent(e));
            // The element is based on the target model and is not forced to hide together with its
            // parent.
            e.setSnapshotBase(insertModel);
            e.setAlwaysHideWithParent(false);
            e.setOuterMousehole(new OuterMousehole(e));
        }
        return e;
    }

    /**
     * Ermittelt den konkreten Builder einer BasicElement-Instanz.
     * 
     * @return Eine konkrete Builder-Instanz fuer das BasicElement.
     */
    @Override
    public IElementBuilder getBuilder() {
        return ((BasicElement) getKompositum()).getBuilder();
    }
}
