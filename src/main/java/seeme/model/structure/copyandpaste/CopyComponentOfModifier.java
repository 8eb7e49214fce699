package seeme.model.structure.copyandpaste;

import java.util.Collection;
import java.util.Map;

import org.apache.log4j.Logger;

import seeme.model.structure.Element;
import seeme.model.structure.Model;
import seeme.model.structure.Modifier;
import seeme.model.structure.OuterMousehole;
import seeme.model.structure.preview.PreviewComponent;
import seeme.model.structure.utils.builder.IElementBuilder;

/**
 * The modifier has a specific CopyComponent.
 * modifiers cannot be copyied independent from its parent element.
 */

public class CopyComponentOfModifier extends CopyComponent {
    private static final long serialVersionUID = 2387022816842784933L;
    
    private static final Logger LOGGER = Logger.getLogger(CopyComponentOfModifier.class);
    
	/**
	 * @param aKompositum
	 */
	public CopyComponentOfModifier(Element aKompositum) {
		super(aKompositum);
		
		// Not copy-always; copy below first checks the context, which depends on the parent being
		// selected.
		this.setCopyAlways(false);
		
		LOGGER.debug("created.");
	}
	
	/**
	 * Copy this component. Hint: create a new element here.
	 */
    @Override
	public Element copy(Map<Object, Object> crt, Collection<Element> selectedElements) {
		// Stays null when the context forbids copying; callers must handle null.
		Element e = null;
		Element orig = this.getKompositum();
		
		// An existing crt entry is reused so recursion does not copy the modifier twice.
		if ( crt.containsKey(orig) ) {
			// when we copy the composite we run into a recursive 
			// copy process. The crt tells us that this element
			// has already been copied.
			e = (Element)crt.get(orig);		
		} else { 
		    //Das lohnt sich!
		    if (orig.contextAllowsCopy(selectedElements)) {
        		e = super.copy(crt, selectedElements);		
        		
        		if ((e) != null) {
        			e.setCopyComponent(this.getBuilder().createCopyComponent(e));
        			// The copy carries no preview component; paste creates a fresh one at the end.
        			e.setPreviewComponent(null);
        		}
		    }
		}
		
		return e;
	}
	
	/**
	 * Paste this component. Hint: probably you have to create and
	 * set attributes of 'e' new.
	 */
	@Override
	public Element paste(Map<Object, Object> crt, Collection<Element> elementsToPaste, Model insertModel) {
        Element e;
        Element orig = this.getKompositum();        
        
        // Unlike copy, paste does not consult the context.
        if ( crt.containsKey(orig) ) {           
            // when we paste the composite we run into a recursive 
            // paste process. The crt tells us that this element
            // has already been pasted.
            e = (Element)crt.get(orig); 
        } else {
            //Das lohnt sich!            
            e = super.paste(crt, elementsToPaste, insertModel);
            
            // these components have to be set new:
            IElementBuilder builder = this.getBuilder();
            e.setAlignmentComponent(builder.createAlignable(e));
            e.setAnchorableComponent(builder.createAnchorableComponent(e));
            e.setHideableComponent(builder.createHideable(e));
            e.setDeleteableComponent(builder.createDeleteable(e));
            e.setPositionable(builder.createPositionable(e));
            e.setSnapshotComponent(builder.createSnapshotable(e));
            e.setCopyComponent(builder.createCopyComponent(e));
            e.setGeometricComponent(builder.createGeometric(e));
            
            // Snapshots of the pasted modifier are based on the target model.
            e.setSnapshotBase(insertModel);
            e.setAlwaysHideWithParent(false);
            
            // The pasted modifier gets its own fresh outer mousehole.
            e.setOuterMousehole(new OuterMousehole(e));
            
			//PreviewComponent (base-layer of a modifier)
			e.setPreviewComponent(new PreviewComponent(e));
                
		}
        
        return e;
    }
    
    /**
     * Determines whether the context allows copy this element.
     * @param selectedElements all elements which are currently
     * selected and thuse all elements which will be copied if
     * this method returns <b>true</b>.
     * @return <b>true</b> if the context allows copying.
     * It depends on the parent element of this element.
     * Only if the parent element will be copied the 
     * Modifier will also be copied.
     */
    @Override
    public boolean contextAllowsCopy(Collection<Element> selectedElements) {
        // Only if the parent element will be 
        // copied the Modifier will also be copied.
        boolean allowance = false;
        Element orig = this.getKompositum();
        
        // Only the direct parent counts: a selected grandparent alone gives false.
        Element parent = orig.getParent();
        
        if (selectedElements.contains(parent))
            allowance = true;
        
        return allowance;
    }
	
    @Override
	public IElementBuilder getBuilder() {
        // The composite must be a Modifier, otherwise this cast throws ClassCastException.
        return ((Modifier)this.getKompositum()).getBuilder();
    }
}
