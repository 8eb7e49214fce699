/*
 * Tests XMLStore by writing settings through one instance, calling flush, and then reading them
 * back through a new instance on the same file in a TemporaryFolder. The cases cover values
 * holding commas, quotes and brackets, arrays that shrink or hold an empty element, and
 * nodeExists, which sees only a named child node.
 */
package seeme.utils.settings.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import seeme.utils.settings.SettingsStore;

/**
 * Settings written to an XML file and read back.
 */
public class XMLStoreTest {

	/**
	 * JSON text full of commas, quotes and brackets, used as a value that must come back
	 * unchanged.
	 */
	private static final String JSON = "{\"x\":2.5,\"profiles\":[{\"id\":\"a\"},{\"id\":\"b\"}]}";

	@Rule
	public TemporaryFolder itsFolder = new TemporaryFolder();

	/**
	 * Only sets the file name, so the second instance in each test reads just what the first one
	 * flushed.
	 */
	private XMLStore open(File file) throws Exception {
		XMLStore store = new XMLStore();
		store.setFilename(file.getAbsolutePath());
		return store;
	}

	@Test
	public void valuesWithCommasSurviveTheFile() throws Exception {
		File file = new File(itsFolder.getRoot(), "settings.xml");
		XMLStore store = open(file);
		store.node("Profiles").put("Param", JSON);
		store.putInt("Count", 3);
		store.flush();

		SettingsStore read = open(file);
		assertEquals(JSON, read.node("Profiles").get("Param", null));
		assertEquals(3, read.getInt("Count", 0));
	}

	@Test
	public void arraysKeepCommasAndEmptyElementsAndShrink() throws Exception {
		File file = new File(itsFolder.getRoot(), "settings.xml");
		XMLStore store = open(file);
		store.putArray("Profile", new String[] { "a", "b", "c" });
		// Overwrites three elements with two, so no stale third element may be read back, and the
		// empty second element must survive.
		store.putArray("Profile", new String[] { JSON, "" });
		store.flush();

		SettingsStore read = open(file);
		assertArrayEquals(new String[] { JSON, "" }, read.getArray("Profile", null));
		assertFalse(read.hasValue("Profile2"));
		// A missing array yields the default that was passed in.
		assertArrayEquals(new String[0], read.getArray("Other", new String[0]));
	}

	@Test
	public void nodeExistsLooksAtTheChildOnly() throws Exception {
		XMLStore store = open(new File(itsFolder.getRoot(), "settings.xml"));
		store.put("Username", "x");
		// A plain value at the root does not count as a child node.
		assertFalse(store.nodeExists("LoadablePlugins"));
		store.node("LoadablePlugins").putArray("PlugIn", new String[] { "p" });
		assertTrue(store.nodeExists("LoadablePlugins"));
	}
}
