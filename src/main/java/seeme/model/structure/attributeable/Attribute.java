/*
 * Holds one user-defined specification written as name:value. The value lives in a ValueComposite
 * that keeps a back reference to this attribute. The back reference is set whenever a composite is
 * attached and again after deserialization. Key and type both read the same name, and text and
 * content join name and value with a colon.
 */
package seeme.model.structure.attributeable;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

import org.apache.commons.lang.ClassUtils;
import org.apache.log4j.Logger;

import seeme.model.structure.TextContainer;

/**
 * A free attribute of an element, defined by the user (a "SeeMe" attribute),
 * written as name:value. The value is a {@link ValueComposite}, normally a
 * simple {@link Value}.
 * 
 * @see Attributeable
 */
public class Attribute implements Specifing, Serializable {

	private static final long serialVersionUID = -2371609930741183541L;
	private static final Logger LOGGER = Logger.getLogger(Attribute.class);

	private String name;
	private ValueComposite valueComposite;
	private TextContainer display;
	private Attributeable container;

	/**
	 * Empty constructor
	 */
	public Attribute() {
		LOGGER.debug("created.");
		name = "";
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setValueComposite(ValueComposite vc) {
		this.valueComposite = vc;
		if (vc != null) {
			// Back reference from value to attribute; setValue goes through this method so a
			// lazily created Value gets it too.
			vc.m_Attribute = this;
		}
	}

	public ValueComposite getValueComposite() {
		return valueComposite;
	}

	// Interface Specifing:

	@Override
	public String getText() {
		return getContent();
	}

	@Override
	public String getType() {
		return name;
	}

	@Override
	public void setDisplay(final TextContainer tc) {
		display = tc;
	}

	@Override
	public TextContainer getDisplay() {
		return display;
	}

	@Override
	public boolean hasDisplay() {
		return (display != null);
	}

	@Override
	public void setKey(String key) {
		// Key and name share one field, so after setKey("colour") both getKey() and getType()
		// return "colour".
		setName(key);
	}

	@Override
	public String getKey() {
		return name;
	}

	@Override
	public void setValue(String value) {
		if (valueComposite == null) {
			// The plain Value is attached through setValueComposite before setText, so it already
			// points back here.
			setValueComposite(new Value());
		}
		valueComposite.setText(value);
	}

	@Override
	public String getValue() {
		if (valueComposite == null) {
			// A missing value reads as empty, so getContent() gives "colour:" rather than failing.
			return "";
		}
		return valueComposite.asString();
	}

	@Override
	public String getContent() {
		return name + ":" + getValue();
	}

	@Override
	public void setMyContainer(Attributeable ac) {
		this.container = ac;
	}

	@Override
	public Attributeable getMyContainer() {
		return this.container;
	}

	private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
		// Java serialization calls this private readObject; defaultReadObject must run first so
		// valueComposite is filled before it is relinked.
		stream.defaultReadObject();
		// ValueComposite is not serializable itself, so its back reference is lost
		if (valueComposite != null) {
			valueComposite.m_Attribute = this;
		}
	}

	@Override
	public String toString() {
		return ClassUtils.getShortClassName(getClass()) + "@" + System.identityHashCode(this) + ": name=" + name + " value="
				+ getValue() + " display=" + display + " container=" + container;
	}
}
