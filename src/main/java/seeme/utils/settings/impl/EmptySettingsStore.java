package seeme.utils.settings.impl;

import org.apache.commons.configuration.BaseConfiguration;

/**
 * A store that starts empty and is never persisted: the values live in memory for the session only. It is
 * the fallback when no persistent store can be used.
 */
public class EmptySettingsStore extends ConfigurationStore
{

  public EmptySettingsStore()
  {
    super(createConfiguration());
  }

  private static BaseConfiguration createConfiguration()
  {
    BaseConfiguration configuration = new BaseConfiguration();
    configuration.setDelimiterParsingDisabled(true);
    return configuration;
  }
}
