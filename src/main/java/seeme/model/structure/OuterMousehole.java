package seeme.model.structure;

import org.apache.log4j.Logger;

import seeme.model.structure.alignable.AlignmentComponent;
import seeme.model.structure.attributeable.AttributeComponent;
import seeme.model.structure.copyandpaste.CopyComponentOfOuterMousehole;
import seeme.model.structure.deleteable.DeleteableComponent;
import seeme.model.structure.embedable.EmbedableComponent;
import seeme.model.structure.geometric.GeometricMousehole;
import seeme.model.structure.hideable.HideableComponent;
import seeme.model.structure.hideable.Hidestep;
import seeme.model.structure.positionable.PositionableComponentOfInnerMousehole;
import seeme.model.structure.presentable.PresentationOfOuterMousehole;
import seeme.model.structure.snapshotable.SnapshotComponent;

/**
 * Das "Auge von aussen": Merkmal eines Elements, das selbst verborgen wurde.
 * Es verweist auf den Hidestep, der sein Elternelement verborgen hat; ein
 * Klick darauf blendet diesen Hidestep wieder ein.
 */
public class OuterMousehole extends Mousehole {

	private static final long serialVersionUID = 3386310260446170861L;

	private static final Logger LOGGER = Logger.getLogger(OuterMousehole.class);

	/**
	 * Der Hidestep, der das Elternelement verborgen hat (oder
	 * <code>null</code>).
	 */
	private Hidestep hidestep;

	/**
	 * Konstruktor.
	 * 
	 * @param parent
	 *            das Element, zu dem das Mauseloch gehoert
	 */
	public OuterMousehole(Element parent) {
		super(parent.getModel());

		setEmbedableComponent(new EmbedableComponent(this));
		setAttributeComponent(new AttributeComponent(this));
		setAlignmentComponent(new AlignmentComponent(this));
		setHideableComponent(new HideableComponent(this));
		setAlwaysHideWithParent(true);
		setDeleteableComponent(new DeleteableComponent(this));
		setGeometricComponent(new GeometricMousehole(this));
		setPositionable(new PositionableComponentOfInnerMousehole(this));
		setPresentation(new PresentationOfOuterMousehole(this));
		setType(ElementTypes.OUTERMOUSEHOLE);
		embed(parent);

		setSnapshotComponent(new SnapshotComponent(this));
		setSnapshotBase();

		setCopyComponent(new CopyComponentOfOuterMousehole(this));

		// Preferences setzen
		setPreferencesOfType();
		LOGGER.debug("created.");
	}

	/**
	 * Liefert den Hidestep, der das Elternelement verborgen hat.
	 * 
	 * @return der Hidestep oder <code>null</code>
	 */
	public Hidestep getHidestep() {
		return this.hidestep;
	}

	/**
	 * Setzt den Hidestep, der das Elternelement verborgen hat.
	 * 
	 * @param hs
	 *            der Hidestep, <code>null</code> loescht den Verweis
	 */
	public void setHidestep(Hidestep hs) {
		this.hidestep = hs;
	}

	/**
	 * Beantwortet, ob ein Hidestep gesetzt ist.
	 * 
	 * @return <code>true</code>, wenn ein Hidestep gesetzt ist
	 */
	public boolean hasHidestep() {
		return this.hidestep != null;
	}

	@Override
	public void makeShowStep() {
		if (hasHidestep()) {
			getHidestep().makeShowStep();
			LOGGER.debug("showstep erzeugt.");
		}
	}
}
