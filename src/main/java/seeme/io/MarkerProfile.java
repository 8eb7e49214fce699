package seeme.io;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Stroke;
import java.util.HashSet;
import java.util.Set;

import seeme.canvas.tools.Transformation;
import seeme.gui.SeeMeResourceGrabber;
import seeme.model.structure.Element;
import seeme.profiles.Default;
import seeme.profiles.IProfile;

/**
 * A view profile that highlights the {@link #marked} elements, e.g. the elements that made an export fail: they
 * get a red, thicker border. Everything else is drawn as by {@link Default}.
 */
public class MarkerProfile extends Default {

    /** The color of the marked elements' borders. */
    private static final Color MARKER_COLOR = Color.RED;

    /** The width (at zoom 1) added to the marked elements' strokes. */
    private static final float MARKER_EXTRA_WIDTH = 2f;

    /** The elements to highlight. */
    public Set<Element> marked = new HashSet<Element>();

    public MarkerProfile() {
        super();
    }

    /** {@inheritDoc} */
    @Override
    public Color getElementBorderColor(final Color aDefaultColor, final Element anElement) {
        if (!isMarked(anElement)) {
            return super.getElementBorderColor(aDefaultColor, anElement);
        }
        final int alpha = aDefaultColor == null ? 255 : aDefaultColor.getAlpha();
        return new Color(MARKER_COLOR.getRed(), MARKER_COLOR.getGreen(), MARKER_COLOR.getBlue(), alpha);
    }

    /** {@inheritDoc} */
    @Override
    public Stroke getElementStroke(final Stroke aDefaultStroke, final Transformation aTransformation,
            final Element anElement) {
        if (!isMarked(anElement) || !(aDefaultStroke instanceof BasicStroke)) {
            return super.getElementStroke(aDefaultStroke, aTransformation, anElement);
        }
        final BasicStroke stroke = (BasicStroke) aDefaultStroke;
        final double zoom = aTransformation == null ? 1 : aTransformation.getZoom();
        return new BasicStroke((float) (stroke.getLineWidth() + MARKER_EXTRA_WIDTH * zoom), stroke.getEndCap(),
                stroke.getLineJoin(), stroke.getMiterLimit(), stroke.getDashArray(), stroke.getDashPhase());
    }

    private boolean isMarked(final Element anElement) {
        return anElement != null && marked != null && marked.contains(anElement);
    }

    /**
     * The copy gets its own set of the same marked elements.
     */
    @Override
    public IProfile createCopy() {
        final MarkerProfile copy = (MarkerProfile) super.createCopy();
        copy.marked = marked == null ? new HashSet<Element>() : new HashSet<Element>(marked);
        return copy;
    }

    /** {@inheritDoc} */
    @Override
    public String getName() {
        return SeeMeResourceGrabber.getText("profile.marker.name");
    }

    /** {@inheritDoc} */
    @Override
    public String getDescription() {
        return SeeMeResourceGrabber.getText("profile.marker.description");
    }

    /**
     * MarkerProfile is no registered template: a stored view profile is restored as the {@link Default} profile.
     */
    @Override
    public String getTemplateID() {
        return Default.class.toString();
    }
}
