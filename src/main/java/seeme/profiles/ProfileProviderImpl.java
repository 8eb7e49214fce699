/*
 * Wraps one template profile as a service entry. The constructor captures the template's ID, name,
 * description and type plus a copy of the template. create hands out a further copy on each call,
 * so callers never share the stored template. equals, hashCode and toString reflect over every
 * field, template included.
 */
package seeme.profiles;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class ProfileProviderImpl implements IProfileProvider {
	private final IProfile itsTemplate;
	private final String itsId;
	private String itsName;
	private String itsDescription;
	private int itsType;

	public ProfileProviderImpl(IProfile aTemplate) {
		itsId = aTemplate.getTemplateID();
		// The copy isolates the provider from later changes to the object passed in.
		itsTemplate = aTemplate.createCopy();
		itsName = aTemplate.getName();
		itsDescription = aTemplate.getDescription();
		itsType = aTemplate.getType();
	}

	@Override
	public IProfile create() {
		return itsTemplate.createCopy();
	}

	@Override
	public String getTemplateID() {
		return itsId;
	}

	@Override
	public String getName() {
		return itsName;
	}

	@Override
	public String getDescription() {
		return itsDescription;
	}

	@Override
	public int getType() {
		return itsType;
	}

	/**
	 * Name and description can be overridden in a chain after construction; ID and type stay as
	 * captured.
	 */
	public ProfileProviderImpl setName(String aName) {
		itsName = aName;
		return this;
	}

	public ProfileProviderImpl setDescription(String aDescription) {
		itsDescription = aDescription;
		return this;
	}

	@Override
	public int hashCode() {
		return HashCodeBuilder.reflectionHashCode(this);
	}

	@Override
	public boolean equals(Object aObj) {
		return EqualsBuilder.reflectionEquals(this, aObj);
	}

	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this);
	}
}
