/*
 * Builds the diagram's basic elements (entities, activities, roles and meta basic elements) and
 * wires each one from a type-specific IElementBuilder. A static create method picks the builder
 * singleton and the type string. The three-argument constructor chains to the two-argument one for
 * the behaviour components, then adds geometry and presentation, embeds the element under its
 * parent and loads its sizes and colours from the model's Defaults. getBuilder maps a stored type
 * back to the same builder singletons, so callers can get the builder that matches an existing
 * element's type.
 */
package seeme.model.structure;

import java.util.Vector;

import org.apache.log4j.Logger;

import seeme.model.structure.attributeable.AttributeComponent;
import seeme.model.structure.geometric.Geometric;
import seeme.model.structure.identifiable.IdentifiableManagable;
import seeme.model.structure.presentable.Presentation;
import seeme.model.structure.preview.PreviewComponent;
import seeme.model.structure.utils.builder.DefaultActivityBuilder;
import seeme.model.structure.utils.builder.DefaultEntityBuilder;
import seeme.model.structure.utils.builder.DefaultMetaBasicElementBuilder;
import seeme.model.structure.utils.builder.DefaultRoleBuilder;
import seeme.model.structure.utils.builder.IElementBuilder;

/**
 * A Basic Element is a grafical Element.
 *
 */
public class BasicElement extends Element{

	private static final long serialVersionUID = -2861525061331295871L;
	private static final Logger LOGGER = Logger.getLogger(BasicElement.class);
	
	/**
	 * Veraltet, wird nicht mehr verwendet.
	 * 
	 */
	@Deprecated
	private boolean debugable;
	
	/**
	 * Creates new BasicElement
	 * @param idManager
	 */
	protected BasicElement(IdentifiableManagable idManager, IElementBuilder aFactory){
		// The builder decides the concrete alignable, embedable, anchorable, hideable, deleteable,
		// positionable, snapshotable and copy components, while the attribute and preview
		// components are the same classes for every type.
		super(idManager);
		// das folgende ist ein spezieller Quelltextblock 
		// in seiner Form aber abhängig von der Art der Erstellung
		
		this.setAlignmentComponent(aFactory.createAlignable(this));
		this.setEmbedableComponent(aFactory.createEmbedable(this));
		this.setAttributeComponent(new AttributeComponent(this));
		this.setAnchorableComponent(aFactory.createAnchorableComponent(this));
		this.setHideableComponent(aFactory.createHideable(this));
		this.setDeleteableComponent(aFactory.createDeleteable(this));
		this.setPositionable(aFactory.createPositionable(this));
		this.setSnapshotComponent(aFactory.createSnapshotable(this));
		this.setCopyComponent(aFactory.createCopyComponent(this));
		this.setPreviewComponent(new PreviewComponent(this));
	}
	
	/**
	 * Creates new BasicElement of the given type
	 * @param parent
	 */
	protected BasicElement(Element parent, String type, IElementBuilder aFactory){
		// The parent's model is passed on as the id manager, so parent must be non-null and
		// already belong to a model when this runs.
		this(parent.getModel(), aFactory);
		// das folgende ist ein spezieller Quelltextblock 
		// in seiner Form aber abhängig von der Art der Erstellung
		
		Geometric geo = aFactory.createGeometric(this);
		this.setGeometricComponent(geo);
		Presentation pres = aFactory.createPresentation(this);
		this.setPresentation(pres);
			
		// das folgende ist ein allgemeiner Quelltextblock 
		this.embed(parent);
		this.setSnapshotBase();
		this.setAlwaysHideWithParent(false);
		this.setType(type);
		this.setOuterMousehole(new OuterMousehole(this));
		//Defaults
		Defaults d = this.getModel().getDefaults();
		this.setWidth(d.getDouble("MinDragWidth" + type));
		this.setHeight(d.getDouble("MinDragHeight" + type));
		this.setMinimalWidth(d.getDouble("MinimalWidthOf" + type));
		this.setMinimalHeight(d.getDouble("MinimalHeightOf" + type));		
		this.setForegroundColor(d.getColor("ForegroundColorOf" + type));
		this.setBgColor1(d.getColor("FirstBackgroundColorOf" + type));
		this.setBgColor2(d.getColor("SecondBackgroundColorOf" + type));
		// The segment is created only after width, height and colours are set on the element.
		Segment.createSegment(this, 0.0);
	}
	
	/**
	 * The element is first embedded in the model's canvas connector; embedIfPossible is called
	 * after setPosition, so it works with the requested x and y rather than an unset position.
	 */
	private static BasicElement createBasicElement(Model model, String type, double x, double y,IElementBuilder aFactory){
		Element parent = model.getCanvasConnector();
		BasicElement be = new BasicElement(parent, type, aFactory);
		be.setPosition(x, y);
		be.embedIfPossible();
		return be;
	}
	
	public static BasicElement createEntity(Model model, double x, double y){
		LOGGER.debug("createEntity");
		return BasicElement.createBasicElement(model, "ENTITY", x, y, DefaultEntityBuilder.getInstance());
	}
	
	public static BasicElement createActivity(Model model, double x, double y){
		LOGGER.debug("createActivity");
		return BasicElement.createBasicElement(model, "ACTIVITY", x, y, DefaultActivityBuilder.getInstance());
	}
	
	public static BasicElement createRole(Model model, double x, double y){
		LOGGER.debug("createRole");
		return BasicElement.createBasicElement(model, "ROLE", x, y, DefaultRoleBuilder.getInstance());
	}
	
	public static BasicElement createMetaBasicElement(Model model, double x, double y){
		LOGGER.debug("createMetaBasicElement");
		return BasicElement.createBasicElement(model, "METABASICELEMENT", x, y, DefaultMetaBasicElementBuilder.getInstance());
	}

	/**
	 * Liefert den Modifier des Elements.
	 */
	public Modifier getModifier(){
		// Looks up the child stored under the special key ELEMENTMODIFIER and casts it; a null
		// result means there is no modifier, which hasModifier relies on.
		return (Modifier)getSpecialChild("ELEMENTMODIFIER");
	}
	
	/**
	 * Prüft, ob Element schon über einen Modifier verfügt.
	 * 
	 * @return
	 */
	public boolean hasModifier(){
		return (this.getModifier() != null);
	}

	/**
	 * Returns all VerticalSegment-Childs
	 * @return Vector<VerticalSegment>
	 */
	@Override
	public Vector<VerticalSegment> getVerticalSegmentChilds(){
		return this.getEmbedableComponent().getVerticalSegmentChilds();
	}
	
	public boolean isLastSegment(Segment seg){
		return this.getEmbedableComponent().isLastSegment(seg);
	}
	
	public IElementBuilder getBuilder(){
		return getBuilder(this.getType());
	}
	
	/**
	 * The checks run in the order entity, role, activity, meta basic element, and the first match
	 * wins; a type that none of the four checks accepts raises IllegalArgumentException instead of
	 * returning null.
	 */
	private static IElementBuilder getBuilder(String aType){
		if(ElementTypes.isEntity(aType)){
			return DefaultEntityBuilder.getInstance();
		}else if(ElementTypes.isRole(aType)){
			return DefaultRoleBuilder.getInstance();
		}else if(ElementTypes.isActivity(aType)){
			return DefaultActivityBuilder.getInstance();
		}else if(ElementTypes.isMetaBasicElement(aType)){
			return DefaultMetaBasicElementBuilder.getInstance();
		}else{
			throw new IllegalArgumentException("Cannot create builder for type '"+aType+"'");
		}
	}
}
