package seeme.plugin.proxies;

import java.util.List;

import seeme.plugin.PlugInDetail;
import seeme.plugin.PlugInProxy;

/**
 * Proxy auf das PlugIn "plugins.Tagging", das die ausgewählten Elemente mit Tags versieht.
 */
@PlugInDetail(plugInId = "plugins.Tagging")
public interface plugins_Tagging extends PlugInProxy {

    /**
     * @return die Tags der aktuell ausgewählten Elemente
     */
    List<String> getTagsOfSelection();

    /**
     * Versieht die ausgewählten Elemente mit den Tags des Textes. Die Bedeutung der drei Schalter legt das
     * PlugIn fest; der Attribut-Dialog übergibt <code>true, false, false</code>.
     *
     * @param aText die durch Leerzeichen getrennten Tags
     * @param aOption1 erster Schalter des PlugIns
     * @param aOption2 zweiter Schalter des PlugIns
     * @param aOption3 dritter Schalter des PlugIns
     */
    void fTag(String aText, boolean aOption1, boolean aOption2, boolean aOption3);
}
