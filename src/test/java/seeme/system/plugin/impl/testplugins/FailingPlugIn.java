/*
 * A test plug-in whose init throws a PlugInException every time, so its start fails and it never
 * writes to StartLog.
 */
package seeme.system.plugin.impl.testplugins;

import seeme.plugin.PlugInDetail;
import seeme.plugin.PlugInException;
import seeme.plugin.SimplePlugInImpl;

/**
 * Test plug-in whose start fails.
 */
@PlugInDetail
public class FailingPlugIn extends SimplePlugInImpl
{
	@Override
	public void init() throws PlugInException
	{
		throw new PlugInException("FailingPlugIn fails on purpose.");
	}
}
