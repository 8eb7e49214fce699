/*
 * Creates the connector elements that link other elements, one per type string (AND, OR, EXOR,
 * empty, optional, sync), all wired from the single DefaultConnectorBuilder. Each static factory
 * passes its type to createConnector, which builds the connector under the model's canvas
 * connector, positions it and calls embedIfPossible. The constructor reads its sizes from the
 * model Defaults, and readObject restores a deserialized connector that has no copy component.
 */
package seeme.model.structure;

import java.io.IOException;
import java.io.ObjectInputStream;

import org.apache.log4j.Logger;

import seeme.model.structure.attributeable.AttributeComponent;
import seeme.model.structure.utils.builder.DefaultConnectorBuilder;
import seeme.model.structure.utils.builder.IElementBuilder;

/**
 * Connectoren verknüpfen Elemente.
 * Es gibt AND-, OR-, EXOR-, Empty-, Optional- und Sync-Connectoren.
 */
public class Connector extends Element{

	private static final long serialVersionUID = -4822551950180034914L;
	private static final Logger LOGGER = Logger.getLogger(Connector.class);

	/**
	 * Creates new Connector
	 * @param aFactory
	 */
	protected Connector(Element parent, String type, IElementBuilder aFactory){
		// Parent must be non-null, since its model becomes the id manager.
		super(parent.getModel());

		this.setAlignmentComponent(aFactory.createAlignable(this));
		this.setEmbedableComponent(aFactory.createEmbedable(this));
		this.setAnchorableComponent(aFactory.createAnchorableComponent(this));
		this.setAttributeComponent(new AttributeComponent(this));
		this.setDeleteableComponent(aFactory.createDeleteable(this));
		this.setHideableComponent(aFactory.createHideable(this));	
		this.setPresentation(aFactory.createPresentation(this));
		// alwaysHideWithParent is set to true here and to false again at the end of the
		// constructor, so a new connector ends with false.
		this.setAlwaysHideWithParent(true);
		this.setSnapshotComponent(aFactory.createSnapshotable(this));
		this.setCopyComponent(aFactory.createCopyComponent(this));
		LOGGER.debug("created.");

		this.embed(parent);
		this.setSnapshotBase();
		this.setType(type);
		this.setGeometricComponent(aFactory.createGeometric(this));
		this.setPositionable(aFactory.createPositionable(this));
		Defaults d = this.getModel().getDefaults();
		// Keys are a prefix plus the type, e.g. WidthOfANDCONNECTOR and
		// MinimalWidthOfANDCONNECTOR; unlike basic elements, the start size comes from the WidthOf
		// and HeightOf keys.
		this.setWidth(d.getDouble("WidthOf" + type));
		this.setHeight(d.getDouble("HeightOf" + type));
		this.setMinimalWidth(d.getDouble("MinimalWidthOf" + type));
		this.setMinimalHeight(d.getDouble("MinimalHeightOf" + type));
		this.setAlwaysHideWithParent(false);
		this.setOuterMousehole(new OuterMousehole(this));

	}

	/**
	 * Static access to the builder singleton, used by the static factory and by readObject;
	 * getBuilder returns the same instance.
	 */
	private static IElementBuilder getBuilder2(){
		return DefaultConnectorBuilder.getInstance();
	}
	
	public IElementBuilder getBuilder(){
		return DefaultConnectorBuilder.getInstance();
	}

	private static Connector createConnector(Model model, double x, double y, String type){
		Element parent = model.getCanvasConnector();
		Connector c = new Connector(parent, type, getBuilder2());
		c.setPosition(x, y);
		c.embedIfPossible();
		return c;
	}

	public static Connector createAndConnector(Model model, double x, double y){
		return createConnector(model, x, y, "ANDCONNECTOR");
	}

	public static Connector createOrConnector(Model model, double x, double y){
		return createConnector(model, x, y, "ORCONNECTOR");
	}
	public static Connector createXorConnector(Model model, double x, double y){
		return createConnector(model, x, y, "EXORCONNECTOR");
	}
	
	public static Connector createEmptyConnector(Model model, double x, double y){
		return createConnector(model, x, y, "EMPTYCONNECTOR");
	}
	public static Connector createOptionalConnector(Model model, double x, double y){
		return createConnector(model, x, y, "OPTIONALCONNECTOR");
	}
	public static Connector createSyncConnector(Model model, double x, double y){
		return createConnector(model, x, y, "SYNCCONNECTOR");
	}
	
	/**
	 * After the default fields are restored, a connector stored without a copy component gets one
	 * from the connector builder, and alwaysHideWithParent is forced to false whatever value was
	 * stored.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException{
		in.defaultReadObject();
		if(this.getCopyComponent() == null){
			this.setCopyComponent(getBuilder2().createCopyComponent(this));
		}
		this.setAlwaysHideWithParent(false);
	}
}
