package seeme.utils.settings.impl;

import java.io.File;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.XMLConfiguration;
import org.apache.log4j.Logger;

/**
 * A store persisted as an XML file. Values are kept as they are, commas included (no list splitting).
 */
public class XMLStore extends ConfigurationStore
{

  private static final Logger LOGGER = Logger.getLogger(XMLStore.class);

  public XMLStore()
  {
  }

  /**
   * Uses the given file: loads it if it exists; {@link #flush()} writes to it.
   * 
   * @param aFilename path of the XML file
   * @throws ConfigurationException if the existing file cannot be read
   */
  public void setFilename(String aFilename) throws ConfigurationException
  {
    XMLConfiguration configuration = new XMLConfiguration();
    configuration.setDelimiterParsingDisabled(true);
    configuration.setFileName(aFilename);
    File file = new File(aFilename);
    if (file.exists())
    {
      configuration.load();
    }
    else
    {
      LOGGER.debug("'" + file.getAbsolutePath() + "' does not exist yet; starting empty.");
    }
    setConfiguration(configuration);
  }
}
