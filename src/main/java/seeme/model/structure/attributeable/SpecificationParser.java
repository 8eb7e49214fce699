/*
 * Splits a "key:value" text at its first ':' and builds a Specifing whose kind depends on the key,
 * checked with AttributeTypes. parse resets the rest string and terminal fields, then parseSpec
 * reads the key. A standard key gives a StandardSpecification, a link key is handed to
 * LinkSpecification.parseLink, and any other key gives an Attribute whose Value holds the rest of
 * the text.
 */
package seeme.model.structure.attributeable;

import java.io.Serializable;

import org.apache.log4j.Logger;

/**
 * Parses specification strings of the form key:value.
 *
 */
public class SpecificationParser implements Serializable{

  private static final long serialVersionUID = 7783376568409938707L;
  private static final Logger LOGGER = Logger.getLogger(SpecificationParser.class);
        
  @Deprecated
  private String fullString;
  private String restString;
  @Deprecated
  private String restList;
  @Deprecated
  private Specifing retSpec;
  private char lastTerminal;
  @Deprecated
  private char prevTerminal;
  
  public SpecificationParser() {
    fullString = "";
    restString = "";
  }
  
  // Setter/Getter:
   
  
  private void setRestString(String rest) {
    this.restString = rest;
  }
  
  private String getRestString() {
    return restString;
  }
  
  private void setFullString(String full) {
    this.fullString = full;
  }
  
  private char getLastTerminal() {
    return lastTerminal;
  }
  
  private void setLastTerminal(char lt) {
    lastTerminal = lt;
  }
  
  
  private void setPrevTerminal(char pt) {
    prevTerminal = pt;
  }
  
  
  
  /**
   * Liest AttributeString bis zum nächsten Terminal (:)
   * 
   * @return den gelesenen String
   */
  private String readTillTerminal() throws AttributeParsingException {
    // Only ':' ends the read. For "COLOR:Blue" it returns "COLOR" and leaves "Blue" as the rest.
    // With no colon it throws and leaves the rest string unchanged.
    String rest = getRestString();
    String ret = null;
    boolean found = false;
    
    int len = rest.length();

    for (int i = 0; !found && (i <= len - 1); i++) {
      char curchar = rest.charAt(i);
      if (curchar == ':') {
        found = true;
        setPrevTerminal(getLastTerminal());
        setLastTerminal(curchar);
        ret = rest.substring(0, i);
        setRestString(rest.substring(i + 1, len));
      }
    }

    if (!found) {
      throw new AttributeParsingException("Terminal not found");
    }
    return ret;
  }
  
  public Specifing parse(String text) throws AttributeParsingException {
    setFullString(text);
    setRestString(text);
    setLastTerminal(' ');
    setPrevTerminal(' ');
    Specifing spec = parseSpec();
    return spec;        
  }
  
  private Specifing parseSpec() throws AttributeParsingException {
    Specifing spec = null;
    String attribname;
    try {
      // Text without any ':' ends here with an exception.
      attribname = readTillTerminal();
    }
    catch (AttributeParsingException apex) {
      throw new AttributeParsingException( "SpecParser: fehlendes Trennsymbol.");
    }
    if (getLastTerminal() == ':') { // nur dann ist spec korrekt
      
      if (AttributeTypes.isStandardAttribute(attribname)) {
        try {
          // For a standard key the value must hold no further ':'. This second read is expected to
          // fail, and the catch builds the spec from the rest string, which the failed read left
          // unchanged. "COLOR:Blue" gives key COLOR and value Blue. For "COLOR:a:b" the read
          // succeeds, spec stays null, and the check at the end throws.
          readTillTerminal();
        }
        catch (AttributeParsingException apex) { 
          spec = new StandardSpecification();
          //free format
          spec.setKey(attribname);
          spec.setValue(getRestString());          
        }
      }
      else if (AttributeTypes.isSpecialAttribute(attribname)) {
        // A special key that is not a link leaves spec null, which leads to the exception below.
        if (AttributeTypes.isLink(attribname)) {
          // Everything after the key's colon, for example "(LINK_NAME:a;LINK_URL:b)", goes to the
          // link parser.
          spec = LinkSpecification.parseLink(getRestString());
          LOGGER.debug("LINK");
        }
      }
      else {
        // Freeattributes
        spec = new StandardSpecification();
        // For a key that is neither standard nor special, the Attribute is named by the key and
        // its Value gets the whole remainder, colons included.
        Attribute at = new Attribute();
        at.setName(attribname);
        Value v = new Value();
        v.setText(getRestString());
        at.setValueComposite(v);
        spec = at;
      }
    }
    else {
      // free specifikation:
      spec = new StandardSpecification();
      Attribute at = new Attribute();
      at.setName(attribname);
      Value v = new Value();
      v.setText(getRestString());
      at.setValueComposite(v);
      spec = at;
    }
    // spec is null only for a standard value with a further ':' or a special key that is not a
    // link.
    if (spec == null) {
      throw new AttributeParsingException("SpecParser: Standardattribut mit weiterem Trennsymbol.");
    }
           
    return spec; 
    
  }
  
}
