package seeme.model.structure.presentable;

import java.io.Serializable;

import org.apache.log4j.Logger;

import seeme.model.structure.Divider;

/**
 * Presentation component of a divider. The visual properties (line, colours,
 * text, kind) are kept by the divider itself; snapshots of the divider refer
 * to this component together with them.
 */
public class PresentationOfDivider implements Serializable {

	private static final long serialVersionUID = -7000346958315212407L;
	private static final Logger LOGGER = Logger.getLogger(PresentationOfDivider.class);

	private Divider divider;

	public PresentationOfDivider(Divider divider) {
		this.divider = divider;
		LOGGER.debug("created");
	}

	/**
	 * @return the divider presented
	 */
	public Divider getDivider() {
		return divider;
	}
}
