package seeme.model.structure;

import java.io.Serializable;

/**
 * Basisklasse aller Komponenten eines Elements (Kompositum-Muster). Jede
 * Komponente (Darstellung, Geometrie, Hide, Snapshot, Copy, ...) kennt das
 * Element, zu dem sie gehoert: ihr Kompositum.
 */
public abstract class Kompositum implements Serializable {

	private static final long serialVersionUID = -2263518453327812377L;

	/**
	 * Das Element, dem diese Komponente gehoert.
	 */
	protected Element kompositum;

	/**
	 * Konstruktor.
	 * 
	 * @param kompositum
	 *            das Element, dem die Komponente gehoert
	 */
	protected Kompositum(Element kompositum) {
		this.kompositum = kompositum;
	}

	/**
	 * Liefert das Element, dem diese Komponente gehoert.
	 * 
	 * @return das Kompositum
	 */
	public Element getKompositum() {
		return this.kompositum;
	}

	/**
	 * Setzt das Element, dem diese Komponente gehoert (z.B. nach dem Kopieren).
	 * 
	 * @param kompositum
	 *            das neue Kompositum, darf <code>null</code> sein
	 */
	public void setKompositum(Element kompositum) {
		this.kompositum = kompositum;
	}
}
