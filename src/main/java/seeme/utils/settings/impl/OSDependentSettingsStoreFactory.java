/*
 * Picks a settings backend for the running operating system. Unix gets an XML file store in the
 * directory from Toolbox.getSeeMeHome, and Windows and Mac OS X get Java Preferences. Anywhere
 * else, or when the XML store cannot be set up, an empty store is used. Each call builds a new
 * store.
 */
package seeme.utils.settings.impl;

import java.io.File;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.lang.SystemUtils;
import org.apache.log4j.Logger;

import seeme.utils.Toolbox;
import seeme.utils.settings.SettingsStore;

public class OSDependentSettingsStoreFactory
{

  private static final Logger LOGGER = Logger.getLogger(OSDependentSettingsStoreFactory.class);

  public static SettingsStore createStore()
  {
    // Default, kept when no branch replaces it.
    SettingsStore store = new EmptySettingsStore();

    // Checked first, so a system that matches both this test and a later one takes the XML branch.
    if (SystemUtils.IS_OS_UNIX)
    {
      File file = new File(Toolbox.getSeeMeHome(), "settingx.xml");
      LOGGER.debug("unix/linux: picking XMLConfiguration '" + file.getAbsolutePath() + "'");
      try
      {
        XMLStore xmlStore = new XMLStore();
        xmlStore.setFilename(file.getAbsolutePath());
        store = xmlStore;
      }
      catch (ConfigurationException e)
      {
        // The empty store assigned above stays in place.
        LOGGER.warn("fallback: store is empty");
      }
    }
    else if (SystemUtils.IS_OS_WINDOWS)
    {
      LOGGER.debug("windows: picking Preferences");
      store = new PreferencesStore();
    }
    else if (SystemUtils.IS_OS_MAC_OSX)
    {
      LOGGER.debug("osx: picking Preferences");
      store = new PreferencesStore();
    }
    else
    {
      LOGGER.info("unknown OS: fallback: " + store.getClass().getName());
    }

    return store;
  }

}
