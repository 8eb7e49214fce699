/*
 * Claims a serialized class when its whole name matches a regular expression. It then loads,
 * through a fixed class loader, the name produced by replacing the matches with a replacement
 * string, so renamed or moved classes can still be read. Equality and hash code compare the
 * pattern's source text, the replacement and the class loader.
 */
package seeme.io.serialization.impl;

import java.io.ObjectStreamClass;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.apache.commons.lang.Validate;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

import seeme.io.serialization.IClassResolver;

public class RegexClassResolver implements IClassResolver
{
	private final ClassLoader itsClassLoader;
	private final Pattern itsPattern;
	private final String itsReplacement;

	public RegexClassResolver(ClassLoader aClassLoader, String aPattern) throws PatternSyntaxException
	{
		// $0 stands for the whole match, so with this constructor the name is loaded unchanged,
		// limited to names the pattern matches.
		this(aClassLoader, aPattern, "$0");
	}

	public RegexClassResolver(ClassLoader aClassLoader, String aPattern, String aReplacement) throws PatternSyntaxException
	{
		Validate.notNull(aClassLoader, "Parameter 'aClassLoader' must not be null.");
		Validate.notNull(aPattern, "Parameter 'aPattern' must not be null.");
		Validate.notNull(aReplacement, "Parameter 'aReplacement' must not be null.");
		itsClassLoader = aClassLoader;
		// The pattern is compiled once here, so a bad pattern fails with PatternSyntaxException at
		// construction rather than while reading.
		itsPattern = Pattern.compile(aPattern);
		itsReplacement = aReplacement;
	}

	/*
	 * (non-Javadoc)
	 * @see seeme.io.serialization.IClassResolver#canResolve(java.io.ObjectStreamClass)
	 */
	@Override
	public boolean canResolve(ObjectStreamClass aStreamClass)
	{
		// matches requires the entire name to match, not just part of it.
		final boolean match = itsPattern.matcher(aStreamClass.getName()).matches();
		return match;
	}

	/*
	 * (non-Javadoc)
	 * @see seeme.io.serialization.IClassResolver#resolve(java.io.ObjectStreamClass)
	 */
	@Override
	public Class<?> resolve(ObjectStreamClass aStreamClass) throws ClassNotFoundException
	{
		String origName = aStreamClass.getName();
		Matcher matcher = itsPattern.matcher(origName);
		// Example: pattern 'old\.pkg\.(\w+)' with replacement 'new.pkg.$1' fully matches
		// 'old.pkg.Foo', capturing 'Foo', and turns it into 'new.pkg.Foo', which is then loaded.
		String newName = matcher.replaceAll(itsReplacement);
		Class<?> clazz = Class.forName(newName, false, itsClassLoader);
		return clazz;
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString()
	{
		return new ToStringBuilder(this).append("itsPattern", itsPattern).append("itsReplacement", itsReplacement).append("itsClassLoader",
				itsClassLoader).toString();
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode()
	{
		// Hashes the pattern's source string rather than the Pattern, because Pattern does not
		// override equals or hashCode; this matches what equals compares.
		return new HashCodeBuilder().append(itsPattern.pattern()).append(itsReplacement).append(itsClassLoader).toHashCode();
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object aObj)
	{
		// Instances of subclasses pass this check and are compared by the same three values.
		if (!(aObj instanceof RegexClassResolver))
		{
			return false;
		}
		RegexClassResolver that = (RegexClassResolver) aObj;
		return new EqualsBuilder().append(itsPattern.pattern(), that.itsPattern.pattern()).append(itsReplacement, that.itsReplacement).append(
				itsClassLoader, that.itsClassLoader).isEquals();
	}
}
