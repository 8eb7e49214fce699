package seeme.model.structure.snapshotable;

import java.io.Serializable;

import org.apache.log4j.Logger;

import seeme.model.structure.Element;
import seeme.model.structure.hideable.Hidestep;
import seeme.model.structure.hideable.HidestepList;
import seeme.model.structure.presentable.Presentation;

/**
 * One named snapshot of a single element: duplicated presentation and hidesteps, plus the parent
 * as a plain reference. Every field is optional; a fresh instance holds null references and a
 * false flag.
 */
public class Snapshot implements Serializable{
	private final static Logger LOGGER = Logger.getLogger(Snapshot.class);
	private static final long serialVersionUID = -8264357180903635774L;
	
	private String name;
	private Presentation clonedPresentation; 
	/**
	 * This is the live parent Element, not a duplicate, so it can be compared by identity with the
	 * element's current parent.
	 */
	private Element parentInSnapshot; 
	private HidestepList clonedInnerMouseholeHidesteplist;
	private Hidestep clonedOuterMouseholeHidestep;
	/**
	 * May be a duplicate shared with other elements' snapshots through the duplication map, not
	 * necessarily a private copy.
	 */
	private Hidestep hidingHidestepReference;
	private boolean hiddenWithParentFlag;

	/**
	 * Legt einen leeren Snapshot an.
	 */
	public Snapshot() {
		super();
		LOGGER.debug("created.");
	}

	/**
	 * Setzt den Namen eines Snapshots
	 * @param name: Neuer Name des Snapshots
	 */
	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * Setzt den Parent-Verweis im Snapshot
	 * @param parentElem neues Parent-Element in der Snapshot-Struktur
	 */
	public void setParent(Element parentElem){
		// Null means the snapshot no longer has a parent, for example after that parent's
		// references were removed.
		this.parentInSnapshot = parentElem;
	}

	/**
	 * Speichert das übergebene Presentation-Duplikat im Snapshot.
	 * @param presClone: Duplikat des Presentation-Objekts
	 */
	public void setPresentation(Presentation presClone) {
		this.clonedPresentation = presClone;
	}

	/**
	 * Speichert das übergebene Duplikat einer Hidestepliste im Snapshot.
	 * @param hslClone: Die geklonte Hidestepliste, die im Snapshot abgelegt werden soll.
	 */
	public void setHidestepList(HidestepList hslClone) {
		this.clonedInnerMouseholeHidesteplist = hslClone;
		
	}

	/**
	 * Speichert das übergebene Duplikat eines Hidesteps im Snapshot.
	 * @param hsClone: Der geklonte Hidestep, der im Snapshot abgelegt werden soll.
	 */
	public void setHidestep(Hidestep hsClone) {
		this.clonedOuterMouseholeHidestep = hsClone;
	}
	
	/**
	 * Setzt den Verweis auf den Hidestep in dem das Element versteckt ist
	 * @param hhs der Hidestep in dem das Element versteckt ist
	 */
	public void setHidingHidestepReference(Hidestep hhs){
		this.hidingHidestepReference = hhs;
	}
	
	/**
	 * Setzt das Flag ob das Element versteckt ist, weil sein Parent
	 * versteckt ist
	 * @param hwp HiddenWithParent-Flag
	 */
	public void setHiddenWithParentFlag(boolean hwp) {
		// makeSnapshot never sets this flag; it is only carried over when snapshots are converted.
		this.hiddenWithParentFlag = hwp;		
	}

	/**
	 * Liefert den Namen von diesem Snapshot.
	 * @return Name des Snapshots.
	 */
	public String getName() {
		return this.name;
	}

	/**
	 * Liefert das Parent dieses Snapshots.
	 * @return Parent-Objekt im Snapshot.
	 */
	public Element getParent(){
		return this.parentInSnapshot;
	}
	
	/**
	 * Liefert die im Snapshot gespeicherte Presentation-Instanz.
	 * @return ganzes im Snapshot gespeichertes Presentation-Objekt.
	 */
	public Presentation getPresentation() {
		return this.clonedPresentation;
	}

	/**
	 * Liefert die im Snapshot gespeicherte Hidestepliste.
	 * @return im Snapshot gespeicherte Hidestepliste.
	 */
	public HidestepList getHidestepList() {
		return this.clonedInnerMouseholeHidesteplist;
	}

	/**
	 * Liefert den im Snapshot gespeicherten Hidestep.
	 * @return im Snapshot gespeicherter Hidestep.
	 */
	public Hidestep getHidestep() {
		return this.clonedOuterMouseholeHidestep;
	}
	
	/**
	 * Liefert eine Referenz auf den Hidestep in dem das Element snapshotlokal
	 * positioniert ist, oder null
	 * @return Referenz auf Hidestep, in welchem das Element snapshotlokal steht
	 */
	public Hidestep getHidingHidestepReference(){
		return this.hidingHidestepReference;
	}
	
	/**
	 * Liefert das HiddenWithParent-Flag.
	 * @return HiddenWithParent-Flag
	 */
	public boolean getHiddenWithParentFlag() {
		return this.hiddenWithParentFlag;
	}

}
