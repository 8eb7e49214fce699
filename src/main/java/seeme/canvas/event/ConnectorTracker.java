package seeme.canvas.event;

import java.awt.geom.Point2D;

import org.apache.commons.lang.Validate;
import org.apache.log4j.Logger;

import seeme.controller.message.IElementCreationMessage;
import seeme.model.structure.Defaults;
import seeme.model.structure.ElementTypes;

/**
 * erzeugt ein Verbindungselement vom uebergebenen Typ
 *
 */
class ConnectorTracker extends Tracker {
	private static final Logger LOGGER = Logger
			.getLogger(ConnectorTracker.class);

	private final String itsType;

	/**
	 * erzeugt ein ConnectorTracker-Objekt
	 *
	 * @param aController der Controller
	 * @param aType der Element-Typ
	 */
	ConnectorTracker(Controller aController, String aType) {
		super(aController);
		// Any type that is not a connector is rejected at construction with an
		// IllegalArgumentException.
		Validate.isTrue(ElementTypes.isConnector(aType), "unbekannte Art: "
				+ aType);
		itsType = aType;
		LOGGER.debug("created");
	}

	/**
	 * wird bei einem Mouse-Event auf einem Dokument aufgerufen
	 *
	 * @param e das Mouse-Ereignis
	 */
	@Override
	public void mouseReleased(IDocMouseEvent e) {
		Point2D.Double p = getGridController().griddifyPoint(e.getPoint());

		
		Defaults defaults = e.getModel().getDefaults();
		// The size comes from defaults stored under "WidthOf" and "HeightOf" followed by the type.
		double width = defaults.getDouble("WidthOf" + itsType);
		double height = defaults.getDouble("HeightOf" + itsType);
		// The snapped point becomes the centre. For p (100,100), width 40 and height 20, the
		// top-left corner is (80,90).
		IElementCreationMessage message = getMessageFactory()
				.createCreateConnectorMessage(itsType, p.getX() - width / 2,
						p.getY() - height / 2);
		e.getModel().getMessageController().process(message);
		// Each created connector becomes its own undo step.
		e.getModel().getMessageController().createUndoStep();
	}
}
