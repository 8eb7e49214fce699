/*
 * Serializes objects and, for each class descriptor whose class belongs to an extension, writes
 * the extension id after it as a UTF string. ExtensionAwareObjectInputStream reads that id back to
 * choose a class loader. Every id written is remembered, so callers can ask which extensions the
 * stream depends on.
 */
package seeme.io.serialization;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.Set;

import org.apache.commons.collections.MultiMap;
import org.apache.commons.collections.map.MultiValueMap;
import org.apache.log4j.Logger;

import seeme.plugin.PlugInClass;
import seeme.system.plugin.impl.ExtensionClassLoader;

public class ExtensionAwareObjectOutputStream extends ObjectOutputStream
{
	private static final Logger LOGGER = Logger.getLogger(ExtensionAwareObjectOutputStream.class);
	/**
	 * Keys are extension ids, each mapped to the names of the classes annotated with it; only the
	 * keys are exposed.
	 */
	private MultiMap itsExtensionNames = new MultiValueMap();

	public ExtensionAwareObjectOutputStream(OutputStream aOut) throws IOException
	{
		super(aOut);
	}

	public Set<String> getExtensionNames()
	{
		return itsExtensionNames.keySet();
	}

	@Override
	protected void annotateClass(Class<?> aClass) throws IOException
	{
		String extensionName = getExtensionName(aClass);
		// Classes outside any extension get no annotation, so the reading side can load them only
		// through its default lookup or a resolver.
		if (extensionName != null)
		{
			itsExtensionNames.put(extensionName, aClass.getName());
			writeUTF(extensionName);
		}
	}

	/**
	 * The class loader takes precedence: a class loaded by an ExtensionClassLoader uses that
	 * loader's id even if it also carries PlugInClass. Otherwise the annotation's extensionName is
	 * used, and any other class yields null.
	 */
	protected String getExtensionName(Class<?> aClass)
	{
		String extensionName;
		if (aClass.getClassLoader() instanceof ExtensionClassLoader)
		{
			ExtensionClassLoader extensionClassLoader = (ExtensionClassLoader) aClass.getClassLoader();
			extensionName = extensionClassLoader.getExtensionId();
			LOGGER.debug("Class '" + aClass.getName() + "' was loaded by classloader for extension '" + extensionName + "'.");
		}
		else if (aClass.isAnnotationPresent(PlugInClass.class))
		{
			PlugInClass plugInClass = aClass.getAnnotation(PlugInClass.class);
			extensionName = plugInClass.extensionName();
			LOGGER.debug("Class '" + aClass.getName() + "' is annotated to be used from extension '" + extensionName + "'.");
		}
		else
		{
			extensionName = null;
			LOGGER.trace("Class '" + aClass.getName() + "' has nothing to do with an extension.");
		}
		return extensionName;
	}
}
