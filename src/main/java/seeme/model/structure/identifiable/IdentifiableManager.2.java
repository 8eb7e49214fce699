/*
 * Keeps model elements reachable in two ways: by a numeric ID held in a Hashtable, and by a UUID
 * string held in a weak map. registerIdentifiable hands out the first free ID at or above nextID.
 * registerUUID maps an element's own UUID, or a fresh random one. storeLastID marks a checkpoint,
 * and removeIdentifiablesAfterLastID later drops every ID above it and winds nextID back, so the
 * two must be called in that order. Removing an element clears its UUID entry before its ID entry.
 */
package seeme.model.structure.identifiable;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import org.apache.log4j.Logger;

import seeme.model.structure.Manager;
import seeme.model.structure.Model;

public class IdentifiableManager extends Manager implements IdentifiableManagable {

	private static final Logger LOGGER = Logger.getLogger(IdentifiableManager.class);
	
    private static final long serialVersionUID = 0L;
	
    /**
     * nextID is the lowest candidate for the next assigned ID; lastID is the checkpoint set by
     * storeLastID.
     */
    protected long nextID = 1;
    protected long lastID = 1;
    protected Hashtable<Long, Identifiable> elements = new Hashtable<Long, Identifiable>(1000);

    /**
     * Create an IdentifiableManager
     * 
     * @param model model to manage
     */
    public IdentifiableManager(Model model) {
        super(model);
    }
    
    @Override
    public void registerIdentifiable(Identifiable i) {
        // An element that already carries an ID is stored under it as is, replacing any element
        // already held there.
        if (i.hasID()) {
            elements.put(i.getID(), i);
            return;
        }
        long id = nextID;
        // Scans upward for the first free ID and leaves nextID just past it; e.g. with nextID 5, 5
        // taken and 6 free, the element gets 6 and nextID becomes 7.
        while (idExists(id)) {
            id = nextID++;
        }
        nextID = id + 1;
        i.setID(id);
        elements.put(i.getID(), i);
    }

    private boolean idExists(long id) {
        return elements.containsKey(id);
    }    
    
    public Identifiable getIdentifiable(long id) {
        return elements.get(id);
    }
    
    public Identifiable getIdentifiable(String aUUID) {
    	return uuids.get(aUUID);
    }

    public void printElements() {
        Iterator<Long> keys = elements.keySet().iterator();
        while (keys.hasNext()) {
            Long key = keys.next();
            // Writes each ID with its element to the debug log.
            LOGGER.debug(key + " = " + elements.get(key));
        }
    }

    /**
     * Eintrag vom KomponentManger Identifiable aus der id HashTable löschen
     * 
     * @param id des zu löschenden Identifiable
     */
    private Identifiable removeIdentifiable(long id) {
        Identifiable removedElement = (Identifiable) elements.remove(id);
        return removedElement;
    }
    
	@Override
	public Identifiable removeIdentifiable(Identifiable theModelElement) {
	    ensureUUIDs();
	    if (theModelElement.getUUID() != null) {
	        uuids.remove(theModelElement.getUUID());
	    }
	    if (theModelElement.hasID())
	        return removeIdentifiable(theModelElement.getID().longValue());
	    else
	        return null;
	}

	@Override
	public void storeLastID() {
		this.lastID = this.nextID - 1;
	}

	@Override
	public void removeIdentifiablesAfterLastID() {
		// Example: storeLastID ran at nextID 5, so lastID is 4; with nextID now 8, the loop
		// removes IDs 8, 7, 6 and 5 with their UUID entries and stops at 4, and the increment
		// below leaves nextID at 5.
		while (this.lastID < this.nextID) {
			Identifiable removed = removeIdentifiable(this.nextID);
			if (removed != null && removed.getUUID() != null) {
				ensureUUIDs();
				uuids.remove(removed.getUUID());
			}
			this.nextID--;
		}
		this.nextID++;
	}
	
	/**
	 * Weak keys let an entry vanish once its UUID string is no longer strongly held elsewhere;
	 * being transient, the field can be null, which ensureUUIDs covers.
	 */
	private transient Map<String, Identifiable> uuids = new WeakHashMap<String, Identifiable>();

	@Override
	public String registerUUID(Identifiable anIdentifiable) {
	    ensureUUIDs();
		String uuid = anIdentifiable.getUUID();
        if (uuid == null) {
    		// The new UUID is only stored in the map and returned; the element itself is not given
    		// it here.
    		String newUuid = createUUID(); 
    		uuids.put(newUuid, anIdentifiable);
	    	return newUuid;
        }
        // An element already mapped under another key is moved to its current UUID; containsValue
        // and the scan compare with equals, and the last matching key wins.
        if (uuids.containsValue(anIdentifiable)) { //TODO is O(n) only - may be slowly
        	String oldUUID = null;
        	for (String key : uuids.keySet()) { //TODO is O(n) only - may be slowly
        		Identifiable ident = uuids.get(key);
        		if (ident.equals(anIdentifiable)) {
        			oldUUID = key;
        		}
        	}
        	
        	if (oldUUID != null) {
        		uuids.remove(oldUUID);
        		uuids.put(uuid, anIdentifiable);
        	}
        	return uuid;
        }
        
        Identifiable oldIdentifiable = uuids.get(uuid);
        if (oldIdentifiable == null) {
        	uuids.put(uuid, anIdentifiable);
        	return uuid;
        } else {
        	// The same instance may register twice, but a different element under an already taken
        	// UUID is a conflict and fails.
        	if (oldIdentifiable == anIdentifiable) {
        		return uuid;
        	} else {
        		Identifiable oldIdentifiable1 = uuids.get(uuid);
        		String message = "Zu dem vermeintlich neuen Identifiable '" + anIdentifiable + "' " + 
            			"mit der UUID '" + uuid + "' wurde ein " +
            			"Identifiable '" + oldIdentifiable1 + "' " +
            			"mit der selben UUID gefunden.";
            	throw new RuntimeException(message);
        	}
        }
	}

	private void ensureUUIDs() {
	    if (uuids == null) {
	        uuids = new WeakHashMap<String, Identifiable>();
	    }
	}

	private String createUUID() {
		return UUID.randomUUID().toString();
	}

}
