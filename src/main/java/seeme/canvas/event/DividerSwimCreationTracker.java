package seeme.canvas.event;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

import seeme.controller.message.CreateDividerMessage;
import seeme.controller.message.IMessage;
import seeme.model.structure.Divider;

/**
 * Tracker for creating swimlanes: the drag gives a vertical or horizontal
 * swimlane line (by its dominant direction).
 */
class DividerSwimCreationTracker extends Tracker {

    private static final Logger LOGGER = Logger.getLogger(DividerSwimCreationTracker.class);

    private List<Point2D.Double> creationPoints;
    private Point2D.Double startPoint;
    private Divider newDiv = null;

    DividerSwimCreationTracker(final Controller controller) {
        super(controller);
        LOGGER.debug("created.");
    }

    @Override
    public void mousePressed(IDocMouseEvent e) {
        getGridController().griddifyMouseEvent(e.getMouseEvent());
        startPoint = e.getPoint();
        newDiv = new Divider();
        e.getModel().addDivider(newDiv);
    }

    @Override
    public void mouseDragged(IDocMouseEvent e) {
        if (newDiv == null) {
            return;
        }
        autoScroll(e);
        getGridController().griddifyMouseEvent(e.getMouseEvent());
        creationPoints = DividerCreationTracker.axisParallelLine(startPoint, e.getPoint());
        boolean vertical = isVertical();
        newDiv.setVertSwimlane(vertical);
        newDiv.setHorizSwimlane(!vertical);
        newDiv.setSegmentsFromPointList(creationPoints);
        e.getModel().repaint();
    }

    private boolean isVertical() {
        return creationPoints.get(0).getX() == creationPoints.get(1).getX();
    }

    @Override
    public void mouseReleased(IDocMouseEvent e) {
        if (newDiv == null) {
            return;
        }
        e.getModel().removeDivider(newDiv);
        newDiv = null;

        if (creationPoints != null && !creationPoints.get(0).equals(creationPoints.get(1))) {
            List<Double> helpCreationList = new ArrayList<>();
            for (Point2D.Double p2d : creationPoints) {
                helpCreationList.add(p2d.getX());
                helpCreationList.add(p2d.getY());
            }
            IMessage message = getMessageFactory().createCreateDividerMessage(helpCreationList, e.getModel(),
                    isVertical() ? CreateDividerMessage.VERTICAL_SWIMLANE : CreateDividerMessage.HORIZONTAL_SWIMLANE);
            e.getModel().getMessageController().process(message);
            e.getModel().getMessageController().createUndoStep();
        }
        creationPoints = null;
        e.getModel().repaint();
    }

    @Override
    public void abort() {
        if (newDiv != null) {
            controller.getModel().removeDivider(newDiv);
            newDiv = null;
            creationPoints = null;
        }
    }
}
