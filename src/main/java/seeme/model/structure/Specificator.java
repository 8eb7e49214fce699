/*
 * Builds a specifier element that sits on a relation. The constructor takes its components from
 * the builder returned by getBuilder(), embeds itself in the given relation and reads its size and
 * colours from the model's defaults under keys ending in "SPECIFIER". Every relation-geometry
 * method (base points, orientation point, way point notifications) casts the presentation to
 * PresentationOfElementOnRelation and delegates to it. Deserialization resets the deprecated
 * serialVersion field to VERSION.
 */
package seeme.model.structure;

import java.awt.geom.Point2D;
import java.io.IOException;
import java.io.ObjectInputStream;

import org.apache.log4j.Logger;

import seeme.model.structure.attributeable.AttributeComponent;
import seeme.model.structure.presentable.PresentationOfElementOnRelation;
import seeme.model.structure.utils.builder.DefaultSpecificatorBuilder;
import seeme.model.structure.utils.builder.IElementBuilder;

/**
 * Diese Klasse realisiert einen Specifier, der optional direkt an einer
 * {@link Relation} angebracht werden kann, und damit eine ebenfalls optionale
 * Spezifizierung dessen Funktion ermoeglicht.
 * 
 * @see Relation
 * 
 */
public class Specificator extends Element implements ElementOnRelation
{
    /**
     * serialisierungs version
     */
    private static final long serialVersionUID = 8314814989138559608L;

    private static final Logger LOGGER = Logger.getLogger(Specificator.class);

    public static final double VERSION = 1.0;

    /**
     * Version
     * 
     * @deprecated
     */
    @Deprecated
    private double serialVersion = VERSION;

    /**
     * Konstruktor
     * 
     * @param parent
     *            Ein Objekt, welches zur Einbettung dieses Specifiers gehört
     *            (Relation) an welches der Specifier gebunden ist.
     */
    public Specificator(Relation parent)
    {
        super(parent.getModel());
        // The builder comes from the overridable getBuilder(), so a subclass can supply other
        // components without changing this constructor.
        IElementBuilder builder = getBuilder();
        setAlignmentComponent(builder.createAlignable(this));
        setEmbedableComponent(builder.createEmbedable(this));
        // The embeddable component is installed on the line before, so embedding into the parent
        // relation happens only once that component exists.
        embed(parent);
        setAnchorableComponent(builder.createAnchorableComponent(this));
        setAttributeComponent(new AttributeComponent(this));
        setDeleteableComponent(builder.createDeleteable(this));
        setGeometricComponent(builder.createGeometric(this));
        setHideableComponent(builder.createHideable(this));
        setAlwaysHideWithParent(true);
        setPositionable(builder.createPositionable(this));
        setPresentation(builder.createPresentation(this));
        setType("SPECIFIER");
        setSnapshotComponent(builder.createSnapshotable(this));
        // Runs after the snapshot component is installed, since it needs it.
        setSnapshotBase();
        setCopyComponent(builder.createCopyComponent(this));


        // Each default key is a prefix plus the type, for example "WidthOf" + "SPECIFIER" gives
        // "WidthOfSPECIFIER".
        Defaults d = getModel().getDefaults();
        String type = "SPECIFIER";
        setWidth(d.getDouble("WidthOf" + type));
        setHeight(d.getDouble("HeightOf" + type));

        setMinimalWidth(d.getDouble("MinimalWidthOf" + type));
        setMinimalHeight(d.getDouble("MinimalHeightOf" + type));


        setForegroundColor(d.getColor("ForegroundColorOf" + type));
        setBgColor1(d.getColor("FirstBackgroundColorOf" + type));
        setBgColor2(d.getColor("SecondBackgroundColorOf" + type));
        // Created last, once presentation, geometry and type are set.
        createInnerMousehole();
        LOGGER.debug("created.");
    }

    /**
     * Erzeugt die innere Maus- und Tastaturlogik
     */
    public void createInnerMousehole()
    {
        setInnerMousehole(new InnerMouseholeOfSpecificator(this));
    }

    /*
     * === Events ====
     */

    @Override
    public RelationPoint getBaseRelationPoint(int index)
    {
        // The cast relies on the builder's presentation implementing
        // PresentationOfElementOnRelation; any other presentation makes this and the following
        // delegating methods throw ClassCastException.
        return ((PresentationOfElementOnRelation) getPresentation()).getBaseRelationPoint(index);
    }

    @Override
    public Point2D.Double getOrientationPoint()
    {
        return ((PresentationOfElementOnRelation) getPresentation()).getOrientationPoint();
    }

    @Override
    public boolean restoreBasePointPosition()
    {
        return ((PresentationOfElementOnRelation) getPresentation()).restoreBasePointPosition();
    }

    @Override
    public boolean calcBasePointPosition()
    {
        return ((PresentationOfElementOnRelation) getPresentation()).calcBasePointPosition();
    }

    @Override
    public void wayPointDeletedNotification(int wayPointIndex)
    {
        ((PresentationOfElementOnRelation) getPresentation()).wayPointDeletedNotification(wayPointIndex);

    }

    @Override
    public void wayPointAddedNotification(int wayPointIndex)
    {
        ((PresentationOfElementOnRelation) getPresentation()).wayPointAddedNotification(wayPointIndex);
    }

    /*
     * === Serialisierung ====
     */

    private void readObject(java.io.ObjectInputStream ois) throws IOException, ClassNotFoundException
    {
        ois.defaultReadObject();
        // The value read from the stream is overwritten, so older objects always report the
        // current VERSION.
        serialVersion = VERSION;
    }

    public IElementBuilder getBuilder()
    {
        return DefaultSpecificatorBuilder.getInstance();
    }

}
