/*
 * Sets the swimlane kind of a divider drawn by dragging. Both overrides look at the first two
 * points of the drawn line: equal x values mean a vertical swimlane, anything else a horizontal
 * one. The same test sets the flags on the live divider and picks the type for the creation
 * message.
 */
package seeme.canvas.event;

import java.awt.geom.Point2D;
import java.util.List;

import org.apache.log4j.Logger;

import seeme.controller.message.CreateDividerMessage;
import seeme.model.structure.Divider;

/**
 * Tracker for creating swimlanes: the drag gives a vertical or horizontal
 * swimlane line (by its dominant direction).
 */
class DividerSwimCreationTracker extends DividerCreationTracker {

    private static final Logger LOGGER = Logger.getLogger(DividerSwimCreationTracker.class);

    DividerSwimCreationTracker(final Controller controller) {
        super(controller);
        LOGGER.debug("created.");
    }

    @Override
    protected void lineChanged(Divider div, List<Point2D.Double> points) {
        boolean vertical = isVertical(points);
        // The flags are always set opposite, so the divider is never both kinds or neither.
        div.setVertSwimlane(vertical);
        div.setHorizSwimlane(!vertical);
    }

    @Override
    protected int dividerType(List<Point2D.Double> points) {
        return isVertical(points) ? CreateDividerMessage.VERTICAL_SWIMLANE : CreateDividerMessage.HORIZONTAL_SWIMLANE;
    }

    private static boolean isVertical(List<Point2D.Double> points) {
        // Exact double comparison: x values 10.0 and 10.5 already count as horizontal. The list
        // needs at least two points, or get(1) throws.
        return points.get(0).getX() == points.get(1).getX();
    }
}
