/*
 * Adapts a commons-configuration Configuration into a hierarchical settings store, treating
 * dot-separated key paths as nodes. Each store holds an optional prefix, and every key is joined
 * to that prefix with "." before it reaches the shared Configuration. node() returns another store
 * over the same Configuration with a longer prefix. A node with no values and no children is kept
 * visible by an "empty-node" marker entry, which puts, clear and leaf removal refresh. flush and
 * dump act only when the Configuration is file-backed.
 */
package seeme.utils.settings.impl;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.configuration.Configuration;
import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.ConversionException;
import org.apache.commons.configuration.FileConfiguration;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;
import org.apache.log4j.Logger;

import seeme.utils.settings.SettingsStore;

public class ConfigurationStore extends AbstractSettingsStore
{

  private static final Logger LOGGER = Logger.getLogger(ConfigurationStore.class);

  /**
   * Marker key written under a node that has no values and no children, so nodeExists still finds
   * a key under that node's path. keys() hides it.
   */
  private static final String EMPTY_NODE = "empty-node";
  /**
   * Joins prefix and key; a key that contains it is read as a path into child nodes.
   */
  protected static final String SEPARATOR = ".";

  /**
   * Null means the root of the Configuration; otherwise it is a dotted path such as "ui.colors".
   */
  protected String itsPrefix;
  protected Configuration itsConfiguration;

  /**
   * The prefix must start with a letter. The marker refresh at the end writes to the
   * Configuration, so merely constructing a store for an unused path adds "<prefix>.empty-node".
   */
  public ConfigurationStore(Configuration aConfiguration, String aPrefix)
  {
    itsConfiguration = aConfiguration;
    itsPrefix = aPrefix;
    if (aPrefix != null) validateName(aPrefix);
    updateEmptyNodeEntry();
  }

  public ConfigurationStore(Configuration aConfiguration)
  {
    this(aConfiguration, null);
  }

  /**
   * Left unconfigured for setter-based setup: setConfiguration must be called before use, and init
   * only checks that it was.
   */
  public ConfigurationStore()
  {
  }

  public void init()
  {
    Validate.notNull(itsConfiguration, "Property 'itsConfiguration' must not be null");
  }

  protected String deriveFullKey(String aKey)
  {
    // For example, prefix "ui" and key "width" give "ui.width"; with no prefix the key is used
    // unchanged.
    return itsPrefix == null ? aKey : itsPrefix + SEPARATOR + aKey;
  }

  protected Configuration getConfiguration()
  {
    return itsConfiguration;
  }

  public void dump(PrintWriter out)
  {
    // Other Configuration types produce no output, and a failed save is only logged.
    if (itsConfiguration instanceof FileConfiguration)
    {
      FileConfiguration fileConfiguration = (FileConfiguration) itsConfiguration;
      try
      {
        fileConfiguration.save(out);
      }
      catch (ConfigurationException e)
      {
        LOGGER.warn(e, e);
      }
    }
  }

  public void clear()
  {
    // Removes only the direct keys of this node and leaves child nodes in place; the marker is
    // re-added afterwards if nothing remains.
    String[] keys = keys();
    for (String key : keys)
    {
      getConfiguration().clearProperty(deriveFullKey(key));
    }
    updateEmptyNodeEntry();
  }

  public void flush() throws IOException
  {
    if (itsConfiguration instanceof FileConfiguration)
    {
      FileConfiguration fileConfiguration = (FileConfiguration) itsConfiguration;
      try
      {
        // Saves to the file the FileConfiguration already knows. Any failure is logged and
        // rethrown as an IOException carrying the original as its cause.
        fileConfiguration.save();
      }
      catch (Exception e)
      {
        LOGGER.warn(e, e);
        IOException ioe = new IOException(e.getMessage());
        ioe.initCause(e);
        throw ioe;
      }
    }
  }

  public String[] keys()
  {
    Iterator<String> iterator;
    if (itsPrefix == null)
    {
      iterator = itsConfiguration.getKeys();
    }
    else
    {
      // subset strips the prefix, so the keys seen below are relative to this node.
      iterator = itsConfiguration.subset(itsPrefix).getKeys();
    }

    List<String> x = new ArrayList<String>();
    while (iterator.hasNext())
    {
      String key = iterator.next();
      // The marker is bookkeeping, not a user value.
      if (EMPTY_NODE.equals(key)) continue;
      // Dotted keys belong to child nodes, so only direct values remain; for example "width" is
      // kept and "colors.bg" is skipped.
      if (key.contains(SEPARATOR)) continue;
      x.add(key);
    }

    return x.toArray(new String[0]);
  }

