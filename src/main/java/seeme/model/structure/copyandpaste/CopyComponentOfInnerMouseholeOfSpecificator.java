package seeme.model.structure.copyandpaste;

import java.util.Collection;
import java.util.Map;

import org.apache.log4j.Logger;

import seeme.model.structure.Defaults;
import seeme.model.structure.Element;
import seeme.model.structure.InnerMouseholeOfSpecificator;
import seeme.model.structure.Model;
import seeme.model.structure.deleteable.DeleteableComponent;
import seeme.model.structure.geometric.GeometricSpecificator;
import seeme.model.structure.hideable.HideableComponentOfInnerMouseholeOfSpecificator;
import seeme.model.structure.positionable.PositionableComponentOfInnerMousehole;
import seeme.model.structure.presentable.PresentationOfInnerMousehole;
import seeme.model.structure.snapshotable.SnapshotComponent;

/**
 * The InnerMousehole of a Specificator, the SPECIFIER, needs its own
 * CopyComponent. It also contains a different presentation, geometric
 * and positionable component.
 */
public class CopyComponentOfInnerMouseholeOfSpecificator extends CopyComponent {
    private static final long serialVersionUID = 816826549445034085L;

    private static final Logger LOGGER = Logger.getLogger(CopyComponentOfInnerMouseholeOfSpecificator.class);
	
	/**
	 * @param aKompositum
	 */
	public CopyComponentOfInnerMouseholeOfSpecificator(Element aKompositum) {
		super(aKompositum);
		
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
		
		// An existing crt entry is reused so recursion does not copy the specifier twice.
		if ( crt.containsKey(orig) ) {
			// when we copy the composite we run into a recursive 
			// copy process. The crt tells us that this element
			// has already been copied.
			e = (Element)crt.get(orig);		
		} else {			
			// There is no context check and no null check; super.copy must return an element.
			e = super.copy(crt, selectedElements);
			
			e.setCopyComponent(new CopyComponentOfInnerMouseholeOfSpecificator(e));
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
            // No alignment or anchorable component is rebuilt here, unlike the other copy
            // components. The presentation is replaced instead.
            e = super.paste(crt, elementsToPaste, insertModel);
            
            
            // these components have to be set new:
            e.setDeleteableComponent(new DeleteableComponent(e));
            e.setGeometricComponent(new GeometricSpecificator(e));
            e.setHideableComponent(new HideableComponentOfInnerMouseholeOfSpecificator(e));
            e.setPositionable(new PositionableComponentOfInnerMousehole(e));
            // e must be an InnerMouseholeOfSpecificator, otherwise this cast throws.
            e.setPresentation(new PresentationOfInnerMousehole((InnerMouseholeOfSpecificator)e));
            e.setSnapshotComponent(new SnapshotComponent(e));
            e.setSnapshotBase(insertModel);
            
            // set model specific sizes
            String type = e.getType();
            // The pasted element must already belong to a model with defaults, or this call fails.
            Defaults d = e.getModel().getDefaults();
            
            // Width and height come from fixed SPECIFIER keys. The colours come from keys built
            // from the element type: type "SPECIFIER" reads "BackgroundColorOfSPECIFIER". Both
            // background colours get the same value.
            e.setWidth(d.getDouble("WidthOfSPECIFIER"));
            e.setHeight(d.getDouble("HeightOfSPECIFIER"));
            e.setBgColor1(d.getColor("BackgroundColorOf"+type));
            e.setBgColor2(d.getColor("BackgroundColorOf"+type));
            e.setForegroundColor(d.getColor("ForegroundColorOf"+type));	
            
            e.setCopyComponent(new CopyComponentOfInnerMouseholeOfSpecificator(e));
        }
        return e;
    }
}
