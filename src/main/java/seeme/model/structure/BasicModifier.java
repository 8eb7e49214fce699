package seeme.model.structure;

import org.apache.log4j.Logger;

import seeme.model.structure.attributeable.AttributeComponent;
import seeme.model.structure.attributeable.Specifing;
import seeme.model.structure.identifiable.IdentifiableManagable;
import seeme.model.structure.utils.builder.DefaultBasicModifierBuilder;
import seeme.model.structure.utils.builder.IElementBuilder;

/**
 * A modifier in the canvas.<BR/>
 * Contains an uncertainty-value and a condition.
 * @see seeme.model.structure.BasicElement
 */
public class BasicModifier extends BasicElement implements IModifier {
    private static final long serialVersionUID = -156984748339605293L;
    private static final Logger LOGGER = Logger.getLogger(BasicModifier.class);

    /**
     * Constructor.
     * 
     * @param idManager
     *            the id manager of this new BasicModifier
     * @param aFactory
     *            the builder creating the components of this new BasicModifier
     */
    private BasicModifier(final IdentifiableManagable idManager, final IElementBuilder aFactory) {
        super(idManager, aFactory);
        setAlignmentComponent(aFactory.createAlignable(this));
        setEmbedableComponent(aFactory.createEmbedable(this));
        // Unlike the other components, the attribute component is not taken from the builder.
        setAttributeComponent(new AttributeComponent(this));
        setDeleteableComponent(aFactory.createDeleteable(this));
        setGeometricComponent(aFactory.createGeometric(this));
        setHideableComponent(aFactory.createHideable(this));
        setPositionable(aFactory.createPositionable(this));
        setPresentation(aFactory.createPresentation(this));
        setType("BASICMODIFIER");
        setSnapshotComponent(aFactory.createSnapshotable(this));
        setCopyComponent(aFactory.createCopyComponent(this));
        LOGGER.debug("created.");
    }

    /**
     * Full constructor.<BR>
     * Embeds the modifier in the given parent, takes its sizes and colors from
     * the model defaults and does not change the position.
     * 
     * @param parent
     *            The parent of this new BasicModifier
     */
    private BasicModifier(final Element parent) {
        this(parent.getModel(), DefaultBasicModifierBuilder.getInstance());

        // Embedding comes before setSnapshotBase, so the base is taken with the modifier already
        // inside its parent.
        embed(parent);
        setSnapshotBase();

        setOuterMousehole(new OuterMousehole(this));
        setAlwaysHideWithParent(false);
        // Keys are built from the type set in the delegating constructor. "BASICMODIFIER" yields
        // e.g. "WidthOfBASICMODIFIER", so setType must run before this point.
        final Defaults d = getModel().getDefaults();
        final String type = getType();
        setWidth(d.getDouble("WidthOf" + type));
        setHeight(d.getDouble("HeightOf" + type));
        setMinimalWidth(d.getDouble("MinimalWidthOf" + type));
        setMinimalHeight(d.getDouble("MinimalHeightOf" + type));
        setForegroundColor(d.getColor("ForegroundColorOf" + type));
        setBgColor1(d.getColor("FirstBackgroundColorOf" + type));
        setBgColor2(d.getColor("SecondBackgroundColorOf" + type));

        Segment.createSegment(this, 0);
    }

    /**
     * Basic constructor.<br>
     * Creates the modifier on the canvas of the model at the given position and
     * embeds it if possible.
     * 
     * @param model
     *            the model of this new BasicModifier
     * @param x
     *            the x-position of this new BasicModifier
     * @param y
     *            the y-position of this new BasicModifier
     */
    public BasicModifier(final Model model, final double x, final double y) {
        // The modifier starts in the canvas connector. embedIfPossible runs only after
        // setPosition, so it works from the requested position.
        this(model.getCanvasConnector());
        setPosition(x, y);
        embedIfPossible();
    }

