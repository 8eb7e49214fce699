package seeme.model.structure.attributeable;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Container for multiple SEE structures or Values.
 * 
 * 
 */
public class ValueStructure extends ValueComposite implements Serializable {

  private static final long serialVersionUID = 8275364433838117419L;
 
  private static final Logger LOGGER = Logger.getLogger(ValueStructure.class);
  
  /**
   * Public, so callers may change the list directly without the add and delete methods.
   */
  public Vector<ValueComposite> m_ValueComposite;
  
   
  //Constructor
  /**
   * Konstruktor
   */
  public ValueStructure() {
    
    m_ValueComposite = new Vector<ValueComposite>();
    LOGGER.debug("created.");
  }

  /**
   * Hinzufügen einer ValueComposite
   * @param vc
   */
  public void addValueComposite(ValueComposite vc) {
    m_ValueComposite.add(vc);
  }

  /**
   * Entfernen einer ValueComposite
   * @param vc
   */
  public void deleteValueComposite(ValueComposite vc) {
    m_ValueComposite.remove(vc);
  }

  /**
   * Erzeugen eines Iterators für eine Menge von ValueComposites
   * @return Iterator über die ValueComposites
   */
  public Iterator<ValueComposite> getValueComposites() {
    return m_ValueComposite.iterator();
  }

  /**
   * returns the string representation of the valuestructure
   * @return String containing the whole representation of the VS including
   * vagueness, composites and modifier
   */
  public String asString() {
    String s = "";
    if (this.isVague())
      s = s + this.getVagueness().asString();
    // With no composites, no brackets are written, only vagueness and modifier.
    if (this.hasComposites()) {
      s = s + "[";
      Iterator<ValueComposite> iter = this.getValueComposites();
      while (iter.hasNext()) {
        s = s.concat(iter.next().asString());
        s = s + ",";
      }
      // Drops the trailing comma. At least one composite exists here, so there is always one to
      // remove. Example: "a" and "b" give "[a,b]".
      int l = s.length();
      s = s.substring(0, l-1);
      s = s + "]";
    }
    if (this.isModified()) {
      s = s + this.getModifier().asString();
    }
    return s;
  }
  
  /**
   * 
   * @return returns true, if the valuestructure contains any composites
   */
  public boolean hasComposites() {
    return !m_ValueComposite.isEmpty();
  }

  @Override
  public boolean checkForValue(String value) {
    boolean found = false;
    if (this.hasComposites()) {
      Iterator<ValueComposite> iter = this.getValueComposites();
      while (iter.hasNext()) {
        // The non-short-circuit | visits every child even after a match. Nested structures are
        // searched recursively.
        found = found | iter.next().checkForValue(value);
      }
    }
    return found;
  }

}