  public String[] childrenNames()
  {
    Iterator<String> iterator;
    if (itsPrefix == null)
    {
      iterator = itsConfiguration.getKeys();
    }
    else
    {
      iterator = itsConfiguration.subset(itsPrefix).getKeys();
    }
    // TreeSet removes duplicates and sorts, so "colors.bg" and "colors.fg" give one child
    // "colors". A child that holds only its marker ("colors.empty-node") still appears here.
    Set<String> x = new TreeSet<String>();
    while (iterator.hasNext())
    {
      String key = iterator.next();
      if (key.contains(SEPARATOR))
      {
        x.add(StringUtils.substringBefore(key, SEPARATOR));
      }
    }

    return x.toArray(new String[0]);
  }

  public boolean nodeExists(String aNodeName)
  {
    // getKeys(prefix) matches keys below that path, so a node counts as existing once it holds any
    // value, any child or its empty-node marker.
    return itsConfiguration.getKeys(deriveFullKey(aNodeName)).hasNext();
  }

  public SettingsStore node(String node)
  {
    ConfigurationStore cs;
    // Each call builds a new store over the same Configuration; prefix "ui" with node "colors"
    // yields "ui.colors". The constructor validates the name and may write the child's marker.
    if (itsPrefix == null) { cs = new ConfigurationStore(itsConfiguration, node); }
    else { cs = new ConfigurationStore(itsConfiguration, itsPrefix + SEPARATOR + node); }
    return cs;
  }

  private void updateEmptyNodeEntry()
  {
    String[] keys = keys();
    String[] children = childrenNames();
    // An empty node gets the marker so it is not lost; as soon as the node holds anything, the
    // marker is cleared again.
    if (keys.length == 0 && children.length == 0)
    {
      itsConfiguration.setProperty(deriveFullKey(EMPTY_NODE), Boolean.TRUE);
    }
    else if (keys.length > 0 || children.length > 0)
    {
      itsConfiguration.clearProperty(deriveFullKey(EMPTY_NODE));
    }
  }

  public boolean getBoolean(String key, boolean def)
  {
    String fullKey = deriveFullKey(key);
    try
    {
      // The typed lookup comes first. On a ConversionException the stored string is parsed
      // instead, and text that still cannot be parsed yields def.
      return getConfiguration().getBoolean(fullKey, def);
    }
    catch (ConversionException e)
    {
      if (LOGGER.isDebugEnabled()) LOGGER.debug(e, e);

      try
      {
        // Boolean.parseBoolean never throws, so any text other than "true" (ignoring case) reads
        // as false here.
        return Boolean.parseBoolean(getConfiguration().getString(fullKey, Boolean.toString(def)));
      }
      catch (NumberFormatException e1)
      {
        if (LOGGER.isDebugEnabled()) LOGGER.debug(e1, e1);
        return def;
      }
    }
  }

  public float getFloat(String key, float def)
  {
    String fullKey = deriveFullKey(key);
    try
    {
      // Same fallback order as getBoolean: typed lookup, then Float.parseFloat, then def.
      return getConfiguration().getFloat(fullKey, def);
    }
    catch (ConversionException e)
    {
      if (LOGGER.isDebugEnabled()) LOGGER.debug(e, e);

      try
      {
        return Float.parseFloat(getConfiguration().getString(fullKey, Float.toString(def)));
      }
      catch (NumberFormatException e1)
      {
        if (LOGGER.isDebugEnabled()) LOGGER.debug(e1, e1);
        return def;
      }
    }
  }

  public int getInt(String key, int def)
  {
    String fullKey = deriveFullKey(key);

    try
    {
      // Same fallback order: typed lookup, then Integer.parseInt on the stored string, then def.
      return getConfiguration().getInt(fullKey, def);
    }
    catch (ConversionException e)
    {
      if (LOGGER.isDebugEnabled()) LOGGER.debug(e, e);

      try
      {
        return Integer.parseInt(getConfiguration().getString(fullKey, Integer.toString(def)));
      }
      catch (NumberFormatException e1)
      {
        if (LOGGER.isDebugEnabled()) LOGGER.debug(e1, e1);
        return def;
      }
    }
  }

