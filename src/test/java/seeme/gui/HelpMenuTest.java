/*
 * Runs each help-menu job through its action and finds what it shows among all windows: the help
 * window, the about frame and two modal dialogs. The help window opens with a delay, so it is
 * waited for; the about frame is found by its title and closed by a click. The info and update
 * dialogs are handled by Answer callbacks set up before their actions, which copy the dialog text
 * out and press OK.
 */
package seeme.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static seeme.EditorFixture.action;

import java.awt.Frame;
import java.awt.Window;
import java.awt.event.MouseEvent;

import javax.help.JHelp;
import javax.swing.JTextArea;

import org.junit.Test;

import seeme.EditorFixture;
import seeme.gui.info.SeeMeInfo;
import seeme.io.Answer;
import seeme.model.structure.BasicModel;

/**
 * The help menu: the help window on the help set, about, info, and the update check that
 * reports through its dialog.
 */
public class HelpMenuTest {

	private static <T> T showing(Class<T> aType) {
		for (Window w : Window.getWindows()) {
			// Windows not showing are skipped; the first component of the type in a showing window
			// is returned.
			T found = w.isShowing() ? EditorFixture.find(w, aType) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static Frame showingFrame(String aTitle) {
		for (Frame f : Frame.getFrames()) {
			// The title must match the resource text exactly; a frame not showing is skipped.
			if (f.isShowing() && aTitle.equals(f.getTitle())) {
				return f;
			}
		}
		return null;
	}

	@Test
	public void helpWindowAboutInfoAndUpdateCheck() throws Throwable {
		EditorFixture.editor();
		action("action.MainHelp");
		EditorFixture.await("help window", () -> showing(JHelp.class) != null);
		JHelp help = showing(JHelp.class);
		assertEquals("SeeMe", help.getModel().getHelpSet().getTitle());
		assertEquals("seeme.help.top", help.getModel().getCurrentID().id);
		// The help window is closed so it does not stay open for later checks.
		EditorFixture.runOnEdt(() -> ((Window) help.getTopLevelAncestor()).dispose());

		action("action.AboutHelp");
		Frame about = showingFrame(SeeMeResourceGrabber.getText("about"));
		EditorFixture.runOnEdt(() -> about.dispatchEvent(new MouseEvent(about, MouseEvent.MOUSE_CLICKED, 0, 0, 9, 9,
				1, false, MouseEvent.BUTTON1)));
		assertFalse("a click closes about", about.isDisplayable());

		// A lambda cannot assign a local variable, so the dialog texts are handed out through
		// array slots.
		String[] text = new String[2];
		Answer info = Answer.to(SeeMeInfo.class, d -> {
			text[0] = EditorFixture.find(d, JTextArea.class).getText();
			EditorFixture.button(d, "OK").doClick();
		});
		action("action.InfoHelp");
		info.done();
		assertTrue(text[0], text[0].contains("Model format: " + BasicModel.VERSION));

		Answer update = Answer.to(SeeMeDialogNew.class, d -> {
			text[1] = EditorFixture.find(d, JTextArea.class).getText();
			d.getRootPane().getActionMap().get("OK").actionPerformed(null);
		});
		action("action.Update");
		update.done();
		// run from the classes, the editor has no version to compare
		assertEquals(SeeMeResourceGrabber.getText("io.update.unknownVersion"), text[1]);
	}
}
