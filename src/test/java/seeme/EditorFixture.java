package seeme;

import javax.swing.SwingUtilities;

import seeme.gui.SeeMeModel;
import seeme.model.structure.Model;
import seeme.system.SeeMeContext;
import seeme.system.SeeMeContextFactory;

/**
 * Starts the editor once for all tests of a run, as a user starts it (Starter.main, without asking on exit), and
 * hands out its context and fresh models. The tests need a display (Xvfb in CI).
 */
public final class EditorFixture
{
	private static boolean theStarted;

	private EditorFixture()
	{
	}

	/**
	 * @return the context of the running editor, started on the first call
	 */
	public static synchronized SeeMeContext editor()
	{
		if (!theStarted)
		{
			theStarted = true;
			Starter.main(new String[] {Starter.FLAG_DIRECT_EXIT});
		}
		return SeeMeContextFactory.getContext();
	}

	/**
	 * @return a new empty model, opened in the editor and made the current one
	 */
	public static SeeMeModel newSeeMeModel()
	{
		final SeeMeContext ctx = editor();
		final SeeMeModel[] created = new SeeMeModel[1];
		runOnEdt(new Runnable()
		{
			@Override
			public void run()
			{
				created[0] = ctx.getSeeMeProjectManager().createNewModel();
			}
		});
		return created[0];
	}

	/**
	 * @return the model of a new empty model, opened in the editor and made the current one
	 */
	public static Model newModel()
	{
		return newSeeMeModel().getModel();
	}

	/**
	 * Runs a piece of work on the Swing thread and waits for it, as the editor's own events do.
	 */
	public static void runOnEdt(Runnable aRunnable)
	{
		try
		{
			if (SwingUtilities.isEventDispatchThread())
			{
				aRunnable.run();
			}
			else
			{
				SwingUtilities.invokeAndWait(aRunnable);
			}
		}
		catch (Exception e)
		{
			throw new IllegalStateException(e);
		}
	}
}
