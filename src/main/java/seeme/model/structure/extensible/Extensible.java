package seeme.model.structure.extensible;

import seeme.plugin.PlugIn;

/**
 * Gives plug-ins a place to keep data of their own at an element. Persistent
 * extensions are saved with the model, volatile ones live only at runtime.
 */
public interface Extensible {

	/**
	 * @return the keys of the persistent extensions
	 */
	Iterable<String> getPersistentExtensions();

	/**
	 * @param key the key of the extension
	 * @return the persistent extension with this key (created if missing)
	 */
	ElementExtension getPersistentElementExtension(String key);

	/**
	 * @param plugIn the plug-in owning the extension
	 * @return the persistent extension of the plug-in (created if missing)
	 */
	ElementExtension getPersistentElementExtension(Class<? extends PlugIn> plugIn);

	/**
	 * @return the keys of the volatile extensions
	 */
	Iterable<String> getVolatileExtensions();

	/**
	 * @param key the key of the extension
	 * @return the volatile extension with this key (created if missing)
	 */
	ElementExtension getVolatileElementExtension(String key);

}
