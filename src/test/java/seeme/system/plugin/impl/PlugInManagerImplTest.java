/*
 * Drives a PlugInManagerImpl, wired by hand in a GenericContext, against the test plug-ins. It
 * checks the order they start in, which ones end up started or crashed, which dependencies the
 * start evaluator reports, and the refusal to shut down a plug-in another one needs. setUp
 * registers the settings, service manager, start evaluator and a startup decider that starts every
 * plug-in, then injects the evaluator and the manager and calls init. StartLog records the start
 * order and is cleared first, so each test sees only its own starts.
 */
package seeme.system.plugin.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import seeme.EditorFixture;
import seeme.gui.SeeMeSettings;
import seeme.plugin.PlugInException;
import seeme.plugin.StartupDecider;
import seeme.system.ctx.GenericContext;
import seeme.system.plugin.IPlugInDescriptor;
import seeme.system.plugin.IPlugInStartEvaluator;
import seeme.system.plugin.impl.testplugins.AppPlugIn;
import seeme.system.plugin.impl.testplugins.FailingPlugIn;
import seeme.system.plugin.impl.testplugins.IndependentPlugIn;
import seeme.system.plugin.impl.testplugins.MiddlePlugIn;
import seeme.system.plugin.impl.testplugins.NeedsFailingPlugIn;
import seeme.system.plugin.impl.testplugins.StartLog;
import seeme.system.plugin.impl.testplugins.ZBasePlugIn;
import seeme.system.service.DefaultServiceManager;

/**
 * The plug-in manager starts the plug-ins in the order of their dependencies, and a plug-in that fails to start
 * stops only the plug-ins that need it. The test plug-ins are declared in META-INF/seeme-plugins.xml of the test
 * resources.
 */
public class PlugInManagerImplTest
{
	/**
	 * Plug-in IDs are the class names of the test plug-ins.
	 */
	private static final String APP = AppPlugIn.class.getName();
	private static final String MIDDLE = MiddlePlugIn.class.getName();
	private static final String ZBASE = ZBasePlugIn.class.getName();
	private static final String FAILING = FailingPlugIn.class.getName();
	private static final String NEEDS_FAILING = NeedsFailingPlugIn.class.getName();
	private static final String INDEPENDENT = IndependentPlugIn.class.getName();

	private PlugInManagerImpl itsManager;

	@BeforeClass
	public static void setUpEditor()
	{
		// the messages of the manager, and the context the plug-ins are injected from (a context of its own
		// would stop the editor of the other tests from starting in this JVM)
		EditorFixture.editor();
	}

	@Before
	public void setUp()
	{
		StartLog.clear();

		GenericContext ctx = new GenericContext();
		ctx.registerBean("seeMeSettings", new SeeMeSettings());
		ctx.registerBean("serviceManager", new DefaultServiceManager());
		ctx.registerBean("plugInStartEvaluator", new DefaultPlugInStartEvaluator());
		// Every descriptor is started at startup, so which plug-ins run depends only on their
		// dependencies and failures.
		ctx.registerBean("startupDecider", new StartupDecider()
		{
			@Override
			public boolean isStartedOnStartup(IPlugInDescriptor aPlugInDescriptor)
			{
				return true;
			}
		});
		itsManager = new PlugInManagerImpl();
		ctx.registerBean("plugInManager", itsManager);
		itsManager.setPlugInPackageNames("seeme.system.plugin.impl.testplugins.none");
		itsManager.setExtensionsFolder(new File("target", "no-extensions-here").getPath());

		// The evaluator is injected before the manager, and init runs last, after both have their
		// beans.
		ctx.doInjections(ctx.getBean("plugInStartEvaluator"));
		ctx.doInjections(itsManager);
		itsManager.init();
	}

	@Test
	public void startsPlugInsAfterThePlugInsTheyNeedAndAFailingPlugInStopsOnlyThePlugInsThatNeedIt()
	{
		itsManager.startPlugIns();

		List<String> started = StartLog.getStarted();
		// ZBase must start before Middle, and Middle before App. The assertion message shows the
		// whole start order.
		assertTrue(started.toString(), started.indexOf(ZBASE) < started.indexOf(MIDDLE));
		assertTrue(started.toString(), started.indexOf(MIDDLE) < started.indexOf(APP));
		assertEquals(new HashSet<String>(Arrays.asList(APP, MIDDLE, ZBASE, INDEPENDENT)),
				itsManager.getStartedPlugIns().keySet());
		// Failing could not start, and NeedsFailing is listed as crashed too although it never
		// started. Independent is unaffected.
		assertEquals(new HashSet<String>(Arrays.asList(FAILING, NEEDS_FAILING)),
				itsManager.getCrashedPlugInIds().keySet());
		assertFalse(started.contains(NEEDS_FAILING));
	}

	@Test
	public void startEvaluatorNamesTheDependenciesToStartFirst()
	{
		IPlugInStartEvaluator.IPlugInStartEvaluationReport report = itsManager.getPlugInStartEvaluator()
				.evaluatePlugInStart(itsManager.getDescriptor(APP));

		assertTrue(report.canStart());
		// The report names both Middle and ZBase, so App's dependencies are collected through
		// Middle down to ZBase.
		assertEquals(new HashSet<String>(Arrays.asList(MIDDLE, ZBASE)),
				new HashSet<String>(report.getLoadableDependencies()));
	}

	@Test
	public void aPlugInThatIsNeededCannotBeShutDown() throws PlugInException
	{
		itsManager.startPlugIns();

		try
		{
			// This has to throw PlugInException while Middle, which needs ZBase, is running, and
			// ZBase has to stay started.
			itsManager.shutdownPlugIn(ZBASE);
			fail("MiddlePlugIn needs ZBasePlugIn");
		}
		catch (PlugInException e)
		{
			assertTrue(itsManager.isPlugInStarted(ZBASE));
		}
		// No other plug-in needs App, so shutting it down succeeds.
		itsManager.shutdownPlugIn(APP);
		assertFalse(itsManager.isPlugInStarted(APP));
	}
}
