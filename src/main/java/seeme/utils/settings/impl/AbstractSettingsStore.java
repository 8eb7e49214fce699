/*
 * Base for the settings stores: it builds colour and string-array accessors on top of the
 * subclasses' get and put, and checks key names. A colour is written through put as text. It is
 * read back either from a "#RRGGBB" string or from a decimal integer.
 */
package seeme.utils.settings.impl;

import java.awt.Color;

import seeme.utils.Toolbox;
import seeme.utils.settings.SettingsStore;

public abstract class AbstractSettingsStore implements SettingsStore
{

  /**
   * Rejects a null name and any name whose first character is not an ASCII letter.
   */
  protected void validateName(String key)
  {
    if (key == null) { throw new IllegalArgumentException("Key must not be null."); }
    char initial = key.charAt(0);
    if ('a' <= initial && initial <= 'z' || 'A' <= initial && initial <= 'Z') { return; }
    throw new IllegalArgumentException("Key must start with a letter.");
  }

  public Color getColor(String key, Color def)
  {
    String raw = get(key, null);
    if (raw == null) { return def; }
    // Only uppercase hex matches. Other text falls through to integer parsing, so "-65536" gives
    // opaque red.
    if (raw.matches("#[0-9A-F]{6}")) { return Toolbox.toColor(raw); }
    try
    {
      int i = Integer.parseInt(raw);
      return new Color(i);
    }
    catch (NumberFormatException e)
    {
      return def;
    }
  }

  public void putArray(String aKey, String[] aValues)
  {
    SettingsStoreUtils.put(this, aKey, aValues);
  }

  public String[] getArray(String aKey, String[] aDef)
  {
    String[] ret = SettingsStoreUtils.get(this, aKey, aDef);
    return ret;
  }

  public void setColor(String key, Color value)
  {
    put(key, Toolbox.toString(value));
  }
}
