package seeme.model.structure.attributeable;

import java.io.Serializable;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

import seeme.model.structure.TextContainer;

/**
 * Class representing a link, providing a name for display and a destination to where it refers.
 */
public class LinkSpecification implements Specifing, Serializable {

  private static final long serialVersionUID = 1737360353773749474L;
 
  private static final Logger LOGGER = Logger.getLogger(LinkSpecification.class);
 
  //description of the linkname to display:
  private String linkname;
  // application used to open the destination:
  private String application;
  // ressource within the application to be opened:
  private String destination;
  //for visual representation in documents
  private TextContainer display;
  
  private Attributeable container;
 
  /**
   * 
   * parses a SeeMe-Language Block with a LINK attribute
   * @param content The string containing a SeeMeLanguage Block
   * is a linkspecification
   * @return LinkSpecification the LinkSpecification represented by content
   * @throws AttributeParsingException if the syntax is not compliant with SeeMe-Language specification
   * EXAMPLES:   (LINK_NAME:<linkname> ;LINK_URL: <linkurl>)
   *             (LINK_NAME:<linkname> ;LINK_APPLICATION:<app> ;LINK_URL:<url>)
   */
  public static LinkSpecification parseLink(final String content) 
    throws AttributeParsingException {
    // A new parser per call, because LinkParser holds parse state in fields. The input must start
    // with "(", not with "LINK:".
    return new LinkParser().mainParsing(content);   
  }
  
  /**
   * Empty constructor. Members are initialized with empty strings.
   */
  public LinkSpecification() {    
    LOGGER.debug("create.");
    // Starting from empty strings means a link built without an application reports
    // isApplicationSet() as false.
    linkname =  "";
    destination = "";
    application = "";
  }
  
  /**
   * Creates a link with name and destination.
   * @param name
   * @param dest
   */
  public LinkSpecification(final String name, final String dest) {
    // Chains to the empty constructor so the application is "" rather than null.
    this();
    this.linkname = name;
    this.destination = dest;
  }
  
  /**
   * Creates a link with name, application and destination.
   * @param name
   * @param applic
   * @param dest
   */
  public LinkSpecification(final String name, final String applic, final String dest) {
    this(name, dest);    
    this.application = applic;
  }
  
  
  // interface Specification:
  @Override
  public String getText() {
    return linkname;
  }
  @Override
  public String getType() {
    return "LINK";
  }
  @Override
  public void setDisplay(final TextContainer tc) {
    this.display = tc;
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
    return "LINK";
  }
  @Override
  public void setKey(String key) {
    //nothing
  }
  @Override
  public String getValue() {
    return destination;
  }
  @Override
  public void setValue(String value) {
   this.destination = value;
  }
  @Override
  public String getContent() {
    StringBuilder s = new StringBuilder();
    s.append("LINK").append(":(");
    s.append("LINK_NAME").append(":").append(linkname).append(";");
    if (isApplicationSet()) {
      s.append("LINK_APPLICATION").append(":").append(application).append(";");
    }
    s.append("LINK_URL").append(":").append(destination).append(")");
    return s.toString();
  }
 
  @Override
  public void setMyContainer(Attributeable AC) {
    this.container = AC;
  }
  @Override
  public Attributeable getMyContainer() {
    return container;
  }
  //methoden:
  
  public String getLinkname() {
    return linkname;
  }
  public String getApplication() {
    return application;
  }
  public String getDestination() {
    return destination;
  }
  
  public void setLinkname(String name) {
    this.linkname = name;    
  }
  public void setApplication(final String applic) {
    this.application = applic;
  }
  public void setDestination(String dest) {
    this.destination = dest;
  }
  /**
   * 
   * @return boolean true if there is a non-blank application set
   */
  public boolean isApplicationSet() {
    return StringUtils.isNotBlank(application);
  }
}
