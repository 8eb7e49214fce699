package seeme.model.structure;

import org.apache.log4j.Logger;

import seeme.model.structure.alignable.AlignmentComponent;
import seeme.model.structure.attributeable.AttributeComponent;
import seeme.model.structure.copyandpaste.CopyComponentOfInnerMouseholeOfAP;
import seeme.model.structure.deleteable.DeleteableComponent;
import seeme.model.structure.embedable.EmbedableComponent;
import seeme.model.structure.geometric.GeometricAnchorpointMousehole;
import seeme.model.structure.hideable.HideableComponentOfInnerMouseholeOfAnchorpoint;
import seeme.model.structure.positionable.PositionableComponentOfInnerMousehole;
import seeme.model.structure.presentable.PresentationOfInnerMouseholeOfAnchorpoint;
import seeme.model.structure.snapshotable.SnapshotComponent;

/**
 * Das Mauseloch am AnchorPoint einer Relation. Es wird angezeigt, wenn die
 * Relation (oder der Teil des AnchorPoints) verborgen ist. Der Winkel gibt die
 * Ueberstandsrichtung gegenueber der Mitte des Elements an.
 */
public class InnerMouseholeOfAnchorpoint extends InnerMousehole {

	private static final long serialVersionUID = -1466023986411389137L;

	private static final Logger LOGGER = Logger.getLogger(InnerMouseholeOfAnchorpoint.class);

	/**
	 * Konstruktor.
	 * 
	 * @param ap
	 *            der AnchorPoint, zu dem das Mauseloch gehoert
	 */
	public InnerMouseholeOfAnchorpoint(AnchorPoint ap) {
		super(ap.getModel());

		setAlignmentComponent(new AlignmentComponent(this));
		setEmbedableComponent(new EmbedableComponent(this));
		setAttributeComponent(new AttributeComponent(this));
		setDeleteableComponent(new DeleteableComponent(this));
		setHideableComponent(new HideableComponentOfInnerMouseholeOfAnchorpoint(this));
		setAlwaysHideWithParent(false);
		setType(ElementTypes.INNERMOUSEHOLEOFANCHORPOINT);
		setPositionable(new PositionableComponentOfInnerMousehole(this));
		setPresentation(new PresentationOfInnerMouseholeOfAnchorpoint(this));
		setGeometricComponent(new GeometricAnchorpointMousehole(this));
		embed(ap);

		setSnapshotComponent(new SnapshotComponent(this));
		setSnapshotBase();

		setCopyComponent(new CopyComponentOfInnerMouseholeOfAP(this));

		// Preferences setzen
		setPreferencesOfType();
		LOGGER.debug("created.");
	}

	/**
	 * Setzt den Ueberstandswinkel (ggue. Mitte des Elements).
	 * 
	 * @param angle
	 *            Winkel im Bogenmass
	 */
	public void setAngle(double angle) {
		((PresentationOfInnerMouseholeOfAnchorpoint) getPresentation()).setAngle(angle);
	}

	/**
	 * Liefert den Ueberstandswinkel (ggue. Mitte des Elements).
	 * 
	 * @return Winkel im Bogenmass
	 */
	public double getAngle() {
		return ((PresentationOfInnerMouseholeOfAnchorpoint) getPresentation()).getAngle();
	}
}
