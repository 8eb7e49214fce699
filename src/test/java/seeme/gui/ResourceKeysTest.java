/*
 * Scans every Java source under src/main/java with regular expressions for the resource keys it
 * reads and checks each key against the seeme.gui.SeeMe bundle. Action names given as ACTIONNAME_
 * constants are first resolved from SeeMeActions.java; other constants passed to the getters are
 * resolved within the file that uses them. Each missing key is recorded with its file name, and
 * minimum counts of actions and keys found make sure the patterns matched anything at all.
 */
package seeme.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

/**
 * Every key the code reads is in the bundle seeme.gui.SeeMe: the literal keys handed to
 * SeeMeResourceGrabber (also through a constant of the same file), each menu's key with the mnemonic GUIFactory.createMenu reads, and for each action the
 * editor creates its name (menu text), tool tip and icon (JMultiButton reads these two without asking).
 */
public class ResourceKeysTest {

	private static final Pattern READ = Pattern
			.compile("(?:getText|getPropertyIcon|getFirstCharacter)\\(\\s*\"([^\"]+)\"\\s*[,)]");

	private static final Pattern READ_CONSTANT = Pattern
			.compile("(?:getText|getPropertyIcon|getFirstCharacter)\\(\\s*([A-Z][A-Z_0-9]*)\\s*[,)]");

	private static final Pattern MENU = Pattern.compile("createMenu\\(\\s*\"([^\"]+)\"\\s*\\)");

	/**
	 * createAction takes either a literal action name or an ACTIONNAME_ constant; whichever group
	 * matched is used.
	 */
	private static final Pattern ACTION = Pattern.compile("createAction\\(\\s*(?:\"([\\w.]+)\"|(ACTIONNAME_\\w+))\\s*\\)");

	private static final Pattern CONSTANT = Pattern.compile("(ACTIONNAME_\\w+) = \"([^\"]+)\"");

	@Test
	public void everyKeyTheCodeReadsIsInTheBundle() throws IOException {
		ResourceBundle bundle = ResourceBundle.getBundle("seeme.gui.SeeMe");
		Map<String, String> constants = new HashMap<String, String>();
		Matcher c = CONSTANT.matcher(FileUtils.readFileToString(new File("src/main/java/seeme/gui/SeeMeActions.java"),
				"UTF-8"));
		// Action constants are read from SeeMeActions.java alone, so a createAction elsewhere
		// using such a constant gets its name from there.
		while (c.find()) {
			constants.put(c.group(1), c.group(2));
		}
		Set<String> missing = new TreeSet<String>();
		int actions = 0;
		int read = 0;
		for (File f : FileUtils.listFiles(new File("src/main/java"), new String[] {"java"}, true)) {
			if (f.getName().endsWith(".2.java")) {
				continue; // copies, not built
			}
			String source = FileUtils.readFileToString(f, "UTF-8");
			List<String> keys = new ArrayList<String>();
			for (Matcher m = READ.matcher(source); m.find();) {
				keys.add(m.group(1));
			}
			for (Matcher m = READ_CONSTANT.matcher(source); m.find();) {
				// The constant is looked up in the same source; if it is not defined there, no key
				// is added for it.
				Matcher value = Pattern.compile("\\b" + m.group(1) + "\\s*=\\s*\"([^\"]+)\"").matcher(source);
				if (value.find()) {
					keys.add(value.group(1));
				}
			}
			for (Matcher m = MENU.matcher(source); m.find();) {
				keys.add(m.group(1));
				keys.add(m.group(1) + ".Mnemo");
			}
			// Each createAction match counts toward the action total and adds its name, tip and
			// icon keys.
			for (Matcher m = ACTION.matcher(source); m.find(); actions++) {
				String name = m.group(1) != null ? m.group(1) : constants.get(m.group(2));
				keys.add(name);
				keys.add(name + SeeMeActions.POSTFIX_TIP);
				keys.add(name + SeeMeActions.POSTFIX_ICON);
			}
			for (String key : keys) {
				if (!bundle.containsKey(key)) {
					missing.add(key + " (" + f.getName() + ")");
				}
			}
			read += keys.size();
		}
		// Lower bounds on actions and keys, so patterns that match nothing fail rather than pass
		// with nothing missing.
		assertTrue("actions found: " + actions, actions > 100);
		assertTrue("keys found: " + read, read > 700);
		assertEquals(Collections.emptySet(), missing);
	}
}
