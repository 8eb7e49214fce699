package seeme.canvas.recog;

import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

import seeme.canvas.tools.GraphicUtilities;

/**
 * Builds the 10x10 input matrices for training patterns and keeps the patterns in insertion order.
 * The list is returned live, not copied.
 */
public class GesturePatternManager {
	private static final Logger LOGGER = Logger.getLogger(GesturePatternManager.class);
	// TrainingPatternList
	private List<TrainingPattern> trainingPatternList = new ArrayList<TrainingPattern>();

	public void addTrainingPattern(TrainingPattern tp) {
		trainingPatternList.add(tp);
	}

	public List<TrainingPattern> getTrainingPatternList() {
		return trainingPatternList;
	}

	/**
	 * 1. rastert den Raum auf ein großes Feld, das in 10x10 Teilquadrate
	 * aufgeteilt wird 2. durchläuft alle Linien der Trace und testet ob sie ein
	 * Teilquadrat der Rasterung schneiden 3. wenn ja wird dieses Quadrat auf 1.0
	 * gesetzt (vorher ist es auf 0 initialisiert)
	 */

	// Punkteliste wird vergrößert/verkleinert so dass sie in ein definiertes
	// Quadrat passt
	// dann wird aufgeteilt und für jedes Teilquadrat die Schnittpunkte
	// errechnet...

