package seeme.model.structure.copyandpaste;

import java.util.Collection;
import java.util.Map;

import org.apache.log4j.Logger;

import seeme.model.structure.Connector;
import seeme.model.structure.Element;
import seeme.model.structure.Model;
import seeme.model.structure.OuterMousehole;
import seeme.model.structure.utils.builder.IElementBuilder;

/**
 * The connector has a specific CopyComponent.
 */
public class CopyComponentOfConnector extends CopyComponent {
    private static final long serialVersionUID = 6939706765702538988L;
    
    private static final Logger LOGGER = Logger.getLogger(CopyComponentOfConnector.class);
	
	/**
	 * @param aKompositum
	 */
	public CopyComponentOfConnector(Element aKompositum) {
		super(aKompositum);
		
		// Connectors are not marked copy-always, unlike the inner mouseholes; copy below first
		// asks whether the context allows it.
		this.setCopyAlways(false);		
		
		LOGGER.debug("created.");
	}

	/**
	 * Copy this component. Hint: create a new element here.
	 */
	@Override
	public Element copy(Map<Object, Object> crt, Collection<Element> selectedElements) {
	    Element e;
	    Element orig = this.getKompositum();
		
		// An original already in crt maps to its existing copy, so a connector reached twice
		// during recursion is copied only once.
		if ( crt.containsKey(orig) ) {
			// when we copy the composite we run into a recursive 
			// copy process. The crt tells us that this element
			// has already been copied.
			e = (Element)crt.get(orig);	
		} else {
		    IElementBuilder builder = this.getBuilder();
		    
			if ( orig.contextAllowsCopy(selectedElements) ) {		    
    			//Das lohnt sich!
    		    e = super.copy(crt, selectedElements);
    		      
    		    // e == null doesn't get a new copy component
    		    if ((e) != null) 
    			    e.setCopyComponent(builder.createCopyComponent(e));
			} else {			    
			    // Callers must handle a null result when the context forbids copying.
			    e = null;
			}
		}		
		
		return e;
	}
	
	/**
	 * paste this component. Hint: probably you have to create and
	 * set attributes of 'e' new.
	 */
    @Override
    public Element paste(Map<Object, Object> crt, Collection<Element> elementsToPaste, Model insertModel) {
        Element e;
        Element orig = this.getKompositum();
        
        if ( crt.containsKey(orig) ) {
            // when we paste the composite we run into a recursive 
            // paste process. The crt tells us that this element
            // has already been pasted.
            e = (Element)crt.get(orig); 
        } else {
            IElementBuilder builder = this.getBuilder();
            
            // super.paste must return an element here; it is dereferenced below without a check.
            e = super.paste(crt, elementsToPaste, insertModel);
            
            // these components have to be set new:
            e.setAlignmentComponent(builder.createAlignable(e));
            e.setAnchorableComponent(builder.createAnchorableComponent(e));
            e.setHideableComponent(builder.createHideable(e));
            e.setDeleteableComponent(builder.createDeleteable(e));
            e.setPositionable(builder.createPositionable(e));
            e.setSnapshotComponent(builder.createSnapshotable(e));
            e.setCopyComponent(builder.createCopyComponent(e));
            e.setGeometricComponent(builder.createGeometric(e));
            
            // Snapshots of the pasted connector are based on the target model.
            e.setSnapshotBase(insertModel);
            e.setAlwaysHideWithParent(false);
            
            // The pasted connector gets its own fresh outer mousehole.
            e.setOuterMousehole(new OuterMousehole(e));

        }
        return e;
    }
    
    @Override
    public IElementBuilder getBuilder() {
        // The composite must be a Connector, otherwise this cast throws ClassCastException.
        return ((Connector)this.getKompositum()).getBuilder();
    }
}
