package seeme.model.structure.copyandpaste;

import java.util.Collection;
import java.util.Map;

import org.apache.log4j.Logger;

import seeme.model.structure.Element;
import seeme.model.structure.InnerMouseholeOfAnchorpoint;
import seeme.model.structure.Model;
import seeme.model.structure.alignable.AlignmentComponent;
import seeme.model.structure.deleteable.DeleteableComponent;
import seeme.model.structure.geometric.GeometricAnchorpointMousehole;
import seeme.model.structure.hideable.HideableComponentOfInnerMouseholeOfAnchorpoint;
import seeme.model.structure.positionable.PositionableComponentOfInnerMousehole;
import seeme.model.structure.snapshotable.SnapshotComponent;

/**
 * The InnerMousehole of AnchorPoint has a specific CopyComponent.
 */
public class CopyComponentOfInnerMouseholeOfAP extends CopyComponent {
    private static final long serialVersionUID = -1825427914181754432L;
    
    private static final Logger LOGGER = Logger.getLogger(CopyComponentOfInnerMouseholeOfAP.class);
	
	/**
	 * @param aKompositum
	 */
	public CopyComponentOfInnerMouseholeOfAP(Element aKompositum) {
		super(aKompositum);
		
		// Marked copy-always like the other inner mouseholes; copy below does not ask the context.
		this.setCopyAlways(true);
		
		LOGGER.debug("created.");
	}

	/**
	 * Copy this component. Hint: create a new element here.
	 */
	@Override
	public Element copy(Map<Object, Object> crt, Collection<Element> selectedElements) {
		Element e;
		Element orig = this.getKompositum();
		
		// An existing crt entry is reused so recursion does not copy the mousehole twice.
		if ( crt.containsKey(orig) ) {
			// when we copy the composite we run into a recursive 
			// copy process. The crt tells us that this element
			// has already been copied.
			e = (Element)crt.get(orig);		
		} else {			
			// super.copy must return an element; the result is dereferenced at once.
			e = super.copy(crt, selectedElements);
			
			e.setCopyComponent(new CopyComponentOfInnerMouseholeOfAP(e));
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
            e = super.paste(crt, elementsToPaste, insertModel);
            
            // these components have to be set new:
            e.setAlignmentComponent(new AlignmentComponent(e));
            // Uses the anchor-point specific hideable component, and the mousehole is not forced
            // to hide with its parent.
            e.setHideableComponent(new HideableComponentOfInnerMouseholeOfAnchorpoint(e));
            e.setAlwaysHideWithParent(false);
            e.setDeleteableComponent(new DeleteableComponent(e));
            // The pasted element must be an InnerMouseholeOfAnchorpoint, otherwise this cast
            // throws.
            e.setGeometricComponent(new GeometricAnchorpointMousehole((InnerMouseholeOfAnchorpoint)e));
            e.setPositionable(new PositionableComponentOfInnerMousehole(e));
            e.setSnapshotComponent(new SnapshotComponent(e));
            e.setSnapshotBase(insertModel);
            
            // Unlike the plain inner mousehole, this one is not registered with its parent here.
            e.setCopyComponent(new CopyComponentOfInnerMouseholeOfAP(e));
        }
        return e;
    }
}
