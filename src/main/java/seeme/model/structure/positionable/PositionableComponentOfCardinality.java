package seeme.model.structure.positionable;

import org.apache.log4j.Logger;

import seeme.model.structure.Element;
import seeme.system.SeeMeContextFactory;

/**
 * Moves by an offset without the parent-border checks of the superclass.
 */
public class PositionableComponentOfCardinality extends
	PositionableComponentOfTextContainer {
    /**
     * Konstante fuer Serialisierung.
     */
    private static final long serialVersionUID = -6289615032487149423L;
    /**
     * Der Logger, der die Aktivitaeten dieser Klasse protokolliert.
     */
    private static final Logger LOGGER =
        Logger.getLogger(PositionableComponentOfCardinality.class);

    /**
     * Erzeuge eine vielseitige Komponente fuer Kardinalitaeten.
     * 
     * @param kompositum
     *            das Element, das die Komponente besitzt
     */
    public PositionableComponentOfCardinality(final Element kompositum) {
        super(kompositum);
        LOGGER.debug("created");
    }

    /**
     * Bewegt um $x$ in x-Richtung und $y$ in y-Richtung.
     * 
     */
    public void move(double x, double y) {

        // The arguments are offsets and become absolute here. Example: element at (50, 20) moved
        // by (5, -3) goes to (55, 17).
        x += kompositum.getX();
        y += kompositum.getY();
        kompositum.setPosition(x, y);

        // The error code is only recomputed when the error-check option is on.
        if (SeeMeContextFactory.getContext().getSeeMeSettings()
                .isOptionErrorCheck()) {
            kompositum.computeErrorCode();
        }

    }
}
