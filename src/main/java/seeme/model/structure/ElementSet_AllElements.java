package seeme.model.structure;

/**
 * Elementmenge, die jeden Elementtyp enthaelt (Filter fuer Treffertests und
 * Grenzen).
 */
public class ElementSet_AllElements extends ElementSet {

	private static final long serialVersionUID = -4034880366880327036L;

	public ElementSet_AllElements() {
		super();
	}

	@Override
	public boolean contains(String elementType) {
		return true;
	}
}
