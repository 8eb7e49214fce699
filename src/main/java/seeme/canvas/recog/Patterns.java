package seeme.canvas.recog;

/**
 * The built-in prototype gestures of the {@link PatternRecognizer}: 10x10
 * matrices (index y*10+x, 1.0 where the stroke crosses the cell), drawn the
 * way {@link GesturePatternManager} maps a mouse trace stretched to the
 * square.
 */
public final class Patterns {

	/** size of the square */
	private static final int SIZE = 10;

	/** "&gt;" chevron */
	public static final double[] right = rasterize(new double[] { 0, 0, 10, 5, 0, 10 });

	/** "&lt;" chevron */
	public static final double[] left = rasterize(new double[] { 10, 0, 0, 5, 10, 10 });

	/** "^" */
	public static final double[] up = rasterize(new double[] { 0, 10, 5, 0, 10, 10 });

	/** "V" */
	public static final double[] down = rasterize(new double[] { 0, 0, 5, 10, 10, 0 });

	/** "\" from the left top to the right bottom (meaning "&amp;") */
	public static final double[] ltTorb = rasterize(new double[] { 0, 0, 10, 10 });

	/** "\" variant, a slightly bent stroke (meaning "A") */
	public static final double[] ltTorb2 = rasterize(new double[] { 0, 0, 3, 4, 7, 6, 10, 10 });

	/** "/" from the left bottom to the right top */
	public static final double[] lbTort = rasterize(new double[] { 0, 10, 10, 0 });

	/** "O" closed circle */
	public static final double[] circle = rasterize(circle(0, 360));

	/** circle variant, open at the right (meaning "G") */
	public static final double[] circle2 = rasterize(circle(30, 330));

	private Patterns() {
	}

	/**
	 * @return the polyline (x0,y0,x1,y1,...) of a circle in the square from
	 *         fromDeg to toDeg
	 */
	private static double[] circle(int fromDeg, int toDeg) {
		int steps = (toDeg - fromDeg) / 10;
		double[] pts = new double[(steps + 1) * 2];
		double r = (SIZE - 0.01) / 2;
		double c = SIZE / 2.0;
		for (int i = 0; i <= steps; i++) {
			double a = Math.toRadians(fromDeg + i * 10);
			pts[2 * i] = c + r * Math.cos(a);
			pts[2 * i + 1] = c - r * Math.sin(a);
		}
		return pts;
	}

	/**
	 * marks every cell of the square the polyline passes.
	 */
	private static double[] rasterize(double[] polyline) {
		double[] pattern = new double[SIZE * SIZE];
		for (int i = 0; i + 3 < polyline.length; i += 2) {
			double x1 = polyline[i];
			double y1 = polyline[i + 1];
			double x2 = polyline[i + 2];
			double y2 = polyline[i + 3];
			double len = Math.max(Math.abs(x2 - x1), Math.abs(y2 - y1));
			int steps = Math.max(1, (int) Math.ceil(len * 20));
			for (int s = 0; s <= steps; s++) {
				double x = x1 + (x2 - x1) * s / steps;
				double y = y1 + (y2 - y1) * s / steps;
				int cx = Math.min(SIZE - 1, Math.max(0, (int) Math.floor(x)));
				int cy = Math.min(SIZE - 1, Math.max(0, (int) Math.floor(y)));
				pattern[cy * SIZE + cx] = 1.0;
			}
		}
		return pattern;
	}
}
