package seeme.controller.message;

import seeme.model.structure.Connector;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Model;

/**
 * Creates a connector (AND, OR, EXOR, optional, sync or empty) at a position;
 * it is embedded in the element at that position if possible.
 */
public class CreateConnectorMessage extends CreateBasicElementMessage {
	private static final long serialVersionUID = -1419839960145218315L;

	/**
	 * @param aType the connector type, e.g. ANDCONNECTOR
	 * @param aX x of the top left corner
	 * @param aY y of the top left corner
	 */
	public CreateConnectorMessage(String aType, double aX, double aY) {
		super(aType, aX, aY);
	}

	/** {@inheritDoc} */
	@Override
	protected Element create(Model model, String aType, double aX, double aY) {
		// The constants come first in each equals call, so a null type reaches the exception
		// instead of causing a NullPointerException.
		if (ElementTypes.ANDCONNECTOR.equals(aType)) {
			return Connector.createAndConnector(model, aX, aY);
		} else if (ElementTypes.ORCONNECTOR.equals(aType)) {
			return Connector.createOrConnector(model, aX, aY);
		} else if (ElementTypes.XORCONNECTOR.equals(aType)) {
			return Connector.createXorConnector(model, aX, aY);
		} else if (ElementTypes.OPTIONALCONNECTOR.equals(aType)) {
			return Connector.createOptionalConnector(model, aX, aY);
		} else if (ElementTypes.SYNCCONNECTOR.equals(aType)) {
			return Connector.createSyncConnector(model, aX, aY);
		} else if (ElementTypes.EMPTYCONNECTOR.equals(aType)) {
			return Connector.createEmptyConnector(model, aX, aY);
		}
		// Any type other than the six connector types is rejected. This check happens only when
		// the message runs, never in the constructor.
		throw new IllegalArgumentException("Unknown connector type: " + aType);
	}
}
