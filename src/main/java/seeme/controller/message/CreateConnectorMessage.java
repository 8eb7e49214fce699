package seeme.controller.message;

import org.apache.commons.lang.Validate;

import seeme.model.structure.Connector;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Model;

/**
 * Creates a connector (AND, OR, EXOR, optional, sync or empty) at a position;
 * it is embedded in the element at that position if possible.
 */
public class CreateConnectorMessage extends ElementCreationMessage {
	private static final long serialVersionUID = -1419839960145218315L;

	private final String type;
	private final double x;
	private final double y;

	/**
	 * @param aType the connector type, e.g. ANDCONNECTOR
	 * @param aX x of the top left corner
	 * @param aY y of the top left corner
	 */
	public CreateConnectorMessage(String aType, double aX, double aY) {
		Validate.notNull(aType, "Parameter 'aType' must not be null.");
		type = aType;
		x = aX;
		y = aY;
	}

	/** {@inheritDoc} */
	@Override
	public void execute(Model model) {
		Connector c;
		if (ElementTypes.ANDCONNECTOR.equals(type)) {
			c = Connector.createAndConnector(model, x, y);
		} else if (ElementTypes.ORCONNECTOR.equals(type)) {
			c = Connector.createOrConnector(model, x, y);
		} else if (ElementTypes.XORCONNECTOR.equals(type)) {
			c = Connector.createXorConnector(model, x, y);
		} else if (ElementTypes.OPTIONALCONNECTOR.equals(type)) {
			c = Connector.createOptionalConnector(model, x, y);
		} else if (ElementTypes.SYNCCONNECTOR.equals(type)) {
			c = Connector.createSyncConnector(model, x, y);
		} else if (ElementTypes.EMPTYCONNECTOR.equals(type)) {
			c = Connector.createEmptyConnector(model, x, y);
		} else {
			throw new IllegalArgumentException("Unknown connector type: " + type);
		}
		setCreatedElement(c);
	}
}
