package seeme.model.structure.identifiable;

/**
 * For use by all types of identifiable KomponentManager
 */
public interface IdentifiableManagable {

	/** 
	 * Register an element's ID.
	 * If element does not have a previously generated ID
	 * generate a new ID for it.
	 *
	 * @param il identifiable to register
	 */
	void registerIdentifiable(Identifiable il);
	
    /**
     * Get an element identified by a Long ID
     * 
     * @param id
     * @return identifiable (or null if not found) 
     */
    Identifiable getIdentifiable(long id);
	
	/**
	 * Eintrag vom übergebenen Identifiable aus der id HashTable löschen
 	 * 
 	 * @param theOrderKomponent zu löschendes Kompositum
	 */
	Identifiable removeIdentifiable(Identifiable theOrderKomponent);
	
	/**
	 * Marks the current ID position for a later removeIdentifiablesAfterLastID.
	 */
	void storeLastID();
	
	/**
	 * Drops every element registered after the last storeLastID call, together with its UUID
	 * entry, and resets the ID counter to that mark.
	 */
	void removeIdentifiablesAfterLastID();
	
	/**
	 * For a given Identifiable makes sure, that it has a UUID generated 
	 * (if it did not have one already)
	 * 
	 * @param anIdentifiable
	 * @return its generated UUID
	 */
	String registerUUID(Identifiable anIdentifiable);
	
	/**
	 * Get an element identified by its UUID
	 * 
	 * @param aUUID
	 * @return identifiable (or null if not found)
	 */
	Identifiable getIdentifiable(String aUUID);
}
