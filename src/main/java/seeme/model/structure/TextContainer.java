/*
 * Displays the text of one attribute specification as a model element, keeping the specification
 * and this container linked both ways. All font, colour, pitch and alignment settings are
 * delegated to a PresentationOfTextContainer, and text size is recomputed after text changes. The
 * factory methods build a container, place it, and give cardinality containers their own type and
 * positioning component. setText writes a value directly for standard attributes, or otherwise
 * reparses the text and swaps the specification inside its container. delete unlinks the
 * specification, and any preview data tied to it, before the deleteable component removes the
 * element.
 */
package seeme.model.structure;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.io.IOException;
import java.io.ObjectInputStream;

import org.apache.log4j.Logger;

import seeme.controller.message.TextFormatValue;
import seeme.model.structure.attributeable.AttributeComponent;
import seeme.model.structure.attributeable.AttributeParsingException;
import seeme.model.structure.attributeable.AttributeTypes;
import seeme.model.structure.attributeable.Attributeable;
import seeme.model.structure.attributeable.SpecificationParser;
import seeme.model.structure.attributeable.Specifing;
import seeme.model.structure.deleteable.DeleteableComponentOfSegment;
import seeme.model.structure.positionable.PositionableComponentOfCardinality;
import seeme.model.structure.presentable.PresentationOfTextContainer;
import seeme.model.structure.utils.builder.DefaultTextBuilder;
import seeme.model.structure.utils.builder.IElementBuilder;

public class TextContainer extends Element
{

	private static final long serialVersionUID = 5700452541343090121L;
	private static final Logger LOGGER = Logger.getLogger(TextContainer.class);
	
	/**
	 * Alignment codes stored through setFontAlignment; new containers start at ALIGNMENT_LEFT.
	 */
	public static final int ALIGNMENT_LEFT = 0;
	public static final int ALIGNMENT_CENTER = 1;
	public static final int ALIGNMENT_RIGHT = 2;
	
	private Specifing specification; 
	/**
	 * Transient, so it is not serialized; readObject sets it false.
	 */
	private transient boolean resizeparent;  
	
	/**
	 * When false, getVisibleText hides the part of the text up to the first colon.
	 */
	private boolean keyVisible = true;
	
	public IElementBuilder getBuilder()
	{
		return DefaultTextBuilder.getInstance();
	}
                                              
	/**
	 * Components are created through the builder before embed(parent). The presentation is set
	 * after embedding, and only then are the font values written, because every font setter
	 * delegates to getPresentation(). The string dimension is computed last, once the font is
	 * known.
	 */
	protected TextContainer(Element parent,Specifing spec,String defaultFontType)
	{
		super(parent.getModel());
		setEmbedableComponent(getBuilder().createEmbedable(this));
		setAttributeComponent(new AttributeComponent(this));
		setDeleteableComponent(getBuilder().createDeleteable(this));
		setGeometricComponent(getBuilder().createGeometric(this));
		setHideableComponent(getBuilder().createHideable(this));
		setPositionable(getBuilder().createPositionable(this));
		setSnapshotComponent(getBuilder().createSnapshotable(this));
		setAlignmentComponent(getBuilder().createAlignable(this));
		setCopyComponent(getBuilder().createCopyComponent(this));
		
		embed(parent);
		
		
		setPresentation(getBuilder().createPresentation(this));
		
		setType("TEXTCONTAINER");
		setSnapshotBase();
		setSpecification(spec);
		spec.setDisplay(this);
		Defaults d = getModel().getDefaults();
		Font f = d.getFont(defaultFontType);
		setFontSize(f.getSize());
		setFontName(f.getName());
		setFontStyle(f.getStyle());
		setFontType(defaultFontType);  
		setFontAlignment(TextContainer.ALIGNMENT_LEFT);
		
		
		calculateStringDimension();
	}
	
	public static TextContainer createTextContainer(Element parent,double x,double y, Specifing spec,String defaultFontType)
	{
		TextContainer tc = new TextContainer(parent,spec,defaultFontType);
		tc.setPosition(x,y);  
		
		return tc;
	}
	
