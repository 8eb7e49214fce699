package seeme.system.plugin.impl.testplugins;

import seeme.plugin.PlugInDetail;
import seeme.plugin.SimplePlugInImpl;

/**
 * Test plug-in that needs MiddlePlugIn; its id sorts first.
 */
@PlugInDetail(requires = "seeme.system.plugin.impl.testplugins.MiddlePlugIn")
public class AppPlugIn extends SimplePlugInImpl
{
	@Override
	public void init()
	{
		// Records its start, so a test can check it came after MiddlePlugIn.
		StartLog.started(getClass());
	}
}
