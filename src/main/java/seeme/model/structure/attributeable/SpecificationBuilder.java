/*
 * Static factories that each create an empty specification of one kind, already linked back to the
 * given container.
 */
package seeme.model.structure.attributeable;

import java.io.Serializable;

/**
 * 
 * Fabrikmethoden für Specifications.
 *
 */
public class SpecificationBuilder implements Serializable {
  
  private static final long serialVersionUID = 2635394322153745855L;

  public static Specifing createStandardSpecification(Attributeable container) {
    StandardSpecification spec = new StandardSpecification();
    spec.setMyContainer(container);
    return spec;
  }
  
  public static Specifing createLinkSpecification(Attributeable container) {
    LinkSpecification linkspec = new LinkSpecification();
    linkspec.setMyContainer(container);
    return linkspec;
  }
  
  /**
   * Links the two objects both ways: the Value points to its Attribute, and the Attribute holds
   * the Value as its composite.
   */
  public static Specifing createSeeMeAttribute(Attributeable container) {
    Attribute spec = new Attribute();
    Value val = new Value();

    val.m_Attribute = spec;
    spec.setValueComposite(val);
    spec.setMyContainer(container);
    return spec;
  }
  
  
}
