package seeme.model.structure.copyandpaste;

import java.util.Collection;
import java.util.Map;

import org.apache.log4j.Logger;

import seeme.model.structure.Element;
import seeme.model.structure.EntityOnRelation;
import seeme.model.structure.Model;
import seeme.model.structure.OuterMousehole;
import seeme.model.structure.Relation;
import seeme.model.structure.utils.builder.IElementBuilder;

/**
 * The EntityOnRelation has a specific CopyComponent.
 * EntitesOnRelation cannot be copyied independent from
 * its parent element.
 */
public class CopyComponentOfEntityOnRelation extends CopyComponent {
    private static final long serialVersionUID = -2854876499445841656L;
    
    private static final Logger LOGGER = Logger.getLogger(CopyComponentOfEntityOnRelation.class);
	
	/**
	 * @param aKompositum
	 */
	public CopyComponentOfEntityOnRelation(Element aKompositum) {
		super(aKompositum);
		
		this.setCopyAlways(false);
		
		LOGGER.debug("created.");
	}

	/**
	 * Copy this component. Hint: create a new element here.
	 */
	@Override
	public Element copy(Map<Object, Object> crt, Collection<Element> selectedElements) {
		// Stays null when the element is neither in crt nor allowed by the context; callers must
		// handle null.
		Element e = null;
		
		Element orig = this.getKompositum();
		
		// An existing crt entry is reused so recursion does not copy the element twice. Otherwise
		// a copy is made only if the context allows it.
		if ( crt.containsKey(orig) ) {
		    // when we copy the composite we run into a recursive 
		    // copy process. The crt tells us that this element
		    // has already been copied.
		    e = (Element)crt.get(orig);	
		} else if (orig.contextAllowsCopy(selectedElements)) {
		    //Das lohnt sich!
		    e = super.copy(crt, selectedElements);
		    
		    // e == null doesn't set a new copy component!!!
		    if ((e) != null) 
		        e.setCopyComponent(this.getFactory().createCopyComponent(e));
		}    
		
		return e;
	}
	
    /**
     * Paste this component. Hint: probably you have to create and
     * set attributes of 'e' which belongs to this component new.
     */
	@Override
	public Element paste(Map<Object, Object> crt, Collection<Element> elementsToPaste, Model insertModel) {
        Element e;
        Element orig = this.getKompositum();        
        
        // Unlike copy, paste does not consult the context; it pastes whatever it is handed.
        if ( crt.containsKey(orig) ) {            
            // when we paste the composite we run into a recursive 
            // paste process. The crt tells us that this element
            // has already been pasted.
            e = (Element)crt.get(orig); 
        } else {
            //Das lohnt sich!           
            e = super.paste(crt, elementsToPaste, insertModel);
            
            // these components have to be set new:
            e.setAlignmentComponent(this.getFactory().createAlignable(e));
            e.setAnchorableComponent(this.getFactory().createAnchorableComponent(e));
            e.setHideableComponent(this.getFactory().createHideable(e));
            e.setDeleteableComponent(this.getFactory().createDeleteable(e));
            e.setPositionable(this.getFactory().createPositionable(e));
            e.setSnapshotComponent(this.getFactory().createSnapshotable(e));
            e.setCopyComponent(this.getFactory().createCopyComponent(e));           
            e.setGeometricComponent(this.getFactory().createGeometric(e));
            
            // Snapshots of the pasted element are based on the target model.
            e.setSnapshotBase(insertModel);
            e.setAlwaysHideWithParent(false);         
            
            // A fresh outer mousehole is bound to the pasted element.
            e.setOuterMousehole(new OuterMousehole(e));
            
        }
        
		return e;
    }
    
    /**
     * @return the IElementBuilder of the EntityOnRelation.
     */
    private IElementBuilder getFactory() {
        // The composite must be an EntityOnRelation; any other type makes this cast throw.
        return ((EntityOnRelation)this.getKompositum()).getBuilder();
    }
    
    /**
     * Determines whether the context allows copy this element.
     * @param selectedElements all elements which are currently
     * selected and thuse all elements which will be copied if
     * this method returns <b>true</b>.
     * @return <b>true</b> if the context allows copying.
     * It depends on the parent element of this element.
     * Only if the parent element will be copied an EntityOnRelation
     * will be copied.
     */
    @Override
    public boolean contextAllowsCopy(Collection<Element> selectedElements) {
        // Only if the corresponding Relation will 
        // be copied the EntitesOnRelation will also be copied
        boolean allowance = false;
        Element orig = this.getKompositum();
        // The parent must be a Relation or the cast throws ClassCastException. The result is true
        // only when that relation itself is in selectedElements, so an entity on a relation is
        // never copied on its own.
        Relation rel = (Relation)orig.getParent();
        
        if (selectedElements.contains(rel)) 
            allowance = true;
        
        return allowance;
    }
}
