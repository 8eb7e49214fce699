/*
 * Element subclass whose only constructor registers it with the parent's model and sets nothing
 * else.
 */
package seeme.model.structure;

/**
 * Superordinate Modifier components for relations
 */
public class SuperModifier extends Element
{

    private static final long serialVersionUID = -149524646302306704L;

    @Deprecated
    public SuperModifier(Element parent)
    {
        super(parent.getModel());
    }
}
