/*
 * Draws an area divider as a rectangle. A press records the start point and adds a preview Divider
 * to the model. Each drag rebuilds a closed five-point outline from the start point to the current
 * point and shows it on the preview. A release removes the preview and, if a drag happened, sends
 * a create-divider message with the flattened coordinates and records an undo step; a press must
 * come before any drag.
 */
package seeme.canvas.event;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

import seeme.controller.message.IMessage;
import seeme.model.structure.Divider;

/**
 * Tracker for creating area dividers
 */
class DividerAreaCreationTracker extends Tracker {

    private static final Logger LOGGER = Logger.getLogger(DividerAreaCreationTracker.class);

    /**
     * Outline from the last drag; null until a drag occurs, and reset after release.
     */
    private List<Point2D.Double> creationPoints;
    private Point2D.Double startPoint;
    private Divider newDiv = null;

    /**
     * constructor, nothing much to do here.
     */
    DividerAreaCreationTracker(final Controller controller) {
        super(controller);
        LOGGER.debug("created.");
    }

    @Override
    public void mousePressed(IDocMouseEvent e) {

        // Runs before e.getPoint() is read, so the start point reflects what the grid controller
        // did to the event.
        getGridController().griddifyMouseEvent(e.getMouseEvent());

        startPoint = e.getPoint();
        newDiv = new Divider();
        e.getModel().addDivider(newDiv);

    }

    @Override
    public void mouseDragged(IDocMouseEvent e) {
        autoScroll(e);

        getGridController().griddifyMouseEvent(e.getMouseEvent());
        // closed rectangle from the start point to the current point
        creationPoints = new ArrayList<>();
        creationPoints.add(new Point2D.Double(startPoint.getX(), startPoint.getY()));
        creationPoints.add(new Point2D.Double(e.getPoint().getX(), startPoint.getY()));
        creationPoints.add(new Point2D.Double(e.getPoint().getX(), e.getPoint().getY()));
        creationPoints.add(new Point2D.Double(startPoint.getX(), e.getPoint().getY()));
        creationPoints.add(new Point2D.Double(startPoint.getX(), startPoint.getY()));

        newDiv.setSegmentsFromPointList(creationPoints);
        e.getModel().repaint();
    }

    @Override
    public void mouseReleased(IDocMouseEvent e) {

        // The preview is removed first, so only the divider created through the message remains.
        e.getModel().removeDivider(newDiv);

        // A press and release without a drag creates nothing.
        if (creationPoints != null) {
            List<Double> helpCreationList = new ArrayList<>();

            // Coordinates are flattened as x, y pairs, so the example outline becomes ten numbers:
            // 0, 0, 10, 0, 10, 5, 0, 5, 0, 0.
            for (Point2D.Double p2d : creationPoints) {
                helpCreationList.add(p2d.getX());
                helpCreationList.add(p2d.getY());
            }

            IMessage message = getMessageFactory().createCreateDividerMessage(helpCreationList, e.getModel(), 1);
            e.getModel().getMessageController().process(message);
            e.getModel().getMessageController().createUndoStep();
            // Cleared so that a later release without a drag does not send the same outline again.
            creationPoints = null;
        }
    }
}
