/*
 * Checks that the PlusXFixed profile widens a stroke by an amount scaled with the zoom while
 * copying the stroke's cap, join, dash and phase. It also checks that the profile's parameters can
 * be turned into text and restored.
 */
package seeme.profiles;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.awt.BasicStroke;
import java.awt.Stroke;

import org.junit.Test;

import seeme.canvas.tools.Transformation;

/**
 * PlusXFixed thickens lines by a fixed amount and keeps the stroke a BasicStroke (drawing casts it).
 */
public class PlusXFixedTest {

	/**
	 * The dash pattern given to the input stroke, which is expected unchanged on the output.
	 */
	private static final float[] DASH = { 3f, 1f };

	@Test
	public void addsXScaledWithTheZoomToTheLineWidthAndKeepsTheStyle() {
		Transformation zoomed = new Transformation();
		zoomed.setZoom(2);
		Stroke in = new BasicStroke(1f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 4f, DASH, 0.5f);
		BasicStroke out = (BasicStroke) new PlusXFixed(2.5f).getElementStroke(in, zoomed, null);
		// The width is the input width plus x times the zoom: 1 + 2.5 × 2 = 6.
		assertEquals(6f, out.getLineWidth(), 1e-6);
		assertEquals(BasicStroke.CAP_ROUND, out.getEndCap());
		assertEquals(BasicStroke.JOIN_ROUND, out.getLineJoin());
		assertArrayEquals(DASH, out.getDashArray(), 1e-6f);
		assertEquals(0.5f, out.getDashPhase(), 1e-6);
	}

	@Test
	public void xSurvivesTheStoredParameters() {
		String params = new PlusXFixed(1.5f).getParameters().toString();
		// The profile is restored from the parameters of one with x 1.5, so at zoom 1 a stroke of
		// width 1 becomes 1 + 1.5 = 2.5. The instance's own 2.5 would have given 3.5.
		IProfile restored = new PlusXFixed(2.5f).restore(params);
		BasicStroke out = (BasicStroke) restored.getElementStroke(new BasicStroke(1f), Transformation.IDENTITY, null);
		assertEquals(2.5f, out.getLineWidth(), 1e-6);
	}
}
