/*
 * Builds the top-level element of a model's canvas, wiring each component directly instead of
 * through a builder. Its own presentation has the largest possible size and ignores position
 * changes, so the canvas connector stays fixed. Its inner mousehole gets a presentation whose size
 * and colors come from the model defaults under CANVASCONNECTOR keys, and which shows only while
 * the parent of the presented element has hide steps. The model reference serves getModel, the
 * inner mousehole defaults and duplicate. duplicate uses a shared map so each original yields a
 * single copy.
 */
package seeme.model.structure;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Map;

import org.apache.log4j.Logger;

import seeme.model.structure.alignable.AlignmentComponent;
import seeme.model.structure.anchorable.AnchorableComponent;
import seeme.model.structure.attributeable.AttributeComponent;
import seeme.model.structure.copyandpaste.CopyComponentOfCanvasConnector;
import seeme.model.structure.deleteable.DeleteableComponent;
import seeme.model.structure.embedable.EmbedableComponent;
import seeme.model.structure.geometric.GeometricCanvasConnector;
import seeme.model.structure.geometric.GeometricEmpty;
import seeme.model.structure.hideable.HideableComponent;
import seeme.model.structure.positionable.PositionableComponent;
import seeme.model.structure.presentable.Presentation;
import seeme.model.structure.snapshotable.SnapshotComponentOfCanvasConnector;

/**
 * A CanvasConnector describes the toplevel element on the canvas.<br>
 * Inits the toplevel-components for the element <tt>inner-mousehole</tt>,
 * <tt>alignable</tt>,<tt> attribute</tt>,<tt> embedable</tt>,<tt> geometric</tt>,<tt>
 * hideable</tt> and <tt>presentable</tt>.
 * 
 * @see seeme.model.structure.Element
 */
public class CanvasConnector extends Element {
    private static final long serialVersionUID = -525533358628074416L;
    // Logging
    private static final Logger LOGGER = Logger.getLogger(CanvasConnector.class);

    /**
     * Returned by getModel; set in the constructor and null after releaseModel.
     */
    private Model basicModel;

    /**
     * Reads CanvasConnector.this.basicModel when constructed, so it can only be created after the
     * outer constructor has assigned basicModel.
     */
    class PresentationOfCanvasInnerMousehole extends Presentation {
        private static final long serialVersionUID = -7581114357646170830L;

        public PresentationOfCanvasInnerMousehole(final InnerMousehole imh) {
            super(imh);
            final Defaults defaults = CanvasConnector.this.basicModel.getDefaults();
            imh.setWidth(defaults.getDouble("WidthOfCANVASCONNECTOR"));
            imh.setHeight(defaults.getDouble("HeightOfCANVASCONNECTOR"));
            imh.setMinimalWidth(defaults.getDouble("MinimalWidthOfCANVASCONNECTOR"));
            imh.setMinimalHeight(defaults.getDouble("MinimalHeightOfCANVASCONNECTOR"));
            imh.setBgColor1(defaults.getColor("FirstBackgroundColorOfCANVASCONNECTOR"));
            imh.setBgColor2(defaults.getColor("SecondBackgroundColorOfCANVASCONNECTOR"));
        }

        @Override
        public boolean isVisible() {
            boolean visible = true;
            final Element canvas = getKompositum().getParent();
            // Visible only when the superclass reports visible and the parent of the presented
            // element has at least one hide step; an empty hide step list hides it.
            visible = super.isVisible() && !canvas.getHidestepList().isEmpty();
            return visible;
        }
    }

    /**
     * Width, height and both minimums are Double.MAX_VALUE, so the canvas connector covers any
     * size, and setX/setY do nothing, so its position never moves.
     */
    class PresentationOfCanvasConnector extends Presentation {
        private static final long serialVersionUID = -1949730314844902537L;

        public PresentationOfCanvasConnector(final Element kompositum) {
            super(kompositum);
            setWidth(Double.MAX_VALUE);
            setHeight(Double.MAX_VALUE);
            setMinimalWidth(Double.MAX_VALUE);
            setMinimalHeight(Double.MAX_VALUE);
        }

        @Override
        public void setX(final double x) {
            // the position of the canvas connector is fixed
        }

        @Override
        public void setY(final double y) {
            // the position of the canvas connector is fixed
        }

    }

    /**
     * Standardconstructor.
     * 
     */
    public CanvasConnector(final Model aModel) {
        super(aModel);
        // Must be assigned before the inner mousehole presentation is created, because that
        // constructor reads the model defaults through this field.
        basicModel = aModel;

        final EmbedableComponent embedCompo = new EmbedableComponent(this);
        setEmbedableComponent(embedCompo);

        final AlignmentComponent alignCompo = new AlignmentComponent(this);
        setAlignmentComponent(alignCompo);

        final AnchorableComponent anchorCompo = new AnchorableComponent(this);
        setAnchorableComponent(anchorCompo);

        setAttributeComponent(new AttributeComponent(this));

        final GeometricCanvasConnector geomCanvasCompo = new GeometricCanvasConnector(this);
        setGeometricComponent(geomCanvasCompo);

        // kept so that old serialized models can still be read
        new GeometricEmpty(this) {
            private static final long serialVersionUID = 8854251749963624121L;

            @Override
            public boolean contains(final Point2D p) {
                // Both contains overloads answer true, so every point and rectangle counts as
                // inside.
                return true;
            }

            @Override
            public boolean contains(final Rectangle2D r) {
                return true;
            }

            // Runs only when an instance of this anonymous class is deserialized; it restores the
            // default fields and logs the class name.
            private void readObject(final ObjectInputStream ois) throws IOException, ClassNotFoundException {
                ois.defaultReadObject();
                LOGGER.info("altes Modell gefunden." + getClass().getName());
            }
        };

        setHideableComponent(new HideableComponent(this));
        setPresentation(new PresentationOfCanvasConnector(this));
        setInnerMousehole(new InnerMousehole(this));
        // Replaces the inner mousehole's presentation; the mousehole set on the previous line must
        // exist first, since getInnerMousehole returns it here.
        getInnerMousehole().setPresentation(new PresentationOfCanvasInnerMousehole(getInnerMousehole()));
        setPositionable(new PositionableComponent(this));

        setType("CANVASCONNECTOR");

        final DeleteableComponent delComp = new DeleteableComponent(this);
        setDeleteableComponent(delComp);

        setCopyComponent(new CopyComponentOfCanvasConnector(this));

        setSnapshotComponent(new SnapshotComponentOfCanvasConnector(this));
        // Called last, once every component including the snapshot component has been installed.
        setSnapshotBase();
    }

    /** Releases the reference to the model. */
    public void releaseModel() {
        // Afterwards getModel returns null.
        basicModel = null;
    }

    /**
     * Duplicates this CanvasConnector.
     * 
     * @param crt
     *            all already dublicated elements
     * @return the Object
     */
    public Object duplicate(final Map<Object, Object> crt) {
        // The map records original-to-copy pairs: a second call with the same map returns the
        // connector made by the first, so references to this canvas connector in other duplicated
        // elements all meet one copy. A new copy is a fresh CanvasConnector on the same model,
        // built by the constructor rather than copied field by field.
        CanvasConnector cc = null;
        if (crt.containsKey(this)) {
            cc = (CanvasConnector) crt.get(this);
        } else {
            cc = new CanvasConnector(basicModel);
            crt.put(this, cc);
        }
        return cc;
    }

    /**
     * @see seeme.model.structure.Element#getModel()
     */
    @Override
    public Model getModel() {
        return basicModel;
    }
}
