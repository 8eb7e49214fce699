/*
 * A fixed point that catches any point closer than its range and hands back itself as the snapped
 * position. When two points overlap, absorbs decides which one wins by attraction. A square box
 * computed once at construction answers getBounds.
 */
package seeme.gui.snap;

import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import seeme.canvas.tools.GraphicUtilities;

public class SnapPoint extends Point2D.Double implements SnapComponent {
    private static final long serialVersionUID = 398159978841369212L;

    private int attraction;
    private double range;
    private Rectangle2D.Double bounds;
    
    public SnapPoint (Point2D.Double p) {
        this (p, 0.1);
    }

    public SnapPoint (Point2D.Double p, double range) {
        this (p, range, 1);
    }

    public SnapPoint (Point2D.Double p, double range, int attraction) {
        super (p.getX (), p.getY ());

        // The constructor folds negative arguments to their absolute values. The setters store
        // values as given.
        this.range = Math.abs (range);
        this.attraction = Math.abs (attraction);
        
        // With the default range 0.1, r = ceil(0.05) + 1 = 2, so the box starts 2 left of and
        // above the point and is 2.1 wide. setRange leaves this box unchanged.
        double r = Math.ceil (this.range / 2) + 1.0;
        bounds = new Rectangle2D.Double (
                p.getX () - r, p.getY () - r,
                this.range + 2.0, this.range + 2.0);
    }

    public boolean absorbs (SnapPoint sp) {
        // True only when sp lies strictly inside this range and this attraction is at least sp's.
        // With equal attraction and ranges, each point absorbs the other.
        if (!snap (sp)) {
            return false;
        }
        
        return attraction >= sp.attraction;
    }
    
    public boolean snap (Point2D.Double p) {
        return GraphicUtilities.pointDistance (this, p) < range;
    }

    public Point2D.Double getPoint (Point2D.Double pp) {
        // The candidate point is ignored, because the snap target is always this point itself.
        return this;
    }

    public void setAttraction (int attraction) {
        this.attraction = attraction;
    }
    
    public int getAttraction () {
        return attraction;
    }

    public double getRange () {
        return range;
    }

    public void setRange (double range) {
        this.range = range;
    }
    
    public Rectangle getBounds () {
        return bounds.getBounds ();
    }
}
