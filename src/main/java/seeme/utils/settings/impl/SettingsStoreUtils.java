package seeme.utils.settings.impl;

import seeme.utils.settings.SettingsStore;

/**
 * Stores arrays of strings in a {@link SettingsStore}: the length under <code>&lt;key&gt;Count</code>, the
 * elements under <code>&lt;key&gt;0</code> ... <code>&lt;key&gt;n-1</code>. Each element is stored as it is,
 * so elements may contain commas (e.g. JSON) and may be empty.
 */
public final class SettingsStoreUtils
{

  private static final String COUNT_SUFFIX = "Count";

  private SettingsStoreUtils()
  {
  }

  public static void put(SettingsStore store, String key, String[] values)
  {
    int oldCount = store.getInt(key + COUNT_SUFFIX, 0);
    for (int i = 0; i < values.length; i++)
    {
      store.put(key + i, values[i]);
    }
    for (int i = values.length; i < oldCount; i++)
    {
      store.remove(key + i);
    }
    store.putInt(key + COUNT_SUFFIX, values.length);
  }

  public static String[] get(SettingsStore store, String key, String[] def)
  {
    if (!store.hasValue(key + COUNT_SUFFIX)) { return def; }
    int count = store.getInt(key + COUNT_SUFFIX, 0);
    String[] values = new String[count];
    for (int i = 0; i < count; i++)
    {
      values[i] = store.get(key + i, "");
    }
    return values;
  }
}
