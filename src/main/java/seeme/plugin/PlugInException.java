package seeme.plugin;

/**
 * Ein PlugIn konnte nicht gefunden, gestartet oder beendet werden. Die Meldung ist bereits lokalisiert.
 */
public class PlugInException extends Exception {

    private static final long serialVersionUID = 3921519208426415527L;

    private final String itsPlugInId;

    /**
     * @param aMessage die lokalisierte Meldung
     */
    public PlugInException(String aMessage) {
        super(aMessage);
        itsPlugInId = null;
    }

    /**
     * @param aMessage die lokalisierte Meldung
     * @param aCause die Ursache
     */
    public PlugInException(String aMessage, Throwable aCause) {
        super(aMessage, aCause);
        itsPlugInId = null;
    }

    /**
     * @param aMessage die lokalisierte Meldung
     * @param aPlugInId die Id des betroffenen PlugIns
     */
    public PlugInException(String aMessage, String aPlugInId) {
        super(aMessage);
        itsPlugInId = aPlugInId;
    }

    /**
     * @return die Id des betroffenen PlugIns oder <code>null</code>, wenn sie nicht angegeben wurde
     */
    public String getPlugInId() {
        return itsPlugInId;
    }
}
