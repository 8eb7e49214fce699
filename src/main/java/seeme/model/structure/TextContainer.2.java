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

/**
 * Ein TextContainer stellt eine Specification als Text dar.
 */
public class TextContainer extends Element {

	private static final long serialVersionUID = 5700452541343090121L;
	
	/* log4j logger */
	private static final Logger LOGGER = Logger
			.getLogger(TextContainer.class);

	/** Links ausgerichteter Text */
	public static final int ALIGNMENT_LEFT = 0;

	/** Mittig ausgerichteter Text */
	public static final int ALIGNMENT_CENTER = 1;

	/** Rechts ausgerichteter Text */
	public static final int ALIGNMENT_RIGHT = 2;

	/** Attribut des TextContainers */
	private Specifing specification;

	/** True, wenn Elternobjekt mitresized werden sollte */
	private transient boolean resizeparent;
	
	/**
	 * Not transient, so it is serialised with the container. Only getVisibleText reads it here.
	 */
	private boolean keyVisible = true;

	/**
	 * Called from the constructor, so an override runs before the overriding subclass's own field
	 * initialisers. Every component built in the constructor comes from this builder.
	 */
	public IElementBuilder getBuilder() {
		return DefaultTextBuilder.getInstance();
	}

	/**
	 * Konstruktor fuer TextContainer. Der TextContainer wird in das
	 * Parent Objekt eingebettet.
	 * 
	 * @param parent
	 *            Parentobjekt
	 * @param spec
	 *            Specification die durch den TextContainer dargestellt wird
	 * @param defaultFontType
	 *            Fonttyp, dessen Default-Font verwendet wird
	 */
	protected TextContainer(Element parent, Specifing spec, String defaultFontType) {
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
		// The presentation must exist before setSpecification and the font setters below.
		// calculateStringDimension and every font accessor go through getPresentation().
		setPresentation(getBuilder().createPresentation(this));
		
		setType("TEXTCONTAINER");
		setSnapshotBase();
		setSpecification(spec);
		spec.setDisplay(this);

		// hier wird der font etc gesetzt
		Defaults d = getModel().getDefaults();
		// The font values come from the model defaults for defaultFontType. A null font from the
		// defaults fails on the next line.
		Font f = d.getFont(defaultFontType);
		setFontSize(f.getSize());
		setFontName(f.getName());
		setFontStyle(f.getStyle());

		setFontType(defaultFontType);
		setFontAlignment(ALIGNMENT_LEFT);
		// Recomputed because the call inside setSpecification ran before the default font was
		// applied.
		calculateStringDimension();
	}

	/**
	 * Erzeugt einen neuen TextContainer.
	 * 
	 * @param parent
	 *            Das Objekt an welches der TextContainer gebunden ist
	 * @param x
	 *            x entsprechend parent
	 * @param y
	 *            y entsprechend parent
	 * @param spec
	 *            Spezifikation
	 * @param defaultFontType
	 * @return ein TextContainer
	 */
	public static TextContainer createTextContainer(Element parent, double x,
			double y, Specifing spec, String defaultFontType) {
		TextContainer tc = new TextContainer(parent, spec, defaultFontType);
		tc.setPosition(x, y);
		return tc;
	}
	
	/**
	 * Erzeugt einen neuen TextContainer.
	 * 
	 * @param parent
	 *            Das Objekt an welches der TextContainer gebunden ist
	 * @param x
	 *            x entsprechend parent
	 * @param y
	 *            y entsprechend parent
	 * @param spec
	 *            Spezifikation
	 * @param defaultFontType
	 * @param keyVisible
	 *            ob der Schluessel im sichtbaren Text angezeigt wird
	 * @return ein TextContainer
	 */
	public static TextContainer createTextContainer(Element parent, double x,
			double y, Specifing spec, String defaultFontType, boolean keyVisible) {
		TextContainer tc = new TextContainer(parent, spec, defaultFontType);
		// Set after construction, so the constructor itself always runs with keyVisible still
		// true.
		tc.keyVisible = keyVisible;
		tc.setPosition(x, y);
		return tc;
	}

