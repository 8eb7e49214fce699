/*
 * Keeps a per-thread context for one deserialization. readObjectPatched clears the context, marks
 * it as reading, reads and type-checks the root object, runs every queued IPatch in the order
 * added, and clears the context again even on failure. While the read runs, deserialized objects
 * call add to queue fix-ups that need the whole graph. The input stream registers each object it
 * reads in the same context.
 */
package seeme.io.serialization;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.apache.commons.lang.ClassUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

import seeme.gui.SeeMeResourceGrabber;

public class PatchCollector
{
	private static final Logger LOGGER = Logger.getLogger(PatchCollector.class);

	/**
	 * Mutable state for one read on one thread; the getters return the fields themselves, so
	 * callers change the context through the returned lists.
	 */
	public static class ReadObjectContext
	{
		private List<IPatch> itsPatches = new ArrayList<IPatch>();
		private boolean itsReading = false;
		private Object itsRoot;
		private List<Object> itsObjects = new ArrayList<Object>();
		/**
		 * Groups objects by a text key; each key holds a set, so an object equal to one already
		 * present under that key is kept once.
		 */
		private Map<String, Set<Object>> itsErratic = new TreeMap<String, Set<Object>>();

		public void setReading(boolean aReading)
		{
			this.itsReading = aReading;
		}

		public boolean isReading()
		{
			return itsReading;
		}

		public List<IPatch> getPatchs()
		{
			return itsPatches;
		}

		public void setRootObject(Object aRoot)
		{
			this.itsRoot = aRoot;
		}

		public Object getRootObject()
		{
			return itsRoot;
		}

		public void addErratic(String aString, Object aObject)
		{
			if (!itsErratic.containsKey(aString))
			{
				itsErratic.put(aString, new HashSet<Object>());
			}
			itsErratic.get(aString).add(aObject);
		}

		public void registerObject(Object aObj)
		{
			itsObjects.add(aObj);
		}

		public List<Object> getObjects()
		{
			return itsObjects;
		}
	}

	/**
	 * Each thread gets its own context, created on first get and created anew after remove.
	 */
	private static final ThreadLocal<ReadObjectContext> threadLocalPatchList = new ThreadLocal<ReadObjectContext>()
	{
		@Override
		protected ReadObjectContext initialValue()
		{
			return new ReadObjectContext();
		};
	};

	/**
	 * Adds patch.
	 * 
	 * @param aPatch patch.
	 */
	public synchronized static void add(IPatch aPatch)
	{
		ReadObjectContext context = getContext();
		// When the flag is false, for example outside readObjectPatched, the patch is dropped and
		// nothing is thrown; only a fatal log entry records it, with an IOException supplying the
		// stack trace.
		if (context.isReading())
		{
			context.getPatchs().add(aPatch);
		}
		else
		{
			String msg = "Cannot add patch, while not reading through " + PatchCollector.class.getName()
					+ ". Patch will not be applied und this can be fatal!";
			LOGGER.fatal(msg, new IOException(msg));
		}
	}

	private static void release()
	{
		// remove discards the whole context, so the next getContext starts empty, with reading
		// false.
		threadLocalPatchList.remove();
	}

	private static void work() throws IOException, ClassNotFoundException
	{
		// Patches run in insertion order; the first one that throws stops the rest, and its
		// exception leaves readObjectPatched.
		for (IPatch iPatch : threadLocalPatchList.get().getPatchs())
		{
			if (LOGGER.isDebugEnabled())
			{
				Class<?> clazz = iPatch.getClass();
				// Walks out to the outermost enclosing class, so patches written as anonymous or
				// nested classes are logged under their top-level class.
				while (clazz.getEnclosingClass() != null)
				{
					clazz = clazz.getEnclosingClass();
				}
				LOGGER.debug("los gehts! " + clazz);
			}
			iPatch.patch();
		}
	}

	public static <T> T readObjectPatched(ObjectInputStream ois, Class<T> clazz) throws IOException, ClassNotFoundException,
			StackOverflowError, UnexpectedTypeException
	{
		try
		{
			// Clearing first drops anything an earlier read left on this thread.
			release();
			getContext().setReading(true);
			Object readObject = ois.readObject();
			// A null root returns before work, so any queued patches are discarded by the finally
			// block without running.
			if (readObject == null)
			{
				return null;
			}
			if (!clazz.isInstance(readObject))
			{
				String shortIs = ClassUtils.getShortClassName(readObject.getClass());
				String shortShall = ClassUtils.getShortClassName(clazz);
				// If the simple names coincide, for example two classes both named Document in
				// different packages, the message uses full names so the two can be told apart.
				if (StringUtils.equals(shortIs, shortShall))
				{
					shortIs = readObject.getClass().getName();
					shortShall = clazz.getName();
				}
				throw new UnexpectedTypeException(SeeMeResourceGrabber.getText("io.input.wrongType", shortIs, shortShall), clazz, readObject
						.getClass());
			}
			T objectPatched = clazz.cast(readObject);

			// Patches run only after the whole graph is read and the root has passed the type
			// check, so a patch may rely on every object being deserialized.
			work();

			return objectPatched;
		}
		finally
		{
			// Runs on success and on failure, so the reading flag never stays set on this thread
			// after the call.
			release();
		}
	}

	public static ReadObjectContext getContext()
	{
		return threadLocalPatchList.get();
	}

}
