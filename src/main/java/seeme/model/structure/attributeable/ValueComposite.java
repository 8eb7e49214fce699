package seeme.model.structure.attributeable;

/**
 * Represents every information in the content, the smallest unit to be managed.
 * 
 * 
 */
public class ValueComposite
 {

  @Deprecated
  private double identifier;
  public Attribute m_Attribute;
  @Deprecated
  private ValueStructure m_ValueStructure;
  private TextualModifier m_TextualModifier;
  private TextualVagueness m_TextualVagueness; 
  
  /**
   * Konstruktor
   *
   */
  public ValueComposite() {
  }
  
  /**
   * Setzen des Modifiers
   * @param tm
   */
  public void setModifier(TextualModifier tm) {
    this.m_TextualModifier = tm;
  }
  
  /**
   * Getter-Methode
   * @return the modifier
   */
  public TextualModifier getModifier() {
    return m_TextualModifier;
  }
  
  /**
   * 
   * @return true, if modifier is set
   */
  public boolean isModified() {
    return (m_TextualModifier != null);
  }
  
  /**
   * Setzen der Vagueness
   * @param tv
   */
  public void setVagueness(TextualVagueness tv) {
    this.m_TextualVagueness = tv;
  }
  
  /**
   * Getter-Methode
   * @return the vagueness
   */
  public TextualVagueness getVagueness() {
    return m_TextualVagueness;
  }

  /**
   * 
   * @return true, if Vagueness is set
   */
  public boolean isVague() {
    return (m_TextualVagueness != null);
  }

/**
 * Defaults for composites without their own text: setting text does nothing, asString gives "" and
 * checkForValue gives false.
 */
public void setText(String t) {
  //nothing
}

public String asString() {

  return "";
}

public boolean checkForValue(String value) {
  return false;
}
  
}
