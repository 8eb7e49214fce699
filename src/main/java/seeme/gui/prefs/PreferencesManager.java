/*
 * Registers exactly ten preference panel factories with the injected service manager under
 * IPrefPanelProvider.SERVICE_NAME, each tagged with a "service.ranking" property.
 * PreferencesDialog later reads these providers back from the service manager to build its list.
 * init needs itsServiceManager to be injected through @Resource first, because nothing in this
 * class assigns it.
 */
package seeme.gui.prefs;

import java.util.Properties;

import javax.annotation.Resource;

import seeme.system.service.ServiceManager;

/**
 * preferences manager
 */
public class PreferencesManager {
    
    /**
     * Rankings used here go up in steps of 10, from 10 to 100; only 20, 50 and 70 are published as
     * constants.
     */
    public static final int PREF_PANEL_SERVICE_RANKING_PLUGIN_20 = 20;
    public static final int PREF_PANEL_SERVICE_RANKING_PRINT_50 = 50;
    public static final int PREF_PANEL_SERVICE_RANKING_PROFILE_70 = 70;
    
    @Resource
    private ServiceManager itsServiceManager;
    
    public void init() {
        Properties props = new Properties();
        // One Properties object is reused, and each put replaces the single ranking key just
        // before the next registerService call.
        props.put("service.ranking", 10);
        itsServiceManager.registerService(IPrefPanelProvider.SERVICE_NAME, new PrefPanelFactory(GeneralOptionsPanel.class), props);
        props.put("service.ranking", PREF_PANEL_SERVICE_RANKING_PLUGIN_20);
        itsServiceManager.registerService(IPrefPanelProvider.SERVICE_NAME, new PrefPanelFactory(PlugInPrefPanel.class), props);
        props.put("service.ranking", 30);
        itsServiceManager.registerService(IPrefPanelProvider.SERVICE_NAME, new PrefPanelFactory(TextFormatPrefPanel.class), props);
        props.put("service.ranking", 40);
        itsServiceManager.registerService(IPrefPanelProvider.SERVICE_NAME, new PrefPanelFactory(LookAndFeelPrefPanel.class), props);
        
        props.put("service.ranking", PREF_PANEL_SERVICE_RANKING_PRINT_50);
        itsServiceManager.registerService(IPrefPanelProvider.SERVICE_NAME, new PrefPanelFactory(PrintPrefPanel.class), props);
        props.put("service.ranking", 60);
        itsServiceManager.registerService(IPrefPanelProvider.SERVICE_NAME, new PrefPanelFactory(ShrinkerPrefPanel.class), props);
        props.put("service.ranking", PREF_PANEL_SERVICE_RANKING_PROFILE_70);
        itsServiceManager.registerService(IPrefPanelProvider.SERVICE_NAME, new PrefPanelFactory(ProfilePrefPanel.class), props);
        props.put("service.ranking", 80);
        itsServiceManager.registerService(IPrefPanelProvider.SERVICE_NAME, new PrefPanelFactory(DividerPrefPanel.class), props);
        props.put("service.ranking", 90);
        itsServiceManager.registerService(IPrefPanelProvider.SERVICE_NAME, new PrefPanelFactory(GestureSettingsPanel.class), props);
        props.put("service.ranking", 100);
        itsServiceManager.registerService(IPrefPanelProvider.SERVICE_NAME, new PrefPanelFactory(ModLabSettingsPanel.class), props);
        props.put("service.ranking", 110);
    }

}
