/*
 * Exercises the editor that EditorFixture keeps running across tests. The first test saves a model
 * whose "shown" snapshot holds a visible entity that is hidden afterwards. It then hands
 * "file#shown" to checkRunningInstance as a second start would, and waits until the running editor
 * has that file current with the entity visible again. The second test marks the first open model
 * dirty, answers the resulting dialog with Cancel, and checks that every open model and the frame
 * survive the exit.
 */
package seeme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import seeme.controller.message.CreateBasicElementMessage;
import seeme.controller.message.HideElementMessage;
import seeme.controller.message.IElementCreationMessage;
import seeme.controller.message.MakeSnapshotMessage;
import seeme.gui.SeeMeDialogNew;
import seeme.gui.SeeMeModel;
import seeme.gui.SeeMeProjectManager;
import seeme.gui.SeeMeResourceGrabber;
import seeme.io.Answer;
import seeme.io.FindRunningInstanceServerThread;
import seeme.model.structure.BasicElement;
import seeme.model.structure.Element;
import seeme.system.SeeMeContext;

/**
 * A second start hands its model argument (file#snapshot) to the running editor, which opens it at
 * that snapshot; exit asks about unsaved models.
 */
public class StartArgumentsAndExitTest
{
	@Rule
	public TemporaryFolder itsFolder = new TemporaryFolder();

	@Test
	public void aSecondStartOpensItsModelAtTheSnapshotInTheRunningEditor() throws Exception
	{
		final SeeMeProjectManager projects = EditorFixture.editor().getSeeMeProjectManager();
		SeeMeModel saved = EditorFixture.newSeeMeModel();
		IElementCreationMessage create = new CreateBasicElementMessage("ENTITY", 50, 50);
		EditorFixture.process(saved, create);
		// The snapshot is taken before the hide, so the saved model ends hidden and only opening
		// it at "shown" makes the entity visible again.
		EditorFixture.process(saved, new MakeSnapshotMessage("shown"));
		EditorFixture.process(saved, new HideElementMessage(create.getCreatedElement()));
		final File file = new File(itsFolder.getRoot(), "second start.cme");
		EditorFixture.save(saved, file);
		EditorFixture.close(saved);
		// A fresh model becomes current, so the file's path can only become current again through
		// the second start.
		EditorFixture.newSeeMeModel();

		// The text after "#" names the snapshot the running editor is to open the file at.
		assertTrue(FindRunningInstanceServerThread.checkRunningInstance(
				new String[] {Starter.FLAG_DIRECT_EXIT, file.getPath() + "#shown"}));

		// The running editor opens the file on its own, so the test waits for the result rather
		// than asserting it at once.
		EditorFixture.await("opened", () -> file.getAbsolutePath().equals(projects.getCurrentModel().getAbsoluteFilename()));
		Element entity = projects.getCurrentModel().getModel().getCanvasConnector().getChilds().stream()
				.filter(e -> e instanceof BasicElement).findFirst().get();
		EditorFixture.await("at the snapshot", () -> entity.isVisible());
	}

	@Test
	public void exitAsksAboutAnUnsavedModelAndCancelKeepsTheEditorRunning() throws Throwable
	{
		final SeeMeContext ctx = EditorFixture.editor();
		final List<SeeMeModel> open = ctx.getSeeMeProjectManager().getOpenModels();
		// started with -directExit, the exit does not ask "really?"; it closes the models in order and asks
		// about the first unsaved one
		SeeMeModel first = open.get(0);
		// The old flag is kept and restored in the finally block, so later tests sharing the
		// editor don't meet a dirty model.
		boolean wasDirty = first.isDirty();
		first.setDirty(true);
		try
		{
			// A one-element array lets the reply lambda hand the dialog it answered back to the
			// test.
			final SeeMeDialogNew[] asking = new SeeMeDialogNew[1];
			// The reply is registered before the exit action runs, so it is ready when the modal
			// dialog appears.
			Answer cancel = Answer.to(SeeMeDialogNew.class, d -> {
				asking[0] = d;
				EditorFixture.button(d, SeeMeResourceGrabber.getText("ButtonCancel")).doClick();
			});
			EditorFixture.action("action.Exit");
			cancel.done();
			EditorFixture.await("answered", () -> !asking[0].isShowing());
			// Gives the exit path time to act on the cancel before the test checks that nothing
			// was closed.
			Thread.sleep(500);
			assertEquals(open, ctx.getSeeMeProjectManager().getOpenModels());
			assertTrue(ctx.getSeeMeFrame().isVisible());
		}
		finally
		{
			first.setDirty(wasDirty);
		}
	}
}
