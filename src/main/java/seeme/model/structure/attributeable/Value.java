/*
 * A leaf of the value tree holding plain text, with the optional vagueness and modifier inherited
 * from ValueComposite.
 */
package seeme.model.structure.attributeable;

import java.io.Serializable;

import org.apache.log4j.Logger;

/**
 * A simple Value, consisting of some text.
 * 
 * 
 */
public class Value extends ValueComposite implements Serializable{

  private static final long serialVersionUID = -1238490867476619722L;
 
  private static final Logger LOGGER = Logger.getLogger(Value.class);
  
  private String text;
  
  /**
   * Konstruktor
   */
  public Value() {
    text = "";
    LOGGER.debug("created.");
  }
  
  @Override
  public void setText(String t) {
    this.text = t;
  }
  
  /**
   * 
   * @return den Text
   */
  public String getText() {
    return text;
  }
  
  /**
   * Vagueness goes before the text and the modifier after it: "{about}", "5" and "<rain>" give
   * "{about}5<rain>".
   */
  public String asString() {
    String s = "";
    if (this.isVague())
      s = this.getVagueness().asString();
    s = s.concat(this.getText());
    if (this.isModified())
      s = s + this.getModifier().asString();
    return s;
  }

  @Override
  public boolean checkForValue(String value) {
    // Exact, case-sensitive comparison with the text; a null argument throws a
    // NullPointerException.
    boolean found = value.equals(this.getText());
    return found;
  }
}