	/**
	 * Erzeugt einen neuen TextContainer, der als Kardinalitaetswert fuer eine
	 * Relation gedacht ist.
	 * 
	 * @param parent
	 *            Das Objekt an welches der TextContainer gebunden ist
	 * @param x
	 *            x entsprechend parent
	 * @param y
	 *            y entsprechend parent
	 * @param spec
	 *            Spezifikation
	 * @param defaultFontType
	 * @return ein TextContainer
	 */
	public static TextContainer createRelationCardinality(Element parent,
			double x, double y, Specifing spec, String defaultFontType) {

		TextContainer tc = TextContainer.createTextContainer(parent, x, y, spec, defaultFontType);
		
		tc.setType("CARDINALITYCONTAINEROFRELATION");
		// Replaces the positionable component the builder created in the constructor.
		tc.setPositionable(new PositionableComponentOfCardinality(tc));
		return tc;

	}

	/**
	 * Erzeugt einen neuen TextContainer, der als Kardinalitaetswert fuer ein
	 * Element gedacht ist.
	 * 
	 * @param parent
	 *            Das Objekt an welches der TextContainer gebunden ist
	 * @param x
	 *            x entsprechend parent
	 * @param y
	 *            y entsprechend parent
	 * @param spec
	 *            Spezifikation
	 * @param defaultFontType
	 * @return ein TextContainer
	 */
	public static TextContainer createElementCardinality(Element parent,
			double x, double y, Specifing spec, String defaultFontType) {
		TextContainer tc = TextContainer.createTextContainer(parent, x, y, spec, defaultFontType);
		tc.setType("CARDINALITYCONTAINEROFELEMENT");
		// Replaces the positionable component the builder created in the constructor.
		tc.setPositionable(new PositionableComponentOfCardinality(tc));
		tc.setAlignment(3);
		return tc;
	}

	/**
	 * Liefer zurueck ob das Elternobjekt bei veraenderung der groesse des
	 * TextContainers mit angepasst wird.
	 * 
	 * @return true wenn ja, ansonsten false
	 */
	public boolean isResizeParent() {
		// Transient: readObject resets this to false after deserialisation.
		return resizeparent;
	}

	/**
	 * Setzt ob das Elternobjekt bei die groesse des TextContainers mit
	 * uebernimmt oder nicht.
	 * 
	 * @param resizeParent
	 *            true wenn ja, ansonsten false
	 */
	public void setResizeParent(boolean resizeParent) {
		this.resizeparent = resizeParent;
	}


	
	/**
	 * Setzt einen Specifing, der in diesem TextContainer angezeigt wird.
	 * 
	 * @param spec
	 *            Der Specifing
	 */
	public void setSpecification(Specifing spec) {
		// spec must not be null, because setDisplay is called on it right away. The back-link lets
		// the specification know which container shows it.
		specification = spec;
		specification.setDisplay(this);
		calculateStringDimension();
	}

	/**
	 * Setzt die Spezifikation, ohne die Dimension des Textes neu zu
	 * berechnen.
	 * 
	 * @param spec
	 *            Die Spezifiaktion
	 */
	public void setOnlySpecification(Specifing spec) {
		// Callers must call calculateStringDimension themselves once the new text should be
		// measured.
		specification = spec;
		specification.setDisplay(this);
	}

	/**
	 * Liefert den momentan angezeigten Specifing zurueck.
	 * 
	 * @return der momentan angezeigte Specifing
	 */
	public Specifing getSpecification() {
		return specification;
	}
	
	/**
	 * Liefert den Text
	 * des momentan angezeigten Specifing zurueck.
	 * 
	 * @return Text des Specifings als String
	 */
	public String getText() {
		return specification.getText();
	}
	
