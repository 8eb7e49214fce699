package seeme.system.plugin.impl.testplugins;

import seeme.plugin.PlugInDetail;
import seeme.plugin.SimplePlugInImpl;

/**
 * Test plug-in that needs no other and starts although others fail.
 */
@PlugInDetail
public class IndependentPlugIn extends SimplePlugInImpl
{
	@Override
	public void init()
	{
		// Its entry in StartLog shows it started despite FailingPlugIn failing.
		StartLog.started(getClass());
	}
}
