package seeme.model.structure.positionable;

import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Collection;

import org.apache.log4j.Logger;

import seeme.model.structure.CommentContainer;
import seeme.model.structure.Element;
import seeme.model.structure.TextContainer;
import seeme.system.SeeMeContextFactory;

/**
 * Moves text containers while keeping them over the parent's bounds. Comment containers and
 * FREETEXT containers are exempt.
 */
public class PositionableComponentOfTextContainer extends
	PositionableComponent {

    /** serialVersionUID Konstante fuer Serialisierung. */
    private static final long serialVersionUID = -8969107037170475582L;

    /**
     * Der Logger, der die Aktivitaeten dieser Klasse protokolliert.
     */
    private static final Logger LOGGER =
	Logger.getLogger(PositionableComponentOfTextContainer.class);

    /**
     * Erzeuge den Positionable fuer TextContainer.
     * 
     * @param kompositum
     *            das Element, das die Komponente besitzt
     */
    public PositionableComponentOfTextContainer(final Element kompositum) {
        super(kompositum);
    }

    /**
     * Ändert sich um $x$ in x-Richtung und $y$ in y-Richtung.
     * 
     */
    @Override
    public void move(final double dx, final double dy) {
        // The arguments are offsets and are turned into an absolute target position.
        double x = dx;
        double y = dy;
        x += kompositum.getX();
        y += kompositum.getY();
        // The old bounds and position must be read before setPosition. They are needed for the
        // containment tests and for resetting.
        final Rectangle2D kompositumBoundsBeforeMove =
	    kompositum.getBounds().getBounds2D();
        java.awt.geom.Point2D.Double help = kompositum.getPosition();
        kompositum.setPosition(x, y);
        final Rectangle2D border =
            kompositum.getParent().getPresentation().getBounds();
        final Rectangle intersectionBeforeMove =
	    border.getBounds().intersection(
                    kompositumBoundsBeforeMove.getBounds().getBounds());
        boolean isfreetext = false;
        if (kompositum instanceof TextContainer) {
            String k = ((TextContainer) kompositum).getSpecification().getKey();
            if (k.equals("FREETEXT")) {
                isfreetext = true;
            }
        }

        if (!(kompositum instanceof CommentContainer) && !isfreetext) {

            // The element's height is used as the minimum overlap in both width and height.
            double dist = kompositum.getBounds().getHeight();

            // Wenn alter AnchorWert innerhalb, ist das Element auf jeden Fall
            // drinnen
            if (border.contains(kompositumBoundsBeforeMove)) {
                /*
                 * Wenn nach move das AnchorElemt immernoch nicht da drin ist
                 * setze die Kompos zurück
                 */
                if (!border.contains(kompositum.getBounds())) {
                    kompositum.setPosition(help.getX(), help.getY());
                }
            } else {
                /*
                 * Wenn das Parent-Element das Kompositum vorher nicht enthielt,
                 * setze zurück, falls die Überlappung unter die Höhe des
                 * Kompositums fällt oder ganz verschwindet
                 */
                if (((border.getBounds().intersection(
                        kompositum.getBounds().getBounds()).getWidth() < dist) && !(intersectionBeforeMove
                            .getWidth() < dist))
                        || ((border.getBounds().intersection(
                                kompositum.getBounds().getBounds())
                                .getHeight() < dist) && !(intersectionBeforeMove
                                .getHeight() < dist))
                        || !(border.intersects(kompositum.getBounds()))) {
                    // Resets only when the overlap width or height newly drops below dist, or when
                    // no overlap is left. Example: with dist 12, a width going from 20 to 8
                    // resets, but a width already below 12 does not reset on width alone.
                    kompositum.setPosition(help.getX(), help.getY());
                }

	    }
	    // Zur absicherung. In mancehn Fällen blieb das Label außerhalb des
	    // Knotens
	    if (!(border.intersects(kompositum.getBounds()))) {
		LOGGER.debug("Nach Abfrage TC komplett draußen");
		// Runs even after a reset, in case the old position was outside too. Example: border at
		// (50, 40) with dist 12 places the element at (62, 52).
		kompositum.setPosition(border.getX() + dist, border.getY()
			+ dist);

	    }	

            // Only reached for elements that are neither comment containers nor FREETEXT.
            if (SeeMeContextFactory.getContext().getSeeMeSettings()
                    .isOptionErrorCheck()) {
                kompositum.computeErrorCode();
            }

	}

    }

    /**
     * text container sind ziehbar
     */
    @Override
    public boolean isMoveable(final double x, final double y) {
	return true;
    }

    /**
     * Sag, ob man den TextContainer vergroessern kann. Nein.
     */
    @Override
    public boolean isResizeable(final double x, final double y, 
                                final int resizeIndex) {
        return false;
    }

    /**
     * Formatiert das Kompositum um und verändert die Größe der Grenze direkt
     */
    @Override
    public void autosizeNow() {
        // The parent is only reshaped when the text container asks for it.
        double i = 0.0;
        final double abstandVomRand = 10;
        if (((TextContainer) this.getKompositum()).isResizeParent()) {
	    Element parent = getKompositum().getParent();

            final Collection<Element> v = getKompositum().getParent()
                    .getAllSpecialChilds("VAGUENESSMOUSEHOLE");
            if (!v.isEmpty()) {
                // Only the first VAGUENESSMOUSEHOLE child counts; without one, no extra height is
                // added.
                i = v.iterator().next().getHeight();
            }
            
            ((TextContainer) this.getKompositum()).calculateStringDimension();
            // Anpassen der Elemente im Zielelement
            double differenceX = getKompositum().getX() - parent.getX();
            double differenceY = getKompositum().getY() - parent.getY();

            // Position und Größe in Abhängigkeit von der Textlänge und
            // Textbreite
            parent.setX(parent.getX() + differenceX - abstandVomRand);
            parent.setY(parent.getY() + differenceY - abstandVomRand);
            // The parent is sized to the text plus a margin on each side. Example: text 80 by 15
            // with a hole of height 10 gives 100 by 45.
            parent.setWidth(getKompositum().getWidth() + 2 * abstandVomRand);
            parent.setHeight(getKompositum().getHeight() + i + 2
                    * abstandVomRand);

            getKompositum().setX(getKompositum().getX() - differenceX
                    + abstandVomRand);
            getKompositum().setY(getKompositum().getY() - differenceY
                    + abstandVomRand);
            // The passes run with the last argument from 1 to 8, in this order.
            parent.arrangeElements(0, 0, 1);
            parent.arrangeElements(0, 0, 2);
            parent.arrangeElements(0, 0, 3);
            parent.arrangeElements(0, 0, 4);
            parent.arrangeElements(0, 0, 5);
            parent.arrangeElements(0, 0, 6);
            parent.arrangeElements(0, 0, 7);
            parent.arrangeElements(0, 0, 8);
	    
            // damit die kanten neu berechnet werden.
            parent.move(1, 1);
            // The two moves cancel out, so the position is unchanged, but the edges are
            // recomputed.
            parent.move(-1, -1);
            
            getKompositum().getModel().repaint();
        }

    }

}
