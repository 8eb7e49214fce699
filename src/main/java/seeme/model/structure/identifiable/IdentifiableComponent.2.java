/*
 * Holds the Long ID and the UUID for a composite element and keeps that UUID registered with an id
 * manager. Registration runs on creation, whenever a UUID is set, and after deserialization
 * through a patch that is queued for later. Deleted elements are removed from the manager instead
 * of being registered. The ID can be set only once.
 */
package seeme.model.structure.identifiable;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

import org.apache.log4j.Logger;

import seeme.io.serialization.IPatch;
import seeme.io.serialization.PatchCollector;
import seeme.model.structure.Element;
import seeme.model.structure.deleteable.Deleteable;

public class IdentifiableComponent implements Identifiable, Serializable, Deleteable {

	private static final long serialVersionUID = 0L;	
	private static final Logger LOGGER = Logger.getLogger(IdentifiableComponent.class);
	
	protected final Identifiable kompositum;
	private Long id;
	private String uuid;
	
	protected final IdentifiableManagable idManager;

	public IdentifiableComponent(Identifiable kompositum, IdentifiableManagable idManager) {
		this.idManager = idManager;
	    this.kompositum = kompositum;
		ensureUUID();
	    LOGGER.debug("created.");
	}
	
	protected void ensureUUID() {
		// The composite must be an Element; otherwise the cast throws ClassCastException.
		Element element = (Element) kompositum;
		// deleted elements are unregistered, all others get their UUID registered
		if ((element.getDeleteableComponent() != null) && (element.isDeleted())) {
			idManager.removeIdentifiable(element);
		} else {
			// The field takes whatever UUID the manager returns, which may be new or the one
			// already known.
			uuid = idManager.registerUUID(element);
		}
	}

	public void setUUID(String uuid) {
		// The given UUID is stored first, and ensureUUID then replaces it with the manager's
		// result unless the element is deleted.
		this.uuid = uuid;
		ensureUUID();
	}
	
	public String getUUID() {
		return uuid;
	}
	
	public Long getID() {
	    return id;
	}
	
	public void setID(long id_) throws IDAlreadySetException {
	    // A second call throws even when it passes the same value, so an ID never changes once
	    // set.
	    if (hasID())
	        throw new IDAlreadySetException(this);
	    id = id_;
	}
	
	public boolean hasID() {
	    return (id != null);
	}

	@Override
	public void delete() {
	}
	
	private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
		// Default fields are read first; the UUID registration is then handed to PatchCollector as
		// a patch, and PatchCollector decides when it runs.
		ois.defaultReadObject();
		
		class EnsureUUID implements IPatch {   
			@Override
			public void patch() throws IOException, ClassNotFoundException {
				ensureUUID();
			}
		}
		
		PatchCollector.add(new EnsureUUID());
	}
	
}
