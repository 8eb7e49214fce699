/*
 * Builds a small element of type "VAGUENESSMOUSEHOLE" that hangs off a parent element and shows a
 * vagueness value as text. Both constructors are private, so the static factory is the only way to
 * get one. The factory reuses any mousehole already among the parent's children. Otherwise it
 * creates a mousehole, sizes and colours it from the model defaults keyed by its type name, and
 * registers a "VAGUENESS" specification on both the mousehole and the parent. It then places a
 * TextContainer for that specification at an offset chosen by the value string.
 */
package seeme.model.structure;

import java.util.Collection;

import org.apache.log4j.Logger;

import seeme.model.structure.alignable.AlignmentComponent;
import seeme.model.structure.attributeable.AttributeComponent;
import seeme.model.structure.attributeable.Specifing;
import seeme.model.structure.copyandpaste.CopyComponentOfVaguenessMousehole;
import seeme.model.structure.deleteable.DeleteableComponent;
import seeme.model.structure.embedable.EmbedableComponent;
import seeme.model.structure.geometric.GeometricMousehole;
import seeme.model.structure.hideable.HideableComponent;
import seeme.model.structure.identifiable.IdentifiableManagable;
import seeme.model.structure.positionable.PositionableComponentOfVaguenessMousehole;
import seeme.model.structure.presentable.PresentationOfVaguenessMousehole;
import seeme.model.structure.snapshotable.SnapshotComponent;
import seeme.model.structure.snapshotable.SnapshotComponentOfElementOnRemovableSegment;

public class VaguenessMousehole extends Element {

	private static final long serialVersionUID = 3139844964292453926L;

	/* log4j logger */
	private static final Logger LOGGER = Logger
			.getLogger(VaguenessMousehole.class);
	
	private VaguenessMousehole(IdentifiableManagable model) {
		super(model);
		setAlignmentComponent(new AlignmentComponent(this));
		setEmbedableComponent(new EmbedableComponent(this));
		setAttributeComponent(new AttributeComponent(this));
		setDeleteableComponent(new DeleteableComponent(this));
		setGeometricComponent(new GeometricMousehole(this));
		setHideableComponent(new HideableComponent(this));
		setType("VAGUENESSMOUSEHOLE");
		setPositionable(new PositionableComponentOfVaguenessMousehole(this));
		setPresentation(new PresentationOfVaguenessMousehole(this));
		setAlwaysHideWithParent(true);
		setSnapshotComponent(new SnapshotComponent(this));
		setCopyComponent(new CopyComponentOfVaguenessMousehole(this));
	}
	
	/**
	 * The model-only constructor has already set the type, so the defaults keys resolve to names
	 * like "WidthOfVAGUENESSMOUSEHOLE". The element is embedded in the parent before its snapshot
	 * base is taken.
	 */
	private VaguenessMousehole(Element parent) {
		this(parent.getModel());
		embed(parent);
		setSnapshotBase();
		/* Height, Width and Colors of Mousehole */
		String type = getType();
		Defaults d = getModel().getDefaults();
		setWidth(d.getDouble("WidthOf" + type));
		setHeight(d.getDouble("HeightOf" + type));
		setMinimalWidth(d.getDouble("MinimalWidthOf" + type));
		setMinimalHeight(d.getDouble("MinimalHeightOf" + type));

		// Both background colours read the same default key, so the two colour slots start equal.
		setBgColor1(d.getColor("BackgroundColorOf" + type));
		setBgColor2(d.getColor("BackgroundColorOf" + type));
	}
	
	/**
	 * Creates a VaguenessMousehole with a TextContainer showing the given vagueness value.
	 * If the parent already has a VaguenessMousehole, that one is returned instead.
	 * @param parent the element the mousehole belongs to
	 * @param inhalt the vagueness value
	 * @return the new or already existing VaguenessMousehole
	 */
	public static VaguenessMousehole createVaguenessMousehole(Element parent, String inhalt) {

		// Only the first mousehole found is returned, and in that case the given value is ignored:
		// the existing specification and text are left unchanged.
		Collection<Element> childs =  parent.getChilds();
		for (Element element : childs) {
			if (ElementTypes.isVaguenessMousehole(element)) {
				VaguenessMousehole vm = (VaguenessMousehole)element;
				LOGGER.warn("es gibt bereits ein VM.");
				return vm;
			}
		}
		
		VaguenessMousehole vm = new VaguenessMousehole(parent);
		// The same specification object is added to the mousehole and then to the parent, so both
		// hold it.
		Specifing spec = vm.addSpecification("VAGUENESS", inhalt);
		parent.addSpecification(spec);
		
		// The TextContainer constructor registers itself as the specification's display, so
		// spec.getDisplay() below is this container and its parent is the mousehole. The x+4
		// position is then overwritten by the offset branches.
		TextContainer vagueText = TextContainer.createTextContainer(vm, vm.getX()+4, vm.getY(), vm
				.getSpecification("VAGUENESS"), "FontOfVagness");
		
		//Anpassung an unterschiedliche Stringlängen
		if(inhalt.equals(VaguenessValue.VAG_VAL_PLUS)) {
			spec.getDisplay().setX(spec.getDisplay().getParent().getX()+11);
			spec.getDisplay().setY(spec.getDisplay().getParent().getY()+10);
		}else if(inhalt.equals(VaguenessValue.VAG_VAL_DOT_TRIPLE)) {
			spec.getDisplay().setX(spec.getDisplay().getParent().getX()+10);
			spec.getDisplay().setY(spec.getDisplay().getParent().getY()+10);
		}else if(inhalt.equals(VaguenessValue.VAG_VAL_QUESTIONMARK)) {
			spec.getDisplay().setX(spec.getDisplay().getParent().getX()+9);
			spec.getDisplay().setY(spec.getDisplay().getParent().getY()+10);
		} else if(inhalt.equals(VaguenessValue.VAG_VAL_QUESTIONMARK_TRIPLE)) {
			spec.getDisplay().setX(spec.getDisplay().getParent().getX()+10);
			spec.getDisplay().setY(spec.getDisplay().getParent().getY()+12);
		}else if(inhalt.equals(VaguenessValue.VAG_VAL_OK)) {
			spec.getDisplay().setX(spec.getDisplay().getParent().getX()+10);
			spec.getDisplay().setY(spec.getDisplay().getParent().getY()+12);
		}else{
			// For other strings the x offset shrinks with length under integer division: "ABCD"
			// gives 11-2 = 9, and "ABCDE" also gives 9.
			spec.getDisplay().setX(spec.getDisplay().getParent().getX()+11-inhalt.length()/2);
			spec.getDisplay().setY(spec.getDisplay().getParent().getY()+12);
		}
		// The fixed 5x5 size is set first, and the following call then recomputes the dimension
		// from the font and the text.
		spec.getDisplay().setWidth(5);
		spec.getDisplay().setHeight(5);
		spec.getDisplay().calculateStringDimension();
		
		// Under a Segment parent, both the mousehole and its text get a snapshot component for
		// elements on a removable segment, replacing the ones set at construction.
		if(parent instanceof Segment) {
			vm.setSnapshotComponent(new SnapshotComponentOfElementOnRemovableSegment(vm));
			vagueText.setSnapshotComponent(new SnapshotComponentOfElementOnRemovableSegment(vagueText));
		}
		
		return vm;
	}
}
