package seeme;

import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import seeme.controller.message.IMessage;
import seeme.gui.SeeMeActions;
import seeme.gui.SeeMeModel;
import seeme.gui.SeeMeProjectManager;
import seeme.gui.SeeMeSettings;
import seeme.io.SeeMeURL;
import seeme.io.file.FileSystemRepository;
import seeme.model.structure.Model;
import seeme.system.SeeMeContext;
import seeme.system.SeeMeContextFactory;
import seeme.system.ctx.GenericContext;
import seeme.utils.settings.impl.OSDependentSettingsStoreFactory;

/**
 * Starts the editor once for all tests of a run, as a user starts it (Starter.main, without asking on exit), and
 * hands out its context and fresh models. The tests need a display (Xvfb in CI).
 */
public final class EditorFixture
{
	/** the size of the element handles kept in the settings before the editor starts */
	public static final int HANDLE_SIZE = 12;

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
			// This is set before the start, so a failing start is not repeated. A nested call from
			// the same thread (the lock is reentrant) also does not start a second editor.
			theStarted = true;
			// This must run before Starter.main, so the starting editor finds the handle size in
			// the settings.
			keepHandleSize();
			Starter.main(new String[] {Starter.FLAG_DIRECT_EXIT});
		}
		return SeeMeContextFactory.getContext();
	}

	/** @return the settings as the next start of the editor reads them from the settings file */
	public static SeeMeSettings keptSettings()
	{
		// This context is separate from the editor's and holds only the store and the settings, so
		// the values are those the store holds.
		GenericContext ctx = new GenericContext();
		ctx.registerBean("settingsStore", OSDependentSettingsStoreFactory.createStore());
		ctx.registerBean("seeMeSettings", new SeeMeSettings());
		ctx.refresh();
		return ctx.getBean(SeeMeSettings.class);
	}

	/** Keeps a handle size other than the default in the settings, as the preferences do for the next start. */
	private static void keepHandleSize()
	{
		SeeMeSettings settings = keptSettings();
		settings.setResizeKnobSize(HANDLE_SIZE);
		try
		{
			// This writes the handle size out so the editor started afterwards can read it.
			settings.getBasePrefs().flush();
		}
		catch (IOException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/**
	 * @return a new empty model, opened in the editor and made the current one
	 */
	public static SeeMeModel newSeeMeModel()
	{
		final SeeMeContext ctx = editor();
		// A one-element array is used because the anonymous Runnable cannot assign a captured
		// local.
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
			// invokeAndWait throws an Error when called on the Swing thread itself, so work
			// already there runs directly.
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
			// Checked failures of invokeAndWait reach the test unchecked, including the runnable's
			// own exception wrapped in an InvocationTargetException.
			throw new IllegalStateException(e);
		}
	}

	/** Does an action as its menu item or toolbar button does. */
	public static void action(final String anAction)
	{
		// The action receives a null event.
		runOnEdt(() -> SeeMeActions.getSeeMeAction(anAction).getAction().actionPerformed(null));
	}

	/** Sends a message to the model as the canvas, the dialogs and the actions do. */
	public static void process(final Model aModel, final IMessage aMessage)
	{
		runOnEdt(() -> aModel.getMessageController().process(aMessage));
	}

	public static void process(SeeMeModel aModel, IMessage aMessage)
	{
		process(aModel.getModel(), aMessage);
	}

	/** Saves the model as a .cme file; @return the address of the file */
	public static SeeMeURL save(SeeMeModel aModel, File aFile) throws Exception
	{
		SeeMeURL url = SeeMeURL.newInstance(aFile.getAbsolutePath(), FileSystemRepository.ID, aFile);
		editor().getSeeMeProjectManager().saveModel(url, SeeMeProjectManager.FORMAT_CME, aModel, false);
		return url;
	}

	/** Closes the model without asking. */
	public static void close(final SeeMeModel aModel)
	{
		runOnEdt(() -> {
			try
			{
				editor().getSeeMeProjectManager().closeModel(aModel, false);
			}
			catch (Exception e)
			{
				throw new IllegalStateException(e);
			}
		});
	}

	/** @return the first component of the type in the component, depth first, or null */
	public static <T> T find(Component aComponent, Class<T> aType)
	{
		if (aType.isInstance(aComponent))
		{
			return aType.cast(aComponent);
		}
		// A component that is not a Container gets an empty array, which ends the recursion.
		for (Component c : aComponent instanceof Container ? ((Container) aComponent).getComponents() : new Component[0])
		{
			T found = find(c, aType);
			if (found != null)
			{
				return found;
			}
		}
		return null;
	}

	/** @return the components of the type in the component, depth first */
	public static <T> List<T> findAll(Component aComponent, Class<T> aType)
	{
		List<T> found = new ArrayList<T>();
		if (aType.isInstance(aComponent))
		{
			found.add(aType.cast(aComponent));
		}
		for (Component c : aComponent instanceof Container ? ((Container) aComponent).getComponents() : new Component[0])
		{
			found.addAll(findAll(c, aType));
		}
		return found;
	}

	/** @return the button with the text in the component, or null */
	public static AbstractButton button(Component aComponent, String aText)
	{
		// aText must not be null; buttons whose text is null never match.
		if (aComponent instanceof AbstractButton && aText.equals(((AbstractButton) aComponent).getText()))
		{
			return (AbstractButton) aComponent;
		}
		for (Component c : aComponent instanceof Container ? ((Container) aComponent).getComponents() : new Component[0])
		{
			AbstractButton found = button(c, aText);
			if (found != null)
			{
				return found;
			}
		}
		return null;
	}

	/** Waits up to 20 s for the condition, then asserts it. */
	public static void await(String aWhat, Callable<Boolean> aCondition) throws Exception
	{
		// 200 polls of 100 ms give the 20 s. The condition is called once more for the assertion,
		// so a state reached during the last sleep still passes.
		for (int i = 0; i < 200 && !aCondition.call(); i++)
		{
			Thread.sleep(100);
		}
		assertTrue(aWhat, aCondition.call());
	}
}
