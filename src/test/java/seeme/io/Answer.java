package seeme.io;

import java.awt.Component;
import java.awt.Window;

import seeme.EditorFixture;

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

	/**
	 * The field starts as a failure, so done() throws if no matching window ever shows. It is
	 * cleared only when a reply begins.
	 */
	private volatile Throwable itsFailure = new IllegalStateException("no dialog came");

	private <T extends Component> Answer(final Class<T> aType, final Reply<T> aReply)
	{
		itsThread = new Thread(() -> {
			// 400 tries at 50 ms each is about 20 seconds, which stays under the 25-second join in
			// done().
			for (int i = 0; i < 400; i++)
			{
				for (final Window w : Window.getWindows())
				{
					// Only showing windows count; getWindows also lists windows that are hidden or
					// disposed.
					final T c = w.isShowing() ? EditorFixture.find(w, aType) : null;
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
								// Disposing the window keeps a failed modal dialog from staying
								// open and blocking the test.
								w.dispose();
							}
						});
						// Each Answer handles exactly one dialog, and then the thread ends.
						return;
					}
				}
				sleep(50);
			}
		}, "answer " + aType.getSimpleName());
		// As a daemon thread, a thread still polling does not keep the JVM alive.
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

	private static void sleep(long aMillis)
	{
		try
		{
			Thread.sleep(aMillis);
		}
		catch (InterruptedException e)
		{
			// The interrupt flag is restored so the interruption is not lost.
			Thread.currentThread().interrupt();
		}
	}
}
