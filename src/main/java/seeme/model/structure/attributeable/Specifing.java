package seeme.model.structure.attributeable;

import seeme.model.structure.TextContainer;

/**
 * Interface for all specifications.
 * 
 *
 */
public interface Specifing {
  
  /**
   * @return the content of the specification which should be displayed to just list it.
   * (not the name/type and the value of the specification)
   */
  String getText();  
  
  /**
   * For all Specifications a unique Type is set. This enables means to have spec.s 
   *  such as a link, where the display is a oneword string but the value is a longer expression.
   * A list of types see AttributeTypes.java.
   * @return String type of specification.
   */
  String getType();  
  
  /**
   * The content, name/type-specification, can be replaced by a name that is given to the user, e.g. 
   * Link in KEY, Destination in VALUE, Name in DISPLAY 
   * @param tc The <code>TextContainer</code> which replaces the content. 
   * Eine Specification hat dadurch die Möglichkeit, ihren Inhalt durch einen durch den User festzulegenden String
   * zu ersetzen, z.B. "Link" statt "LINK"
   */
  void setDisplay(TextContainer tc);
  /**
   * May be null; hasDisplay tells whether one is set.
   */
  TextContainer getDisplay();  
  boolean hasDisplay();    
  /**
   * Implementations may ignore the key; LinkSpecification always reports "LINK".
   */
  void setKey(String key);  
  String getKey();
  void setValue(String value);
  String getValue();
  /**
   * For StandardSpecification this is "KEY:value", e.g. "COLOR:Blue". The contains-by-content
   * checks in the containers compare against it.
   */
  String getContent();  //returns the key:value-representation of a specification
  
  //Callback-Referenz auf ElternObjekt:
  void setMyContainer(Attributeable container);  
  /**
   * The back-reference is set by the SpecificationBuilder factories.
   */
  Attributeable getMyContainer();
     


}
