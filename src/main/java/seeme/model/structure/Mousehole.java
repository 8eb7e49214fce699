package seeme.model.structure;

import seeme.model.structure.identifiable.IdentifiableManagable;

/**
 * Basisklasse der anklickbaren "Mauseloecher". Ein verborgenes Element
 * hinterlaesst ein solches Merkmal; ein Klick darauf erzeugt einen Showstep,
 * d.h. der zuletzt verborgene Schritt wird wieder eingeblendet.
 */
public abstract class Mousehole extends Element {

	private static final long serialVersionUID = -3012947417703186251L;

	/**
	 * Konstruktor, registriert das Mauseloch beim ID-Manager.
	 * 
	 * @param idManager
	 *            der ID-Manager des Modells
	 */
	protected Mousehole(IdentifiableManagable idManager) {
		super(idManager);
	}

	/**
	 * Blendet den durch dieses Mauseloch repraesentierten Hidestep wieder ein.
	 */
	public abstract void makeShowStep();
}
