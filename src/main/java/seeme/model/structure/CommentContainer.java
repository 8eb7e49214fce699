package seeme.model.structure;

import org.apache.log4j.Logger;

import seeme.model.structure.attributeable.Specifing;
import seeme.model.structure.utils.builder.DefaultCommentBuilder;
import seeme.model.structure.utils.builder.IElementBuilder;

/**
 * A commentcontainer describes a specification as comment on the canvas.<BR/>
 * Will be contain a string as the comment.
 * 
 * @see seeme.model.structure.TextContainer
 */

public class CommentContainer extends TextContainer {
    private static final long serialVersionUID = -3240747244214336917L;
    private static final Logger LOGGER = Logger.getLogger(CommentContainer.class);

    /**
     * Constructor.
     * 
     * @param parent
     *            the parent of this
     * @param spec
     *            the CommentSpecification of this
     */
    protected CommentContainer(final Element parent, final Specifing spec) {
        super(parent, spec, "FontOfComment");

        // The geometric and copy components are set again here from the comment builder, after the
        // TextContainer constructor has run.
        setGeometricComponent(getBuilder().createGeometric(this));
        setCopyComponent(getBuilder().createCopyComponent(this));
        setContainerType("COMMENT");
        LOGGER.debug("created.");
    }

    /**
     * @see seeme.model.structure.TextContainer#getBuilder()
     */
    @Override
    public IElementBuilder getBuilder() {
        return DefaultCommentBuilder.getInstance();
    }

    /**
     * Static factory method.
     * 
     * @param parent
     *            the parent of the new CommentContainer
     * @param x
     *            the x-position of the new CommentContainer
     * @param y
     *            the y-position of the new CommentContainer
     * @param spec
     *            the Specification, that this CommentContainer contains
     * @return the new CommentContainer
     */
    public static CommentContainer createCommentContainer(final Element parent, final double x, final double y, final Specifing spec) {
        // The position is applied after construction, once the comment's own components are in
        // place.
        final CommentContainer tc = new CommentContainer(parent, spec);
        tc.setPosition(x, y);
        return tc;
    }
}
