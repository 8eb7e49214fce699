package seeme.model.structure;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

import seeme.canvas.shape.AnchorPoint2D;
import seeme.canvas.tools.Transformation;
import seeme.model.structure.alignable.Alignable;
import seeme.model.structure.anchorable.Anchorable;
import seeme.model.structure.anchorable.AnchorableComponent;
import seeme.model.structure.attributeable.AttributeComponent;
import seeme.model.structure.attributeable.AttributeParsingException;
import seeme.model.structure.attributeable.Attributeable;
import seeme.model.structure.attributeable.SpecificationParser;
import seeme.model.structure.attributeable.Specifing;
import seeme.model.structure.copyandpaste.Copyable;
import seeme.model.structure.deleteable.Deleteable;
import seeme.model.structure.deleteable.DeleteableComponent;
import seeme.model.structure.embedable.Embedable;
import seeme.model.structure.embedable.EmbedableComponent;
import seeme.model.structure.extensible.Extensible;
import seeme.model.structure.extensible.ExtensibleComponent;
import seeme.model.structure.geometric.Geometric;
import seeme.model.structure.hideable.Hideable;
import seeme.model.structure.hideable.Hidestep;
import seeme.model.structure.hideable.HidestepList;
import seeme.model.structure.identifiable.IDAlreadySetException;
import seeme.model.structure.identifiable.Identifiable;
import seeme.model.structure.identifiable.IdentifiableComponent;
import seeme.model.structure.identifiable.IdentifiableManagable;
import seeme.model.structure.positionable.Positionable;
import seeme.model.structure.presentable.Presentable;
import seeme.model.structure.presentable.PresentableOfFixedElement;
import seeme.model.structure.presentable.Presentation;
import seeme.model.structure.presentable.PresentationOfFixedElement;
import seeme.model.structure.preview.PreviewComponent;
import seeme.model.structure.snapshotable.Snapshot;
import seeme.model.structure.snapshotable.Snapshotable;
import seeme.profiles.IProfile;

/**
 * Verschiedene Merkmale/Eigenschaften, die SEEME-Elemente haben koennen.
 * Die entsprechenden Funktionalitaeten werden programmtechnisch durch
 * so genannte Komponenten realisiert, die ihr Element erweitern.
 * Zum Beispiel kann ein Element die ATTRIBUTABLE - Eigenschaft haben.
 * Dadurch ist es in der Lage, Attribute (Specifications, Eigenschaften)
 * zu besitzen und entsprechende Funktionen (z.B. Hinzufuegen und Loeschen
 * von Attributen) verstehen.
 */
