package seeme.model.structure.identifiable;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

import org.apache.log4j.Logger;

import seeme.io.serialization.IPatch;
import seeme.io.serialization.PatchCollector;
import seeme.model.structure.Element;
import seeme.model.structure.deleteable.Deleteable;

/**
 * Holds the ID and the UUID of one owning element. The ID can be set at most once, and the UUID is
 * kept in step with the manager's UUID table.
 */
public class IdentifiableComponent implements Identifiable, Serializable,
	Deleteable {

    private static final long serialVersionUID = 0L;

    private static final Logger LOGGER =
	Logger.getLogger(IdentifiableComponent.class);

    /**
     * Das Element, das diese vielseitige Komponente besitzt.
     */
    protected final Identifiable kompositum;

    /**
     * Die Identifikationsnummer. Sie kann nur einmal gesetzt werden.
     */
    private Long id;

    /**
     * Der UniversallyUniqueIdentifier des Elements.
     */
    private String uuid;

    /**
     * der IdentifiableManager, der diese Identifiable verwaltet.
     */
    protected final IdentifiableManagable idManager;

    /**
     * Erzeuge eine vielseitige Komponente, die zu einem bestimmten Element
     * gehoert.
     * 
     * @param kompositum
     *            Das Element, das die vielseitige Komponente besitzt.
     * @param idmanager
     *            der umfassende IdentifiableManager
     */
    public IdentifiableComponent(final Identifiable kompositum,
	    final IdentifiableManagable idmanager) {

        super();
        idManager = idmanager;
        this.kompositum = kompositum;
        // Registers the UUID during construction, so the owner must already be usable as an
        // Element here.
        ensureUUID();
        LOGGER.debug("created.");
    }

    /**
     * stellt sicher, dass das Identifiable die UUID gespeichert hat
     */
    protected void ensureUUID() {
        // The owner must be an Element, or this cast throws a ClassCastException.
        final Element e = (Element) kompositum;
        // A deleted element is removed from the manager instead of being registered. In that case
        // the current UUID field is left unchanged.
        if (e.getDeleteableComponent() != null && e.isDeleted()) {
            idManager.removeIdentifiable(e);
        } else {
            uuid = idManager.registerUUID(e);
        }
    }

    public void setUUID(final String newUUID) {
        // The value is assigned first and then replaced by whatever the manager returns. It is
        // only kept as given when the element is deleted.
        uuid = newUUID;
        ensureUUID();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getUUID() {
        return uuid;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Long getID() {
        return id;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setID(final long id) throws IDAlreadySetException {
        // A second call always throws, even with the same value.
        if (hasID()) {
            throw new IDAlreadySetException(this);
        } else {
            this.id = id;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean hasID() {
        return id != null;
    }

    /**
     * Nix zu tun.
     */
    @Override
    public void delete() {

    }

    /**
     * Registriert nach dem Deserialisieren einen Patch, der die UUID
     * sicherstellt.
     */
    private void readObject(final ObjectInputStream ois) throws IOException,
	    ClassNotFoundException {
        ois.defaultReadObject();
        // Registration is deferred to a patch rather than run inside readObject. The owner and the
        // manager come from the same stream and may not be fully read yet.
        class EnsureUUID implements IPatch {
            public void patch() throws IOException, ClassNotFoundException {
                ensureUUID();
            }
        }

        PatchCollector.add(new EnsureUUID());
    }

}
