package seeme.model.structure;

import java.io.IOException;
import java.io.ObjectInputStream;

import org.apache.log4j.Logger;

import seeme.model.structure.attributeable.AttributeComponent;
import seeme.model.structure.utils.builder.DefaultConnectorBuilder;
import seeme.model.structure.utils.builder.IElementBuilder;

/**
 * This class describes a connector on the canvas.
 * 
 * @see seeme.model.structure.Element
 */

public class Connector extends Element {
    private static final long serialVersionUID = -4822551950180034914L;
    private static final Logger LOGGER = Logger.getLogger(Connector.class);

    /**
     * Constructor for a connector.<br>
     * Embeds the connector in the parent and takes its sizes from the model
     * defaults for the given type.
     * 
     * @param parent
     *            the parent of the connector
     * @param type
     *            the current connectortype.
     * @param aFactory
     *            the builder creating the components of the connector
     */
    protected Connector(final Element parent, final String type, final IElementBuilder aFactory) {
        super(parent.getModel());

        setAlignmentComponent(aFactory.createAlignable(this));
        setEmbedableComponent(aFactory.createEmbedable(this));
        setAnchorableComponent(aFactory.createAnchorableComponent(this));
        setAttributeComponent(new AttributeComponent(this));
        setDeleteableComponent(aFactory.createDeleteable(this));
        setHideableComponent(aFactory.createHideable(this));
        setPresentation(aFactory.createPresentation(this));
        // This true is temporary. It is set to false once the connector is embedded and sized.
        setAlwaysHideWithParent(true);

        setSnapshotComponent(aFactory.createSnapshotable(this));
        setCopyComponent(aFactory.createCopyComponent(this));
        LOGGER.debug("created.");
        // Embedding happens after the components above exist and before the snapshot base is
        // taken, so the base includes the parent.
        embed(parent);

        setSnapshotBase();

        // The type must be set before the geometric component is created and before the default
        // keys below. For example, "ANDCONNECTOR" reads "WidthOfANDCONNECTOR".
        setType(type);
        setGeometricComponent(aFactory.createGeometric(this));

        setPositionable(aFactory.createPositionable(this));

        final Defaults d = getModel().getDefaults();

        setWidth(d.getDouble("WidthOf" + type));
        setHeight(d.getDouble("HeightOf" + type));
        setMinimalWidth(d.getDouble("MinimalWidthOf" + type));
        setMinimalHeight(d.getDouble("MinimalHeightOf" + type));

        setAlwaysHideWithParent(false);
        setOuterMousehole(new OuterMousehole(this));

    }

    /**
     * A static accessor, because the static factory and readObject need the connector builder
     * without calling the overridable getBuilder.
     */
    private static IElementBuilder getBuilder2() {
        return DefaultConnectorBuilder.getInstance();
    }

    /**
     * Returns the builder of connectors.
     * 
     * @return the builder
     */
    public IElementBuilder getBuilder() {
        return DefaultConnectorBuilder.getInstance();
    }

    /**
     * Factory method, create a connector with a given type.<br>
     * Connector will be embedded (it embeds itself) after created.
     * 
     * @param x
     *            the x-position of the connector
     * @param y
     *            the y-position of the connector
     * @param type
     *            the type of the connector
     * @see Element#embedIfPossible()
     */
    private static Connector createConnector(final Model model, final double x, final double y, final String type) {
        final Element parent = model.getCanvasConnector();
        // Every connector starts inside the canvas connector. embedIfPossible runs only after
        // setPosition, so it works from the final position.
        final Connector c = new Connector(parent, type, getBuilder2());
        c.setPosition(x, y);

        c.embedIfPossible();
        return c;
    }

    /**
     * Factory method, create an AndConnector.<br>
     * Connector will be embedded (it embeds itself) after created.
     * 
     * @return the AndConnector
     * @see Element#embedIfPossible()
     */
    public static Connector createAndConnector(final Model model, final double x, final double y) {
        return createConnector(model, x, y, "ANDCONNECTOR");
    }

    /**
     * Factory method, create an OrConnector.<br>
     * Connector will be embedded (it embeds itself) after created.
     * 
     * @return the OrConnector
     * @see Element#embedIfPossible()
     */
    public static Connector createOrConnector(final Model model, final double x, final double y) {
        return createConnector(model, x, y, "ORCONNECTOR");
    }

    /**
     * Factory method, create an XorConnector.<br>
     * Connector will be embedded (it embeds itself) after created.
     * 
     * @return the XorConnector
     * @see Element#embedIfPossible()
     */
    public static Connector createXorConnector(final Model model, final double x, final double y) {
        // The type key is "EXORCONNECTOR", so its defaults are looked up under that name.
        return createConnector(model, x, y, "EXORCONNECTOR");
    }

    /**
     * Factory method, create an EmptyConnector.<br>
     * Connector will be embedded (it embeds itself) after created.
     * 
     * @return the EmptyConnector
     * @see Element#embedIfPossible()
     */
    public static Connector createEmptyConnector(final Model model, final double x, final double y) {
        return createConnector(model, x, y, "EMPTYCONNECTOR");
    }

    /**
     * Factory method, create an OptionalConnector.<br>
     * Connector will be embedded (it embeds itself) after created.
     * 
     * @return the OptionalConnector
     * @see Element#embedIfPossible()
     */
    public static Connector createOptionalConnector(final Model model, final double x, final double y) {
        return createConnector(model, x, y, "OPTIONALCONNECTOR");
    }

    /**
     * Factory method, create an SyncConnector.<br>
     * Connector will be embedded (it embeds itself) after created.
     * 
     * @see Element#embedIfPossible()
     */
    public static Connector createSyncConnector(final Model model, final double x, final double y) {
        return createConnector(model, x, y, "SYNCCONNECTOR");
    }

    /** Implementation of Serializable Interface. */
    private void readObject(final ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        // Older streams may hold no copy component. One is created so copying works after loading.
        if (getCopyComponent() == null) {
            setCopyComponent(getBuilder2().createCopyComponent(this));
        }
        // Loaded connectors always end up with hide-with-parent false, matching new ones.
        setAlwaysHideWithParent(false);
    }
}