	/**
	 * Gibt den sichtbaren Text zu diesem TextContainer zurück.
	 * Ist der Schluessel nicht sichtbar, wird nur der Teil nach dem ersten
	 * ':' geliefert.
	 * @return der sichtbare Text
	 */
	public String getVisibleText() {
		if(!keyVisible) {
			// The limit of 2 splits only at the first ':', so "KEY:a:b" yields "a:b". Text without
			// a colon yields an empty string, not the whole text.
			String[] s = specification.getText().split(":", 2);
			if(s.length > 1) {
				return s[1];
			} else {
				return "";
			}
		}
		return specification.getText();
	}
	
	
	/**
	 * Setzt den Text. Bei Standardattributen wird der Wert der Specification
	 * gesetzt, ansonsten wird aus dem Text ein neues Specification-Objekt
	 * erzeugt, das das alte ersetzt.
	 * 
	 * @param text
	 *            Der Text
	 */
	public void setText(String text) {
		// A missing specification is only logged. The dimension is still recalculated at the end.
		if (specification == null)
			
			LOGGER.warn("TextContainer: Null-Pointer auf Specification gefunden.");
		else {
			// Standard attributes keep their Specifing object and only change its value, so the
			// container and display links stay as they are.
			if (AttributeTypes
					.isStandardAttribute(specification.getType())) {
				specification.setValue(text);
			} else {
				// The parser and container are read before the specification is removed. Both
				// paths below set the container on the specification again before re-adding it.
				SpecificationParser sp = specification.getMyContainer()
					.getParser();
				Attributeable container = specification.getMyContainer();
				container.deleteSpecification(specification);
				try {
					// On a parse error this assignment does not happen, so the catch block works
					// with the old specification.
					specification = sp.parse(text);
					specification.setMyContainer(container);
					container.addSpecification(specification);
					specification.setDisplay(this);
	
				} catch (AttributeParsingException apex) {
					// The old specification keeps its text and display and is added back to the
					// container, so a failed edit leaves the value unchanged.
					LOGGER.warn("Attribut-Syntax Fehler:" + apex.toString());
					specification.setMyContainer(container);
					container.addSpecification(specification);
				}
			}
		}
		// Runs on every path, including the null case.
		calculateStringDimension();
	}

	@Override
	public void delete() {
		// The specification is unlinked from its container before the deleteable component removes
		// the element at the end.
		Specifing sp = getSpecification();
		if (sp != null) {
			if (sp.getMyContainer() != null) {
				sp.getMyContainer().removeIntern(sp);
			}
			// getKey() must not be null here. For a LINK, the parent's preview container for that
			// link and the relations for it are removed as well.
			if (sp.getKey().equals("LINK")) {
				Element parent = getParent();
				if (parent.hasPreviewComponent()
						&& parent.getPreviewComponent().linkHasPreviewContainer(
								sp)) {
					parent.getPreviewComponent().getPreviewContainerByLink(sp)
							.delete();
					parent.getPreviewComponent().removeRelationsForLink(sp);
				}
			}
			// A container holding a PREVIEW specification must be a PreviewContainer, otherwise
			// the cast throws ClassCastException.
			if (sp.getKey().equals("PREVIEW")) {
				Element parent = getParent();
				if (parent.hasPreviewComponent()) {
					parent.getPreviewComponent()
							.removeRelationsForPreviewContainer(
									(PreviewContainer) this);
				}
			}
		}
		// The element itself is removed last, after all specification links are cleaned up.
		getDeleteableComponent().delete();
	}

	/**
	 * Liefert den momentan eingestellten Fontnamen zurueck.
	 * @return Fontname
	 */ 
	public String getFontName() {
		return getPresentation().getFontName();
	}

	/**
	 * Liefert die momentan eingestellte Fontgroesse zurueck.
	 */
	public int getFontSize() {
		return getPresentation().getFontSize();
	}

	/**
	 * Liefert den Fontstyle zurueck.
	 * @return Fontstyle
	 */
	public int getFontStyle() {
		return getPresentation().getFontStyle();
	}

	/**
	 * Liefert die momentan eingestellte Zeilenausrichtung des Textes
	 * zurueck.
	 * @return Alignmentwert
	 */
	public int getFontAlignment() {
		return getPresentation().getFontAlignment();
	}

	/**
	 * Setzt die Textausrichtung (Alignment) des Textes.
	 * @param alignment Textausrichtung
	 */
	public void setFontAlignment(int alignment) {
		getPresentation().setFontAlignment(alignment);
	}

	/**
	 * Setzt den Fontnamen fuer den TextContainer.
	 * 
	 * @param fn
	 *            Fontname
	 */
	public void setFontName(String fn) {
		getPresentation().setFontName(fn);
	}

	/**
	 * Setzt die Fontgroesse fuer den TextContainer.
	 */
	public void setFontSize(int fs) {
		getPresentation().setFontSize(fs);
	}

	/**
	 * Setzt den Fontstyle fuer den TextContainer.
	 * 
	 * @param fs
	 *            Fontstyle
	 */
	public void setFontStyle(int fs) {
		getPresentation().setFontStyle(fs);
	}

	/**
	 * Liefert die FontMetrics (Laengen und Hoehen) entsprechend dem gesetzten
	 * Fonttyp, Fontstyle und Fontgroesse.
	 * 
	 * @return FontMetrics, nach genannten Kriterien
	 */
	public FontMetrics getFontMetrics() {
		return getPresentation().getFontMetrics();
	}

