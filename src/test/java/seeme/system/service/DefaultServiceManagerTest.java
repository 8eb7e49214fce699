/*
 * Tests DefaultServiceManager through its public calls. A listener receives a REGISTERED and then
 * an UNREGISTERED event for one service, and afterwards no service is left under its class name.
 * Services under one id come back ordered by their SERVICE_RANKING property, lowest number first,
 * with an unranked service last.
 */
package seeme.system.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.junit.Test;

/**
 * Registering and unregistering services, with their events and ranking.
 */
public class DefaultServiceManagerTest
{
	/**
	 * Builds the properties that give a service its ranking, with the number stored as text; for
	 * example, 30 becomes "30".
	 */
	private static Properties ranking(int aRanking)
	{
		Properties properties = new Properties();
		properties.put(ServiceManager.SERVICE_RANKING, String.valueOf(aRanking));
		return properties;
	}

	@Test
	public void registerAndUnregisterTellTheListeners()
	{
		DefaultServiceManager manager = new DefaultServiceManager();
		final List<ServiceEvent> events = new ArrayList<ServiceEvent>();
		manager.addServiceListener(new ServiceListener()
		{
			@Override
			public void serviceChanged(ServiceEvent aEvent)
			{
				events.add(aEvent);
			}
		});
		// Any Runnable serves here; the Thread is only registered and never started.
		Runnable service = new Thread();
		manager.registerService(Runnable.class.getName(), service, null);
		manager.unregisterService(Runnable.class.getName(), service);

		assertEquals(2, events.size());
		assertEquals(ServiceEvent.REGISTERED, events.get(0).getType());
		assertEquals(ServiceEvent.UNREGISTERED, events.get(1).getType());
		assertSame(service, events.get(1).getService());
		assertEquals(Runnable.class.getName(), events.get(1).getClazz());
		assertTrue(manager.getServices(Runnable.class.getName()).isEmpty());
	}

	@Test
	public void servicesComeLowestRankingFirstAndUnrankedLast()
	{
		DefaultServiceManager manager = new DefaultServiceManager();
		String id = CharSequence.class.getName();
		manager.registerService(id, "unranked", null);
		manager.registerService(id, "thirty", ranking(30));
		// The String[] overload files the service under the same id, so all three services share
		// one list.
		manager.registerService(new String[] {id}, "ten", ranking(10));

		assertEquals(Arrays.asList("ten", "thirty", "unranked"), manager.getServices(id, CharSequence.class));
	}
}
