/*
 * Turns a LINK attribute body such as "(LINK_NAME:n;LINK_URL:u)" into a LinkSpecification.
 * mainParsing resets the inherited rest string and terminal markers, then parseLS eats the string
 * in steps. Each step uses one of three scanners: it cuts off the text before a delimiter, records
 * that delimiter as the last terminal and keeps what follows as the new rest string. After each
 * step parseLS checks the cut text and the recorded terminal, and throws AttributeParsingException
 * with its own German message for each syntax fault.
 */
package seeme.model.structure.attributeable;

import org.apache.log4j.Logger;

/**
 * Parses LINK attributes.
 */
public class LinkParser extends AttributeParser {

  private static final long serialVersionUID = -754555031083287515L;

  private static final Logger LOGGER = Logger.getLogger(LinkParser.class);

  // Konstruktor:

  /**
   * Konstruktor
   */
  public LinkParser() {
    LOGGER.debug("created.");
  }

  /**
   * Hauptmethode, ruft alle weiteren Parse-Methoden auf
   * 
   * @param attribText String: Linkstring
   * @return LinkSpecification Objekt mit den geparsten Werten
   * @throws AttributeParsingException
   */
  public LinkSpecification mainParsing(final String attribText)
      throws AttributeParsingException {
    // A blank is used as the starting terminal because it is never one of the delimiters the
    // scanners record, so no stale terminal from an earlier parse can pass the checks below.
    setRestString(attribText);
    setLastTerminal(' ');
    setPrevTerminal(' ');
    LinkSpecification ls = null;
    ls = parseLS();
    return ls;
  }

  /**
   * Parst den Linkstring aus: (LINK_NAME:<linkname> ;LINK_URL: <linkurl>) bzw.
   * (LINK_NAME:<linkname> ;LINK_APPLICATION: <linkapplication> ;LINK_URL:
   * <linkurl>) und gibt ein LinkSpecification Objekt zurück.
   * 
   * @return LinkSpecification - geparstes Objekt
   * @throws AttributeParsingException bei Syntaxfehlern
   */
  private LinkSpecification parseLS() throws AttributeParsingException {
    LinkSpecification linkspec = null;
    String fehlendeTerm = "LinkParser: Fehlende Terminalzeichen im Link.";
    String dummy; // z.B. der LinkName und das Schlüsselwort "LINK_URL"

    // (
    try {
      // The first cut must end at '(' and any text before it is dropped. For
      // "(LINK_NAME:a;LINK_URL:b)" the cut is "" and the last terminal is '('. If a ':' or ';'
      // came first, the terminal check below fails.
      dummy = readTillTerminal();
    } catch (AttributeParsingException apex) {
      // The scanner's own message is replaced, so every missing delimiter in this method reports
      // the same text.
      throw new AttributeParsingException(fehlendeTerm);
    }

    if (getLastTerminal() == '(') { // nur dann ist Linkstring korrekt
      // innerer String:
      String innerlink;
      try {
        // The opening '(' is already consumed, so the scan starts at depth 1 and returns the text
        // up to the matching ')'. Anything after that ')' is dropped when the rest string is
        // replaced next.
        innerlink = readToCorrespondingKlammer();
      } catch (AttributeParsingException apex) {
        throw new AttributeParsingException(
            "LinkParser: Fehler in der Klammerung des Links.");
      }

      // From here on only the text inside the brackets is scanned.
      setRestString(innerlink);

      // 1. Trennsymbol
      // Schlüsselwort "LINK_NAME"
      try {
        // The keyword is compared exactly, so surrounding blanks such as " LINK_NAME" are
        // rejected.
        dummy = readTillTerminal();
      } catch (AttributeParsingException apex) {
        throw new AttributeParsingException(fehlendeTerm);
      }

      if (dummy.equals("LINK_NAME")) { // erstes Schlüsselwort

        // Linkname lesen
        String linkname;
        try {
          // The name ends at the next '(', ';', ')' or ':', so it cannot contain any of these
          // characters.
          linkname = readTillTerminal();
        } catch (AttributeParsingException apex) {
          throw new AttributeParsingException(fehlendeTerm);
        }
        String destination;
        // The name has to end at ';'. A name followed by ':' or ')' means no destination follows,
        // and the link is rejected.
        if (getLastTerminal() == ';') { // 2. Trennsymbol
          // noetig um 3. Fall rauszufiltern (nur LinkName)

          // z.B. Schlüsselwort "LINK_APPLICATION"
          try {
            dummy = readTillTerminal();
          } catch (AttributeParsingException apex) {
            throw new AttributeParsingException(fehlendeTerm);
          }

          if (dummy.equals("LINK_URL")) { // LinkName und LinkURL angegeben
            destination = getRestString();
            linkspec = new LinkSpecification(linkname, destination);

          } else if (dummy.equals("LINK_APPLICATION")) { // LinkName und
                                                         // LinkApplication und
                                                         // LinkURL

            // Linkapplication lesen
            String application;
            try {
              // This scanner does not stop at ':', so an application such as "a:b" is read whole
              // up to the next ';'.
              application = readTillNextAttrib();
            } catch (AttributeParsingException apex) {
              throw new AttributeParsingException(fehlendeTerm);
            }

            // The application has to end at ';' before LINK_URL can follow.
            if (getLastTerminal() == ';') { // 3. Trennsymbol
              // z.B. Schlüsselwort "LINK_URL"
              try {
                dummy = readTillTerminal();
              } catch (AttributeParsingException apex) {
                throw new AttributeParsingException(fehlendeTerm);
              }
              if (dummy.equals("LINK_URL")) {
                destination = getRestString();
                linkspec = new LinkSpecification(linkname, application,
                                                 destination);
              } else {
                throw new AttributeParsingException(
                    "LinkParser: fehlendes Schlüsselwort : LINK_URL .");
              }
            } else {
              String fehler =
                  "LinkParser: Fehlendes Trennsymbol zwischen LINKNAME und LINKURL.";
              throw new AttributeParsingException(fehler);
            }

          } else {
            String fehler =
                "LinkParser: fehlendes Schlüsselwort : LINK_URL oder LINK_APPLICATION.";
            throw new AttributeParsingException(fehler);
          }
        } else {
          // ;
          throw new AttributeParsingException(
              "LinkParser: Fehlendes Trennsymbol hinter Subattribut LINK_NAME.");
        }
      } else {
        throw new AttributeParsingException(
            "LinkParser: fehlendes Schlüsselwort : LINK_NAME .");
      }
    } else {
      // (
      throw new AttributeParsingException(
          "LinkParser: fehlendes Klammer auf hinter: LINK:");
    }
    // Every branch that does not build a LinkSpecification throws, so a returned value is never
    // null.
    return linkspec;
  }

