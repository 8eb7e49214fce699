package seeme.model.structure.snapshotable;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Diese Struktur wird hauptsächlich verwendet um bei Strukturänderungen, die durch Snapshots 
 * verursacht wurden, neue Parents innerhalb jedes Elements speichern zu können.
 */
public class ModelSubstitutionInfo implements Serializable{
	/**
	 * Elements are judged duplicate by isSimilarTo rather than equals, so a second similar info is
	 * dropped even when it is a different object.
	 */
	private final static Logger LOGGER = Logger.getLogger(ModelSubstitutionInfo.class);	
	private static final long serialVersionUID = 127335254786216299L;
	
	/**
	 * Gespeicherte Substitutionen
	 */
	private Vector<SubstitutionInfo> substitutions;
	
	/**
	 * Konstruktor. Ein neuer Vector wird instanziiert.
	 */
	public ModelSubstitutionInfo(){
		super();
		this.substitutions = new Vector<SubstitutionInfo>();
		LOGGER.debug("created.");
	}
	
	/**
	 * Gibt die gespeicherten Substitutionen zurück.
	 * @return Substitutionen von Eltern
	 */
	public Enumeration<SubstitutionInfo> getSubstitutions(){
		// The enumeration runs over the live Vector, not a copy.
		return this.substitutions.elements();
	}
	
	/**
	 * Fügt eine SubstitutionInfo ein, wenn sie nicht schon in substitutions enthalten ist.
	 * @param si Zu speichernde Substitutionsinformation
	 */	
	public void addSubstitution(SubstitutionInfo si){
		if(!allreadyContainsSimilarInfo(si)){
			this.substitutions.add(si);
		}
	}
	
	/**
	 * Kontrolliert, ob in substitutions bereits eine ähnliche erfasst wurde.
	 * @param si Information, nach deren Ähnlichkeit substitutions geprüft wird
	 * @return boolean, ob substitutions bereits eine ähnliche SubstitutionInfo besitzt
	 */
	private boolean allreadyContainsSimilarInfo(SubstitutionInfo si){
		boolean result = false;
		
		Enumeration<SubstitutionInfo> elements = this.substitutions.elements();
		// The scan does not stop at the first match; the result is true if any stored entry is
		// similar to si.
		while(elements.hasMoreElements()){
			SubstitutionInfo esi = (SubstitutionInfo) elements.nextElement();
			if(esi.isSimilarTo(si)){
				result = true;
			}
			
		}
		
		return result;
	}
	
	/**
	 * Löscht im Vektor substitutions dieses ModelSubstitutionInfos das 
	 * Objekt si.
	 * @param si zu löschendes SubstitutionInfo-Objekt
	 */
	protected void removeSubstitution(SubstitutionInfo si) {
		// Removal uses Vector.remove(Object), which matches by equals and not by the similarity
		// rule used when adding.
		substitutions.remove(si);
	}
}
