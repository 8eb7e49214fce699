package seeme.canvas.event;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static seeme.EditorFixture.action;
import static seeme.canvas.Mouse.ctx;
import static seeme.canvas.Mouse.drag;
import static seeme.canvas.Mouse.drawn;
import static seeme.canvas.Mouse.p;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

import seeme.canvas.Mouse;
import seeme.canvas.recog.PatternList;
import seeme.gui.SeeMeSettings;
import seeme.model.structure.Element;

/**
 * The gesture tool learns the user's own patterns, then recognises them.
 */
public class GestureTest {

	/** draws a caret (^) or a v whose tip is at (x, y), a little different each time */
	private static void gesture(String meaning, double x, double y, int variant) {
		// A caret's arms end below its tip, since y grows downwards on screen; a v's arms end
		// above it. For variants 0 to 4, dy runs 90 to 106.
		double dy = "^".equals(meaning) ? 90 + variant * 4 : -90 - variant * 4;
		// For variants 0 to 4, dx runs 45 to 57, so the traces of one meaning differ a little in
		// width as well as height.
		double dx = 45 + variant * 3;
		drag(0, p(x - dx, y + dy), p(x, y), p(x + dx, y + dy));
	}

	/**
	 * With the gestures of the presentation mode on, the hide tool asks for five traces of each active gesture; once
	 * they are drawn, a drawn caret is recognised and hides the element under its tip.
	 */
	@Test
	public void trainedGestureIsRecognised() {
		Mouse.newModel();
		SeeMeSettings settings = ctx().getSeeMeSettings();
		// The setting, the pattern list and its active meanings are read first so that the finally
		// block can put them back for the other tests.
		boolean gestures = settings.getGesturesInPresentationMode();
		PatternList patterns = ctx().getPatternManager().getUserPatternManager().getPl();
		ArrayList<String> active = patterns.getActiveMeanings();
		ArrayList<String> two = new ArrayList<String>(Arrays.asList("^", "V"));
		try {
			Element entity = drawn("action.Entity", "ENTITY", p(300, 150));
			settings.setGesturesInPresentationMode(true);
			// The recognizer and the pattern list each get the two meanings, so training and
			// recognition use the same set.
			ctx().getPatternManager().getRecognizer().setActiveMeanings(two);
			patterns.setActiveMeanings(two);
			// Training starts from an empty list, so isRecorded turns true only after this run's
			// own traces.
			patterns.clearList();
			action("action.Hide");
			// The list chooses which meaning to draw next. i % 5 cycles through five shapes until
			// every active meaning is recorded.
			for (int i = 0; !patterns.isRecorded(); i++) {
				gesture(patterns.getNextTrainingGesture(), 300, 400, i % 5);
			}
			assertTrue(entity.isVisible());
			// Training was drawn at y 400, away from the entity. This caret has its tip at the
			// entity's point, (300, 150).
			gesture("^", 300, 150, 2);
			assertFalse(entity.isVisible());
		} finally {
			settings.setGesturesInPresentationMode(gestures);
			patterns.setActiveMeanings(active);
			ctx().getPatternManager().getRecognizer().setActiveMeanings(active);
			Mouse.selectTool();
		}
	}
}
