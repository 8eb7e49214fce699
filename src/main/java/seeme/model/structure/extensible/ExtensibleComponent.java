package seeme.model.structure.extensible;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

import seeme.plugin.PlugIn;

/**
 * Stores the named {@link ElementExtension}s of an element. The persistent ones
 * are serialized with the model, the volatile ones are kept at runtime only.
 */
public class ExtensibleComponent implements Extensible, Serializable {

	private static final long serialVersionUID = -8544702937613283187L;

	private final LinkedHashMap<String, ElementExtension> persistentExtensions = new LinkedHashMap<String, ElementExtension>();

	private transient LinkedHashMap<String, ElementExtension> volatileExtensions;

	public ExtensibleComponent() {
	}

	@Override
	public Iterable<String> getPersistentExtensions() {
		return persistentExtensions.keySet();
	}

	@Override
	public ElementExtension getPersistentElementExtension(String key) {
		ElementExtension ext = persistentExtensions.get(key);
		if (ext == null) {
			ext = new ElementExtension();
			persistentExtensions.put(key, ext);
		}
		return ext;
	}

	@Override
	public ElementExtension getPersistentElementExtension(Class<? extends PlugIn> plugIn) {
		return getPersistentElementExtension(plugIn.getName());
	}

	@Override
	public Iterable<String> getVolatileExtensions() {
		return getVolatileMap().keySet();
	}

	@Override
	public ElementExtension getVolatileElementExtension(String key) {
		ElementExtension ext = getVolatileMap().get(key);
		if (ext == null) {
			ext = new ElementExtension();
			getVolatileMap().put(key, ext);
		}
		return ext;
	}

	/**
	 * The volatile map is transient and therefore created again after reading.
	 */
	private Map<String, ElementExtension> getVolatileMap() {
		if (volatileExtensions == null) {
			volatileExtensions = new LinkedHashMap<String, ElementExtension>();
		}
		return volatileExtensions;
	}

	/**
	 * @return a copy with copies of the persistent extensions and no volatile ones
	 */
	public ExtensibleComponent duplicate() {
		ExtensibleComponent copy = new ExtensibleComponent();
		for (Map.Entry<String, ElementExtension> entry : persistentExtensions.entrySet()) {
			copy.persistentExtensions.put(entry.getKey(), entry.getValue().duplicate());
		}
		return copy;
	}
}