	public static TextContainer createTextContainer(Element parent,double x,double y, Specifing spec,String defaultFontType,boolean keyVisible)
	{
		TextContainer tc = new TextContainer(parent,spec,defaultFontType);
		// keyVisible is set before placement; the other factories keep the default true.
		tc.keyVisible = keyVisible; 
		tc.setPosition(x,y);
		
		return tc;
	}

	/**
	 * Replaces the builder's positionable with PositionableComponentOfCardinality and retypes the
	 * container; the element variant below also calls setAlignment(3).
	 */
	public static TextContainer createRelationCardinality(Element parent,double x,double y, Specifing spec,String defaultFontType)
	{
		TextContainer tc = TextContainer.createTextContainer(parent,x,y,spec,defaultFontType);
		tc.setType("CARDINALITYCONTAINEROFRELATION");
		tc.setPositionable(new PositionableComponentOfCardinality(tc));
		
		return tc;
	}
	
	public static TextContainer createElementCardinality(Element parent,double x,double y, Specifing spec,String defaultFontType)
	{
		TextContainer tc = TextContainer.createTextContainer(parent,x,y,spec,defaultFontType);
		tc.setType("CARDINALITYCONTAINEROFELEMENT");
		tc.setPositionable(new PositionableComponentOfCardinality(tc));
		tc.setAlignment(3);
		
		return tc;
	}
	
	public boolean isResizeParent()
	{
		return resizeparent;
	}

	public void setResizeParent(boolean resizeparent_)
	{
		resizeparent = resizeparent_;
	}

	/**
	 * Recomputes the text size; setOnlySpecification makes the same links without recomputing.
	 */
	public void setSpecification(Specifing spec)
	{
		specification = spec;
		specification.setDisplay(this);
		calculateStringDimension();
	}
	
	public void setOnlySpecification(Specifing spec)
	{
		specification = spec;
		specification.setDisplay(this);
	}
	
	public Specifing getSpecification()
	{
		return specification;
	}
	
	public String getText() 
	{
		return specification.getText();
	}
	
	/**
	 * Splits at the first colon only: "a:b:c" gives "b:c", "key: 5" gives " 5" with the space
	 * kept, and text with no colon gives "".
	 */
	public String getVisibleText()
	{
		if(keyVisible == false) 
		{
			String[] s = specification.getText().split(":", 2);
			if(s.length > 1)
			{
				return s[1]; 
			}
			return "";
		}
		return specification.getText();
	}
	
	/**
	 * A null specification only logs a warning, but the size is still recomputed at the end.
	 */
	public void setText(String text)
	{
		if(specification == null)
		{
			LOGGER.warn("TextContainer: Null-Pointer auf Specification gefunden.");
		}
		else if(AttributeTypes.isStandardAttribute(specification.getType())) specification.setValue(text);
		else
		{
			// Parser and container are read from the current specification before it is replaced.
			SpecificationParser sp = specification.getMyContainer().getParser();
			Attributeable container = specification.getMyContainer();
			try 
			{
				// Only after a successful parse is the old specification removed and the new one
				// added to the same container and displayed here. On AttributeParsingException the
				// old specification stays in place.
				Specifing parsed = sp.parse(text);
				container.deleteSpecification(specification);
				specification = parsed;
				specification.setMyContainer(container);
				container.addSpecification(specification);
				specification.setDisplay(this);
			}
			catch(AttributeParsingException apex)
			{
				LOGGER.warn("Attribut-Syntax Fehler:"+apex.toString());
			}
		}
		
		calculateStringDimension();
	}

	public void delete() 
	{ 
		  
		// Unlinks the specification from its container first, then cleans up preview data keyed by
		// "LINK" or "PREVIEW", and only then lets the deleteable component remove the element.
		Specifing sp = this.getSpecification();
		if(sp != null)
		{
			if (sp.getMyContainer() != null)
			{
				sp.getMyContainer().removeIntern(sp);
			}
			if(sp.getKey().equals("LINK")){
				Element parent = this.getParent(); 
				// For a link, the parent's preview container for that link is deleted and the
				// relations for that link are removed.
				if(parent.hasPreviewComponent() && parent.getPreviewComponent().linkHasPreviewContainer(sp)){
					parent.getPreviewComponent().getPreviewContainerByLink(sp).delete(); 
					parent.getPreviewComponent().removeRelationsForLink(sp);
				} 
			}  
			
			if(sp.getKey().equals("PREVIEW")){
				Element parent = this.getParent(); 
				if(parent.hasPreviewComponent()){
					// A "PREVIEW" specification assumes this container is a PreviewContainer,
					// because of the cast.
					parent.getPreviewComponent().removeRelationsForPreviewContainer((PreviewContainer)this);
				}
			} 
		} 
		
    	
		this.getDeleteableComponent().delete();
	}
	
	
	// Frontend
	public String getFontName()
	{
		return getPresentation().getFontName();
	}

