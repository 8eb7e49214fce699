/*
 * Tests Topologic on small string graphs built by graph(). Sorting with Topologic.Comparator puts
 * each node after the nodes it requires, and it must still give a consistent order when every node
 * lies on a cycle. getDeepDeps follows edges transitively, on the graph and on its inverse.
 */
package seeme.utils;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.junit.Test;

/**
 * Topological order of dependent plug-ins (an edge means "key requires value").
 */
public class TopologicTest {

	/**
	 * Parses an edge such as "a>b,c" (a requires b and c) or a bare "c" (no requirements); a
	 * repeated key replaces its earlier entry.
	 */
	private static Topologic.Graph<String> graph(String... edges) {
		Map<String, Set<String>> map = new TreeMap<String, Set<String>>();
		for (String edge : edges) {
			String[] parts = edge.split(">");
			Set<String> deps = parts.length > 1 ? new HashSet<String>(Arrays.asList(parts[1].split(",")))
					: Collections.<String> emptySet();
			map.put(parts[0], deps);
		}
		return new Topologic.MapGraph<String>(map);
	}

	@Test
	public void prerequisitesComeFirst() {
		// "missing" is never a key, so the sort has to cope with a requirement that has no entry
		// of its own; the chain d>a>b>c gives c, b, a, d.
		Topologic.Graph<String> g = graph("a>b,missing", "b>c", "c", "d>a");
		String[] ids = { "d", "a", "c", "b" };
		Arrays.sort(ids, new Topologic.Comparator<String>(g));
		assertEquals(Arrays.asList("c", "b", "a", "d"), Arrays.asList(ids));
	}

	@Test
	public void cyclesStillGiveAConsistentOrder() {
		String[] edges = new String[40];
		for (int i = 0; i < edges.length; i++) {
			// a ring plus cross links: every node is on a cycle
			edges[i] = "n" + i + ">n" + ((i + 1) % edges.length) + ",n" + ((i * 7) % edges.length);
		}
		Topologic.Graph<String> g = graph(edges);
		String[] ids = g.getNodes().toArray(new String[0]);
		Collections.shuffle(Arrays.asList(ids));
		// TimSort throws if the comparator is not a consistent order
		Arrays.sort(ids, new Topologic.Comparator<String>(g));
		// No id may be lost or duplicated by the sort.
		assertEquals(40, new HashSet<String>(Arrays.asList(ids)).size());
	}

	@Test
	public void deepDepsFollowTheEdgesTransitively() {
		Topologic.Graph<String> g = graph("a>b", "b>c", "c>a", "d>c");
		// On the cycle a>b>c>a the deep deps of a are b and c, not a itself; inverted, c is needed
		// by b and d directly and by a through b.
		assertEquals(new HashSet<String>(Arrays.asList("b", "c")), Topologic.getDeepDeps("a", g));
		assertEquals(new HashSet<String>(Arrays.asList("a", "b", "d")),
				Topologic.getDeepDeps("c", Topologic.createInvertedGraph(g)));
	}
}
