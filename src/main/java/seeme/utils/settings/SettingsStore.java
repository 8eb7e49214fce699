package seeme.utils.settings;

import java.awt.Color;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * A hierarchical key/value store for settings, modelled on {@link java.util.prefs.Preferences}, so that the
 * backend can be exchanged. Getters return the given default when the key is missing.
 */
public interface SettingsStore
{

  String get(String key, String def);

  void put(String key, String value);

  boolean getBoolean(String key, boolean def);

  void putBoolean(String key, boolean value);

  int getInt(String key, int def);

  void putInt(String key, int value);

  long getLong(String key, long def);

  void putLong(String key, long value);

  float getFloat(String key, float def);

  void putFloat(String key, float value);

  double getDouble(String key, double def);

  void putDouble(String key, double value);

  Color getColor(String key, Color def);

  void setColor(String key, Color value);

  /**
   * @return the array stored under the key, or <code>def</code> if there is none
   */
  String[] getArray(String key, String[] def);

  /**
   * Stores an array under the key, replacing a previous one.
   */
  void putArray(String key, String[] values);

  /**
   * @return whether a value is stored under the key
   */
  boolean hasValue(String key);

  /**
   * Removes the value and the child node of that name.
   */
  void remove(String key);

  /**
   * Removes all values of this node.
   */
  void clear();

  /**
   * @return the keys of the values of this node
   */
  String[] keys();

  /**
   * @return the names of the child nodes
   */
  String[] childrenNames();

  /**
   * @return whether the child node exists
   */
  boolean nodeExists(String name);

  /**
   * @return the child node of that name; it is created if needed
   */
  SettingsStore node(String name);

  /**
   * Writes the settings to the backing store.
   */
  void flush() throws IOException;

  /**
   * Writes the settings to the writer, for diagnosis.
   */
  void dump(PrintWriter out);
}
