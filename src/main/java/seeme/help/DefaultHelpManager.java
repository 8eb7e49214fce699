/*
 * Keeps one JavaHelp broker whose master help set is a skeleton from the classpath merged with the
 * help set of every registered help content service, and shows it for a window and topic. The
 * broker is rebuilt from scratch at init and again whenever a help content service changes.
 * showHelp can jump to a topic ID before opening, and handover moves an already open help window
 * to a new activation window.
 */
package seeme.help;

import java.awt.Container;
import java.awt.Window;
import java.net.URL;
import java.util.List;

import javax.annotation.Resource;
import javax.help.BadIDException;
import javax.help.DefaultHelpBroker;
import javax.help.HelpSet;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

import seeme.system.service.ServiceAdapter;
import seeme.system.service.ServiceEvent;
import seeme.system.service.ServiceManager;

/**
 * Mainly a wrapper around a javax.help.DefaultHelpBroker.
 */
public class DefaultHelpManager implements IHelpManager {

    /** My logger for this class. */
    private static final Logger LOGGER = Logger.getLogger(DefaultHelpManager.class);

    private static final String HELPSET_SKELETON_RESOURCE = "seeme/help/SkeletonHelpSet.hs";

    private DefaultHelpBroker itsHelpBroker;

    @Resource
    private ServiceManager itsServiceManager;

    /**
     * Shared by every parse, so every merged help set, the skeleton included, gets its search view
     * filtered.
     */
    private HelpSet.DefaultHelpSetFactory itsHelpSetFactory;

    /**
     * Builds the help broker and rebuilds it whenever the help content services change.
     */
    public void init() {
        // Must be set before restore, which passes it to every HelpSet.parse call.
        itsHelpSetFactory = new FilteringHelpSetFactory();
        restore();

        itsServiceManager.addServiceListener(new ServiceAdapter<DefaultHelpContent>(IHelpContent.SERVICE_NAME) {
            @Override
            protected void serviceChangedFiltered(ServiceEvent aEvent) {
                restore();
            }
        });
    }

    private void restore() {
        final URL findHelpSet = HelpSet.findHelpSet(DefaultHelpManager.class.getClassLoader(),
                HELPSET_SKELETON_RESOURCE);
        HelpSet hs = HelpSet.parse(findHelpSet, DefaultHelpManager.class.getClassLoader(), itsHelpSetFactory);
        // Replaces the previous broker, so state held by the old one, such as its current topic,
        // is not carried over.
        itsHelpBroker = (DefaultHelpBroker) hs.createHelpBroker();

        final List<DefaultHelpContent> impls = itsServiceManager.getServices(IHelpContent.SERVICE_NAME,
                DefaultHelpContent.class);
        // Each service's help set is parsed with that service's own class loader, so its resources
        // resolve against that loader, and is then added as a subset of the skeleton.
        for (IHelpContent helpLocation : impls) {

            hs = HelpSet.parse(helpLocation.getHelpsetURL(), helpLocation.getClassLoader(), itsHelpSetFactory);
            itsHelpBroker.getHelpSet().add(hs);
        }
    }

    /** {@inheritDoc} */
    @Override
    public void showHelp(final Window window, final String helpID) {

        // A blank ID leaves the broker on its current topic, and an unknown ID is only logged, so
        // the help window opens in both cases.
        if (StringUtils.isNotBlank(helpID)) {
            try {
                itsHelpBroker.setCurrentID(helpID);
            } catch (BadIDException idex) {
                LOGGER.warn("ID not found. ID = '" + helpID + "'. Maybe no GeneralHelp-PlugIn installed. "
                        + idex.toString());
            }
        }

        showHelp(window);
    }

    /** {@inheritDoc} */
    @Override
    public void handover(final Container window) {

        // Only re-targets help that is already visible: a closed help window stays closed, and a
        // container that is not a Window is ignored.
        if (window instanceof Window && itsHelpBroker.isDisplayed()) {
            showHelp((Window) window);
        }
    }

    /**
     * Opens the helpbroker and tells it that the given window is the activation window.
     * 
     * @param window The activation window to be taken over by the helpBroker.
     */
    private void showHelp(final Window window) {
        itsHelpBroker.setActivationWindow(window);
        itsHelpBroker.setDisplayed(true);
    }

}