    /**
     * Set the Name of this modifier.
     * 
     * @param name
     *            the name of this modifier
     */
    @Override
    public void setName(final String name) {
        // The existing display is detached before the old specification is deleted and then bound
        // to the new one. The same TextContainer, with its placement, therefore survives a rename.
        if (containsSpecificationWithKey("NAME")) {
            Specifing spec = getSpecification("NAME");
            final TextContainer tc = spec.getDisplay();
            spec.setDisplay(null);
            deleteSpecificationWithKey("NAME");
            addSpecification("NAME", name);
            spec = getSpecification("NAME");
            tc.setSpecification(spec);
        } else {
            addSpecification("NAME", name);
            // A first name gets a new label 5 below the modifier's top edge, using the
            // "FontOfName" default font.
            final TextContainer tc = TextContainer.createTextContainer(this, this.getX(), this.getY() + 5, getSpecification("NAME"),
                    "FontOfName");
            tc.setAlignment(2);
            // Centres the label horizontally on the modifier. Example: modifier x 100 and width
            // 80, label width 40, gives 100 + 40 - 20 = 120.
            tc.setX(tc.getParent().getX() + tc.getParent().getWidth() / 2 - tc.getWidth() / 2);
        }
    }

    /**
     * Set the Condition of this modifier.
     * 
     * @param condition
     *            the condition of this modifier
     */
    @Override
    public void setCondition(final String condition) {
        if (containsSpecificationWithKey("CONDITION")) {
            // Same detach-and-rebind step as in setName, so the condition label keeps its place
            // when the text changes.
            Specifing spec = getSpecification("CONDITION");
            final TextContainer tc = spec.getDisplay();
            spec.setDisplay(null);
            deleteSpecificationWithKey("CONDITION");
            addSpecification("CONDITION", condition);
            spec = getSpecification("CONDITION");
            tc.setSpecification(spec);
        } else {
            addSpecification("CONDITION", condition);
            TextContainer.createTextContainer(this, this.getX(), this.getY(), getSpecification("CONDITION"), "FontOfName");
        }
    }

    /**
     * Returns the condition.
     * 
     * @return the condition specification, or null if there is none
     */
    @Override
    public Specifing getCondition() {
        Specifing erg = null;
        if (containsSpecificationWithKey("CONDITION")) {
            erg = getSpecification("CONDITION");
        }
        return erg;
    }

    /**
     * Test, whether this BasicModifier has a condition or not.
     * 
     * @return true if this BasicModifier has a condition
     */
    @Override
    public boolean hasCondition() {
        return containsSpecificationWithKey("CONDITION");
    }

    /**
     * Sets the Uncertainty of this.
     * 
     * @param uncertainty
     *            the Uncertainty of this
     */
    @Override
    public void setUncertainty(final String uncertainty) {
        // Without a condition there is no display to measure, so an empty condition is created
        // only to place the uncertainty label. n records this so it is deleted again at the end.
        boolean n = false;
        if (!hasCondition()) {
            setCondition("");
            n = true;
        }
        if (containsSpecificationWithKey("UNCERTAINTY")) {
            // Keeps the existing uncertainty label and rebinds it to the new specification.
            Specifing spec = getSpecification("UNCERTAINTY");
            final TextContainer tc = spec.getDisplay();
            spec.setDisplay(null);
            deleteSpecificationWithKey("UNCERTAINTY");
            addSpecification("UNCERTAINTY", uncertainty);
            spec = getSpecification("UNCERTAINTY");
            tc.setSpecification(spec);
        } else {
            addSpecification("UNCERTAINTY", uncertainty);
            // The uncertainty label starts right of the condition display. Example: modifier x 50
            // and condition width 30 put it at x 80.
            TextContainer.createTextContainer(
                    this,
                    this.getX() + getSpecification("CONDITION").getDisplay().getWidth(),
                    this.getY(), getSpecification("UNCERTAINTY"), "FontOfName");
        }
        if (n) {
            deleteSpecificationWithKey("CONDITION");
        }
    }

    /**
     * @see seeme.model.structure.IModifier#getUncertainty()
     */
    @Override
    public Specifing getUncertainty() {
        Specifing erg = null;
        if (containsSpecificationWithKey("UNCERTAINTY")) {
            erg = getSpecification("UNCERTAINTY");
        }
        return erg;
    }

    /**
     * Test, whether this BasicModifier has an uncertainty or not.
     * 
     * @return true if this BasicModifier has an uncertainty
     */
    @Override
    public boolean hasUncertainty() {
        return containsSpecificationWithKey("UNCERTAINTY");
    }

    /**
     * @see seeme.model.structure.BasicElement#getBuilder()
     */
    @Override
    public IElementBuilder getBuilder() {
        return DefaultBasicModifierBuilder.getInstance();
    }
}
