package seeme.model.structure.preview;

import java.util.Hashtable;

import org.apache.log4j.Logger;

import seeme.model.structure.Element;
import seeme.model.structure.Kompositum;
import seeme.model.structure.PreviewContainer;
import seeme.model.structure.attributeable.Specifing;

/**
 * This component can manage the relations between preview container and their
 * related specifiers.
 */
public class PreviewComponent extends Kompositum {
    /**
     * Keeps two mirrored Hashtables between links and preview containers. Only addRelations and
     * the remove methods update both sides. Hashtable rejects null keys and values with
     * NullPointerException.
     */
    private static final Logger LOGGER = Logger
            .getLogger(PreviewComponent.class);
    private static final long serialVersionUID = 4683479279506925262L;
    
    /**
     * Hashtable with the links as keys and the associated preview containers.
     */
    private Hashtable<Specifing, PreviewContainer> linkToPCRelation = new Hashtable<Specifing, PreviewContainer>();
    
    /**
     * Hashtable with the preview containers as keys and the associated specifiers.
     */
    private Hashtable<PreviewContainer, Specifing> pCToLinkRelation = new Hashtable<PreviewContainer, Specifing>();
    
    public PreviewComponent(Element aKompositum) {
        super(aKompositum);
        LOGGER.debug("created.");
    }
    
    /**
     * Adds an entry into the Hashtable mapping links and their associated
     * preview container.
     * 
     * @param spec the link
     * @param pc the associated preview container
     */
    public void addLinkToPCRelation(Specifing spec, PreviewContainer pc) {
        // put replaces an earlier container for the same link. The reverse entry of the replaced
        // container stays in pCToLinkRelation.
        linkToPCRelation.put(spec, pc);
    }
    
    /**
     * Adds an entry into the Hashtable mapping preview containers and their 
     * associated links.
     * 
     * @param pc the preview container
     * @param spec the associated link
     */
    public void addPCToLinkRelation(PreviewContainer pc, Specifing spec) {
        pCToLinkRelation.put(pc, spec);
    }
    
    /**
     * Adds the relation of this preview container toward its link as an entry
     * in the Hashtables.
     * 
     * @param spec the link
     * @param pc   the preview container
     */
    public void addRelations(Specifing spec, PreviewContainer pc) {
        // Fills both directions so either lookup finds the pair.
        addLinkToPCRelation(spec, pc);
        addPCToLinkRelation(pc, spec);
    }
    
    /**
     * Checks if a preview container for a specified link exists.
     * 
     * @param spec the link to check for the existence of a preview container
     * @return <code>true</code> if a preview container for the link exists,
     * <code>false</code> otherwise
     */
    public boolean linkHasPreviewContainer(Specifing spec) {
        boolean ret = false;
        
        // An absent link gives false, and a null link throws.
        if (linkToPCRelation.containsKey(spec)) {
            PreviewContainer pc = linkToPCRelation.get(spec);
            
            if (pc != null) {
                ret = true;
            }
        }
        
        return ret;
    }
    
    /**
     * Gets the link of this preview container.
     * 
     * @param pc     the preview container
     * @return       the link, if it's associated with this preview container
     *                or <code>null</code> otherwise
     */
    public Specifing getLinkByPreviewContainer(PreviewContainer pc) {
        Specifing spec = pCToLinkRelation.get(pc);
        
        return spec;
    }
    
    /**
     * Gets the preview container of this link.
     * 
     * @param spec     the link
     * @return     the preview container, if it belongs to this link or
     *              <code>null</code> otherwise
     */
    public PreviewContainer getPreviewContainerByLink(Specifing spec) {
        PreviewContainer pc = linkToPCRelation.get(spec);
        
        return pc;
    }
    
    /**
     * Removes all relations containing a specified link.
     * 
     * @param spec the link the relations of which get removed
     */
    public void removeRelationsForLink(Specifing spec) {
        // Read before removing, so the partner is known and its reverse entry can be dropped too.
        PreviewContainer pc = linkToPCRelation.get(spec);
        
        linkToPCRelation.remove(spec);
        
        if (pc != null) {
            pCToLinkRelation.remove(pc);
        }
    }
    
    /**
     * Removes all relations containing a specified preview container.
     * 
     * @param pc the preview container the relations of which get removed
     */
    public void removeRelationsForPreviewContainer(PreviewContainer pc) {
        // Read before removing, so the partner is known and its reverse entry can be dropped too.
        Specifing spec = pCToLinkRelation.get(pc);
        
        pCToLinkRelation.remove(pc);
        
        if (spec != null) {
            linkToPCRelation.remove(spec);
        }
    }
    
}
