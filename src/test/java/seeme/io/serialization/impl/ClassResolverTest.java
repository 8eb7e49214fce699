/*
 * Checks two resolvers that turn the class name in a serialization stream descriptor into a loaded
 * class. The regex resolver rewrites a matching name before loading it, and the redirecting
 * resolver loads the name unchanged through a given loader. Each test builds its descriptor with
 * ObjectStreamClass.lookup, then asks canResolve, resolve, or both.
 */
package seeme.io.serialization.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ObjectStreamClass;
import java.util.ArrayList;

import org.junit.Test;

/**
 * The class-name mapping that opening older model files rests on.
 */
public class ClassResolverTest
{
	/** A class that only the test's own class loader knows. */
	static class Marker implements java.io.Serializable
	{
		private static final long serialVersionUID = 1L;
	}

	private final ClassLoader itsLoader = getClass().getClassLoader();

	@Test
	public void regexResolverMapsAnOldNameToTheNewClass() throws ClassNotFoundException
	{
		// The pattern captures what precedes "List" and the replacement puts it back, so
		// java.util.ArrayList maps to itself: group 1 is "Array", giving "java.util.ArrayList".
		RegexClassResolver resolver = new RegexClassResolver(itsLoader, "java\\.util\\.(\\w+)List", "java.util.$1List");
		ObjectStreamClass streamClass = ObjectStreamClass.lookup(ArrayList.class);
		assertTrue(resolver.canResolve(streamClass));
		assertEquals(ArrayList.class, resolver.resolve(streamClass));
	}

	@Test
	public void regexResolverLeavesAnUnmappedNameAlone()
	{
		// Built with a pattern and no replacement. ArrayList's name does not match the pattern, so
		// canResolve has to say no.
		RegexClassResolver resolver = new RegexClassResolver(itsLoader, "old\\.seeme\\..*");
		assertFalse(resolver.canResolve(ObjectStreamClass.lookup(ArrayList.class)));
	}

	@Test(expected = ClassNotFoundException.class)
	public void regexResolverFailsForAMappingToNoClass() throws ClassNotFoundException
	{
		// The pattern matches ArrayList's name, so the expected ClassNotFoundException has to come
		// from loading the replacement name.
		new RegexClassResolver(itsLoader, "java\\.util\\.ArrayList", "no.such.Clazz").resolve(ObjectStreamClass.lookup(ArrayList.class));
	}

	@Test
	public void redirectingResolverAnswersOnlyForClassesItsLoaderKnows() throws ClassNotFoundException
	{
		RedirectingClassResolver resolver = new RedirectingClassResolver(itsLoader);
		ObjectStreamClass known = ObjectStreamClass.lookup(Marker.class);
		assertTrue(resolver.canResolve(known));
		assertEquals(Marker.class, resolver.resolve(known));

		// A loader whose parent is null delegates only to the bootstrap loader, which cannot see
		// the test's nested Marker class, so the same descriptor is not resolvable through it.
		ClassLoader bootOnly = new ClassLoader(null)
		{
		};
		assertFalse(new RedirectingClassResolver(bootOnly).canResolve(known));
	}
}
