/*
 * Keeps one static list of plug-in class names in the order started was called, with every access
 * synchronized on the class.
 */
package seeme.system.plugin.impl.testplugins;

import java.util.ArrayList;
import java.util.List;

/**
 * Records the order in which the test plug-ins were started.
 */
public final class StartLog
{
	private static final List<String> STARTED = new ArrayList<String>();

	private StartLog()
	{
	}

	static synchronized void started(Class<?> aPlugInClass)
	{
		STARTED.add(aPlugInClass.getName());
	}

	public static synchronized List<String> getStarted()
	{
		// Returns a copy, so a caller neither sees later starts nor changes the log.
		return new ArrayList<String>(STARTED);
	}

	public static synchronized void clear()
	{
		STARTED.clear();
	}
}
