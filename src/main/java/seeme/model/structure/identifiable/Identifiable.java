package seeme.model.structure.identifiable;

/**
 * Interface for all SeeMe model elements that have an ID.
 * An element may not have a Long ID yet; it also carries a UUID.
 */
public interface Identifiable {

	/**
     * Does this element have a Long ID?
     * 
     * @return true if Long ID is set
     */
    boolean hasID();
    
    /**
     * Get the element's ID.
     * 
     * @return existing ID or null
     */
    Long getID();
    
    /**
     * Set the element's ID.
     * 
     * @param nextElementId id to set
     * @throws IDAlreadySetException if element has an ID already.
     */
    void setID(long nextElementId) throws IDAlreadySetException;
    
    /**
     * Get the element's UUID
     * @return uuid
     */
    String getUUID();

}