  public long getLong(String key, long def)
  {
    String fullKey = deriveFullKey(key);
    try
    {
      // Same fallback order, ending in Long.parseLong and then def.
      return getConfiguration().getLong(fullKey, def);
    }
    catch (ConversionException e)
    {
      if (LOGGER.isDebugEnabled()) LOGGER.debug(e, e);

      try
      {
        return Long.parseLong(getConfiguration().getString(fullKey, Long.toString(def)));
      }
      catch (NumberFormatException e1)
      {
        if (LOGGER.isDebugEnabled()) LOGGER.debug(e1, e1);
        return def;
      }
    }
  }

  public double getDouble(String key, double def)
  {
    String fullKey = deriveFullKey(key);
    try
    {
      // Same fallback order, ending in Double.parseDouble and then def.
      return getConfiguration().getDouble(fullKey, def);
    }
    catch (ConversionException e)
    {
      if (LOGGER.isDebugEnabled()) LOGGER.debug(e, e);

      try
      {
        return Double.parseDouble(getConfiguration().getString(fullKey, Double.toString(def)));
      }
      catch (NumberFormatException e1)
      {
        if (LOGGER.isDebugEnabled()) LOGGER.debug(e1, e1);
        return def;
      }
    }
  }

  public void remove(String key)
  {
    Configuration conf = getConfiguration();
    String fullKey = deriveFullKey(key);

    // A non-null property means the key names a value. Otherwise the key is treated as a child
    // node, and its whole subtree is deleted.
    if (conf.getProperty(fullKey) != null)
    {
      conf.clearProperty(fullKey);
      updateEmptyNodeEntry();
    }
    else
    {
      // Keys are collected first and cleared afterwards, so the Configuration is not changed while
      // its key iterator is in use.
      Iterator<String> keys = conf.subset(fullKey).getKeys();
      Collection<String> x = new TreeSet<String>();

      while (keys.hasNext())
      {
        String skey = keys.next();
        // subset keys are relative, so the full path is rebuilt; removing "colors" clears, for
        // example, "colors.bg" and "colors.empty-node".
        x.add(fullKey + SEPARATOR + skey);
      }

      for (String string : x)
      {
        itsConfiguration.clearProperty(string);
      }
    }
  }

  public String get(String key, String def)
  {
    String fullKey = deriveFullKey(key);
    try
    {
      return getConfiguration().getString(fullKey, def);
    }
    catch (ConversionException e)
    {
      if (LOGGER.isDebugEnabled()) LOGGER.debug(e, e);

      // When getString cannot convert the value, the raw object's toString is returned instead;
      // only a missing property gives def.
      if (getConfiguration().getProperty(fullKey) != null)
      {
        return getConfiguration().getProperty(fullKey).toString();
      }
      else
      {
        return def;
      }
    }
  }

  public boolean hasValue(String key)
  {
    // True only for a direct value at this path, not for a child node.
    return getConfiguration().getProperty(deriveFullKey(key)) != null;
  }

  public void putBoolean(String key, boolean value)
  {
    // Each put stores the typed value and then refreshes the marker, which removes it once the
    // node is non-empty.
    getConfiguration().setProperty(deriveFullKey(key), value);
    updateEmptyNodeEntry();
  }

  public void putFloat(String key, float value)
  {
    getConfiguration().setProperty(deriveFullKey(key), value);
    updateEmptyNodeEntry();
  }

  public void putInt(String key, int value)
  {
    getConfiguration().setProperty(deriveFullKey(key), value);
    updateEmptyNodeEntry();
  }

  public void putDouble(String key, double value)
  {
    getConfiguration().setProperty(deriveFullKey(key), value);
    updateEmptyNodeEntry();
  }

  public void putLong(String key, long value)
  {
    getConfiguration().setProperty(deriveFullKey(key), value);
    updateEmptyNodeEntry();
  }

  public void put(String key, String value)
  {
    getConfiguration().setProperty(deriveFullKey(key), value);
    updateEmptyNodeEntry();
  }

  public void setPrefix(String aPrefix)
  {
    // Unlike the constructor, this neither validates the prefix nor refreshes the marker.
    itsPrefix = aPrefix;
  }

  public void setConfiguration(Configuration aConfiguration)
  {
    // Stores already returned by node() keep the Configuration they were built with.
    itsConfiguration = aConfiguration;
  }

}
