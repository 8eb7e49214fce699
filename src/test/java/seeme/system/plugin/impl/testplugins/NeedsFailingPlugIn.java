package seeme.system.plugin.impl.testplugins;

import seeme.plugin.PlugInDetail;
import seeme.plugin.SimplePlugInImpl;

/**
 * Test plug-in that needs FailingPlugIn, so it cannot start either.
 */
@PlugInDetail(requires = "seeme.system.plugin.impl.testplugins.FailingPlugIn")
public class NeedsFailingPlugIn extends SimplePlugInImpl
{
	@Override
	public void init()
	{
		// An entry here means it started although FailingPlugIn, which it requires, failed.
		StartLog.started(getClass());
	}
}
