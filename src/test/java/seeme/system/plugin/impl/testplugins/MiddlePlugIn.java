/*
 * A test plug-in that declares ZBasePlugIn as required and records its own class name in StartLog
 * when init runs.
 */
package seeme.system.plugin.impl.testplugins;

import seeme.plugin.PlugInDetail;
import seeme.plugin.SimplePlugInImpl;

/**
 * Test plug-in that needs ZBasePlugIn.
 */
@PlugInDetail(requires = "seeme.system.plugin.impl.testplugins.ZBasePlugIn")
public class MiddlePlugIn extends SimplePlugInImpl
{
	@Override
	public void init()
	{
		StartLog.started(getClass());
	}
}
