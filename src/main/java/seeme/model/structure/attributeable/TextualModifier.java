/*
 * Holds a condition and an optional uncertainty for a piece of text and renders them as
 * "<condition|uncertainty>". The constructor always creates the condition as a
 * StandardSpecification with key CONDITION and an empty value, owned by this object. The
 * uncertainty stays null until setUncertainty is called. The Attributeable add, delete and
 * getSpecification methods do nothing or return null, so the two specifications change only
 * through their setters, and every query checks these two fields directly.
 */
package seeme.model.structure.attributeable;

import java.io.Serializable;
import java.util.Collection;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Provides means to describe modifiers regarding a special sequence of text
 * (set in seeme_language indicators). There can be observed a condition that
 * qualifies the contents and there can be set an uncertainty describing how
 * sure the bloc presents the true unmoified truth.
 * 
 * 
 */
public class TextualModifier implements Attributeable, Serializable {

  private static final long serialVersionUID = 7280372556847958256L;
  
  private static final Logger LOGGER = Logger.getLogger(TextualModifier.class);
  
  public Specifing m_Condition;
  public Specifing m_Uncertainty;
  @Deprecated
  private SpecificationBuilder sb;
  @Deprecated
  private AttributeTypes at;
  private SpecificationParser sp;
  
  /**
   * Konstruktor
   */
  public TextualModifier() {
    LOGGER.debug("created.");
    sp = new SpecificationParser();
    // The condition's container is this modifier.
    m_Condition  = SpecificationBuilder.createStandardSpecification(this);
    m_Condition.setKey("CONDITION");
    m_Condition.setValue("");
  }
  
  /**
   * Setzen einer Uncertainty
   * @param u
   */
  public void setUncertainty(Specifing u) {
    this.m_Uncertainty = u;
  }
  
  public Specifing getUncertainty() {
    return this.m_Uncertainty;
  }
  
  public void setCondition(Specifing c) {
    this.m_Condition = c;
  }
  
  public Specifing getCondition() {
    return this.m_Condition;
  }
  
  public boolean hasUncertainty() {
    return (this.m_Uncertainty != null);
  }
  
  public String asString() {
    String s = "";
    s = s + "<";
    // Condition "rain" with uncertainty "low" gives "<rain|low>"; without an uncertainty it gives
    // "<rain>".
    s = s.concat(this.getCondition().getValue());
    if (this.hasUncertainty()) {
      s = s + "|";
      s = s.concat(this.getUncertainty().getValue()); 
     }
    s = s + ">";
    return s;
  }
  
  @Override
  public Specifing addSpecification(String key, String value) {
    return null;
  }
  @Override
  public Specifing addSpecification(String content) {
    return null;
  }
  @Override
  public void addSpecification(Specifing spec) {
    // nothing 
  }
  @Override
  public void deleteSpecificationWithKey(String key) {
   // nothing
  }
  @Override
  public void deleteSpecificationWithContent(String content) {
    // nothing    
  }
  @Override
  public void deleteSpecification(String key, String value) {
    // nothing
  }
  @Override
  public void deleteSpecification(Specifing spec) {
    // nothing    
  }
  @Override
  public Collection<Specifing> getAllSpecifications() {
    // A new Vector is built on each call, with the condition first, so adding to or removing from
    // it leaves the modifier unchanged.
    Collection<Specifing> specs = new Vector<Specifing>();
    specs.add(m_Condition);
    if (this.hasUncertainty())
      specs.add(m_Uncertainty);
    return specs;
  }
  @Override
  public boolean containsSpecificationWithKey(String key) {
    // CONDITION counts as present whatever its value, because the constructor always sets it.
    if (key.equals("CONDITION")) 
      return true;
    if (key.equals("UNCERTAINTY"))
      return this.hasUncertainty();
    return false;        
  }
  @Override
  public boolean containsSpecificationWithValue(String value) {
    // If the condition does not match, the result is whether the uncertainty matches; with no
    // uncertainty it is false.
    if (m_Condition.getValue().equals(value)) 
      return true;
    if (this.hasUncertainty())
      return m_Uncertainty.getValue().equals(value); 
    return false;                    
  }
  @Override
  public boolean containsSpecificationWithContent(String content) {
    if (m_Condition.getContent().equals(content)) 
      return true;
    if (this.hasUncertainty())
      return m_Uncertainty.getContent().equals(content);
    return false;                    
  }
  @Override
  public boolean containsSpecification(String key, String value) {
    // Builds "key:value" and compares it with each getContent, which matches the form
    // StandardSpecification produces, for example "CONDITION:rain".
    String content = key + ":" + value;
    if (m_Condition.getContent().equals(content)) 
      return true;
    if (this.hasUncertainty())
      return m_Uncertainty.getContent().equals(content);
    return false;                    
  }
  @Override
  public boolean containsSpecification(Specifing spec) {
    // StandardSpecification as shown does not override equals, so for it this check is by identity
    // and not by key and value.
    if (spec.equals(m_Condition)) 
      return true;
    if (this.hasUncertainty())
      return spec.equals(m_Uncertainty); 
    return false;                    
  }
  @Override
  public SpecificationParser getParser() {
    // Each modifier gets its own parser, made in the constructor.
    return sp;
  }

  @Override
  public void removeIntern(Specifing spec) {
    // nothing
  }

  @Override
  public Specifing getSpecification(String key) {
    return null;
  }


  
  
}
