/*
 * Contract for snap targets: snap tests whether a point is caught, and getPoint yields the snapped
 * position.
 */
package seeme.gui.snap;

import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.util.Comparator;

public interface SnapComponent {
    boolean snap (Point2D.Double p);
    Point2D.Double getPoint (Point2D.Double pp);

    int getAttraction ();
    Rectangle getBounds ();

    Comparator<SnapComponent> ATTRACTION_COMPARATOR = new Comparator<SnapComponent>() {
        @Override
        public int compare(SnapComponent o1, SnapComponent o2) {
            // Descending order, so the target with the higher attraction sorts first.
            return o2.getAttraction() - o1.getAttraction();
        }
    };
}
