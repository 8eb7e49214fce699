package seeme.plugin.proxies;

import seeme.plugin.PlugInDetail;
import seeme.plugin.PlugInProxy;

/**
 * Proxy auf das PlugIn "plugins.K2Webservice", den Client des externen K2-Webservices.
 */
@PlugInDetail(plugInId = "plugins.K2Webservice")
public interface plugins_K2Webservice extends PlugInProxy {

    /**
     * @return die Namen der Kontakte, die als Adressaten eines Kommunikationsbeitrags gewählt werden können
     */
    String[] getContacts();

    /**
     * @return true, wenn die Sitzung mit dem Webservice besteht
     */
    boolean isStarted();
}
