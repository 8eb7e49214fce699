package seeme.system.plugin.impl.testplugins;

import seeme.plugin.PlugInDetail;
import seeme.plugin.SimplePlugInImpl;

/**
 * Test plug-in that needs no other; its id sorts last.
 */
@PlugInDetail
public class ZBasePlugIn extends SimplePlugInImpl
{
	@Override
	public void init()
	{
		// Its id sorts last, so logging it first shows requirements outrank name order.
		StartLog.started(getClass());
	}
}
