package seeme.model.structure.attributeable;

import java.io.Serializable;

/**
 * Common scanner state of the attribute parsers (e.g. {@link LinkParser}):
 * the rest of the string still to be read and the last two terminals found.
 */
public abstract class AttributeParser implements Serializable {

	private static final long serialVersionUID = 4790562378102648753L;

	private String restString;
	private char lastTerminal;
	private char prevTerminal;

	/**
	 * Konstruktor
	 */
	public AttributeParser() {
		restString = "";
		lastTerminal = ' ';
		prevTerminal = ' ';
	}

	// Setter/Getter:

	protected void setRestString(String rest) {
		this.restString = rest;
	}

	protected String getRestString() {
		return restString;
	}

	protected void setLastTerminal(char lt) {
		this.lastTerminal = lt;
	}

	protected char getLastTerminal() {
		return lastTerminal;
	}

	protected void setPrevTerminal(char pt) {
		this.prevTerminal = pt;
	}

	protected char getPrevTerminal() {
		return prevTerminal;
	}

}