public abstract class Element implements Serializable, Alignable, Attributeable, Embedable,
		Hideable, Deleteable, Presentable, PresentableOfFixedElement, Positionable, Snapshotable, Geometric,
		Anchorable, Copyable, Cloneable, Identifiable {
	
	/**
	 * Changing this value makes elements serialized under the current value fail to deserialize
	 * with InvalidClassException.
	 */
	private static final long serialVersionUID = 4267647822363323892L;

	private static final Logger LOGGER = Logger.getLogger(Element.class);

	
	/**
	 * Every feature is delegated to a component field that may be null. Methods that first check
	 * their hasXxxComponent() fall back to false, null or -1 when the component is missing. The
	 * others dereference it directly and throw NullPointerException.
	 */
	private Alignable alignmentComponent;

	private AnchorableComponent anchorableComponent;

	private AttributeComponent attributeComponent;

	/**
	 * Ist dieses Flag <code>false</code>, so manipuliert das Element
	 * seine Embeddings nicht automatisch.
	 */
	public transient boolean embeddingsCanChangeAutomatically = true;

	/**
	 * Ist dieses Flag <code>false</code>, so werden nicht spezifizierte
	 * AnchorPoints nicht automatisch neu ausgerichtet.
	 */
	public transient boolean rearrangementsCanOccurAutomatically = true;

	@Deprecated
	private Object alComponent;

	@Deprecated
	private Object compressComponent;

	private EmbedableComponent embedableComponent;
	
	private Extensible extensibleComponent;

	private DeleteableComponent deleteableComponent;

	private Geometric geometricComponent;

	// Komponenten fuer mouseholes und hidestep-listen
	private Hideable hideableComponent;

	private Positionable positionableComponent;

	private Snapshotable snapshotComponent;

	private Presentation presentation;

	private PresentationOfFixedElement presentationOfFixedElement;

	private Copyable copyComponent;

	private PreviewComponent previewComponent;

	protected IdentifiableComponent identifiableComponent = null;

	@Deprecated
	private boolean debugable = false;

	/**
	 * Konstruktor, erzeugt die Identifiable-Komponente und registriert das
	 * Element beim ID-Manager.
	 */
	protected Element(IdentifiableManagable idManager) {
		// The element is handed to the ID manager from this constructor, before any subclass
		// constructor has run. At that point subclass fields still hold their defaults and every
		// component except the identifiable one is null, so registerIdentifiable must not rely on
		// them.
		Logger.getLogger(getClass()).debug("erzeuge.... (" + hashCode() + ")");
		createNewIdentifiableComponent(idManager);
		Logger.getLogger(getClass()).debug("erzeugt. (" + hashCode() + ")");
	}

	public void createNewIdentifiableComponent(IdentifiableManagable idManager){
		// The component is attached before registering, so the manager already sees
		// hasIdentifiableComponent() as true. Calling this method again replaces the component and
		// registers the element a second time.
		setIdentifiableComponent(new IdentifiableComponent(this,idManager));
		idManager.registerIdentifiable(this);
	}

	public void delete() {
		getDeleteableComponent().delete();
	}

	/**
	 * Unlike delete(), which throws without a deleteable component, this logs an error and reports
	 * false when the component is missing.
	 */
	public boolean isDeleted() {
		if (getDeleteableComponent() != null) {
			return getDeleteableComponent().isDeleted();
		} else {
			LOGGER.error("Fehler: Element.isDeleted(): getDeleteableComponent() == null (element ist "+ this.getClass().getName() + ")");
			return false;
		}
	}

	/**
	 * Beantwortet Anfrage, ob Element ein CanvasConnector ist
	 * 
	 * @return true, wenn das Element ein CanvasConnector ist
	 */
	public boolean isCanvasConnector() {
		return (this instanceof CanvasConnector);
	}

	/**
	 * Definiert ob man das Element ausrichten kann.
	 * 
	 * @return Ist Element ausrichtbar
	 */
	public boolean hasAlignmentComponent() {
		return getAlignmentComponent() != null ? true : false;
	}

	/**
	 * Beantwortet Anfrage, ob Element eine Anchorable-Komponente hat.
	 * 
	 * @return true, wenn eine Anchorable-Komponente vorhanden ist
	 */
	public boolean hasAnchorableComponent() {
		return getAnchorableComponent() != null ? true : false;
	}

	/**
	 * Beantwortet Anfrage, ob Element Attribute hat
	 * 
	 * @return true, wenn eine Attributkomponente vorhanden ist
	 */
	public boolean hasAttributableComponent() {
		return getAttributeComponent() != null ? true : false;
	}

	/**
	 * Beantwortet Anfrage, ob Element eingebettet werden kann
	 * 
	 * @return true, wenn eine Einbettkomponente vorhanden ist
	 */
	public boolean hasEmbedableComponent() {
		return getEmbedableComponent() != null ? true : false;
	}

	/**
	 * Beantwortet Anfrage, ob Element verborgen werden kann
	 * 
	 * @return true, wenn eine Hidekomponente vorhanden ist
	 */
	public boolean hasHideableComponent() {
		return getHideableComponent() != null ? true : false;
	}

	/**
	 * Beantwortet Anfrage, ob Element (P)Attribute hat
	 * 
	 * @return true, wenn eine Presentation vorhanden ist
	 */
	public boolean hasPresentableComponent() {
		return getPresentation() != null ? true : false;
	}
	
	/**
	 * Beantwortet Anfrage, ob Element (P)Attribute eines festen Elements hat
	 * 
	 * @return true, wenn eine PresentationOfFixedElement vorhanden ist
	 */
	public boolean hasPresentableOfFixedElementComponent() {
		return getPresentationOfFixedElement() != null ? true : false;
	}

	/**
	 * Beantwortet Anfrage, ob Element geometrische Daten hat
	 * 
	 * @return true, wenn eine geometrische Komponente vorhanden ist
	 */
	public boolean hasGeometricComponent() {
		return getGeometricComponent() != null ? true : false;
	}

	/**
	 * Beantwortet Anfrage, ob Element positionierbare Daten hat
	 * 
	 * @return true, wenn eine Positionierungskomponente vorhanden ist
	 */
	public boolean hasPositionableComponent() {
		return getPositionableComponent() != null ? true : false;
	}

	/**
	 * Beantwortet Anfrage, ob Element Daten hat, die über Snapshots verwaltet
	 * werden
	 * 
	 * @return true, wenn eine Snapshotkomponente vorhanden ist
	 */
	public boolean hasSnapshotComponent() {
		return getSnapshotComponent() != null ? true : false;
	}

	/**
	 * Beantwortet Anfrage, ob Element kopiert werden kann
	 * 
	 * @return true, wenn eine Copykomponente vorhanden ist
	 */
	public boolean hasCopyComponent() {
		return getCopyComponent() != null ? true : false;
	}

	/**
	 * Beantwortet Anfrage, ob Element eine Previewkomponente hat.
	 * 
	 * @return wahr, wenn PreviewDaten vorhanden sind
	 */
	public boolean hasPreviewComponent() {
		return getPreviewComponent() != null ? true : false;
	}

	/**
	 * Beantwortet Anfrage, ob Element eine Identifiable-Komponente hat.
	 * 
	 * @return wahr, wenn eine IdentifiableComponent vorhanden ist
	 */
	public boolean hasIdentifiableComponent() {
		return getIdentifiableComponent() != null ? true : false;
	}
		
	/*
	 * Komponentenzugriffsmethoden
	 */

	/**
	 * Gibt die Ausrichtungskomponente zurueck.
	 * 
	 * @return Zugriff auf die Ausrichtungsdaten des Elements
	 */
	public Alignable getAlignmentComponent() {
		return this.alignmentComponent;
	}

	public AnchorableComponent getAnchorableComponent() {
		return this.anchorableComponent;
	}

	/**
	 * Gibt die Attributkomponente zurueck.
	 * 
	 * @return Zugriff auf die Attributdaten des Elements
	 */
	public AttributeComponent getAttributeComponent() {
		return this.attributeComponent;
	}

	/**
	 * Gibt die Loeschkomponente zurueck.
	 * 
	 * @return Zugriff auf die Loeschdaten des Elements
	 */
	public DeleteableComponent getDeleteableComponent() {
		return this.deleteableComponent;
	}

	/**
	 * Gibt die Einbettkomponente zurueck.
	 * 
	 * @return Zugriff auf die Einbettdaten des Elements
	 */
	public EmbedableComponent getEmbedableComponent() {
		return this.embedableComponent;
	}

	/**
	 * Gibt die Erweiterungskomponente zurueck und erzeugt sie bei Bedarf.
	 * 
	 * @return Zugriff auf die Erweiterungsdaten des Elements
	 */
	public Extensible getExtensibleComponent() {
		// Created on first access, so this getter never returns null. After
		// setExtensibleComponent(null), the next call creates a fresh, empty component.
		if (this.extensibleComponent == null) {
			this.extensibleComponent = new ExtensibleComponent();
		}
		return this.extensibleComponent;
	}

	public void setExtensibleComponent(Extensible extensibleComponent) {
		this.extensibleComponent = extensibleComponent;
	}

	/**
	 * Gibt die Hidekomponente zurueck.
	 * 
	 * @return Zugriff auf die Hidedaten des Elements
	 */
	public Hideable getHideableComponent() {
		return this.hideableComponent;
	}

	/**
	 * Gibt die geometrische Komponente zurueck.
	 * 
	 * @return Zugriff auf die geometrischen Daten des Elements
	 */
	public Geometric getGeometricComponent() {
		return this.geometricComponent;
	}

	/**
	 * Gibt die Elementform zurueck.
	 * 
	 * @return Zugriff auf die Formdaten des Elements
	 */
	public Presentation getPresentation() {
		return this.presentation;
	}

	/**
	 * Gibt die Elementform zurueck.
	 * 
	 * @return Zugriff auf die Formdaten des Elements
	 */
	public PresentationOfFixedElement getPresentationOfFixedElement() {
		return this.presentationOfFixedElement;
	}

	/**
	 * Gibt die Positionierungskomponente zurueck.
	 * 
	 * @return Zugriff auf die Positionierungsdaten des Elements
	 */
	public Positionable getPositionableComponent() {
		return this.positionableComponent;
	}

	/**
	 * Gibt die Snapshotkomponente zurueck.
	 * 
	 * @return Zugriff auf die Snapshotdaten des Elements
	 */
	public Snapshotable getSnapshotComponent() {
		return this.snapshotComponent;
	}

	/**
	 * Gibt die Copykomponente zurueck.
	 * 
	 * @return Zugriff auf die Copydaten des Elements
	 */
	public Copyable getCopyComponent() {
		return this.copyComponent;
	}

	/**
	 * Gibt die Identifiable-Komponente zurueck.
	 * 
	 * @return Zugriff auf die Identifiabledaten des Elements
	 */
	public IdentifiableComponent getIdentifiableComponent() {
		return this.identifiableComponent;
	}

	/**
	 * Gibt die Previewdaten des Elements zurück
	 * 
	 * @return Previewdaten
	 */
	public PreviewComponent getPreviewComponent() {
		return this.previewComponent;
	}

	/**
	 * Only clears the field; the registration made at construction is not undone here. Afterwards
	 * getID and getUUID return null, hasID returns false and setID is ignored.
	 */
	public void deleteIdentifiableComponent() {
		this.identifiableComponent = null;
	}

	/*
	 * Komponenten
	 */

	/**
	 * Setzt die Ausrichtungskomponente.
	 * 
	 * @param al
	 *            Zugriff auf die Ausrichtungsdaten des Elements
	 */
	public void setAlignmentComponent(Alignable al) {
		this.alignmentComponent = al;
	}

	/**
	 * Setzt die Anchorable-Komponente.
	 * 
	 * @param ac
	 *            Zugriff auf Anchorpoint- Informationen
	 */
	public void setAnchorableComponent(AnchorableComponent ac) {
		this.anchorableComponent = ac;
	}

	/**
	 * Setzt die Attributkomponente.
	 * 
	 * @param ac
	 *            Zugriff auf die Attributdaten
	 */
	public void setAttributeComponent(AttributeComponent ac) {
		this.attributeComponent = ac;
	}

	/**
	 * Setzt die Loeschkomponente.
	 * 
	 * @param dk
	 *            Zugriff auf Loesch- Informationen
	 */
	public void setDeleteableComponent(DeleteableComponent dk) {
		this.deleteableComponent = dk;
	}

	/**
	 * Setzt die Einbettkomponente.
	 * 
	 * @param ec
	 *            Zugriff auf Einbett- Informationen
	 */
	public void setEmbedableComponent(EmbedableComponent ec) {
		this.embedableComponent = ec;
	}

	/**
	 * Setzt die Hidekomponente.
	 * 
	 * @param hc
	 *            Zugriff auf Hide- Informationen
	 */
	public void setHideableComponent(Hideable hc) {
		this.hideableComponent = hc;
	}

	/**
	 * Setzt die geometrische Komponente.
	 * 
	 * @param gc
	 *            Zugriff auf die geometrischen Daten
	 */
	public void setGeometricComponent(Geometric gc) {
		this.geometricComponent = gc;
	}

	/**
	 * Setzt die Positionierungkomponente.
	 * 
	 * @param pc
	 *            Zugriff auf die Positionierungsdaten
	 */
	public void setPositionable(Positionable pc) {
		this.positionableComponent = pc;
	}

	/**
	 * Setzt die Formkomponente.
	 * 
	 * @param p
	 *            Zugriff auf die Formdaten des Elements
	 */
	public void setPresentation(Presentation p) {
		this.presentation = p;
	}

	/**
	 * Setzt die Formkomponente.
	 * 
	 * @param p
	 *            Zugriff auf die Formdaten des Elements
	 */
	public void setPresentationOfFixedElement(PresentationOfFixedElement p) {
		this.presentationOfFixedElement = p;
	}

	/**
	 * Setzt die Snapshotkomponente.
	 * 
	 * @param sc
	 *            Zugriff auf die Snapshotdaten
	 */
	public void setSnapshotComponent(Snapshotable sc) {
		this.snapshotComponent = sc;
	}

	/**
	 * Setzt die CopyKomponente
	 * 
	 * @param cc
	 *            Zugriff auf Copy_Informationen
	 */
	public void setCopyComponent(Copyable cc) {
		this.copyComponent = cc;
	}

	/**
	 * Setzt die Previewkomponente des Elements
	 * 
	 * @param sc
	 *            Previewdaten
	 */
	public void setPreviewComponent(PreviewComponent sc) {
		this.previewComponent = sc;
	}

	/**
	 * Setzt die IdentifiableComponent des Elements
	 * 
	 * @param identifiableComponent
	 *            Identifiabledaten
	 */
	private void setIdentifiableComponent(IdentifiableComponent identifiableComponent) {
		this.identifiableComponent = identifiableComponent;
	}

	/*
	 * Alignable-Methoden
	 */

	/**
	 * Setzt die Ausrichtung eines Elements.
	 * 
	 * @param alignment
	 *            Die neue Ausrichtung
	 */
	public void setAlignment(int alignment) {
		if (hasAlignmentComponent()) {
			getAlignmentComponent().setAlignment(alignment);
		}
	}

	/**
	 * Fragt die Ausrichtung des Elements ab.
	 * 
	 * @return Die Ausrichtung des Elements (-1 ohne Ausrichtungskomponente)
	 */
	public int getAlignment() {
		// -1 means there is no alignment component. setAlignment ignores the value silently in the
		// same case.
		if (hasAlignmentComponent()) {
			return getAlignmentComponent().getAlignment();
		}
		return -1;
	}

	/**
	 * Only consulted by arrange, and only for anchor points that are not specified; it is not
	 * serialized.
	 */
	public void setRearrangementsCanOccurAutomatically(boolean canoccur) {
		this.rearrangementsCanOccurAutomatically = canoccur;
	}

	/*
	 * Alignable-Methoden
	 */

	/**
	 * Verschiebt in eine bestimmte Richtung bei einem bestimmten Bezug.
	 * 
	 * @param moveX
	 *            Verschiebungsbetrag in X-Richtung
	 * @param moveY
	 *            Verschiebungsbetrag in Y-Richtung
	 * @param partnerSide
	 *            Die Partnerseite (bei Resizing)
	 */
	public void arrangeElements(double moveX, double moveY, int partnerSide) {
		if (hasAlignmentComponent()) {
			getAlignmentComponent().arrangeElements(moveX, moveY, partnerSide);
		}
	}

	/**
	 * Verschiebt in eine bestimmte Richtung bei einem bestimmten Bezug.
	 * 
	 * @param partner
	 *            Partnerelement (bei Verschiebungen)
	 * @param moveX
	 *            Verschiebungsbetrag in X-Richtung
	 * @param moveY
	 *            Verschiebungsbetrag in Y-Richtung
	 * @param partnerSide
	 *            Die Partnerseite (bei Resizing)
	 */
	public void arrange(Element partner, double moveX, double moveY, int partnerSide) {

		// Without an alignment component nothing is arranged, whatever the flags say.
		if (hasAlignmentComponent()) {
			if (ElementTypes.isAnchorPoint(this)) {
				// Anchor points that are not specified follow their partner only while
				// rearrangementsCanOccurAutomatically is true. Specified anchor points, and all
				// other elements, are always arranged. The cast relies on
				// ElementTypes.isAnchorPoint returning true only for AnchorPoint instances.
				if (((AnchorPoint) this).isSpecified() || rearrangementsCanOccurAutomatically) {
					getAlignmentComponent().arrange(partner, moveX, moveY, partnerSide);
				}
			} else {
				getAlignmentComponent().arrange(partner, moveX, moveY, partnerSide);
			}
		}
	}

	/*
	 * AnchorableComponent
	 */

	/**
	 * Entfernt alle Relationen ohne Grafischen Seiteneffekte.
	 */
	public void deembedRelations() {
		getAnchorableComponent().deembedRelations();
	}

	/**
	 * Entfernt alle relationen mit grafischen Seiteneffekten.
	 *  
	 */
	public void deleteRelations() {
		getAnchorableComponent().deleteRelations();
	}

	/**
	 * Gibt die relativen Positionen der vestnehenen Relationen wieder.
	 * 
	 * @return Liste aus AnchorPoints bzw. Elementen an denen die Anchor Points
	 *         der Relationen sitzen
	 */
	public List<Element> getRelatedElements() {
		return getAnchorableComponent().getRelatedElements();
	}

	/**
	 * Return if this element has AnchorPoints or is itself one.
	 * 
	 * @return true, if this element has anchorpoints
	 */
	public boolean hasAnchorPoints() {
		return getAnchorableComponent().hasAnchorPoints();
	}

	/**
	 * Prueft, ob das Element anchorable ist.
	 * 
	 * @return false, wenn keine Anchorable-Komponente vorhanden ist
	 */
	public boolean isAnchorable() {
		if (getAnchorableComponent() != null) {
			return getAnchorableComponent().isAnchorable();
		} else {
			return false;
		}
	}

	/**
	 * Affects only deembed, the embed variants and embedIfPossible/embedIfPossibleFast; it is not
	 * serialized.
	 */
	public void setEmbeddingsCanChangeAutomatically(boolean b) {
		this.embeddingsCanChangeAutomatically = b;
	}

	/*
	 * Embedable-Methoden
	 */

	/**
	 * Loesche die Beziehung zu einem Eltern- Element. Direkt Loeschen, da man
	 * nicht immer alles verbiegen will.
	 */
	public void deembed() {
		// While embeddingsCanChangeAutomatically is false, deembed and every embed variant do
		// nothing. The query methods of the embedable component further down ignore the flag.
		if (embeddingsCanChangeAutomatically) {
			getEmbedableComponent().deembed();
		}
	}

	/**
	 * In ein bestimmtes Eltern-Element einbetten.
	 * 
	 * @param parent
	 *            Das Eltern-Element, in das eingebettet werden soll
	 * @param x
	 *            Die X-Koordinate auf der Canvas
	 * @param y
	 *            Die Y-Koordinate auf der Canvas
	 */
	public void embed(Element parent, double x, double y) {
		if (embeddingsCanChangeAutomatically) {
			getEmbedableComponent().embed(parent, x, y);
		}
	}

	/**
	 * In ein Eltern.Element einbetten.
	 * 
	 * @param parent
	 *            Das Eltern-Element, in das eingebettet werden soll
	 * @param a
	 *            Die Position auf der Flaeche einer Bettflaeche
	 */
	public void embed(Element parent, Point2D.Double a) {
		if (embeddingsCanChangeAutomatically) {
			getEmbedableComponent().embed(parent, a);
		}
	}

	/**
	 * In ein bestimmtes Eltern-Element einbetten.
	 * 
	 * @param parent
	 *            Das Eltern-Element
	 */
	public void embed(Element parent) {
		if (embeddingsCanChangeAutomatically) {
			getEmbedableComponent().embed(parent);
		}
	}

	/**
	 * Pr?ft, ob in ein Eltern-Element eingebettet werden kann und bettet
	 * entsprechend ein.
	 */
	public void embedIfPossible() {
		if (embeddingsCanChangeAutomatically) {
			getEmbedableComponent().embedIfPossible();
		}
	}

	/**
	 * Prueft, ob dieses Element in ein anderes Element eingebettet werden kann,
	 * geht dabei nicht rekursiv, sondern dirket vor und zurück vor und zurück
	 * und wer eingebettetwird und wer der parent ist entscheidet es intern
	 * selber
	 */
	public void embedIfPossibleFast(Set<Element> notSelected) {
		if (embeddingsCanChangeAutomatically) {
			getEmbedableComponent().embedIfPossibleFast(notSelected);
		}
	}

	/**
	 * Sammelt ggf. zusaetzliche Elemente, in die E eingebettet werden darf.
	 * 
	 * @return Liste mit Elementen, die ebenfalls Eltern sein koennen.
	 */
	public List<Element> embedIfPossible_additionalChilds() {
		return getEmbedableComponent().embedIfPossible_additionalChilds();
	}

	/**
	 * Gibt alle vorhandenen Anchorpoints an Ort und Stelle wieder.
	 * 
	 * @return Liste mit Anchorpoints
	 */
	public List<AnchorPoint> getAllAnchorPoints() {
		return getEmbedableComponent().getAllAnchorPoints();
	}

	/**
	 * Liefert alle eingebetteten Elemente zurueck, dabei wird rekursiv in die
	 * Tiefe gesucht.
	 * 
	 * @return Vector mit allen nachgeordneten Elementen
	 */
	public Vector<Element> getAllChilds() {
		return getEmbedableComponent().getAllChilds();
	}

	/**
	 * Gibt alle Parentelemente wieder, in die das Element mit eingebettet
	 * wurde. Dabei wird underscheiden zwischen dem parent, welches das element
	 * über seine gelben bettflächen eingebettet hat und allen anderene in die
	 * es mit hineingebettet wurde. Dies sind die ankerparents
	 * 
	 * @return die Liste mit allen parents
	 */
	public List<Element> getAllParents() {
		return getEmbedableComponent().getAllParents();
	}

	/**
	 * Gibt das Element und alle durch Hidesteps sichtbaren eingebetteten
	 * Elemente zurueck Dabei wird rekursiv in die Tiefe gesucht.
	 * 
	 * @return Liste mit allen nachgeordneten Elementen
	 */
	public List<Element> getAllVisibleChilds() {
		return getEmbedableComponent().getAllVisibleChilds();
	}

	/**
	 * Liefert die Anchorpoints des Elements zurueck.
	 * 
	 * @return Liste mit allen AnchorPoints
	 */
	public Vector<AnchorPoint> getAnchorPoints() {
		return getEmbedableComponent().getAnchorPoints();
	}

	/**
	 * Liefert direkt eingebettete Kinder zurueck.
	 * 
	 * @return Liste mit allen direkten Kindern
	 */
	public List<Element> getChilds() {
		return getEmbedableComponent().getChilds();
	}

	public List<Segment> getSegmentChilds() {
		return getEmbedableComponent().getSegmentChilds();
	}

	public List<VerticalSegment> getVerticalSegmentChilds() {
		return getEmbedableComponent().getVerticalSegmentChilds();
	}

	/**
	 * Gibt das Model in dem das Element liegt zurück, oder null wenn es sich
	 * nicht im Model befindet.
	 * 
	 * @return
	 */
	public Model getModel() {
		return getEmbedableComponent().getModel();
	}

	/**
	 * Liefert dierekt eingebettete Kinder zurueck, die um sichtbar sind.
	 * 
	 * @return Liste mit allen direkten Kindern
	 */
	public List<Element> getVisibleChilds() {
		return getEmbedableComponent().getVisibleChilds();
	}

	/**
	 * Gibt die Rekursionstiefe aus Drawing-Sicht heraus.
	 * 
	 * @return Rekursionstiefe innerhalb des Canvas
	 */
	public int getDepth() {
		// Returns -1 without an embedable component, while getDrawDepth and the other embedable
		// queries throw instead.
		if (hasEmbedableComponent()) {
			return getEmbedableComponent().getDepth();
		}
		return -1;
	}

	/**
	 * Liefert die Zeichentiefe eines Elements
	 * 
	 * @return Wert der die Rekursionstiefe angibt
	 */
	public int getDrawDepth() {
		return getEmbedableComponent().getDrawDepth();
	}

	/**
	 * Liefert das direkt uebergeordnete Element zurueck.
	 * 
	 * @return Das uebergeordnete Element (null, wenn nicht eingebettet)
	 */
	public Element getParent() {
		return getEmbedableComponent().getParent();
	}

	/**
	 * Liefert die Relationen, die im Element liegen.
	 * 
	 * @return
	 */
	public Vector<Relation> getRelations() {
		return getEmbedableComponent().getRelations();

	}

	/**
	 * dient zum laden eines speziellen Kindes. Achtung: kann nicht mehrere
	 * Kindselemente von einem typ finden
	 * 
	 * @param elType
	 * @return
	 */
	public Element getSpecialChild(String elType) {
		return getEmbedableComponent().getSpecialChild(elType);
	}

	/**
	 * Diese Methode liefert alle Kindeselemente des übergebenen Typs in einer
	 * Vector zurück
	 * 
	 * @param elType
	 *            (examplarisch: "FEATURE")
	 * @return
	 */
	public Vector<Element> getSpecialChilds(String elType) {
		return getEmbedableComponent().getSpecialChilds(elType);
	}

	public Vector<Element> getAllSpecialChilds(String elType) {
		return getEmbedableComponent().getAllSpecialChilds(elType);
	}

	/**
	 * @return alle relations im Element in allen Tiefen
	 */
	public Vector<Relation> getAllRelations() {
		return getEmbedableComponent().getAllRelations();
	}

	/**
	 * Prueft ob eine gegebene Elementreferenz ein direktes Kindelement ist.
	 * 
	 * @param element
	 *            Referenz auf das zu testende Element
	 * @return TRUE, wenn Element ein Kindelement ist
	 */
	public boolean hasChild(Element element) {
		return getEmbedableComponent().hasChild(element);
	}

	/**
	 * Prueft ob das Element ein Umgebendes Element ist.
	 * 
	 * @return TRUE, wenn Element Kindelemente enthaelt
	 */
	public boolean hasChilds() {
		return getEmbedableComponent().hasChilds();
	}

	/**
	 * Prueft ob ein gegebenes Element ein Kind, Kind, Kind Element ist.
	 * 
	 * @param element
	 *            Referenz auf das zu testende Element
	 * @return TRUE, wenn Element ein Enkel, Kind, Kind Element enthaelt
	 */
	public boolean hasGrandChild(Element element) {
		return getEmbedableComponent().hasGrandChild(element);
	}

	/**
	 * Prueft, ob das Element ein Eltern-Element besitzt.
	 * 
	 * @return TRUE, wenn Element ein Eltern- Element besitzt.
	 */
	public boolean hasParent() {
		return getEmbedableComponent().hasParent();
	}

	/**
	 * Prueft, ob ein Element mit einer gegebenen Parent Kennung in einem Parent
	 * Element enthalten sein kann.
	 * 
	 * @param parentType
	 *            Parent Kennung
	 * @return TRUE, wenn Element als Parent in der Lage ist, das Element zu
	 *         enthalten.
	 */
	public boolean canHaveParent(String parentType) {
		return getEmbedableComponent().canHaveParent(parentType);
	}

	/**
	 * Sammelt Segmentobjekte, die sich im gegebenen Bereich befinden.
	 * 
	 * @param spot
	 *            Bereich fuer den die Segmentpositionen wichtig sind
	 * @return Liste mit Segmentobjekten
	 */
	public List<Element> getDistanceBetween(double spot) {
		return getEmbedableComponent().getDistanceBetween(spot);
	}

	/**
	 * get the empty space for a segment.
	 */
	public double enoughSpaceForSegment(double gridspace) {
		return getEmbedableComponent().enoughSpaceForSegment(gridspace);
	}

	public Segment getLastSegment() {
		return getEmbedableComponent().getLastSegment();
	}

	public void recalculateSegment() {
		getEmbedableComponent().recalculateSegment();
	}

	/*
	 * Hideable-Methoden
	 */

	/**
	 * Gibt die Hidestepliste zurueck.
	 * 
	 * @return Hidestepliste
	 */
	public HidestepList getHidestepList() {
		// Every hideable method is a no-op, or returns null or false, when the element has no
		// hideable component. Such an element is never reported as hidden.
		if (hasHideableComponent()) {
			return getHideableComponent().getHidestepList();
		}
		return null;
	}

	/**
	 * Gibt den Hidestep zurueck, der auf dem Element die aktuelle Verbergung
	 * durchgefuehrt hat.
	 * 
	 * @return Hidestep (null, wenn gar nicht versteckt)
	 */
	public Hidestep getHidingHidestep() {
		if (hasHideableComponent()) {
			return getHideableComponent().getHidingHidestep();
		}
		return null;
	}

	/**
	 * Gibt das InnerMousehole des Elements zurueck
	 * 
	 * @return InnerMousehole
	 */
	public InnerMousehole getInnerMousehole() {
		if (hasHideableComponent()) {
			return getHideableComponent().getInnerMousehole();
		}
		return null;
	}

	/**
	 * Gibt das OuterMousehole des Elements zurueck
	 * 
	 * @return OuterMousehole
	 */
	public OuterMousehole getOuterMousehole() {
		if (hasHideableComponent()) {
			return getHideableComponent().getOuterMousehole();
		}
		return null;
	}

	/**
	 * Beantwortet Anfrage, ob das Auge zum Oeffnen von innen vorhanden ist
	 */
	public boolean hasInnerMousehole() {
		if (hasHideableComponent()) {
			return getHideableComponent().hasInnerMousehole();
		}
		return false;

	}

	/**
	 * Beantwortet Anfrage, ob das Auge sich auf dem Element befindet und
	 * entsprechend die Verbergung ausloesen koennte.
	 * 
	 * @return TRUE, wenn sich das Auge auf dem Element befindet
	 */
	public boolean hasHidingHidestep() {
		if (hasHideableComponent()) {
			return getHideableComponent().hasHidingHidestep();
		}
		return false;
	}

	/**
	 * Beantwortet Anfrage, ob das Auge zum Oeffnen von aussen vorhanden ist
	 * 
	 */
	public boolean hasOuterMousehole() {
		if (hasHideableComponent()) {
			return getHideableComponent().hasOuterMousehole();
		}
		return false;
	}

	/**
	 * Regelt das Prozedere beim Verbergen von Elementen. Die Kindeselemente
	 * werden hierbei nach Moeglichkeit in eine neue Kindliste verbannt (bzw.
	 * verschwinden). Das "Wer-wen-verschwinden-soll" -Problem wird durch ein
	 * sich optisch auf dem Element befindliches Auge realisiert.
	 */
	public void hide() {
		if (hasHideableComponent()) {
			getHideableComponent().hide();
		}
	}

	/**
	 * Bekommt den Befehl, sich zu verbergen, und tut das auch, falls es
	 * initialisiert werden konnte.
	 * 
	 * @param hs
	 *            Hidestep fuer Initialisierung der Verbergung wegen Auge in der
	 *            Hidestep
	 */
	public void hide(Hidestep hs) {
		if (hasHideableComponent()) {
			getHideableComponent().hide(hs);
		}
	}

	/**
	 * Verbergt das Element bis auf das Label, sofern es ein Label besitzt. Das
	 * Auge befindet sich auf dem Element. Diese Methode arbeitet zusammen mit
	 * der Methode Hidestep.hideButShowLeast().
	 */
	public void hideButShowLeast() {
		if (hasHideableComponent()) {
			getHideableComponent().hideButShowLeast();
		}
	}

	/**
	 * Verbergt das Element bis auf das Label, sofern es ein Label besitzt. Das
	 * Auge befindet sich auf einem anderen Element. Diese Methode arbeitet
	 * zusammen mit der Methode Hidestep.hide().
	 */
	public void hideButShowLeast(Hidestep hs) {
		if (hasHideableComponent()) {
			getHideableComponent().hideButShowLeast(hs);
		}
	}

	/**
	 * Verbergt ein Kindeselement unter Angabe der erzeugenden Verbergunsstufe.
	 * 
	 * @param hs
	 *            Die Hidestep, unter deren Kennung das Element verborgen werden
	 *            soll
	 */
	public void hideChild(Hidestep hs) {
		if (hasHideableComponent()) {
			getHideableComponent().hideChild(hs);
		}
	}

	/**
	 * Verbergt das Element von allen Bezugselementen. Das Auge befindet sich
	 * auf dem Element. Diese Methode arbeitet zusammen mit der Methode
	 * Hidestep.hideExclusively()
	 */
	public void hideExclusive() {
		if (hasHideableComponent()) {
			getHideableComponent().hideExclusive();
		}
	}

	/**
	 * Verbergt das Element von allen Bezugselementen. Das Auge befindet sich
	 * auf einem anderen. Diese Methode arbeitet zusammen mit der Methode
	 * Hidestep.hideExclusively(Hidestep). Der Code ist aehnlich dem von
	 * hide(Hidestep)
	 */
	public void hideExclusive(Hidestep hs) {
		if (hasHideableComponent()) {
			getHideableComponent().hideExclusive(hs);
		}
	}

	/**
	 * Verbergt Kindelemente unter Angabe der erzeugenden Verbergungsstufe
	 * rekursiv
	 * 
	 * @param hs
	 *            Die Hidestep, unter deren Kennung die Elemente verborgen werden
	 *            sollen
	 */
	public void hideChilds(Hidestep hs) {
		if (hasHideableComponent()) {
			getHideableComponent().hideChilds(hs);
		}
	}

	/**
	 * Prueft ob das Element verborgen ist
	 * 
	 * @return true, wenn das Element verborgen ist
	 */
	public boolean isHidden() {
		if (hasHideableComponent()) {
			return getHideableComponent().isHidden();
		}
		return false;
	}

	/**
	 * Prueft, ob das Element immer zusammen mit seinem Parent verborgen wird.
	 */
	public boolean isAlwaysHiddenWithParent() {
		if (hasHideableComponent()) {
			return getHideableComponent().isAlwaysHiddenWithParent();
		}
		return false;
	}

	public void setAlwaysHideWithParent(boolean hideParent) {
		if (hasHideableComponent()) {
			getHideableComponent().setAlwaysHideWithParent(hideParent);
		}
	}

	/**
	 * Setzt eine neues Hidestep-Element, auf dem sich das Auge und das
	 * Verbergragen befinden muss.
	 * 
	 * @param hs
	 *            HidestepobEkt, auf dem das Auge des Elements ist
	 */
	public void setHidingHidestep(Hidestep hs) {
		if (hasHideableComponent()) {
			getHideableComponent().setHidingHidestep(hs);
		}
	}

	/**
	 * Setzt das InnerMousehole des Elements
	 * 
	 * @param a
	 *            InnerMousehole
	 */
	public void setInnerMousehole(InnerMousehole a) {
		if (hasHideableComponent()) {
			getHideableComponent().setInnerMousehole(a);
		}
	}

	/**
	 * Setzt das OuterMousehole des Elements
	 * 
	 * @param a
	 *            OuterMousehole
	 */
	public void setOuterMousehole(OuterMousehole a) {
		if (hasHideableComponent()) {
			getHideableComponent().setOuterMousehole(a);
		}
	}

	/**
	 * Zeigt das Element an
	 */
	public void show() {
		if (hasHideableComponent()) {
			getHideableComponent().show();
		}
	}

	/**
	 * Setzt die referenz auf die uebergebene Hidestepliste
	 */
	public void setHidestepList(HidestepList hsl) {
		if (hasHideableComponent()) {
			getHideableComponent().setHidestepList(hsl);
		}
	}

	/*
	 * Presentation-Methoden
	 */

	/*
	 * getter
	 */

	/**
	 * Liefert die erste Hintergrundfarbe des Elements zurueck.
	 * 
	 * @return Hintergrundfarbe
	 */
	public Color getBgColor1() {
		// All presentation getters and setters need a presentation; hasPresentableComponent()
		// tells whether one is there.
		return getPresentation().getBgColor1();
	}

	/**
	 * Liefert die zweite Hintergrundfarbe des Elements zurueck.
	 * 
	 * @return Hintergrundfarbe
	 */
	public Color getBgColor2() {
		return getPresentation().getBgColor2();
	}

	/**
	 * Die Vordergrundfarbe der Elemente.
	 */
	public Color getForegroundColor() {
		return getPresentation().getForegroundColor();
	}

	/**
	 * Erfragt die Position des Elements.
	 * 
	 * @returns Position des Elements
	 */
	public Point2D.Double getPosition() {
		return getPresentation().getPosition();
	}

	/**
	 * Erfragt die Hoehe des Elements.
	 * 
	 * @return Hoehe des Elements
	 */
	public double getHeight() {
		return getPresentation().getHeight();
	}

	/**
	 * Liefert die minimalen Hoehe des Elements zurueck.
	 * 
	 * @return Minimale Hoehe
	 */
	public double getMinimalHeight() {
		return getPresentation().getMinimalHeight();
	}

	/**
	 * Liefert die minimale Breite des Elements zurueck.
	 * 
	 * @return Minimale Breite
	 */
	public double getMinimalWidth() {
		return getPresentation().getMinimalWidth();
	}

	/**
	 * Erfragt die Breite des Elements.
	 * 
	 * @return Breite des Elements
	 */
	public double getWidth() {
		return getPresentation().getWidth();
	}

	/**
	 * X- Anteil der Position zurueckliefern.
	 * 
	 * @return X- Position des Elements
	 */
	public double getX() {
		return getPresentation().getX();
	}

	/**
	 * Y- Anteil der Position zurueckliefern.
	 * 
	 * @return Y- Position des Elements
	 */
	public double getY() {
		return getPresentation().getY();
	}

	/**
	 * Fragt ab, ob das Element sichtbar ist. visibility ist ein Sonderfall, der
	 * heisst, ob es schon gemalt werden muss, sonst wird nicht gefragt
	 * 
	 * @return Ist Element sichtbar
	 */
	public boolean isVisible() {
		return getPresentation().isVisible();
	}

	/*
	 * setter
	 */

	/**
	 * Setzt die erste Hintergrundfarbe des Elements.
	 * 
	 * @param bgColor1
	 *            Hintergrundfarbe
	 */
	public void setBgColor1(Color bgColor1) {
		getPresentation().setBgColor1(bgColor1);
	}

	/**
	 * Setzt die zweite Hintergrundfarbe des Elements.
	 * 
	 * @param bgColor2
	 *            Hintergrundfarbe
	 */
	public void setBgColor2(Color bgColor2) {
		getPresentation().setBgColor2(bgColor2);
	}

	/**
	 * Stellt die Vordergrundfarbe (zum Zeichnen) des Elements ein.
	 * 
	 * @param color
	 *            Farbe die gesetzt werden soll
	 */
	public void setForegroundColor(Color color) {
		getPresentation().setForegroundColor(color);
	}

	/**
	 * Setzt die Hoehe des Elements.
	 */
	public void setHeight(double height) {
		getPresentation().setHeight(height);
	}

	/**
	 * Setzt die minimale Hoehe des Elements, wenn es niedriger dargestellt
	 * werden soll.
	 * 
	 * @param minimalHeight
	 *            Minimale Huehe des Elements
	 */
	public void setMinimalHeight(double minimalHeight) {
		getPresentation().setMinimalHeight(minimalHeight);
	}

	/**
	 * Setzt die minimale Breite des Elements, wenn es schmaler werden soll.
	 * 
	 * @param minimalWidth
	 *            Minimale Breite des Elements
	 */
	public void setMinimalWidth(double minimalWidth) {
		getPresentation().setMinimalWidth(minimalWidth);
	}

	/**
	 * Setzt die Position des Elements.
	 */
	public void setPosition(Point2D.Double position) {
		getPresentation().setPosition(position);
	}

	/**
	 * Setzt die Postion des Elements.
	 * 
	 * @param xNew
	 *            Die neue X- Koordinate
	 * @param yNew
	 *            Die neue Y- Koordinate
	 */
	public void setPosition(double xNew, double yNew) {
		getPresentation().setPosition(xNew, yNew);
	}

	/**
	 * Unsichtbarkeit/Sichtbarkeit des Elements auf der Canvas einstellen.
	 * visibility ist ein Sonderfall, der heisst, ob es schon gemalt werden muss
	 * , nichts anderes
	 * 
	 * @param newValue
	 *            TRUE, wenn das Element angezeigt werden soll
	 */
	public void setVisible(boolean newValue) {
		getPresentation().setVisible(newValue);
	}

	/**
	 * Setzt die Breite des Elements.
	 * 
	 * @param breite
	 *            Neue Breite des Elements
	 */
	public void setWidth(double breite) {
		getPresentation().setWidth(breite);
	}

	/**
	 * X- Anteil der Position setzen.
	 * 
	 * @param x
	 *            Die neue X- Position
	 */
	public void setX(double x) {
		getPresentation().setX(x);
	}

	/**
	 * Y- Anteil der Position setzen.
	 * 
	 * @param y
	 *            Die neue Y- Position
	 */
	public void setY(double y) {
		getPresentation().setY(y);
	}

	/**
	 * Liefert die Abmessungen des Elements zurueck, d.h. das absolute
	 * umschliessende Rechteck des Ellements. Hidden Labels werden beruecksichtigt.
	 * 
	 * @return Rechteckparameter
	 */
	public Rectangle2D.Double getBounds() {
		return getPresentation().getBounds();
	}

	/**
	 * Liefert die Abmessungen des Elements zurueck, d.h. das absolute
	 * umschliessende Rechteck des Ellements. Hidden Labels werden NICHT
	 * beruecksichtigt.
	 * 
	 * @return Rechteckparameter
	 */
	public Rectangle2D.Double getVisibleBounds() {
		return getPresentation().getVisibleBounds();
	}

	/**
	 * Liefert die Bounds des Elements zurück, die zum Vergrößern benutzt
	 * werden, wenn man es verschiebt
	 * 
	 * @returns gesamter Bereich der den Element Dekoratoren umfasst
	 */
	public Rectangle2D.Double getResizeBounds() {
		Rectangle2D.Double rect = getResizeAreaBounds();
		// setFrame changes a rectangle in place, and this new instance takes that change, so the
		// rectangle returned by getResizeAreaBounds is left untouched.
		Rectangle2D.Double r = new Rectangle2D.Double(rect.x, rect.y, rect.width, rect.height);
		// Moves the origin 10 units up and to the left but adds only 10 to width and height, so
		// the right and bottom edges stay where they were. Example: an area of (100, 50, 40, 30)
		// becomes (90, 40, 50, 40); the right edge stays at 140 and the bottom edge at 80.
		r.setFrame(r.getX() - 10, r.getY() - 10, r.getWidth() + 10, r.getHeight() + 10);
		return r;
	}

	/**
	 * Methode erfragt, welcher Resizeknope angeklickt wurde
	 * 
	 * @return Index des angeklickten Resizing Knopfes(>-1), bei keinem Knopf -1
	 */
	public int getResizeButtonIndex(double x, double y) {
		return getPresentation().getResizeButtonIndex(x, y);
	}

	/**
	 * Liefert die resize Area des Elements zurueck, d.h. das absolute
	 * umschlie?ende Rechteck des Ellements.
	 * 
	 * @return Rechteckparameter
	 */
	public Rectangle2D.Double getResizeAreaBounds() {
		return getPresentation().getResizeAreaBounds();
	}

	public int getErrorCode() {
		return getPresentation().getErrorCode();
	}

	public void computeErrorCode() {
		getPresentation().computeErrorCode();
	}

	public void setDistance(double distance) {
		getPresentationOfFixedElement().setDistance(distance);
	}

	public double getDistance() {
		// Reads the field directly. Like setDistance, it needs a fixed-element presentation,
		// otherwise it throws NullPointerException.
		return presentationOfFixedElement.getDistance();
	}

	/*
	 * GEOMETRIC Komponenten Methoden
	 */

	/**
	 * Zeichnet das Element auf eine Canvas, gemaess eines bestimmten Profils.
	 * 
	 * @param t
	 *            Die Transformation, innerhalb der die Zeichentransformation
	 *            ablaeuft
	 * @param g
	 *            Das Graphics2D-Objekt, auf dem gezeichnet wird
	 * @param profile
	 *            Das Canvasprofil, nach dem sich gerichtet wird
	 */
	public void draw(Transformation t, Graphics2D g, IProfile profile) {
		getGeometricComponent().draw(t, g, profile);
	}

	/**
	 * Liefert die Farbtiefe des Elements.
	 */
	public int getColorDepth() {
		return getGeometricComponent().getColorDepth();
	}

	/**
	 * paint a element and one bit every line with a different alphavalue
	 * 
	 * @param t
	 * @param g
	 * @param profile
	 */
	public void drawTransparent(Transformation t, Graphics2D g, IProfile profile, int alphamax) {
		getGeometricComponent().drawTransparent(t, g, profile, alphamax);
	}

	public void setTransparent(boolean transparent) {
		getGeometricComponent().setTransparent(transparent);
	}

	public boolean isTransparent(){
		return getGeometricComponent().isTransparent();
	}
	
	
	/**
	 * Zeichnet Rueckmeldung auf der Canvas bei interaktiver Beziehungsanlage.
	 * 
	 * @param point
	 *            Der aktuelle Punkt, der kein Fixpoint des Anchorpoints ist
	 * @param t
	 *            Die Transformation, innerhalb der die Zeichentransformation
	 *            ablaeuft
	 * @param g
	 *            Das Graphics2D-Objekt, auf dem gezeichnet wird
	 */
	public void drawRelationFeedback(Point2D point, Transformation t, Graphics2D g) {
		getGeometricComponent().drawRelationFeedback(point, t, g);
	}

	public void drawEmbedFeedback(Transformation t, Graphics2D g) {
		getGeometricComponent().drawEmbedFeedback(t, g);
	}

	public void drawSelectFeedback(Transformation t, Graphics2D g) {
		getGeometricComponent().drawSelectFeedback(t, g);
	}

	public GeneralPath getShape(Transformation t) {
		return getGeometricComponent().getShape(t);
	}

	/**
	 * Prueft, ob ein bestimmter Punkt innerhalb des Elements liegt, oder nicht.
	 * 
	 * @param p
	 *            Referenz auf einen Raumpunkt
	 * @return TRUE, wenn der Punkt innerhalb/auf dem Element liegt
	 */
	public boolean contains(java.awt.geom.Point2D p) {
		return getGeometricComponent().contains(p);
	}

	/**
	 * Prueft, ob das gegebene Rechteck das Element einschliesst.
	 * 
	 * @param rechteck
	 *            Referenz auf ein Rechteck
	 * @return TRUE, wenn das Element voll innerhalb des gegebenen Rechtecks
	 *         liegt
	 */
	public boolean contains(Rectangle2D rechteck) {
		return getGeometricComponent().contains(rechteck);
	}
	
	/**
	 * Prueft, ob das gegebene Element enthalten ist.
	 * 
	 * @param b
	 *            Referenz auf ein anderes Element
	 * @return TRUE, wenn das Element enthalten ist
	 */
	public boolean contains(Element b) {
		return getGeometricComponent().contains(b);
	}	

	/**
	 * Tut das Gleiche, wie intersects, nur dass die Huellkurvendeklaration
	 * berucksichtigt wird
	 * 
	 * @param rechteck
	 *            Das zu testende Rechteck
	 * @return TRUE, wennn der Kreis das Rechteck ueberlappt
	 */
	public boolean ellipseIntersect(Rectangle2D rechteck) {
		return getGeometricComponent().ellipseIntersect(rechteck);
	}

	/**
	 * Prueft, ob sich das Element mit dem gegebenen Rechteck schneidet
	 * 
	 * @param rechteck
	 *            Das zu testende Rechteck
	 * @return TRUE, wenn das Element das Rechteck schneidet
	 */
	public boolean intersects(Rectangle2D rechteck) {
		return getGeometricComponent().intersects(rechteck);
	}

	/**
	 * Beantwortet Anfrage, ob ein bestimmter Punkt innerhalb des Elements liegt
	 * 
	 * @param point
	 *            Die Position auf der Canvas
	 * 
	 * @return TRUE, wenn die Position auf dem Element liegt oder in ihm
	 */
	public boolean isHit(Point2D point) {
		return getGeometricComponent().isHit(point);
	}

	public boolean isResizeAreaHit(Point2D canvasPoint) {
		// Uses the enlarged bounds from getResizeBounds, so a point up to 10 units left of or
		// above the resize area still counts as a hit.
		return getResizeBounds().contains(canvasPoint);
	}

	/**
	 * Macht bestehende Anchorpointrueckmeldung wieder rueckgaengig.
	 * 
	 * @param t
	 *            Die Transformation, innerhalb der die Zeichentransformation
	 *            ablaeuft
	 * @param g
	 *            Das Graphics2D-Objekt, auf dem gezeichnet wird
	 */
	public void cancelFeedback(Transformation t, Graphics2D g) {
		getGeometricComponent().cancelFeedback(t, g);
	}

	/**
	 * Prueft, ob an der betreffenden Position ein Anchor Point angebracht ist.
	 * Dabei wird der Anchor Point um einen toleranzwert vergr??ert. Dies
	 * geschieht, um dem Benutzer das Anbringen von Beziehungen an einen
	 * speziellen Anchor Point zu erleichtern. Dabei wird der n??chste an der
	 * Maus gelegene Anchor Point (im Toleranzumkreis) ausgew??hlt. Wenn mehr als
	 * zwei Anchor Points dort liegen, wird nur einer ausgew??hlt.
	 * 
	 * @param p
	 *            Die Position, die als Anchorpoint des Elements in Frage kommt
	 * 
	 * @return AnchorPoint, an dem die Relationierung erfolgen soll
	 */
	public AnchorPoint2D getAnchorPoint(java.awt.geom.Point2D p) {
		return getGeometricComponent().getAnchorPoint(p);
	}

	/**
	 * Fragt ab, an welchem Anchorpoint des Elements ein bestimmter Punkt liegt.
	 * 
	 * @param degree
	 *            Der Punkt in Gradformat
	 * 
	 * @return AnchorPoint, an dem die Relationierung erfolgen soll
	 */
	public AnchorPoint2D getAnchorPoint(double degree) {
		return getGeometricComponent().getAnchorPoint(degree);
	}

	/**
	 * Loest diese Methode aus und gibt Auskunft ueber den fuer einen Anchour
	 * Point verfuegbaren Platz.
	 * 
	 * @param anchorIndex
	 *            Die Nummer des Anchour Points, fuer den rechnerisch anhand
	 *            seiner Alignment- Eigenschaften Platzprobleme auftauchen
	 *            koennten. -1, wenn keine zu machen.
	 */
	public double getAnchorSpace(AnchorPoint p, int anchorIndex) {
		return getGeometricComponent().getAnchorSpace(p, anchorIndex);
	}

	/**
	 * Prueft, ob zu einem bestimmten Anchorpoint noch ein weiterer Anchorpoint
	 * besteht, und liefert basierend auf dieser Verknuepfung die Position des
	 * anderen (non-AP) weg.
	 * 
	 * @param anP
	 *            Der Anchorpoint, zu dem das "other"-Element gesucht wird
	 * 
	 * @return Position des benachbarten Anchorpoints
	 */
	public Point2D.Double getAnchorCompanion(AnchorPoint anP) {
		return getGeometricComponent().getAnchorCompanion(anP);
	}

	/**
	 * Gibt bei einem geforderten Punkt den Winkel zurueck.
	 * 
	 * @param p
	 *            Ein Raumpunkt
	 * 
	 * @return Winkel in Bezug zum Mittelpunkt
	 */
	public double getAnchorAngle(Point2D p) {
		return getGeometricComponent().getAnchorAngle(p);
	}

	/**
	 * Welcher Alignmentpoint liegt am besten zum angegebenen Punkt?
	 * 
	 * @param point
	 *            Anfragepunkt (Mausposition)
	 * 
	 * @return Index des Alignmentpoints, der am naechsten liegt
	 */
	public int whichAlignmentPoint(Point2D point) {
		return getGeometricComponent().whichAlignmentPoint(point);
	}

	/**
	 * Ermittelt anhand eines Punkts auf einem Element, auf welcher Seite des
	 * Elements der Punkt liegt.
	 * 
	 * @param p
	 *            Der Punkt, auf den Bezug genommen werden soll
	 * 
	 * @return Index des naechstliegenden Elementmittelseite
	 */
	public int whichAlignmentSide(Point2D p) {
		return getGeometricComponent().whichAlignmentSide(p);
	}

	/**
	 * Gibt die Nummer der Seiten wieder, auf der die Verbindungslinie vom
	 * Mittelpunkt des Elements zu einem gegebenen Punkt die borderUmfl?Element
	 * schneidet (0, Upper = 0, right = 1, links = 2, unten = 3).
	 * 
	 * @param p1
	 *            Punkt, der die Richtung bestimmt (beliebig, muss aber
	 *            ausserhalb des Elements liegen)
	 * @param p2
	 *            ?nd Punkt, der die richtung bestimmt (beliebig, muss aber
	 *            innerhalb des Elements liegen)
	 * 
	 * @return Index des geschnittenen Elements
	 */
	public int whichAlignmentSideCut(Point2D p1, Point2D p2) {
		return getGeometricComponent().whichAlignmentSideCut(p1, p2);
	}

	/**
	 * Liefert die Position des angegebenen Referenzpunktes als Punkt.
	 * 
	 * @param which
	 *            Index des Referenzpunktes, dessen Position wichtig ist
	 */
	public Point2D.Double getAlignmentPointPosition(int which) {
		return getGeometricComponent().getAlignmentPointPosition(which);
	}

	public int whichResizeKnob(Point2D endingPoint) {
		return getGeometricComponent().whichResizeKnob(endingPoint);
	}

	/**
	 * Berechnet einen Startpunkt, der im FeedBackZeichenschritt als Start fuer
	 * eine Linie gebraucht wird, die ihren Ursprung vom Rand nimmt, biszum
	 * middle Adress der Element.
	 * 
	 * @param hoehe
	 *            Hoehe, auf die sich der Punkt bezieht
	 */
	public Point2D.Double getStartPoint(double hoehe) {
		return getGeometricComponent().getStartPoint(hoehe);
	}

	/**
	 * Berechnet einen Endpunkt, der im FeedBackZeichenschritt als Endpunkt fuer
	 * eine Linie gebraucht wird, die ihren Ursprung beim Elementrand hat.
	 * 
	 * @param hoehe
	 *            Hoehe, auf die sich der Punkt bezieht
	 */
	public Point2D.Double getEndPoint(double hoehe) {
		return getGeometricComponent().getEndPoint(hoehe);
	}

	/**
	 * Berechnet einen realen Randpunkt bezogen auf eine gegebene Startposition.
	 * 
	 * @param startPoint
	 *            Der Punkt, von dem aus gesehen gerechnet werden soll
	 * @param secondPoint
	 *            Der sich auf der anderen Seite befindende Punkt
	 * 
	 * @return Position des getroffenen Randes
	 */
	public Point2D.Double getPointOnOutline(Point2D startPoint, Point2D secondPoint) {
		return getGeometricComponent().getPointOnOutline(startPoint, secondPoint);
	}

	/**
	 * Berechnet den Winkel der Randauflagelinie bezogen auf einen Startpunkt
	 * und eine Verlaengerung auf einen anderen Punkt.
	 * 
	 * @param punkt
	 *            Der Punkt, auf den gehen soll
	 * 
	 * @return Der Winkel der Randflaecheauflageline
	 */
	public double getOrthogonalOutlineAngle(Point2D punkt) {
		return getGeometricComponent().getOrthogonalOutlineAngle(punkt);
	}

	/**
	 * Liefert zurueck, ob ein gegebener Punkt den Elementrand beruehrt.
	 * 
	 * @param point
	 *            Der zu testende Punkt
	 * 
	 * @return TRUE, wenn der Randpunkt das Elemente beruehrt
	 */
	public boolean isBorderHit(Point2D point) {
		return getGeometricComponent().isBorderHit(point);
	}

	/**
	 * Berechnet, welche Schnittpunkte das angegebene Rechteck mit dem Element
	 * besitzen kann. Hierbei kann es sich um beliebig viele Punkte handeln
	 * (sicherheitshalber).
	 * 
	 * @param selectionRectangle
	 *            Das Rechteck, das mit dem Element geschnitten werden soll
	 * 
	 * @return Menge der eventuell zurueckgegebenen Schnittpunkte
	 */
	public Collection<Point2D.Double> getIntersectionPointsWithRectangle(
			java.awt.Rectangle selectionRectangle) {
		return getGeometricComponent().getIntersectionPointsWithRectangle(selectionRectangle);
	}

	public String getType() {
		String erg = null;
		AttributeComponent ac = getAttributeComponent();
		// Returns null when there is no attribute component or no ELEMENTTYPE entry. Unlike
		// hasName or getName, this does not fail when the attribute component is missing.
		if (ac != null)
			if (ac.containsSpecificationWithKey("ELEMENTTYPE"))
				erg = ac.getSpecification("ELEMENTTYPE").getValue();
		return erg;
	}

	public void setType(String t) {
		// Any existing ELEMENTTYPE entry is removed first, so the new value replaces it; both
		// branches end in the same addSpecification call. Needs an attribute component.
		if (containsSpecificationWithKey("ELEMENTTYPE")) {
			deleteSpecificationWithKey("ELEMENTTYPE");
			addSpecification("ELEMENTTYPE", t);
		} else
			addSpecification("ELEMENTTYPE", t);
	}

	/*
	 * Attribute Setter-Getter n?tzlch sind z.B. f?r comentar, Vaguenes aber
	 * auch f?r name und type
	 */
	public void deleteVagueness() {
		AttributeComponent ac = getAttributeComponent();
		// Needs an attribute component; does nothing when no VAGUENESS entry exists.
		if (ac.containsSpecificationWithKey("VAGUENESS"))
			ac.deleteSpecificationWithKey("VAGUENESS");
	}

	public void setName(String s) {
		if (containsSpecificationWithKey("NAME")) {
			Specifing spec = getSpecification("NAME");
			// The old NAME specification's display is carried over. It is detached before the old
			// entry is deleted and then bound to the new entry, so the same text container keeps
			// showing the name.
			TextContainer tc = spec.getDisplay();
			spec.setDisplay(null);
			deleteSpecificationWithKey("NAME");
			addSpecification("NAME", s);
			spec = getSpecification("NAME");
			tc.setSpecification(spec);
		} else {
			addSpecification("NAME", s);
			// Only a first name gets a new text container, placed 5 units right of and below the
			// element's position. Example: an element at (100, 50) gets its name container at
			// (105, 55).
			TextContainer.createTextContainer(this, this.getX() + 5, this.getY() + 5, getSpecification("NAME"), "FontOfName");
		}
	}

	public void setName(Specifing spe) {
		AttributeComponent ac = getAttributeComponent();
		// The key of the passed specification is not checked. Any existing NAME entry is removed
		// and spe is added in its place. Needs an attribute component.
		if (this.hasName()) {
			ac.deleteSpecificationWithKey("NAME");
			ac.addSpecification(spe);
		} else {
			ac.addSpecification(spe);
		}
	}

	public Specifing getName() {
		Specifing erg = null;
		// Null when no NAME entry exists.
		if (this.hasName()) {
			AttributeComponent ac = getAttributeComponent();
			erg = ac.getSpecification("NAME");
		}
		return erg;
	}

	/**
	 * Throws NullPointerException when the element has no attribute component, and so do getName,
	 * setName(Specifing) and print, which call it.
	 */
	public boolean hasName() {
		return getAttributeComponent().containsSpecificationWithKey("NAME");
	}

	public void setComment(String s) {
		// Any existing COMMENT entry is removed first, so the new value replaces it. Needs an
		// attribute component.
		if (containsSpecificationWithKey("COMMENT")) {
			deleteSpecificationWithKey("COMMENT");
			addSpecification("COMMENT", s);
		} else
			addSpecification("COMMENT", s);
	}

	public void setComment(Specifing spe) {
		AttributeComponent ac = getAttributeComponent();
		// The key of the passed specification is not checked. Any existing COMMENT entry is
		// removed and spe is added in its place.
		if (ac.containsSpecificationWithKey("COMMENT")) {
			ac.deleteSpecificationWithKey("COMMENT");
			ac.addSpecification(spe);
		} else
			ac.addSpecification(spe);
	}

	public Specifing getComment() {
		Specifing erg = null;
		AttributeComponent ac = getAttributeComponent();
		if (ac.containsSpecificationWithKey("COMMENT"))
			erg = ac.getSpecification("COMMENT");
		return erg;
	}

	public boolean hasComment() {
		return getAttributeComponent().containsSpecificationWithKey("COMMENT");
	}

	public void setVagueness(Specifing v) {
		AttributeComponent ac = getAttributeComponent();
		// The key of v is not checked. Any existing VAGUENESS entry is removed and v is added in
		// its place.
		if (ac.containsSpecificationWithKey("VAGUENESS")) {
			ac.deleteSpecificationWithKey("VAGUENESS");
			ac.addSpecification(v);
		} else
			ac.addSpecification(v);
	}

	/**
	 * Methode zum Abfragen der Vagueness.
	 * @return die Vagueness-Specification oder null
	 */
	public Specifing getVagueness() {
		Specifing erg = null;
		AttributeComponent ac = getAttributeComponent();
		if (ac.containsSpecificationWithKey("VAGUENESS"))
			erg = ac.getSpecification("VAGUENESS");
		return erg;
	}

	public boolean hasVagueness() {
		return getAttributeComponent().containsSpecificationWithKey("VAGUENESS");
	}

	/*
	 * Positionable-Methoden
	 */

	/**
	 * Verschiebt Element
	 * 
	 * @param xMove
	 *            X-Verschiebungsbetrag
	 * @param yMove
	 *            Y-Verschiebungsbetrag
	 */
	public void move(double xMove, double yMove) {
		getPositionableComponent().move(xMove, yMove);
	}

	/**
	 * Verschiebt alle Elemente (aka. deren AP-Referenzpunkte), die zu einem
	 * gegebenen Satz von Referenzpunkten zusammengehoeren (weil sie in einer
	 * Menge ein und desselben Ellements liegen).
	 * 
	 * @param xMove
	 *            X-Verschiebungsbetrag
	 * @param yMove
	 *            Y-Verschiebungsbetrag
	 * @param selectedSet
	 *            Die selektierten Referenzpunkte (mit denen Verschiebungen
	 *            durchgefuehrt werden)
	 * @param unseleceredSet
	 *            Nicht selektierte Referenzpunkte (mit denen dann keine
	 *            Verschiebungen durchgefuehrt werden)
	 */
	public void moveFast(double xMove, double yMove, Set<Element> selectedSet,
			Set<Element> unseleceredSet) {
		getPositionableComponent().moveFast(xMove, yMove, selectedSet, unseleceredSet);
	}

	/**
	 * Vergroessert/verkleinert das Element verhaeltnismaessig.
	 * 
	 * @param xResize
	 *            Skalierung in X-Richtung
	 * @param yResize
	 *            Skalierung in Y-Richtung
	 * @param location
	 *            umklammertes Alignment
	 */
	public void resize(double xResize, double yResize, int location) {
		getPositionableComponent().resize(xResize, yResize, location);
	}

	/**
	 * Exakt das machen, was es ohne Bedenkenraeger machen sollte.
	 * 
	 * @param xResize
	 *            um diesen Faktor soll eine Veraenderung in x Richtung
	 *            erfolgen.
	 * @param yResize
	 *            um diesen Faktor soll eine Veraenderung in y Richtung
	 *            erfolgen.
	 * @param location
	 *            Alignment Seite, auf der die Verschiebung statt finden soll
	 */
	public void resizeAsExpected(double xResize, double yResize, int location) {
		getPositionableComponent().resizeAsExpected(xResize, yResize, location);
	}

	/**
	 * Prueft, ob die Verschiebungen, die das Element eigentlich machen will,
	 * auch von ihm ausgefuehrt werden sollen. Das ist z.B. nicht der Fall, wenn
	 * sich das Element im Edit- Preview-Mode befindet.
	 * 
	 * @param xMove
	 *            X-Verschiebungsbetrag
	 * @param yMove
	 *            Y-Verschiebungsbetrag
	 * 
	 * @return TRUE, wenn das Element sich ueberhaupt verschieben darf
	 */
	public boolean isMoveable(double xMove, double yMove) {
		// Reports false without a positionable component, although move, moveFast and resize throw
		// on such an element.
		if (hasPositionableComponent()) {
			return getPositionableComponent().isMoveable(xMove, yMove);
		}
		return false;
	}

	/**
	 * Prueft, ob die Vergroesserungen und Verkleinerungen, die das Element
	 * eigentlich machen will, auch von ihm ausgefuehrt werden sollen. Das ist
	 * z.B. nicht der Fall, wenn sich das Element im Edit- Preview-Mode befindet
	 * 
	 * @param xMove
	 *            X-Verschiebungsbetrag
	 * @param yMove
	 *            Y-Verschiebungsbetrag
	 * @param absolutePosition
	 *            Position in Hinblick auf Alignment
	 * @return TRUE, wenn das Element sich ueberhaupt verschieben darf
	 */
	public boolean isResizeable(double xMove, double yMove, int absolutePosition) {
		if (hasPositionableComponent()) {
			return getPositionableComponent().isResizeable(xMove, yMove, absolutePosition);
		}
		return false;
	}

	public boolean isResizeableInXDirection(double xMove, double yMove, int absolutePosition) {
		if (hasPositionableComponent()) {
			return getPositionableComponent()
					.isResizeableInXDirection(xMove, yMove, absolutePosition);
		}
		return false;
	}

	public boolean isResizeableInYDirection(double xMove, double yMove, int absolutePosition) {
		if (hasPositionableComponent()) {
			return getPositionableComponent()
					.isResizeableInYDirection(xMove, yMove, absolutePosition);
		}
		return false;
	}

	/**
	 * Bewirkt, dass die aktuellen Positionen der Elemente als neue Positionen
	 * gelten sollen.
	 */
	public void newPositionAfterShowstep() {
		// Does nothing without a positionable component.
		if (hasPositionableComponent()) {
			getPositionableComponent().newPositionAfterShowstep();
		}
	}

	/*
	 * Attributable-Methoden
	 */
	public SpecificationParser getParser() {
		return getAttributeComponent().getParser();
	}

	/**
	 * delegiert auf Komponente (s.o.)
	 */
	public Specifing addSpecification(String k, String v) {
		return getAttributeComponent().addSpecification(k, v);
	}

	/**
	 * delegiert auf Komponente (s.o.)
	 */
	public Specifing addSpecification(String content) throws AttributeParsingException {
		return getAttributeComponent().addSpecification(content);
	}

	/**
	 * delegiert auf Komponente (s.o.)
	 */
	public void addSpecification(Specifing s) {
		getAttributeComponent().addSpecification(s);
	}

	/**
	 * delegiert auf Komponente (s.o.)
	 */
	public void deleteSpecificationWithKey(String content) {
		getAttributeComponent().deleteSpecificationWithKey(content);
	}

	/**
	 * delegiert auf Komponente (s.o.)
	 */
	public void deleteSpecificationWithContent(String content) {
		getAttributeComponent().deleteSpecificationWithContent(content);
	}

	/**
	 * delegiert auf Komponente (s.o.)
	 */
	public void deleteSpecification(String key, String value) {
		getAttributeComponent().deleteSpecification(key, value);
	}

	/**
	 * delegiert auf Komponente (s.o.)
	 */
	public void deleteSpecification(Specifing s) {
		getAttributeComponent().deleteSpecification(s);
	}

	/**
	 * delegiert auf Komponente (s.o.)
	 */
	public Collection<Specifing> getAllSpecifications() {
		return getAttributeComponent().getAllSpecifications();
	}

	/**
	 * delegiert auf Komponente (s.o.)
	 */
	public boolean containsSpecificationWithKey(String content) {
		return getAttributeComponent().containsSpecificationWithKey(content);
	}

	/**
	 * delegiert auf Komponente (s.o.)
	 */
	public boolean containsSpecificationWithValue(String value) {
		return getAttributeComponent().containsSpecificationWithValue(value);
	}

	/**
	 * delegiert auf Komponente (s.o.)
	 */
	public boolean containsSpecificationWithContent(String content) {
		return getAttributeComponent().containsSpecificationWithContent(content);
	}

	/**
	 * delegiert auf Komponente (s.o.)
	 */
	public boolean containsSpecification(String key, String value) {
		return getAttributeComponent().containsSpecification(key, value);
	}

	/**
	 * delegiert auf Komponente (s.o.)
	 */
	public boolean containsSpecification(Specifing spe) {
		return getAttributeComponent().containsSpecification(spe);
	}

	/**
	 * delegiert auf Komponente (s.o.)
	 */
	public Specifing getSpecification(String key) {
		return getAttributeComponent().getSpecification(key);
	}

	public void removeIntern(Specifing spe) {
		getAttributeComponent().removeIntern(spe);
	}

	/**
	 * Gibt alle vorhandenen Snapshotnamen zurueck.
	 */
	public Enumeration<String> getSnapshotNames() {
		return getSnapshotComponent().getSnapshotNames();
	}

	/**
	 * Returns an Enumeration of all snapshots relevant for this element.
	 * 
	 */
	public Enumeration<Snapshot> getSnapshots() {
		return getSnapshotComponent().getSnapshots();
	}

	/**
	 * liefert den Snapshot desm angegebenen Namens zurück oder null falls
	 * keiner existiert
	 * 
	 * @param sname
	 * @return
	 */
	public Snapshot getSnapshot(String sname) {
		// The only snapshot method that tolerates a missing component: it logs a warning and
		// returns null. The other snapshot methods throw.
		if (getSnapshotComponent() == null) {
			LOGGER.warn("Snapshotcomponent ist null bei: " + this);
			return null;
		} else
			return getSnapshotComponent().getSnapshot(sname);
	}

	/**
	 * delegiert auf Komponente (s.o.)
	 */
	public void makeSnapshot(String name, Map<Object, Object> crt) {
		getSnapshotComponent().makeSnapshot(name, crt);
	}

	/**
	 * delegiert auf Komponente (s.o.)
	 */
	public void restoreSnapshot(String name, Map<Object, Object> crt) {
		getSnapshotComponent().restoreSnapshot(name, crt);
	}

	/**
	 * delegiert auf Komponente (s.o.)
	 */
	public void deleteSnapshot(String name) {
		getSnapshotComponent().deleteSnapshot(name);
	}

	/**
	 * delegiert auf Komponente (s.o.)
	 */
	public boolean existsForElement(String name) {
		return getSnapshotComponent().existsForElement(name);
	}

	/**
	 * delegiert auf Snapshotkomponente (s.o.)
	 */
	public void removeSnapshotReferences(Element elem) {
		getSnapshotComponent().removeSnapshotReferences(elem);
	}

	/**
	 * Legt Referenz auf Base model der Snapshotverwaltung fest.
	 */
	public void setSnapshotBase() {
		getSnapshotComponent().setSnapshotBase();
	}

	/**
	 * delegiert auf Komponente (s.o.)
	 */
	public void setSnapshotBase(Model sbase) {
		getSnapshotComponent().setSnapshotBase(sbase);
	}

	public boolean hasSameParentAsInSnapshot(String name) {
		return getSnapshotComponent().hasSameParentAsInSnapshot(name);
	}

	public Element copy(Map<Object, Object> crt, Collection<Element> objset) {
		return getCopyComponent().copy(crt, objset);
	}

	public Element paste(Map<Object, Object> crt, Collection<Element> objset,
			Model incelement) {
		return getCopyComponent().paste(crt, objset, incelement);
	}

	public boolean isCopyAlways() {
		return getCopyComponent().isCopyAlways();
	}

	public boolean contextAllowsCopy(Collection<Element> objset) {
		return getCopyComponent().contextAllowsCopy(objset);
	}

	/*
	 * Cloneable
	 */

	public Object clone() {
		try {
			// Object.clone makes a shallow copy. The clone shares every component object with this
			// element, including the identifiable component, so a change made through a shared
			// component shows on both. No constructor runs for the clone, so it is not registered
			// with an ID manager.
			return super.clone();
		} catch (CloneNotSupportedException e) {
			// Element implements Cloneable, so Object.clone cannot throw this exception here.
			// Wrapping it in an Error keeps clone() free of a checked exception.
			throw new Error(e);
		}
	}

	/**
	 * Liefert eine Kurzdarstellung aus Klassenname und Hashcode, ggf. mit
	 * vorangestelltem Namen.
	 */
	public String print() {
		String s = super.toString();
		// super.toString() here is always Object.toString, even in subclasses that override
		// toString, so s has the form "package.Class@hexhash". The substring drops the package and
		// the last character. Example: "seeme.model.structure.Foo@1a2b" gives "Foo@1a2".
		s = s.substring(s.lastIndexOf('.') + 1, s.length() - 1);
		// hasName needs an attribute component, so print throws on elements that have none.
		if (this.hasName()) {
			s = getName().getValue() + ":" + s;
			// Any line breaks in the name are replaced by spaces, so the result stays on one line.
			s = StringUtils.replace(s, "\n", " ");
		}
		return s;
	}
	
	
	/**
	 * returnes whether this element is sized equal to its plain default shape
	 * 
	 * @return returns true if element is unresized in the canvas; otherwise
	 *         false
	 */
	public boolean isPlainElement() {
		if (hasPositionableComponent()) {
			return getPositionableComponent().isPlainElement();
		}
		return false;
	}

	public void autosizeNow() {
		if (hasPositionableComponent()) {
			getPositionableComponent().autosizeNow();
		}
	}

	/*
	 * Identifiable
	 */
	/**
	 * liefere ID und null wenn nicht gesetzt
	 * 
	 * @return
	 */
	public Long getID() {
		// Also null when the element has no identifiable component, for example after
		// deleteIdentifiableComponent.
		if (hasIdentifiableComponent()) {
			return getIdentifiableComponent().getID();
		}
		return null;
	}

	public void setID(long id) throws IDAlreadySetException {
		// Without an identifiable component the ID is dropped silently and no
		// IDAlreadySetException is thrown.
		if (hasIdentifiableComponent()) {
			getIdentifiableComponent().setID(id);
		}
	}

	/**
	 * Beantwortet Anfrage, ob eine ID gesetzt wurde.
	 * 
	 * @return TRUE, wenn das Element einen Identificationswert besitzt
	 */
	public boolean hasID() {
		if (hasIdentifiableComponent()) {
			// False both without an identifiable component and when no ID has been set.
			return getIdentifiableComponent().hasID();
		}
		return false;
	}

	public String getUUID() {
		if (hasIdentifiableComponent()) {
			return getIdentifiableComponent().getUUID();
		}
		return null;
	}

	/*
	 * Serializable
	 */

	private void readObject(ObjectInputStream ois) throws IOException,
			ClassNotFoundException {
		// defaultReadObject restores only the non-transient fields. The two transient flags
		// embeddingsCanChangeAutomatically and rearrangementsCanOccurAutomatically do not get
		// their initialiser value of true during deserialization, so a freshly read element has
		// both at false until a caller sets them. Until then embed, deembed and the arranging of
		// unspecified anchor points do nothing.
		ois.defaultReadObject();
		// Whatever the stream held for the two deprecated fields is dropped here, so both are
		// always null after reading; nothing else in this class reads them.
		compressComponent = null;
		alComponent = null;
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Element:" + this.toString() + " eingelesen.");
		}
	}

	// Wird für debug benatzt
	
	public void printInfo() {
		// Writes to System.out rather than the logger, so this output ignores the log4j
		// configuration.
		System.out.println("=======================================");
		System.out.println("Element:" + this);
		if (this.hasIdentifiableComponent()) {
			System.out.println("ID:" + this.getID());
		} else {
			System.out.println("FEHLER:KEINE IDENTIFIABLECOMPONENT VORHANDEN!");
		}
		System.out.println("_______________________________________");
		if (this.hasEmbedableComponent()) {
			// An element that has an embedable component but no parent is printed as an error
			// here.
			if (this.getParent() != null) {
				System.out.println("Parent:" + this.getParent());
			} else {
				System.out.println("FEHLER:KEIN PARENT VORHANDEN!");
			}
		} else {
			System.out.println("FEHLER:KEINE EMBEDABLECOMPONENT VORHANDEN!");
		}
		System.out.println("_______________________________________");
		if (this.hasAttributableComponent()) {
			Iterator<Specifing> enum_ = this.getAllSpecifications().iterator();
			while (enum_.hasNext()) {
				Specifing spec = enum_.next();
				System.out.println(spec.getType() + "::" + spec.getValue());
			}
		} else {
			System.out.println("FEHLER:KEINE ATTRIBUTECOMPONENT VORHANDEN!");
		}
		System.out.println("_______________________________________");
		if (this instanceof AnchorPoint) {
			System.out.println("AP_Info:");
			AnchorPoint ap = (AnchorPoint) this;
			System.out.println("AP.getRelation():" + ap.getRelation());
			System.out.println("AP.isHead():" + ap.isHead());
			System.out.println("AP.isVisible():" + ap.isVisible());
			System.out.println("AP.getInnerMousehole().isVisible():" + ap.getInnerMousehole().isVisible());
			System.out.println("_______________________________________");
		}
		System.out.println("=======================================");
	}



	public TextContainer getCardinalityContainer() {
		// Null when the element has no CARDINALITY entry; otherwise whatever display that
		// specification holds. Needs an attribute component.
		Specifing spec = this.getSpecification("CARDINALITY");
		if (spec != null) {
			return spec.getDisplay();
		}
		return null;
	}

	public void positionCenteredTo(double x, double y) {
		// Uses the current width and height, so set the size before centering. Example: width 40
		// and height 20, centered on (100, 50), give x = 80 and y = 40.
		this.setX(x - this.getWidth() / 2);
		this.setY(y - this.getHeight() / 2);
	}

}
