package seeme.utils;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.Validate;

/**
 * Topologische Sortierung von Abhaengigkeiten (z.B. der PlugIns). Eine Kante bedeutet "Knoten benoetigt
 * Abhaengigkeit": die Abhaengigkeiten eines Knotens werden vor ihm einsortiert.
 */
public final class Topologic {

	private Topologic() {
	}

	/**
	 * Ein gerichteter Graph: jeder Knoten kennt seine direkten Voraussetzungen.
	 * 
	 * @param <T>
	 *            Typ der Knoten
	 */
	public interface Graph<T> {

		/**
		 * @return alle Knoten des Graphen, auch die, die nur als Abhaengigkeit genannt werden
		 */
		Set<T> getNodes();

		/**
		 * @param aNode
		 *            der Knoten
		 * @return die direkten Voraussetzungen des Knotens, nie <code>null</code>
		 */
		Set<T> getDeps(T aNode);
	}

	/**
	 * Ein Graph ueber einer Map von Knoten auf ihre Voraussetzungen. Die Map und ihre Mengen werden nicht
	 * veraendert.
	 * 
	 * @param <T>
	 *            Typ der Knoten
	 */
	public static class MapGraph<T> implements Graph<T> {

		private final Map<T, Set<T>> itsNodeToDeps;

		public MapGraph(Map<T, Set<T>> aNodeToDeps) {
			Validate.notNull(aNodeToDeps, "Parameter 'aNodeToDeps' must not be null.");
			itsNodeToDeps = aNodeToDeps;
		}

		public Set<T> getNodes() {
			Set<T> nodes = new LinkedHashSet<T>(itsNodeToDeps.keySet());
			for (Set<T> deps : itsNodeToDeps.values()) {
				if (deps != null) {
					nodes.addAll(deps);
				}
			}
			return nodes;
		}

		public Set<T> getDeps(T aNode) {
			Set<T> deps = itsNodeToDeps.get(aNode);
			if (deps == null) {
				return Collections.emptySet();
			}
			return Collections.unmodifiableSet(deps);
		}
	}

	/**
	 * Ordnet Knoten so, dass Voraussetzungen vor den Knoten kommen, die sie benoetigen. Der Rang eines
	 * Knotens ist die Laenge seiner laengsten Voraussetzungskette (Zyklen werden abgeschnitten); bei
	 * gleichem Rang entscheidet <code>String.valueOf</code>. So ist die Ordnung konsistent.
	 * 
	 * @param <T>
	 *            Typ der Knoten
	 */
	public static class Comparator<T> implements java.util.Comparator<T> {

		private final Graph<T> itsGraph;

		private final Map<T, Integer> itsRanks = new HashMap<T, Integer>();

		public Comparator(Graph<T> aGraph) {
			Validate.notNull(aGraph, "Parameter 'aGraph' must not be null.");
			itsGraph = aGraph;
		}

		public int compare(T aFirst, T aSecond) {
			int r1 = getRank(aFirst);
			int r2 = getRank(aSecond);
			if (r1 != r2) {
				return r1 < r2 ? -1 : 1;
			}
			return String.valueOf(aFirst).compareTo(String.valueOf(aSecond));
		}

		private int getRank(T aNode) {
			return rank(aNode, new LinkedHashSet<T>());
		}

		private int rank(T aNode, Set<T> aPath) {
			Integer known = itsRanks.get(aNode);
			if (known != null) {
				return known.intValue();
			}
			aPath.add(aNode);
			int rank = 0;
			for (T dep : itsGraph.getDeps(aNode)) {
				if (aPath.contains(dep)) {
					continue; // Zyklus
				}
				rank = Math.max(rank, rank(dep, aPath) + 1);
			}
			aPath.remove(aNode);
			itsRanks.put(aNode, Integer.valueOf(rank));
			return rank;
		}
	}

	/**
	 * @param aGraph
	 *            der Graph
	 * @return den Graphen mit umgedrehten Kanten: jeder Knoten zeigt auf die Knoten, die ihn benoetigen
	 */
	public static <T> Graph<T> createInvertedGraph(Graph<T> aGraph) {
		Validate.notNull(aGraph, "Parameter 'aGraph' must not be null.");
		Map<T, Set<T>> inverted = new LinkedHashMap<T, Set<T>>();
		Set<T> nodes = aGraph.getNodes();
		for (T node : nodes) {
			inverted.put(node, new LinkedHashSet<T>());
		}
		for (T node : nodes) {
			for (T dep : aGraph.getDeps(node)) {
				Set<T> requirers = inverted.get(dep);
				if (requirers == null) {
					requirers = new LinkedHashSet<T>();
					inverted.put(dep, requirers);
				}
				requirers.add(node);
			}
		}
		return new MapGraph<T>(inverted);
	}

	/**
	 * @param aNode
	 *            der Knoten
	 * @param aGraph
	 *            der Graph
	 * @return alle direkten und indirekten Voraussetzungen des Knotens, ohne ihn selbst
	 */
	public static <T> Set<T> getDeepDeps(T aNode, Graph<T> aGraph) {
		Validate.notNull(aGraph, "Parameter 'aGraph' must not be null.");
		Set<T> visited = new LinkedHashSet<T>();
		collectDeps(aNode, aGraph, visited);
		visited.remove(aNode);
		return visited;
	}

	private static <T> void collectDeps(T aNode, Graph<T> aGraph, Set<T> aVisited) {
		for (T dep : aGraph.getDeps(aNode)) {
			if (aVisited.add(dep)) {
				collectDeps(dep, aGraph, aVisited);
			}
		}
	}
}
