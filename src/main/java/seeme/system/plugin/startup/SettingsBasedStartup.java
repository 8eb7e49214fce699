package seeme.system.plugin.startup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.annotation.Resource;

import org.apache.commons.lang.Validate;
import org.apache.log4j.Logger;

import seeme.gui.SeeMeSettings;
import seeme.plugin.StartupDecider;
import seeme.system.plugin.IPlugInDescriptor;

/**
 * A SettingsBasedStartup decides to start a plugin-instance if it is configured in the current Settings
 * - the method getActivatedPlugIns is used.
 * 
 */
public class SettingsBasedStartup implements StartupDecider {

  private static final Logger LOGGER = Logger.getLogger(SettingsBasedStartup.class);

  @Resource
  private SeeMeSettings itsSeeMeSettings;

  private List<String> itsMandatory = new ArrayList<String>();

  private List<String> itsSuppressed = new ArrayList<String>();

  private Map<String, StartupDecider> itsOthers = new HashMap<String, StartupDecider>();

  /**
   * Sets the plugin ids that are mandatory for startup.
   * 
   * @param aMandatory
   *          may not be null.
   */
  public void setMandatory(final List<String> aMandatory) {
    Validate.notNull(aMandatory, "Parameter 'aMandatory' must not be null.");
    // The list is kept by reference, so later changes the caller makes to it change the decisions.
    itsMandatory = aMandatory;
  }

  /**
   * <p>
   * Returns the plugin ids that are mandatory for startup.
   * </p>
   * 
   * @return the plugin ids that are mandatory for startup. Never null.
   */
  protected List<String> getMandatory() {
    return itsMandatory;
  }

  /**
   * Sets the plugin ids that are suppressed for startup.
   * 
   * @param aSuppressed
   *          may not be null.
   */
  public void setSuppressed(final List<String> aSuppressed) {
    Validate.notNull(aSuppressed, "Parameter 'aSuppressed' must not be null.");
    itsSuppressed = aSuppressed;
  }

  /**
   * <p>
   * Returns the plugin ids that are suppressed for startup.
   * </p>
   * 
   * @return the plugin ids that are suppressed for startup. Never null.
   */
  protected List<String> getSuppressed() {
    return itsSuppressed;
  }

  /**
   * <p>
   * Sets the plugins that are individual decided for startup.
   * </p>
   * 
   * @param aOthers
   *          may not be null.
   */
  public void setOthers(final Map<String, StartupDecider> aOthers) {
    Validate.notNull(aOthers, "Parameter 'aOthers' must not be null.");
    itsOthers = aOthers;
  }

  protected Map<String, StartupDecider> getOthers() {
    return itsOthers;
  }

  /**
   * {@inheritDoc}
   * 
   * @param aPlugInDescriptor
   *          may not be null.
   */
  @Override
  public boolean isStartedOnStartup(final IPlugInDescriptor aPlugInDescriptor) {
    Validate.notNull(aPlugInDescriptor);
    String plugInId = aPlugInDescriptor.getPlugInId();
    boolean start = false;
    // Precedence is mandatory, then suppressed, then the individual deciders, then the settings.
    // An id listed as both mandatory and suppressed is started.
    if (getMandatory().contains(plugInId)) {
      LOGGER.debug("PlugIn '" + plugInId + " is mandatory.");
      start = true;
    } else if (getSuppressed().contains(plugInId)) {
      LOGGER.debug("PlugIn '" + plugInId + " is suppressed.");
      start = false;
    } else if (getOthers().containsKey(plugInId)) {
      // The individual decider's answer is used as is. Only the map's key presence is checked, so
      // a null value for a present key fails here.
      start = getOthers().get(plugInId).isStartedOnStartup(aPlugInDescriptor);
      LOGGER.debug("PlugIn '" + plugInId + " is decided individually. " + start);
    } else {
      // This is reached only for ids in none of the three lists. It is the only use of the
      // injected settings.
      start = itsSeeMeSettings.getActivatedPlugIns().contains(plugInId);
      LOGGER.debug("PlugIn '" + plugInId + " is activated. " + start);
    }
    return start;
  }

  /**
   * <p>
   * Returns the ids of plugins that are set automatically by this StartupDecider. In theese cases it is suggested, not to render any GUI to modify the
   * startup.
   * </p>
   * 
   * @return the ids of plugins that are set automatically. Never null.
   */
  public Set<String> getAutomatically() {
    // The TreeSet sorts the ids and merges duplicates across the three sources. A new unmodifiable
    // set is built on every call.
    Set<String> x = new TreeSet<String>();
    x.addAll(getOthers().keySet());
    x.addAll(getMandatory());
    x.addAll(getSuppressed());
    return Collections.unmodifiableSet(x);
  }

}