	public int getFontSize()
	{
		return getPresentation().getFontSize();
	}

	public int getFontStyle()
	{
		return getPresentation().getFontStyle();
	}
	
	public int getFontAlignment()
	{
		return getPresentation().getFontAlignment();
	}
	
	public void setFontAlignment(int alignment)
	{
		getPresentation().setFontAlignment(alignment);
	}

	public void setFontName(String fn)
	{
		getPresentation().setFontName(fn);
	}

	public void setFontSize(int fs)
	{
		getPresentation().setFontSize(fs);
	}

	public void setFontStyle(int fs)
	{
		getPresentation().setFontStyle(fs);
	}

	public FontMetrics getFontMetrics()
	{
		return getPresentation().getFontMetrics();
	}

	public boolean isFormatIndependent()
	{
		return getPresentation().isFormatIndependent();
	}

	public void setFormatIndependent(boolean formatIndependence)
	{
		getPresentation().setFormatIndependent(formatIndependence);
	}

	public String getFontType()
	{
		return getPresentation().getFontType();
	}

	public void setFontType(String fontTyp)
	{
		getPresentation().setFontType(fontTyp);
	}
	
	public String getContainerType()
	{
		return getPresentation().getContainerType();
	}

	public void setContainerType(String containerTyp)
	{
		getPresentation().setContainerType(containerTyp);
	}

	
	public Color getBackgroundColor()
	{
		return getPresentation().getBackgroundColor();
	}

	
	public void setBackgroundColor(Color backgroundColor)
	{
		getPresentation().setBackgroundColor(backgroundColor);
	}

	
	public Color getTextColor()
	{
		return getPresentation().getTextColor();
	}

	/**
	 * Copies background, font name, size, style, pitch and text colour into a new value object;
	 * alignment and font type are not included.
	 */
	public TextFormatValue getTextFormatValue() 
	{
		TextFormatValue tfv = new TextFormatValue();
		tfv.setBackgroundColor(getBackgroundColor());
		tfv.setFontName(getFontName());
		tfv.setFontSize(getFontSize());
		tfv.setFontStyle(getFontStyle());
		tfv.setPitch(getPitch());
		tfv.setTextColor(getTextColor());
		
		return tfv;
	}
	
	public void setTextColor(Color textColor)
	{
		getPresentation().setTextColor(textColor);
	}
	
	public void setPitch(float pitch) 
	{
		getPresentation().setPitch(pitch);
	}
	
	public float getPitch() 
	{
		return getPresentation().getPitch();
	}
	
	public void calculateStringDimension()
	{
		getPresentation().calculateStringDimension();
	}
	
	/**
	 * Cast assumes the builder's createPresentation returned a PresentationOfTextContainer.
	 */
	public PresentationOfTextContainer getPresentation()
	{
		return (PresentationOfTextContainer) super.getPresentation();
	}
	
	/**
	 * TextContainer und Element seperiert:
	 * 
	 * TextContainer haben eine separierte DeleteableComponent.
	 * Diese wird bei alten, deserialisierten Modellen ersetzt.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
	{
		// Default fields are read first, so the deleteable component can be examined.
		in.defaultReadObject();
		// A DeleteableComponentOfSegment here marks an older serialized model; it is swapped for
		// the builder's text-container deleteable component.
		if(this.getDeleteableComponent() instanceof DeleteableComponentOfSegment)
		{
			//altes Model überarbeiten
			//neues TextContainer-DeleteComponent bereitstellen
			this.setDeleteableComponent(
									getBuilder().createDeleteable(this));
		}
		resizeparent = false;
	}

	public boolean isKeyVisible()
	{
		return keyVisible;
	}

	public void setKeyVisible(boolean keyVisible)
	{
		this.keyVisible = keyVisible;
	}
}
