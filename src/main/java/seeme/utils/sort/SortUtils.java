package seeme.utils.sort;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

import seeme.utils.Topologic;

/**
 * Klasse enthält ein paar statische Methoden, um das Verfahren der
 * topologischen Sortierung für verschiedene Strukturen zu nutzen.
 */
public class SortUtils {

	/**
	 * Der Logger.
	 */
	private static final Logger LOGGER = Logger.getLogger(SortUtils.class);

	
	/**
	 * Erzeugt die Map Reperesentation eines Graphen.
	 *
	 * @param <T>
	 *            Der Typ für die Iteration über die Elemente.
	 * @param input
	 *            Die Liste mit den Eintragen.
	 * @param name
	 *            Der Methodenname für die Bestimmung zum sortieren.
	 * @return der Graph mit den Abhängigkeiten der Einträge
	 */
	public static <T> Topologic.Graph<T> createGraph(List<T> input, String name) {
		// Entries are keyed by their class, so annotations can only name classes; if two entries
		// share a class, the later one in the list is the one found.
		Map<Class<?>, T> classToEntry = new HashMap<Class<?>, T>();
		for (T entry : input) {
			classToEntry.put(entry.getClass(), entry);
		}

		// Every entry gets its set before any annotation is read, so entries without annotations
		// still become nodes.
		Map<T, Set<T>> graph = new HashMap<T, Set<T>>();
		for (T entry : input) {
			graph.put(entry, new HashSet<T>());
		}
	
		for (T entry : input) 
			processEntry(classToEntry, entry, name,	graph, (Class<?>) null);
		
		Topologic.Graph<T> mapGraph = new Topologic.MapGraph<T>(graph);
		return mapGraph;
	}

	/**
	 * Generiert die Graph-Elemente aus den Annotationen {@link After} und
	 * {@link Before} der angegebenen Methode.
	 *
	 * @param <T>
	 * @param aEntry
	 * @param aMethodName
	 * @param aGraph
	 * @param aMethodParameterTypes
	 */
	private static <T> void processEntry(Map<Class<?>, T> map, T aEntry,
			String aMethodName, Map<T, Set<T>> aGraph,
			Class<?> aMethodParameterTypes) {
		try {
			Method method = aEntry.getClass().getMethod(aMethodName,
					aMethodParameterTypes == null ? new Class<?>[0]
							: new Class<?>[] { aMethodParameterTypes });
			// After and Before add the same kind of edge: an entry's set holds the entries named
			// as coming before it.
			After after = method.getAnnotation(After.class);
			if (after != null)
				for (Class<?> c : after.id())
					aGraph.get(aEntry).add(map.get(c));
			
			Before before = method.getAnnotation(Before.class);
			if (before != null)
				for (Class<?> c : before.id())
					aGraph.get(map.get(c)).add(aEntry);
			
		}
		
		catch (NoSuchMethodException e) {
			// An entry without the method simply adds no edges, so this is only logged at debug
			// level.
			LOGGER.debug(e, e);
		}
		
		catch (Exception e) {
			LOGGER.warn(e, e);
		}
	}
}
