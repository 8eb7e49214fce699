package seeme.model.structure.identifiable;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import org.apache.log4j.Logger;

import seeme.model.structure.Manager;
import seeme.model.structure.Model;

/**
 * Der IdentifiableManager verwaltet eine Menge von Identifiables so, dass jedes
 * Identifiable eine eindeutige ID traegt, die ein Element der uebergeordneten
 * sortierten Menge der natuerlichen Zahlen ist.
 * 
 */
public class IdentifiableManager extends Manager implements
	IdentifiableManagable {

    /**
     * Der Logger, der die Aktivitaeten dieser Klasse protokolliert.
     */
    private static final Logger LOGGER =
	Logger.getLogger(IdentifiableManager.class);

    /** Konstante fuer Serialisierung. */
    private static final long serialVersionUID = 0L;

    /**
     * Die nächste freie ID.
     */
    protected long nextID = 1;

    /**
     * Die letzte ID, die beim Speichern noch bekannt war.
     */
    protected long lastID = 1;

    /**
     * Die Elemente, die auf der ihre ID abgebildet werden.
     */
    protected Hashtable<Long, Identifiable> elements;

    /**
     * Erzeuge einen IdentifiableManager.
     */
    public IdentifiableManager(final Model model) {
        super(model);

        final int initialerBestandDerTabelle = 1000;
        elements = new Hashtable<Long, Identifiable>(initialerBestandDerTabelle);
    }

    /**
     * Nimm ein Identifiable mit in seine Hashtabelle auf.
     */
    @Override
    public void registerIdentifiable(final Identifiable i) {
        // ein Identifiable, das schon eine ID traegt, wird mit ihr aufgenommen
        if (i.hasID()) {
            elements.put(i.getID(), i);
            return;
        }

        // Nimm die naechste freie ID
        long id = nextID;

        // erzeuge noch freie ID
        while (idExists(id)) {
            id = ++nextID;
        }
        nextID++;

        i.setID(id);
        elements.put(i.getID(), i);
    }

    /**
     * Liefere zurueck, ob eine bestimmte ID belegt ist.
     * 
     * @param id
     *            die ID des Identifiables
     * @return Die Frage, ob die Id benutzt wird.
     */
    private boolean idExists(final long id) {

        return elements.containsKey(id);
    }

    /**
     * Holt sich das Identifiable aus dem Hashtable anhand einer ID.
     * 
     * @param id
     *            die ID des Identifiables
     * @return Das Identifiable mit der ID id
     */
    @Override
    public Identifiable getIdentifiable(final long id) {

        return elements.get(id);
    }

    @Override
    public Identifiable getIdentifiable(final String aUUID) {
        ensureUUIDs();
        return uuids.get(aUUID);
    }

    /**
     * Gibt alle Elemente mit ihrer ID im Debug-Log aus.
     * 
     */
    public void printElements() {
        final Iterator<Long> keys = elements.keySet().iterator();

        while (keys.hasNext()) {
            final Long k = keys.next();
            LOGGER.debug(k + " = " + elements.get(k));
        }
    }

    /**
     * Entferne das Element mit der spezifizierten ID.
     * 
     * @param id
     *            Die ID des gesuchten Identifiables
     */
    private Identifiable removeIdentifiable(final long id) {
        final Identifiable removedElement = elements.remove(new Long(id));

        return removedElement;
    }

    @Override
    public Identifiable removeIdentifiable(final Identifiable i) {
        ensureUUIDs();
        if (i.getUUID() != null) {
            uuids.remove(i.getUUID());
        }
        if (i.hasID()) {
            return removeIdentifiable(i.getID().longValue());
        }
        return null;
    }

    /**
     * Speichere die aktuellen IDs. Dies sind die Identifiables, die im File
     * sind.
     */
    public void storeLastID() {
        lastID = nextID - 1;
    }

    /**
     * Entferne alle Identifiables, die mit einer ID groesser als der gespeicherten
     * versehen sind.
     * 
     */
    public void removeIdentifiablesAfterLastID() {
        while (lastID < nextID) {
            removeIdentifiable(nextID);
            nextID--;
        }

        nextID++;
    }

    private transient Map<String, Identifiable> uuids = new WeakHashMap<String, Identifiable>();

    public String registerUUID(final Identifiable anIdentifiable) {
        ensureUUIDs();
        final String uuid = anIdentifiable.getUUID();
        if (uuid == null) {
            final String newUuid = createUUID();
            uuids.put(newUuid, anIdentifiable);
            return newUuid;
        } else if (uuids.containsValue(anIdentifiable)) {
            // check if it is in.
            String oldUUID = null;
            for(String key : uuids.keySet()){
                Identifiable ident = uuids.get(key);
                if(ident.equals(anIdentifiable)){
                    oldUUID = key;
                }
            }
            if (oldUUID != null) {
                uuids.remove(oldUUID);
                uuids.put(uuid, anIdentifiable);
            }
            return uuid;
        } else {
            final Identifiable oldIdentifiable = uuids.get(uuid);
            if (oldIdentifiable == null) {
                uuids.put(uuid, anIdentifiable);
                return uuid;
            } else if (oldIdentifiable == anIdentifiable) {
                return uuid;
            } else {
                final Identifiable oldIdentifiable1 = uuids.get(uuid);
                final String message =
                        "Zu dem vermeintlich neuen Identifiable '"
                                + anIdentifiable + "' "
                                + "mit der UUID '" + uuid + "' wurde ein "
                                + "Identifiable '" + oldIdentifiable1 + "' "
                                + "mit der selben UUID gefunden.";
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
