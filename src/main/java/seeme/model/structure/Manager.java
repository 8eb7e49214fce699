package seeme.model.structure;

import java.io.Serializable;

/**
 * Basisklasse der modellweiten Manager (Hide, Backsnap, Shrink, IDs). Ein
 * Manager kennt das Modell, das er verwaltet.
 */
public abstract class Manager implements Serializable {

	private static final long serialVersionUID = 6101640374513497153L;

	/**
	 * Das verwaltete Modell.
	 */
	private Model model;

	/**
	 * Konstruktor.
	 * 
	 * @param model
	 *            das verwaltete Modell
	 */
	protected Manager(Model model) {
		this.model = model;
	}

	/**
	 * Liefert das verwaltete Modell.
	 * 
	 * @return das Modell
	 */
	public Model getModel() {
		return this.model;
	}
}
