package seeme.controller.message;

import org.apache.commons.lang.Validate;

import seeme.model.structure.Element;
import seeme.model.structure.Model;

/**
 * Changes the type of a connector (AND, OR, EXOR, optional, sync, empty).
 */
public class ChangeConnectorMessage extends Message {
	private static final long serialVersionUID = 4021764335086392518L;

	private final String connectorType;
	private final Element connector;

	/**
	 * @param aConnectorType the new type, e.g. ORCONNECTOR
	 * @param aConnector the connector
	 */
	public ChangeConnectorMessage(String aConnectorType, Element aConnector) {
		Validate.notNull(aConnectorType, "Parameter 'aConnectorType' must not be null.");
		Validate.notNull(aConnector, "Parameter 'aConnector' must not be null.");
		connectorType = aConnectorType;
		connector = aConnector;
	}

	/** {@inheritDoc} */
	@Override
	public void execute(Model model) {
		connector.setType(connectorType);
	}
}
