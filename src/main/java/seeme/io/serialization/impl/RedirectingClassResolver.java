/*
 * Resolves a serialized class name unchanged through one fixed class loader and claims exactly the
 * names that loader can find. Equality, hash code and text form are derived by reflection from its
 * fields.
 */
package seeme.io.serialization.impl;

import java.io.ObjectStreamClass;

import org.apache.commons.lang.Validate;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.log4j.Logger;

import seeme.io.serialization.IClassResolver;

public class RedirectingClassResolver implements IClassResolver
{
	private static final Logger LOGGER = Logger.getLogger(RedirectingClassResolver.class);
	private final ClassLoader itsClassLoader;

	public RedirectingClassResolver(ClassLoader aClassLoader)
	{
		Validate.notNull(aClassLoader, "Parameter 'aClassLoader' must not be null.");
		itsClassLoader = aClassLoader;
	}

	/*
	 * (non-Javadoc)
	 * @see seeme.io.serialization.IClassResolver#canResolve(java.io.ObjectStreamClass)
	 */
	@Override
	public boolean canResolve(ObjectStreamClass aStreamClass)
	{
		try
		{
			// canResolve tests by loading, so resolve repeats the same lookup; initialize false
			// keeps static initializers from running during the check.
			Class.forName(aStreamClass.getName(), false, itsClassLoader);
			return true;
		}
		catch (ClassNotFoundException e)
		{
			return false;
		}
		catch (SecurityException e)
		{
			// A security refusal is logged and counts as not resolvable, so the stream goes on to
			// the next resolver.
			LOGGER.info(e, e);
			return false;
		}

	}

	/*
	 * (non-Javadoc)
	 * @see seeme.io.serialization.IClassResolver#resolve(java.io.ObjectStreamClass)
	 */
	@Override
	public Class<?> resolve(ObjectStreamClass aStreamClass) throws ClassNotFoundException
	{
		Class<?> clazz = Class.forName(aStreamClass.getName(), false, itsClassLoader);
		return clazz;
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode()
	{
		// The reflection builders skip static fields such as the logger, so two resolvers over the
		// same class loader are equal and hash alike.
		return HashCodeBuilder.reflectionHashCode(this);
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object aObj)
	{
		return EqualsBuilder.reflectionEquals(this, aObj);
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString()
	{
		return ToStringBuilder.reflectionToString(this);
	}
}
