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

	/**
	 * Setzt Groesse und Farben aus den Voreinstellungen seines Typs.
	 */
	protected void setPreferencesOfType() {
		final String type = getType();
		Defaults d = getModel().getDefaults();
		setWidth(d.getDouble("WidthOf" + type));
		setHeight(d.getDouble("HeightOf" + type));
		setMinimalWidth(d.getDouble("MinimalWidthOf" + type));
		setMinimalHeight(d.getDouble("MinimalHeightOf" + type));
		setBgColor1(d.getColor("BackgroundColorOf" + type));
		setBgColor2(d.getColor("BackgroundColorOf" + type));
		setForegroundColor(d.getColor("ForegroundColorOf" + type));
	}
}
