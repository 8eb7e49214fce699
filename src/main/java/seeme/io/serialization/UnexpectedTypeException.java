/*
 * An IOException reporting that a deserialized root is not of the requested type; it carries both
 * classes, and only code in this package can create it.
 */
package seeme.io.serialization;

import java.io.IOException;

import org.apache.commons.lang.Validate;

public class UnexpectedTypeException extends IOException
{
	private static final long serialVersionUID = -8437842162364271320L;
	private final Class<?> itsExpectedType;
	private final Class<?> itsActualType;

	UnexpectedTypeException(String message, Class<?> aExpectedType, Class<?> aActualType)
	{
		super(message);
		Validate.notNull(aExpectedType, "Parameter 'aExpectedType' must not be null.");
		Validate.notNull(aActualType, "Parameter 'aActualType' must not be null.");
		// Equal classes are rejected with IllegalArgumentException, because an object of the
		// expected class would have passed the instance check.
		Validate.isTrue(aExpectedType != aActualType, "Parameter 'aActualType' and 'aExpectedType' must not be equal.");
		itsExpectedType = aExpectedType;
		itsActualType = aActualType;
	}

	public Class<?> getActualClass()
	{
		return itsActualType;
	}

	public Class<?> getExpectedType()
	{
		return itsExpectedType;
	}
}
