package seeme.canvas.renderer;

import java.awt.geom.Point2D;

/**
 * Layout helpers for relations being drawn.
 */
public final class RelationLayoutter {

	/** Schrittweite der erlaubten Richtungen: 45 Grad */
	private static final double STEP = Math.PI / 4;

	private RelationLayoutter() {
	}

	/**
	 * Snaps the direction start-&gt;end to the nearest multiple of 45 degrees
	 * (used while Shift is held). The distance is kept as the projection onto
	 * the snapped direction.
	 *
	 * @param start the fixed start point (document)
	 * @param end the current end point (document)
	 * @return the new end point
	 */
	public static Point2D.Double calculateCorrectEnd(Point2D.Double start, Point2D.Double end) {
		double dx = end.x - start.x;
		double dy = end.y - start.y;
		if (dx == 0 && dy == 0) {
			return new Point2D.Double(end.x, end.y);
		}
		double angle = Math.atan2(dy, dx);
		double snapped = Math.round(angle / STEP) * STEP;
		double ux = Math.cos(snapped);
		double uy = Math.sin(snapped);
		double length = dx * ux + dy * uy;
		double nx = start.x + length * ux;
		double ny = start.y + length * uy;
		// exakte Achsen
		if (Math.abs(ux) < 1e-9) {
			nx = start.x;
		}
		if (Math.abs(uy) < 1e-9) {
			ny = start.y;
		}
		return new Point2D.Double(nx, ny);
	}
}
