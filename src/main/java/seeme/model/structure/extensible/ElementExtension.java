package seeme.model.structure.extensible;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * String data (key to value) that a plug-in attaches to one element.
 */
public class ElementExtension implements Serializable {

	private static final long serialVersionUID = 3036587614389203468L;

	/** keeps the order of insertion for the display */
	private final LinkedHashMap<String, String> values = new LinkedHashMap<String, String>();

	public ElementExtension() {
	}

	/**
	 * @return the keys of all stored values
	 */
	public Iterable<String> getKeys() {
		return values.keySet();
	}

	/**
	 * @param key the key
	 * @return the value stored under the key or <code>null</code>
	 */
	public String getValue(String key) {
		return values.get(key);
	}

	/**
	 * Stores a value under the key (replacing an older one).
	 * 
	 * @param key the key
	 * @param value the value
	 */
	public void putValue(String key, String value) {
		values.put(key, value);
	}

	/**
	 * @return a copy holding the same keys and values
	 */
	public ElementExtension duplicate() {
		ElementExtension copy = new ElementExtension();
		for (Map.Entry<String, String> entry : values.entrySet()) {
			copy.putValue(entry.getKey(), entry.getValue());
		}
		return copy;
	}

	@Override
	public String toString() {
		return "ElementExtension" + values;
	}
}