	/**
	 * Tells if the format is independent.
	 * @return true if the format is independent
	 */
	public boolean isFormatIndependent() {
		return getPresentation().isFormatIndependent();
	}

	/**
	 * Sets the format independence.
	 * @param formatIndependence
	 */
	public void setFormatIndependent(boolean formatIndependence) {
		getPresentation().setFormatIndependent(formatIndependence);
	}

	/**
	 * Liefert den Fonttyp des TextContainers zurueck.
	 * @return Der Typ
	 */
	public String getFontType() {
		return getPresentation().getFontType();
	}

	/**
	 * Setzt den Fonttyp des TextContainers.
	 * 
	 * @param fontTyp
	 *            Der Typ
	 */
	public void setFontType(String fontTyp) {
		getPresentation().setFontType(fontTyp);
	}

	/**
	 * Liefert den Containertyp des TextContainers zurueck.
	 * @return Der Containertyp
	 */
	public String getContainerType() {
		return getPresentation().getContainerType();
	}

	/**
	 * Setzt den Containertyp.
	 * @param containerTyp
	 *            Der Typ
	 */
	public void setContainerType(String containerTyp) {
		getPresentation().setContainerType(containerTyp);
	}

	/**
	 * Liefert die Hintergrundfarbe des TextContainers zurueck.
	 * @return Die Farbe als java.awt.Color
	 */
	public Color getBackgroundColor() {
		return getPresentation().getBackgroundColor();
	}

	/**
	 * Setzt die Hintergrundfarbe des TextContainers.
	 * @param backgroundColor
	 *            die Farbe als java.awt.Color
	 */
	public void setBackgroundColor(Color backgroundColor) {
		getPresentation().setBackgroundColor(backgroundColor);
	}

	/**
	 * Liefert (momentan) die Textfarbe des TextContainers zurueck.
	 * @return die Textfarbe als java.awt.Color
	 */
	public Color getTextColor() {
		return getPresentation().getTextColor();
	}

	/**
	 * Liefert (momentan verwendeten) TextFormatValue.
	 * @return TextFormatValue mit den aktuellen Formatwerten
	 */
	public TextFormatValue getTextFormatValue() {
		// A new object filled from the current format. Alignment, font type and container type are
		// not included.
		TextFormatValue tfv = new TextFormatValue();
		tfv.setBackgroundColor(getBackgroundColor());
		tfv.setFontName(getFontName());
		tfv.setFontSize(getFontSize());
		tfv.setFontStyle(getFontStyle());
		tfv.setPitch(getPitch());
		tfv.setTextColor(getTextColor());
		return tfv;
	}

	/**
	 * Setzt die Textfarbe des TextContainers.
	 * @param textColor
	 *            die Farbe als java.awt.Color
	 */
	public void setTextColor(Color textColor) {
		getPresentation().setTextColor(textColor);
	}

	/**
	 * Sets the pitch for the text.
	 * @param pitch
	 */
	public void setPitch(float pitch) {
		getPresentation().setPitch(pitch);
	}

	/**
	 * Returns the pitch of the font.
	 * @return pitch (Dehnung)
	 */
	public float getPitch() {
		return getPresentation().getPitch();
	}

	/**
	 * Veraendert bzw. setzt die Dimension anhand des gesetzten Fonttypes,
	 * Fontstyles, Fontgroesse und anhand des Textes.
	 */
	public void calculateStringDimension() {
		getPresentation().calculateStringDimension();
	}
	
	@Override
	public PresentationOfTextContainer getPresentation() {
		// The cast holds as long as the presentation comes from getBuilder().createPresentation,
		// as in the constructor.
		return (PresentationOfTextContainer)super.getPresentation();
	}
	
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		//A segment deleteable component is replaced by the builder's default one:
		if(this.getDeleteableComponent() instanceof DeleteableComponentOfSegment) {
			setDeleteableComponent(getBuilder().createDeleteable(this));
		}
		// Transient fields are not restored from the stream. False is also the value a new
		// container starts with.
		resizeparent = false;
	}

	public boolean isKeyVisible() {
		return keyVisible;
	}

	public void setKeyVisible(boolean keyVisible) {
		this.keyVisible = keyVisible;
	}
}