	public void calculateMappingForTrainingPattern(TrainingPattern tp) {

		// The trace must hold at least one point, or get(0) throws. A single point produces no
		// segments, so its matrix stays all zero.
		List<Point2D.Double> originalTrace = tp.getMouseTrace().getTrace();
		List<Point2D.Double> transformedTrace = new ArrayList<Point2D.Double>();

		// Trace-Streuung errechnen und auf 0 bringen
		double minX = originalTrace.get(0).getX();
		double minY = originalTrace.get(0).getY();
		double maxX = originalTrace.get(0).getX();
		double maxY = originalTrace.get(0).getY();

		for (Point2D.Double tracePoint : originalTrace) {
			if (tracePoint.getX() < minX) {
				minX = tracePoint.getX();
			}

			if (tracePoint.getY() < minY) {
				minY = tracePoint.getY();
			}

			if (tracePoint.getX() > maxX) {
				maxX = tracePoint.getX();
			}

			if (tracePoint.getY() > maxY) {
				maxY = tracePoint.getY();
			}
		}

		// min auf 0 setzen
		for (Point2D.Double oPoint : originalTrace) {
			Point2D.Double nPoint = new Point2D.Double(oPoint.getX() - minX, oPoint.getY() - minY);
			transformedTrace.add(nPoint);
		}

		// Ausdehnung der Trace
		double lengthx = maxX - minX;
		double lengthy = maxY - minY;

		// A zero extent is only logged. Processing continues, and the zero axis is left
		// unstretched by the checks below.
		if (lengthx == 0 || lengthy == 0) {
			LOGGER.error("_______________________________Fehler MTrace-Transformation: Ausdehnung in eine Richtung ist null!!!");
		}
		// stretchfaktor errechnen und stretchen
		double stretchfactor = lengthx / lengthy;
		double stretchx = 1.0;
		double stretchy = 1.0;
		boolean xIsGreater;
		// The shorter axis is stretched to the length of the longer one, so the trace fills a
		// square and its aspect ratio is lost. Example: extents 40 x 20 give a factor of 2, so y
		// is doubled to 0..40. Scaling by 10/40 then puts both axes on 0..10.
		if (stretchfactor > 1.0) {
			if (lengthy != 0) {
				stretchy = stretchfactor;
			}
			xIsGreater = true;
		} else {
			if (lengthx != 0) {
				stretchfactor = 1 / stretchfactor;
				stretchx = stretchfactor;
			}
			xIsGreater = false;
		}

		// stretching
		for (Point2D.Double nPoint : transformedTrace) {
			nPoint.x *= stretchx;
			nPoint.y *= stretchy;
		}

		// Parameter für die Skalierung auf das Quadrat
		double oldLengthOfSquare = 0.0;
		double newLengthOfSquare = 10.0;
		// The divisor is the longer original extent, which equals both extents after stretching.
		if (xIsGreater) {
			oldLengthOfSquare = lengthx;
		} else {
			oldLengthOfSquare = lengthy;
		}
		// auf Kantenlänge newLengthOfSquare skalieren
		for (Point2D.Double nPoint : transformedTrace) {
			nPoint.x = nPoint.x * newLengthOfSquare / oldLengthOfSquare;
			nPoint.y = nPoint.y * newLengthOfSquare / oldLengthOfSquare;
		}

		// Kantenlänge eines Teilquadrats der MTrace-Matrix
		double testSquareLength = newLengthOfSquare / 10;

		// _____________________________________cutting the field________________________________
		// Vector von 100 Feldern beginnend von oben links nach unten rechts
		double[] inputPattern = new double[100];

		// tracen über das große Feld und setzen der Elemente auf 1
		// i index der Zwischenpunkte
		for (int i = 0; i < transformedTrace.size() - 1; i++) {

			// Traceline definieren
			Line2D.Double traceline = new Line2D.Double(transformedTrace.get(i),
					transformedTrace.get(i + 1));
			// Kanten jedes Teilquadrats mit der Traceline schneiden
			// x,y bestimmen die Stelle in der Matrix
			for (int y = 0; y < 10; y++) {
				// Cells start at the integer x and y with side testSquareLength. They tile the
				// 0..10 square only while that side is 1.0. Cell (x, y) is stored at y * 10 + x,
				// row by row from the top left.
				for (int x = 0; x < 10; x++) {

					Point2D.Double cp = null; // Schnittpunkt

					// obere Kante vom Teilquadrat testen
					Line2D.Double top = new Line2D.Double(x, y, x + testSquareLength, y);
					// A cell is set when a segment meets any of its four edges. Neighbouring cells
					// share edges, so a segment running along or ending on an edge marks both.
					// Cells are never reset, so overlapping segments are harmless.
					cp = GraphicUtilities.wayWayIntersection(top, traceline);
					if (cp != null) {
						// entsprechende stelle im pattern wird 1
						inputPattern[y * 10 + x] = 1.0;
					}
					// untere Kante vom Teilquadrat testen
					Line2D.Double bottom = new Line2D.Double(x, y + testSquareLength, x + testSquareLength,
							y + testSquareLength);
					cp = GraphicUtilities.wayWayIntersection(bottom, traceline);
					if (cp != null) {
						// entsprechende stelle im pattern wird 1
						inputPattern[y * 10 + x] = 1.0;
					}
					// linke Kante vom Teilquadrat testen
					Line2D.Double left = new Line2D.Double(x, y, x, y + testSquareLength);
					cp = GraphicUtilities.wayWayIntersection(left, traceline);
					if (cp != null) {
						// entsprechende stelle im pattern wird 1
						inputPattern[y * 10 + x] = 1.0;
					}
					// rechte Kante vom Teilquadrat testen
					Line2D.Double right = new Line2D.Double(x + testSquareLength, y, x + testSquareLength,
							y + testSquareLength);
					cp = GraphicUtilities.wayWayIntersection(right, traceline);
					if (cp != null) {
						// entsprechende stelle im pattern wird 1
						inputPattern[y * 10 + x] = 1.0;
					}
				}
			}
		}
		tp.setMatrixPattern(inputPattern);
		tp.setHasMapping();
	}

	// ___________________________________diagnose
	// functions____________________________________________________
	public void printMatrixPattern(double[] pat) {
		// Expects at least 100 entries. Only values exactly 1.0 print as "*".
		LOGGER.info("__________________________________");
		for (int y = 0; y < 10; y++) {
			String line = "";
			for (int x = 0; x < 10; x++) {
				if (pat[y * 10 + x] == 1.0) {
					line += "*";
				} else {
					line += ".";
				}
			}
			LOGGER.info(line);
		}

	}

}
