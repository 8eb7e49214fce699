/*
 * Holds one vagueness specification for part of a block's content and renders it as "{value}". The
 * constructor creates it as a StandardSpecification with key VAGUENESS and an empty value, owned
 * by this object. The Attributeable add, delete and getSpecification methods do nothing or return
 * null, so only setVagueness replaces it. Every query compares against this single field.
 */
package seeme.model.structure.attributeable;

import java.io.Serializable;
import java.util.Collection;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Vagueness specification according to FOT (Fuzzy Ontology Tool).
 * It provides means to describe a vagueness concerning part of the content of a block. 
 *
 */
public class TextualVagueness implements Attributeable, Serializable {

  private static final long serialVersionUID = 7255466050526536268L;
  
  private static final Logger LOGGER = Logger.getLogger(TextualVagueness.class);
  
  private Specifing m_Vagueness;
  @Deprecated
  private AttributeTypes at;
  @Deprecated
  private SpecificationBuilder sb;
  private SpecificationParser sp;
  
  /**
   * Konstruktor
   */
  public TextualVagueness() {
    sp = new SpecificationParser();
    m_Vagueness = SpecificationBuilder.createStandardSpecification(this);
    m_Vagueness.setKey("VAGUENESS");
    m_Vagueness.setValue("");
    LOGGER.debug("created.");
  }
  
  /**
   * 
   * @param vs
   */
  public void setVagueness(Specifing vs) {
    this.m_Vagueness = vs;
  }
  
  
  public Specifing getVagueness() {
    return this.m_Vagueness;
  }
  
  public String asString() {
    String s = "";
    s = s + "{";
    // Value "about" gives "{about}"; a new object gives "{}".
    s = s.concat(this.getVagueness().getValue());
    s = s + "}";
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
    Collection<Specifing> specs = new Vector<Specifing>();
    // The new Vector always holds exactly this one specification; changing it leaves this object
    // unchanged.
    specs.add(m_Vagueness);
    return specs;
  }
  @Override
  public boolean containsSpecificationWithKey(String key) {
    // Checks only the key name, whatever the vagueness value is; a null key throws a
    // NullPointerException.
    return (key.equals("VAGUENESS")); 
  }
  @Override
  public boolean containsSpecificationWithValue(String value) {
    return (m_Vagueness.getValue().equals(value));
  }
  @Override
  public boolean containsSpecificationWithContent(String content) {
    return (m_Vagueness.getContent().equals(content));
  }
  @Override
  public boolean containsSpecification(String key, String value) {
    // For the default spec, key "VAGUENESS" and value "high" match its content "VAGUENESS:high".
    String content = key + ":" + value;
    return (m_Vagueness.getContent().equals(content));
  }
  @Override
  public boolean containsSpecification(Specifing spec) {
    // For a StandardSpecification this is an identity check, since equals is not overridden there.
    return (spec.equals(m_Vagueness));    
  }
  @Override
  public SpecificationParser getParser() {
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
