/*
 * Contract for fallback class lookup, registered as services under SERVICE_NAME and consulted
 * during deserialization.
 */
package seeme.io.serialization;

import java.io.ObjectStreamClass;

public interface IClassResolver
{
	static final String SERVICE_NAME = IClassResolver.class.getName();

	boolean canResolve(ObjectStreamClass aStreamClass);

	Class<?> resolve(ObjectStreamClass aStreamClass) throws ClassNotFoundException;
}