  /**
   * Liest AttributeString bis zum nächsten Terminal (see:, link:,...)
   * 
   * @return den gelesenen String
   * @throws AttributeParsingException
   */
  private String readTillTerminal() throws AttributeParsingException {
    // Returns the text before the first '(', ';', ')' or ':' and keeps the text after it as the
    // new rest string. It also moves the old last terminal into the previous one and records the
    // new delimiter. For rest "LINK_NAME:x;" it returns "LINK_NAME", leaves "x;" and records ':'.
    // If no delimiter is found, including on an empty rest, it throws and changes no state.
    String rest = getRestString();
    String ret = null;
    boolean found = false;
    int len = rest.length();

    // The found flag ends the loop at the first delimiter, so later delimiters stay in the rest
    // string.
    for (int i = 0; !found && (i <= len - 1); i++) {
      char curchar = rest.charAt(i);
      if (curchar == '(' || curchar == ';' || curchar == ')' || curchar == ':') {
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

    @SuppressWarnings("unused")
    char let = getLastTerminal();
    let = getPrevTerminal();
    return ret;
  }

  /**
   * Liest AttributeString bis zur nächsten schliessenden Klammer (Beachtet
   * öffnende Klammern während des Lesens.)
   * 
   * @return den gelesenen String
   * @throws AttributeParsingException
   */
  private String readToCorrespondingKlammer() throws AttributeParsingException {
    // Counts bracket depth from 1: '(' raises it and ')' lowers it, and the scan stops when it
    // reaches 0. For rest "a(b)c)d" the depth goes 2, 1, 0, so it returns "a(b)c" and leaves "d".
    // Unlike the other scanners it records no terminal. Unbalanced input throws.
    String rest = getRestString();
    String ret = null;
    boolean found = false;
    int len = rest.length();
    int ebene = 1;

    for (int i = 0; !found && (i <= len - 1); i++) {
      char curchar = rest.charAt(i);
      if (curchar == '(') {
        ebene++;
      } else if (curchar == ')') {
        ebene--;
      }
      if (ebene == 0) {
        found = true;
        ret = rest.substring(0, i);
        setRestString(rest.substring(i + 1, len));
      }
    }
    if (!found) {
      throw new AttributeParsingException("Terminal not found");
    }
    return ret;
  }

  /**
   * Liest AttributeString bis zum nächsten Terminal ( ( ; ) )
   * 
   * @return den gelesenen String
   * @throws AttributeParsingException
   */
  private String readTillNextAttrib() throws AttributeParsingException {
    // Works like readTillTerminal, but only '(', ';' and ')' end the read, so colons stay in the
    // returned text.
    String rest = getRestString();
    String ret = null;
    boolean found = false;
    int len = rest.length();

    for (int i = 0; !found && (i <= len - 1); i++) {
      char curchar = rest.charAt(i);
      if (curchar == '(' || curchar == ';' || curchar == ')') {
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

    @SuppressWarnings("unused")
    char let = getLastTerminal();
    let = getPrevTerminal();
    return ret;
  }
}
