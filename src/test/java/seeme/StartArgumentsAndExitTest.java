package seeme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import seeme.controller.message.CreateBasicElementMessage;
import seeme.controller.message.HideElementMessage;
import seeme.controller.message.IElementCreationMessage;
import seeme.controller.message.IMessage;
import seeme.controller.message.MakeSnapshotMessage;
import seeme.gui.SeeMeDialogNew;
import seeme.gui.SeeMeModel;
import seeme.gui.SeeMeProjectManager;
import seeme.gui.SeeMeResourceGrabber;
import seeme.io.FindRunningInstanceServerThread;
import seeme.io.SeeMeURL;
import seeme.io.file.FileSystemRepository;
import seeme.model.structure.BasicElement;
import seeme.model.structure.Element;
import seeme.system.SeeMeContext;

/**
 * Job "start": a second start hands its model argument (file#snapshot) to the running editor, which opens it at
 * that snapshot; exit asks about unsaved models.
 */
public class StartArgumentsAndExitTest
{
	@Rule
	public TemporaryFolder itsFolder = new TemporaryFolder();

	private static void process(final SeeMeModel aModel, final IMessage aMessage)
	{
		EditorFixture.runOnEdt(() -> aModel.getModel().getMessageController().process(aMessage));
	}

	private static void await(Callable<Boolean> aCondition) throws Exception
	{
		for (int i = 0; i < 100 && !aCondition.call(); i++)
		{
			Thread.sleep(100);
		}
		assertTrue(aCondition.call());
	}

	@Test
	public void aSecondStartOpensItsModelAtTheSnapshotInTheRunningEditor() throws Exception
	{
		final SeeMeProjectManager projects = EditorFixture.editor().getSeeMeProjectManager();
		SeeMeModel saved = EditorFixture.newSeeMeModel();
		IElementCreationMessage create = new CreateBasicElementMessage("ENTITY", 50, 50);
		process(saved, create);
		process(saved, new MakeSnapshotMessage("shown"));
		process(saved, new HideElementMessage(create.getCreatedElement()));
		final File file = new File(itsFolder.getRoot(), "second start.cme");
		projects.saveModel(SeeMeURL.newInstance(file.getAbsolutePath(), FileSystemRepository.ID, file),
				SeeMeProjectManager.FORMAT_CME, saved, false);
		EditorFixture.runOnEdt(() -> {
			try
			{
				projects.closeModel(saved, false);
			}
			catch (Exception e)
			{
				throw new IllegalStateException(e);
			}
		});
		EditorFixture.newSeeMeModel();

		assertTrue(FindRunningInstanceServerThread.checkRunningInstance(
				new String[] {Starter.FLAG_DIRECT_EXIT, file.getPath() + "#shown"}));

		await(() -> file.getAbsolutePath().equals(projects.getCurrentModel().getAbsoluteFilename()));
		Element entity = projects.getCurrentModel().getModel().getCanvasConnector().getChilds().stream()
				.filter(e -> e instanceof BasicElement).findFirst().get();
		await(() -> entity.isVisible());
	}

	@Test
	public void exitAsksAboutAnUnsavedModelAndCancelKeepsTheEditorRunning() throws Exception
	{
		final SeeMeContext ctx = EditorFixture.editor();
		final List<SeeMeModel> open = ctx.getSeeMeProjectManager().getOpenModels();
		// started with -directExit, the exit does not ask "really?"; it closes the models in order and asks
		// about the first unsaved one
		SeeMeModel first = open.get(0);
		boolean wasDirty = first.isDirty();
		first.setDirty(true);
		try
		{
			EditorFixture.runOnEdt(() -> ctx.getSeeMeController().currentAction("action.Exit", false));
			final SeeMeDialogNew[] asking = new SeeMeDialogNew[1];
			await(() -> {
				for (Window window : Window.getWindows())
				{
					if (window instanceof SeeMeDialogNew && window.isShowing())
					{
						asking[0] = (SeeMeDialogNew) window;
					}
				}
				return asking[0] != null;
			});
			EditorFixture.runOnEdt(() -> click(asking[0], SeeMeResourceGrabber.getText("ButtonCancel")));

			await(() -> !asking[0].isShowing());
			Thread.sleep(500);
			assertEquals(open, ctx.getSeeMeProjectManager().getOpenModels());
			assertTrue(ctx.getSeeMeFrame().isVisible());
		}
		finally
		{
			first.setDirty(wasDirty);
		}
	}

	private static boolean click(Container aContainer, String aText)
	{
		for (Component c : aContainer.getComponents())
		{
			if (c instanceof AbstractButton && aText.equals(((AbstractButton) c).getText()))
			{
				((AbstractButton) c).doClick();
				return true;
			}
			if (c instanceof Container && click((Container) c, aText))
			{
				return true;
			}
		}
		return false;
	}
}
