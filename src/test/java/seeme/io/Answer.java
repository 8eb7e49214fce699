package seeme.io;

import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;

import seeme.EditorFixture;
import seeme.controller.message.IMessage;
import seeme.gui.SeeMeModel;

/**
 * Answers the next dialog of the editor from a test, as a user would: waits for a showing window that holds a
 * component of a type and hands it to the reply on the Swing thread. A reply that fails closes the window, so no
 * modal dialog is left blocking.
 */
public final class Answer
{
	/** What the user does in the dialog. */
	public interface Reply<T>
	{
		void on(T aComponent) throws Exception;
	}

	private final Thread itsThread;

	private volatile Throwable itsFailure = new IllegalStateException("no dialog came");

	private <T extends Component> Answer(final Class<T> aType, final Reply<T> aReply)
	{
		itsThread = new Thread(() -> {
			for (int i = 0; i < 400; i++)
			{
				for (final Window w : Window.getWindows())
				{
					final T c = w.isShowing() ? find(w, aType) : null;
					if (c != null)
					{
						EditorFixture.runOnEdt(() -> {
							try
							{
								itsFailure = null;
								aReply.on(c);
							}
							catch (Throwable e)
							{
								itsFailure = e;
								w.dispose();
							}
						});
						return;
					}
				}
				sleep(50);
			}
		}, "answer " + aType.getSimpleName());
		itsThread.setDaemon(true);
		itsThread.start();
	}

	/** Starts waiting for a showing window that holds a component of the type. */
	public static <T extends Component> Answer to(Class<T> aType, Reply<T> aReply)
	{
		return new Answer(aType, aReply);
	}

	/** Waits until the dialog was answered; fails with what went wrong. */
	public void done() throws Throwable
	{
		itsThread.join(25000);
		if (itsFailure != null)
		{
			throw itsFailure;
		}
	}

	/** Sends a message to the model as the canvas does. */
	public static void process(SeeMeModel aModel, IMessage aMessage)
	{
		EditorFixture.runOnEdt(() -> aModel.getModel().getMessageController().process(aMessage));
	}

	/** Does an action of the menus. */
	public static void action(String anAction)
	{
		EditorFixture.runOnEdt(() -> EditorFixture.editor().getSeeMeController().currentAction(anAction, false));
	}

	/** @return the first component of the type in the container, depth first, or null */
	public static <T> T find(Component aComponent, Class<T> aType)
	{
		if (aType.isInstance(aComponent))
		{
			return aType.cast(aComponent);
		}
		if (aComponent instanceof Container)
		{
			for (Component c : ((Container) aComponent).getComponents())
			{
				T found = find(c, aType);
				if (found != null)
				{
					return found;
				}
			}
		}
		return null;
	}

	/** @return the button with the text in the component */
	public static AbstractButton button(Component aComponent, String aText)
	{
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
		for (int i = 0; i < 200 && !aCondition.call(); i++)
		{
			sleep(100);
		}
		assertTrue(aWhat, aCondition.call());
	}

	private static void sleep(long aMillis)
	{
		try
		{
			Thread.sleep(aMillis);
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
	}
}
