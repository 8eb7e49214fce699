/*
 * Builds an inner mousehole attached to a parent element. The public constructor installs the
 * element's components, sets its type to INNERMOUSEHOLE, embeds it in the parent and records a
 * snapshot base. It then sizes and colours the element from the model's defaults. Showing is
 * handed to the parent's latest hide step, and the draw depth is one more than the inherited
 * value.
 */
package seeme.model.structure;

import org.apache.log4j.Logger;

import seeme.model.structure.attributeable.AttributeComponent;
import seeme.model.structure.copyandpaste.CopyComponentOfInnerMousehole;
import seeme.model.structure.deleteable.DeleteableComponent;
import seeme.model.structure.embedable.EmbedableComponent;
import seeme.model.structure.geometric.GeometricMousehole;
import seeme.model.structure.hideable.HideableComponent;
import seeme.model.structure.hideable.Hidestep;
import seeme.model.structure.identifiable.IdentifiableManagable;
import seeme.model.structure.positionable.PositionableComponentOfInnerMousehole;
import seeme.model.structure.presentable.PresentationOfInnerMousehole;
import seeme.model.structure.snapshotable.SnapshotComponent;

public class InnerMousehole extends Mousehole {
	private static final long serialVersionUID = -5927877201524214102L;

	private static final Logger LOGGER = Logger.getLogger(InnerMousehole.class);

	public static final double VERSION = 1.0;

	@Deprecated
	private double serialVersion = VERSION;

	protected InnerMousehole(IdentifiableManagable idManager) {
		super(idManager);
	}

	/**
	 * The parent must be non-null; its model serves as the identifier manager passed to the
	 * protected constructor.
	 */
	public InnerMousehole(Element parent) {
		this(parent.getModel());

		setEmbedableComponent(new EmbedableComponent(this));
		setAttributeComponent(new AttributeComponent(this));
		setDeleteableComponent(new DeleteableComponent(this));
		setGeometricComponent(new GeometricMousehole(this));
		setHideableComponent(new HideableComponent(this));
		// The element is not set to always hide with its parent.
		setAlwaysHideWithParent(false);
		setType(ElementTypes.INNERMOUSEHOLE);
		setPositionable(new PositionableComponentOfInnerMousehole(this));
		setPresentation(new PresentationOfInnerMousehole(this));
		embed(parent);

		setSnapshotComponent(new SnapshotComponent(this));
		setSnapshotBase();

		setCopyComponent(new CopyComponentOfInnerMousehole(this));

		// Preferences setzen
		final String type = getType();
		// Every key is built from getType(), so setType must run before this block. With
		// INNERMOUSEHOLE, the width key is WidthOfINNERMOUSEHOLE.
		Defaults d = getModel().getDefaults();
		setWidth(d.getDouble("WidthOf" + type));
		setHeight(d.getDouble("HeightOf" + type));
		setMinimalWidth(d.getDouble("MinimalWidthOf" + type));
		setMinimalHeight(d.getDouble("MinimalHeightOf" + type));
		setBgColor1(d.getColor("BackgroundColorOf" + type));
		// Both background colours read the same key, so the fill starts as a single colour.
		setBgColor2(d.getColor("BackgroundColorOf" + type));
		setForegroundColor(d.getColor("ForegroundColorOf" + type));
	}

	@Override
	public void makeShowStep() {
		// Requires a parent. When the parent's latest hide step is null, nothing is shown and
		// nothing is logged.
		Hidestep hs = getParent().getHidestepList().getLast();
		if (hs != null) {
			hs.makeShowStep();
			LOGGER.debug("showstep erzeugt.");
		}
	}

	@Override
	public int getDepth() {
		return super.getDepth();
	}

	/**
	 * Liefert den Zeichen-Depth. Wobei die InnerMousehole auf dem Krib unter
	 * seinem Parent gezeichnet werden soll.
	 * 
	 * @return Zeichen-Depth
	 * @see seeme.model.structure.Element#getDepth()
	 * @see seeme.model.structure.Element#getDrawDepth()
	 */
	@Override
	public int getDrawDepth() {
		// Adds one to the inherited draw depth; for example, an inherited 3 becomes 4.
		return super.getDrawDepth() + 1;
	}
}
