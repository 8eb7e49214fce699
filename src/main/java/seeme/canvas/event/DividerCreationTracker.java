/*
 * Creates a divider from one drag. The press snaps the event to the grid, remembers the point and
 * adds a temporary divider to the model. Each drag rebuilds a two-point line from the start along
 * the axis with the larger movement and sets it on that divider. The release removes the temporary
 * divider and, when the line has length, sends a divider creation message followed by one undo
 * step. Subclasses can observe each line through lineChanged and choose the divider type through
 * dividerType; abort removes the temporary divider.
 */
package seeme.canvas.event;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

import seeme.controller.message.CreateDividerMessage;
import seeme.controller.message.IMessage;
import seeme.model.structure.Divider;

/**
 * Tracker for creating divider lines: the drag gives a horizontal or vertical
 * line (by its dominant direction).
 */
class DividerCreationTracker extends Tracker {

    private static final Logger LOGGER = Logger.getLogger(DividerCreationTracker.class);

    private List<Point2D.Double> creationPoints;
    private Point2D.Double startPoint;
    private Divider newDiv = null;

    DividerCreationTracker(final Controller controller) {
        super(controller);
        LOGGER.debug("created.");
    }

    @Override
    public void mousePressed(IDocMouseEvent e) {
        // The event is snapped before its point is read, so the start point lies on the grid.
        getGridController().griddifyMouseEvent(e.getMouseEvent());
        startPoint = e.getPoint();
        newDiv = new Divider();
        e.getModel().addDivider(newDiv);
    }

    @Override
    public void mouseDragged(IDocMouseEvent e) {
        // Drags without a press, or after a release or abort, are ignored.
        if (newDiv == null) {
            return;
        }
        autoScroll(e);
        getGridController().griddifyMouseEvent(e.getMouseEvent());
        creationPoints = axisParallelLine(startPoint, e.getPoint());
        lineChanged(newDiv, creationPoints);
        newDiv.setSegmentsFromPointList(creationPoints);
        e.getModel().repaint();
    }

    /**
     * @return the line from start in the dominant direction of the drag
     */
    static List<Point2D.Double> axisParallelLine(Point2D.Double start, Point2D.Double p) {
        List<Point2D.Double> points = new ArrayList<>();
        points.add(new Point2D.Double(start.getX(), start.getY()));
        // Ties go horizontal because of >=. For example, from (10,10) a drag to (40,30) gives the
        // line to (40,10), and a drag to (15,40) gives the line to (10,40).
        if (Math.abs(p.getX() - start.getX()) >= Math.abs(p.getY() - start.getY())) {
            points.add(new Point2D.Double(p.getX(), start.getY()));
        } else {
            points.add(new Point2D.Double(start.getX(), p.getY()));
        }
        return points;
    }

    /**
     * Called when the drag gives a new line, before it is set on the divider
     * that shows it.
     */
    protected void lineChanged(Divider div, List<Point2D.Double> points) {
    }

    /**
     * @return the type of the divider the line creates
     */
    protected int dividerType(List<Point2D.Double> points) {
        return CreateDividerMessage.LINE;
    }

    @Override
    public void mouseReleased(IDocMouseEvent e) {
        if (newDiv == null) {
            return;
        }
        // The temporary divider is removed before the message runs, so only the divider made by
        // the message stays in the model.
        e.getModel().removeDivider(newDiv);
        newDiv = null;

        // A press and release with no drag leaves creationPoints null, and dragging back to the
        // start gives two equal points; neither case creates a divider.
        if (creationPoints != null && !creationPoints.get(0).equals(creationPoints.get(1))) {
            List<Double> helpCreationList = new ArrayList<>();
            // The message takes the points flattened as x1, y1, x2, y2.
            for (Point2D.Double p2d : creationPoints) {
                helpCreationList.add(p2d.getX());
                helpCreationList.add(p2d.getY());
            }
            IMessage message = getMessageFactory().createCreateDividerMessage(helpCreationList, e.getModel(),
                    dividerType(creationPoints));
            e.getModel().getMessageController().process(message);
            e.getModel().getMessageController().createUndoStep();
        }
        // Reset so that the next press starts without the previous line.
        creationPoints = null;
        e.getModel().repaint();
    }

    @Override
    public void abort() {
        if (newDiv != null) {
            // Abort has no event, so the temporary divider is removed through the controller's
            // model.
            controller.getModel().removeDivider(newDiv);
            newDiv = null;
            creationPoints = null;
        }
    }
}
