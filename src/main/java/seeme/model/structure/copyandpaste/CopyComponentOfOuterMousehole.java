package seeme.model.structure.copyandpaste;

import java.util.Collection;
import java.util.Map;

import org.apache.log4j.Logger;

import seeme.model.structure.Element;
import seeme.model.structure.Model;
import seeme.model.structure.alignable.AlignmentComponent;
import seeme.model.structure.deleteable.DeleteableComponent;
import seeme.model.structure.geometric.GeometricMousehole;
import seeme.model.structure.hideable.HideableComponent;
import seeme.model.structure.positionable.PositionableComponentOfInnerMousehole;
import seeme.model.structure.snapshotable.SnapshotComponent;

/**
 * The OuterMousehole has a specific CopyComponent.
 */
public class CopyComponentOfOuterMousehole extends CopyComponent {
    private static final long serialVersionUID = 2878418375619425677L;

    private static final Logger LOGGER = Logger.getLogger(CopyComponentOfOuterMousehole.class);
	
	/**
	 * @param aKompositum
	 */
	public CopyComponentOfOuterMousehole(Element aKompositum) {
		super(aKompositum);
		
		// Not copy-always, unlike the inner mouseholes, yet copy below does no context check.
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
		
		// An existing crt entry is reused so recursion does not copy the mousehole twice.
		if ( crt.containsKey(orig) ) {
			// when we copy the composite we run into a recursive 
			// copy process. The crt tells us that this element
			// has already been copied.
			e = (Element)crt.get(orig);		
		} else {			
			// super.copy must return an element; the result is dereferenced at once.
			e = super.copy(crt, selectedElements);
			
			e.setCopyComponent(new CopyComponentOfOuterMousehole(e));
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
            e.setHideableComponent(new HideableComponent(e));
            // This is the only mousehole here that is forced to hide with its parent; the inner
            // ones are set to false.
            e.setAlwaysHideWithParent(true);
            e.setDeleteableComponent(new DeleteableComponent(e));
            e.setGeometricComponent(new GeometricMousehole(e));
            // Uses the same positionable component type as the inner mouseholes.
            e.setPositionable(new PositionableComponentOfInnerMousehole(e));
            e.setSnapshotComponent(new SnapshotComponent(e));
            e.setSnapshotBase(insertModel);
            
            e.setCopyComponent(new CopyComponentOfOuterMousehole(e));
        }
        return e;
    }
	
	
}
