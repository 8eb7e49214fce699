/*
 * Deserializes object graphs and records each object read in the calling thread's PatchCollector
 * context. It also widens class lookup for classes the default loader cannot find. When
 * super.resolveClass fails, the registered IClassResolver services are tried first. If none
 * succeeds, the extension id that ExtensionAwareObjectOutputStream wrote as the class annotation
 * is read, an old id is mapped to its current one, and the class is loaded through that
 * extension's class loader. A missing extension loader is reported as ExtensionNotFoundException,
 * so the caller learns which extension to start.
 */
package seeme.io.serialization;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.lang.Validate;
import org.apache.log4j.Logger;

import seeme.system.SeeMeContextFactory;
import seeme.system.plugin.impl.ExtensionClassLoaderRepository;

public class ExtensionAwareObjectInputStream extends ObjectInputStream
{
	/**
	 * Maps extension ids found in older streams to the ids now registered; it is shared by all
	 * instances and filled only from the static initializer.
	 */
	private static Map<String, String> oldExtensionNames = new TreeMap<String, String>();

	private static final Logger LOGGER;

	static
	{
		registerExtensionRenaming("QuickFormat2", "seeme-plugin-QuickFormat2");
		registerExtensionRenaming("TextEditor", "seeme-plugin-TextEditor");
		LOGGER = Logger.getLogger(ExtensionAwareObjectInputStream.class);
	}

	private static void registerExtensionRenaming(String oldName, String newName)
	{
		oldExtensionNames.put(oldName, newName);
	}

	/**
	 * Thrown when a class's extension id was read but no class loader is registered for it; being
	 * a ClassNotFoundException it still reaches handlers written for that type, while getExtension
	 * tells which extension must be started before retrying.
	 */
	public static class ExtensionNotFoundException extends ClassNotFoundException
	{
		private static final long serialVersionUID = 688243269853715663L;
		private final String itsExtension;

		public ExtensionNotFoundException(String aMessage, String aExtension)
		{
			super(aMessage);
			this.itsExtension = aExtension;
		}

		public String getExtension()
		{
			return itsExtension;
		}
	}

	public ExtensionAwareObjectInputStream(InputStream aInputStream) throws IOException
	{
		super(aInputStream);
		// Without this call the stream never invokes resolveObject, so no object would be
		// registered with the context.
		enableResolveObject(true);
	}

	@Override
	protected Object resolveObject(Object aObj) throws IOException
	{
		// The thread-local creates a context on first access, so this works even outside
		// PatchCollector.readObjectPatched; the object itself is returned unchanged.
		PatchCollector.getContext().registerObject(aObj);
		return aObj;
	}

	@Override
	protected Class<?> resolveClass(ObjectStreamClass aDesc) throws IOException, ClassNotFoundException
	{
		try
		{
			return super.resolveClass(aDesc);
		}
		catch (ClassNotFoundException cnfe)
		{
			LOGGER.debug("failed to load '" + aDesc.getName() + "' instantly. Starting tricks.");
			String name = aDesc.getName();

			//
			// ClassResolver ausprobieren
			//
			for (IClassResolver resolver : getClassResolvers())
			{
				// Resolvers are asked in the order the service manager returns them and the first
				// successful resolve wins; one that claims a class but then fails with
				// ClassNotFoundException or NoClassDefFoundError is only logged, so the next
				// resolver still gets its turn.
				if (resolver.canResolve(aDesc))
				{
					try
					{
						return resolver.resolve(aDesc);
					}
					catch (ClassNotFoundException e)
					{
						LOGGER.info(resolver + " claimed to be able to load class, but failed. " + e);
					}
					catch (java.lang.NoClassDefFoundError e)
					{
						LOGGER.info(resolver + " claimed to be able to load class, but failed. " + e);
					}
				}
			}

			//
			// ansonsten nach den eingetragenen extensions schauen
			//

			String extension;
			try
			{
				// Reads the extension id stored as this class's annotation; if no id can be read,
				// the IOException is reported as ClassNotFoundException.
				extension = readUTF();
			}
			catch (IOException e)
			{
				ClassNotFoundException classNotFoundException = new ClassNotFoundException("Class '" + name
						+ "' not found. (No resolver matched and no extensionAnnotation found.)");
				throw classNotFoundException;
			}
			if (extension == null)
			{
				throw new ClassNotFoundException("Class '" + name + "' not found. No extension annotated for this class.");
			}
			// Example: a stream annotated with 'TextEditor' is looked up as
			// 'seeme-plugin-TextEditor'; ids not in the map pass through unchanged.
			if (oldExtensionNames.containsKey(extension))
			{
				extension = oldExtensionNames.get(extension);
			}

			ClassLoader plugInClassLoader = getClassLoader(extension);
			if (plugInClassLoader == null)
			{
				throw new ExtensionNotFoundException("Class '" + name + "' not found. Start PlugIn from '" + extension + "' and retry.",
						extension);
			}
			// initialize is false, so the class's static initializers do not run during lookup.
			Class<?> forName = Class.forName(name, false, plugInClassLoader);
			LOGGER.debug("Class '" + name + "' in Extension '" + extension + "' found; loader='" + plugInClassLoader + "'");
			return forName;
		}
	}

	private List<IClassResolver> getClassResolvers()
	{
		return SeeMeContextFactory.getContext().getServiceManager().getServices(IClassResolver.SERVICE_NAME, IClassResolver.class);
	}

	private ClassLoader getClassLoader(String aExtensionId)
	{
		// A null id fails here with IllegalArgumentException.
		Validate.notNull(aExtensionId, "Parameter 'aExtensionId' must not be null.");

		ClassLoader classLoader = ExtensionClassLoaderRepository.getInstance().getClassLoader(aExtensionId);
		return classLoader;
	}
}
