/*
 * Backs the settings store with a java.util.prefs Preferences node. Each key maps directly onto a
 * key of that node, and node() wraps a child node, so no prefix handling is needed. Backing-store
 * failures in clear, nodeExists and the listings are logged and turned into false or empty arrays,
 * while flush reports them as IOException.
 */
package seeme.utils.settings.impl;

import java.awt.Color;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import org.apache.commons.lang.Validate;
import org.apache.log4j.Logger;

import seeme.Starter;
import seeme.io.WriterOutputStream;
import seeme.utils.settings.SettingsStore;

public class PreferencesStore extends AbstractSettingsStore
{

  private static final Logger LOGGER = Logger.getLogger(PreferencesStore.class);

  /**
   * The node every call acts on; by default, the user node for the package of Starter.
   */
  private final Preferences itsBase;

  public PreferencesStore()
  {
    this(Preferences.userNodeForPackage(Starter.class));
  }

  public PreferencesStore(Preferences aBase)
  {
    Validate.notNull(aBase, "Parameter 'aBase' must not be null.");
    itsBase = aBase;
  }

  public void clear()
  {
    try
    {
      // Removes only this node's own keys; child nodes stay.
      itsBase.clear();
    }
    catch (BackingStoreException e)
    {
      LOGGER.warn(e, e);
    }
  }

  public boolean getBoolean(String key, boolean def)
  {
    return itsBase.getBoolean(key, def);
  }

  public double getDouble(String key, double def)
  {
    return itsBase.getDouble(key, def);
  }

  public float getFloat(String key, float def)
  {
    return itsBase.getFloat(key, def);
  }

  public int getInt(String key, int def)
  {
    return itsBase.getInt(key, def);
  }

  public long getLong(String key, long def)
  {
    return itsBase.getLong(key, def);
  }

  public String get(String key, String def)
  {
    return itsBase.get(key, def);
  }

  public boolean hasValue(String key)
  {
    // A null default makes a missing key distinguishable from any stored string.
    return itsBase.get(key, null) != null;
  }

  public boolean nodeExists(String key)
  {
    try
    {
      return itsBase.nodeExists(key);
    }
    catch (BackingStoreException e)
    {
      LOGGER.warn(e, e);
      return false;
    }
  }

  public String[] keys()
  {
    try
    {
      return itsBase.keys();
    }
    catch (BackingStoreException e)
    {
      LOGGER.warn(e, e);
      return new String[0];
    }
  }

  public String[] childrenNames()
  {
    try
    {
      return itsBase.childrenNames();
    }
    catch (BackingStoreException e)
    {
      LOGGER.warn(e, e);
      return new String[0];
    }
  }

  public void putBoolean(String key, boolean value)
  {
    itsBase.putBoolean(key, value);
  }

  public void putFloat(String key, float value)
  {
    itsBase.putFloat(key, value);
  }

  public void putInt(String key, int value)
  {
    itsBase.putInt(key, value);
  }

  public void putLong(String key, long value)
  {
    itsBase.putLong(key, value);
  }

  public void put(String key, String value)
  {
    // Preferences.put rejects a null value, so null is turned into a removal instead.
    if (value == null)
    {
      remove(key);
    }
    else
    {
      itsBase.put(key, value);
    }
  }

  public void putDouble(String key, double value)
  {
    itsBase.putDouble(key, value);
  }

  public SettingsStore node(String node)
  {
    return new PreferencesStore(itsBase.node(node));
  }

  public void remove(String aKey)
  {
    // Removes a value and also a child node of the same name, so one call clears either kind of
    // entry.
    itsBase.remove(aKey);
    try
    {
      if (itsBase.nodeExists(aKey))
      {
        itsBase.node(aKey).removeNode();
      }
    }
    catch (BackingStoreException e)
    {
      LOGGER.warn(e, e);
    }
  }

  @Override
  public void setColor(String key, Color value)
  {
    // Stored as a decimal int string, which AbstractSettingsStore.getColor reads back by integer
    // parsing; opaque red is stored as -65536. The alpha byte is written, but new Color(int)
    // ignores it when reading.
    itsBase.putInt(key, value.getRGB());
  }

  public void flush() throws IOException
  {
    try
    {
      // Pushes pending changes of this node and its descendants to the backing store.
      itsBase.flush();
    }
    catch (BackingStoreException e)
    {
      throw new IOException(e);
    }
  }

  public Preferences getBase()
  {
    return itsBase;
  }

  public void dump(PrintWriter out)
  {
    try
    {
      // exportSubtree writes this node and all its descendants as XML, with the writer adapted to
      // a byte stream. Both I/O and backing-store failures are only logged.
      itsBase.exportSubtree(new WriterOutputStream(out));
    }
    catch (IOException e)
    {
      LOGGER.warn(e, e);
    }
    catch (BackingStoreException e)
    {
      LOGGER.warn(e, e);
    }
  }

}
