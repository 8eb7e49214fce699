/*
 * A plain key/value specification. The key also serves as the type and the value as the text. Both
 * start as "", so getContent on a new object returns ":".
 */
package seeme.model.structure.attributeable;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

import org.apache.commons.lang.ClassUtils;
import org.apache.log4j.Logger;

import seeme.model.structure.TextContainer;

/**
 * Example Specifications are SEE, STYLE, COLOR, VALENCE. 
 * All specifications having a predefined name (KEY).
 * They hold a value which is the specification itself, as in example COLOR:Blue
 * @see {@link Attributeable}
 * 
 *
 */
public class StandardSpecification implements Specifing, Serializable { 

  private static final long serialVersionUID = 8656446237718935144L;
  private static final Logger LOGGER = Logger.getLogger(StandardSpecification.class);
  private String key;
  private String value;
  private TextContainer display;
  private Attributeable container;
  
  
  /**
   * Empty constructor
   */
  public StandardSpecification() {
    LOGGER.debug("created.");
    key = "";
    value = "";
  }
  
  
  //Interface Specifing:
  
  @Override
  public String getText() {
    return this.value;    
  }
  @Override
  public String getType() {
    return this.key;    
  }
  @Override
  public void setDisplay(final TextContainer tc) {
    display = tc;    
  }
  @Override
  public TextContainer getDisplay() {
    return display;    
  }  
  @Override
  public boolean hasDisplay() {
    return (display != null);    
  }  
  @Override
  public String getKey() {
    return key;    
  }
  @Override
  public void setKey(String key) {
    this.key = key;    
  }
  @Override
  public String getValue() {
    return value;    
  }
  @Override
  public void setValue(String value) {
    this.value = value;    
  }
  @Override
  public String getContent() {
    // Joins key and value with ':', so key "COLOR" and value "Blue" give "COLOR:Blue", the same
    // form SpecificationParser splits.
    return key + ":" + value;    
  }  
  @Override
  public void setMyContainer(Attributeable ac) {
    this.container = ac;
  }
  @Override
  public Attributeable getMyContainer() {
   return this.container;
  }
  
 
  /**
   * Only default deserialization is done; the display and container fields are restored like the
   * others.
   */
  private void readObject(ObjectInputStream stream) 
    throws IOException, ClassNotFoundException {
    stream.defaultReadObject();
  }

@Override
public String toString() {
    // Uses the identity hash rather than hashCode, and prints the container through its own
    // toString.
    return ClassUtils.getShortClassName(getClass()) + "@" + System.identityHashCode(this)
    + ": key=" + key + " value=" + value + " display=" + display
    + " container=" + container;
}
}
