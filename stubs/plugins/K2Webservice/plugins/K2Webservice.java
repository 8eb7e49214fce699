/*
 * STAND-IN for the outside SeeMe plug-in "plugins.K2Webservice", the client of the external K2 web service
 * (neither is part of this tree, and the service cannot be reached here). It offers what the editor calls
 * through seeme.plugin.proxies.plugins_K2Webservice: the contacts that a comment can be addressed to, and
 * whether the session with the service is up. The contacts come from its resource "k2.contacts"
 * (comma-separated); the session is "up" while the plug-in runs. Built and placed by stubs/plugins/build.sh.
 */
package plugins;

import java.util.Locale;
import java.util.ResourceBundle;

import org.apache.commons.lang.StringUtils;

import seeme.plugin.PlugInDetail;
import seeme.plugin.PlugInException;
import seeme.plugin.SimplePlugInImpl;

/**
 * The contacts of the K2 web service, for addressing comments.
 */
@PlugInDetail(resourceBundle = "plugins.K2Webservice")
public class K2Webservice extends SimplePlugInImpl {

    private volatile boolean itsStarted;

    private String[] itsContacts = new String[0];

    /** {@inheritDoc} */
    @Override
    public void init() throws PlugInException {
        ResourceBundle bundle = ResourceBundle.getBundle("plugins.K2Webservice", Locale.getDefault(),
                K2Webservice.class.getClassLoader());
        String[] contacts = StringUtils.split(bundle.getString("k2.contacts"), ',');
        for (int i = 0; i < contacts.length; i++) {
            contacts[i] = contacts[i].trim();
        }
        itsContacts = contacts;
        itsStarted = true;
    }

    /** {@inheritDoc} */
    @Override
    public void shutdown() throws PlugInException {
        itsStarted = false;
    }

    /**
     * @return the names of the contacts
     */
    public String[] getContacts() {
        return itsContacts.clone();
    }

    /**
     * @return true while the session with the web service is up
     */
    public boolean isStarted() {
        return itsStarted;
    }
}
